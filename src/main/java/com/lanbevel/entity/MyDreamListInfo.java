/*
 * Pairs a total count with a list of DreamListEntity entries. The count is set separately, so it
 * may differ from the list size, and the list is null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class MyDreamListInfo implements Serializable {

	private int allCount;
	private List<DreamListEntity> dreamList;
	
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public void setDreamList(List<DreamListEntity> dreamList) {
		this.dreamList = dreamList;
	}
	public int getAllCount() {
		return allCount;
	}
	public List<DreamListEntity> getDreamList() {
		return dreamList;
	}
	
	
}
