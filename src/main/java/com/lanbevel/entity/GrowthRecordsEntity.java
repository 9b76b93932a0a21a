/*
 * Serializable bean for one growth record, holding ids that link it to a child, an examination
 * record, a task and a quoted source, plus two times, a type code, a flag, a gold total and two
 * strings. It has no logic: each field has one getter and one setter, and fields never set keep
 * Java defaults (0 for numbers, null for the strings).
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class GrowthRecordsEntity implements Serializable {

	private int childrenId;
	/**
	 * createTime and recordDate are long, unlike the int ids, so they can hold values beyond int
	 * range without truncation.
	 */
	private long createTime;
	private int examinationRecordId;
	private int flag;
	private int goldTotal;
	private int growthRecordId;
	private int quoteSourceId;
	private long recordDate;
	/**
	 * recordType and flag are plain ints with no validation, and any value passed to their setters
	 * is stored unchanged.
	 */
	private int recordType;
	private int taskId;
	private String taskName;
	private String textContent;
	
	
	public void setChildrenId(int childrenId) {
		this.childrenId = childrenId;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setExaminationRecordId(int examinationRecordId) {
		this.examinationRecordId = examinationRecordId;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setGoldTotal(int goldTotal) {
		this.goldTotal = goldTotal;
	}
	public void setGrowthRecordId(int growthRecordId) {
		this.growthRecordId = growthRecordId;
	}
	public void setQuoteSourceId(int quoteSourceId) {
		this.quoteSourceId = quoteSourceId;
	}
	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}
	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}
	public int getChildrenId() {
		return childrenId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getExaminationRecordId() {
		return examinationRecordId;
	}
	public int getFlag() {
		return flag;
	}
	public int getGoldTotal() {
		return goldTotal;
	}
	public int getGrowthRecordId() {
		return growthRecordId;
	}
	public int getQuoteSourceId() {
		return quoteSourceId;
	}
	public long getRecordDate() {
		return recordDate;
	}
	public int getRecordType() {
		return recordType;
	}
	public int getTaskId() {
		return taskId;
	}
	public String getTaskName() {
		return taskName;
	}
	public String getTextContent() {
		return textContent;
	}
	
	
}
