/*
 * Pairs a total count with a list of IncomeListEntity entries. allCount is set on its own, so it
 * may not match incomeList.size(), and the list is null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class IncomeListInfo implements Serializable {

	private int allCount;
	private List<IncomeListEntity> incomeList;
	
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}
	public void setIncomeList(List<IncomeListEntity> incomeList) {
		this.incomeList = incomeList;
	}
	public int getAllCount() {
		return allCount;
	}
	public List<IncomeListEntity> getIncomeList() {
		return incomeList;
	}
	
	
	
}
