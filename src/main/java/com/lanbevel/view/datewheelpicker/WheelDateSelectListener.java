/*
 * Receives the year, month and day chosen in the wheel popup.
 */
package com.lanbevel.view.datewheelpicker;

/**
 * 日期选择回调，month 从 1 开始
 */
public interface WheelDateSelectListener {
	void doSelect(int year, int month, int day);
}
