/*
 * Callback through which a date list reports the item the user selected.
 */
package com.lanbevel.view.datescroll;

/**
 * 日期选中回调：position 为第几项，date 为 yyyy-MM-dd，sharedDate 为分享用的“M月d”
 */
public interface DateSimpleSelectListener {
	void OnDateSimpleSelectListener(int position, String date, String sharedDate);
}
