/*
 * Serializable bean for one dated record: its submit and record times, examination record and task
 * ids, text, total score and submit status. It also holds two display strings, yearmonthday and
 * monthday. Each field is only stored and returned.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class RecordDateItem  implements Serializable {
	
	private long submitTime;
	private long recordDate;
	private int examinationRecordId;
	private String text;
	private int totalScore;
	private int submitStatus;
	private int taskId;
	
	/**
	 * yearmonthday and monthday are never derived from recordDate here, so whoever sets recordDate
	 * must also set these two or they will stay null or go stale.
	 */
	private String yearmonthday;
	
	private String monthday;
	
	
	public void setSubmitTime(long submitTime) {
		this.submitTime = submitTime;
	}
	public void setRecordDate(long recordDate) {
		this.recordDate = recordDate;
	}
	public void setExaminationRecordId(int examinationRecordId) {
		this.examinationRecordId = examinationRecordId;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public void setSubmitStatus(int submitStatus) {
		this.submitStatus = submitStatus;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public long getSubmitTime() {
		return submitTime;
	}
	public long getRecordDate() {
		return recordDate;
	}
	public int getExaminationRecordId() {
		return examinationRecordId;
	}
	public String getText() {
		return text;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public int getSubmitStatus() {
		return submitStatus;
	}
	public int getTaskId() {
		return taskId;
	}
	public String getYearmonthday() {
		return yearmonthday;
	}
	public void setYearmonthday(String yearmonthday) {
		this.yearmonthday = yearmonthday;
	}
	public String getMonthday() {
		return monthday;
	}
	public void setMonthday(String monthday) {
		this.monthday = monthday;
	}
	
	
	
	

}
