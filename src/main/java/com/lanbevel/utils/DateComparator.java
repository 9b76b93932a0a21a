/*
 * Orders GrowthRecordEntity objects by ascending getDate(), using that value's own compareTo.
 */
package com.lanbevel.utils;

import com.lanbevel.entity.GrowthRecordEntity;

import java.util.Comparator;

public class DateComparator implements Comparator<GrowthRecordEntity> {

	@Override
	public int compare(GrowthRecordEntity lhs, GrowthRecordEntity rhs) {
		return lhs.getDate().compareTo(rhs.getDate());
	}

}
