/*
 * Pairs a total count with a list of GrowthRecordsEntity objects. The two are set separately, so
 * allCount need not equal the list's size, and the list stays null until setGrowthRecords is
 * called.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class GrowthNoteListInfo implements Serializable {

	private int allCount;
	private List<GrowthRecordsEntity> growthRecords;
	
	
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public void setGrowthRecords(List<GrowthRecordsEntity> growthRecords) {
		this.growthRecords = growthRecords;
	}
	public int getAllCount() {
		return allCount;
	}
	public List<GrowthRecordsEntity> getGrowthRecords() {
		return growthRecords;
	}

	
	
	
}
