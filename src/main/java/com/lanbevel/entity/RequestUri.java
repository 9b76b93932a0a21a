/*
 * Holds one key paired with a value of any type. The constructor sets both, and the value stays an
 * Object with no conversion, unlike RequestUriBody's parameter methods, which turn values into
 * strings.
 */
package com.lanbevel.entity;

public class RequestUri {
	
	private String keyvar;
	private Object valuevar;
	
	public String getKeyvar() {
		return keyvar;
	}
	public void setKeyvar(String keyvar) {
		this.keyvar = keyvar;
	}
	public Object getValuevar() {
		return valuevar;
	}
	public void setValuevar(Object valuevar) {
		this.valuevar = valuevar;
	}
	
	
	
	/**
	 * Neither argument is checked, so a null key or value is stored as given.
	 */
	public RequestUri(String keyvar, Object valuevar) {
		super();
		this.keyvar = keyvar;
		this.valuevar = valuevar;
	}
	

}
