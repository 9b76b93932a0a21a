/*
 * Pairs a total count with a list of WeightHeightItem entries. allCount is set separately, so it
 * may differ from heightList.size(), and the list is null until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class HeightList  implements Serializable {
	
	private int allCount;
	private List<WeightHeightItem> heightList;
	
	
	
	public void setAllCount(int allCount) {
		this.allCount = allCount;
	}

	
	public void setHeightList(List<WeightHeightItem> heightList) {
		this.heightList = heightList;
	}


	public int getAllCount() {
		return allCount;
	}



	public List<WeightHeightItem> getHeightList() {
		return heightList;
	}


}
