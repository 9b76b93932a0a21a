// Stand-in for Baidu location com.baidu.location.LocationClientOption: keeps the options set
// (the stand-in client does not use them).
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType;
	private String prodName;
	private boolean isNeedAddress;
	private int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
