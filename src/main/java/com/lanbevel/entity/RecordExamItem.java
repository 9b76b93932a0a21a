/*
 * Serializable bean for one examination record. It has the same core fields as RecordDateItem
 * except the two date strings, and adds a gold total, a task-complete value and a list of
 * ExaminationsItem entries. Fields are stored and returned as given, with no checks between them.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class RecordExamItem  implements Serializable {
	
	private int goldTotal;
	/**
	 * taskComplete is an int rather than a boolean, so any value the setter receives is kept.
	 */
	private int taskComplete;
	private long submitTime;
	private long recordDate;
	private int examinationRecordId;
	private String text;
	private int totalScore;
	private int submitStatus;
	private int taskId;
	/**
	 * The list is held by reference and null until setExaminations runs, so callers should check
	 * it before iterating.
	 */
	private List<ExaminationsItem> examinations;
	
	public void setGoldTotal(int goldTotal) {
		this.goldTotal = goldTotal;
	}
	public void setTaskComplete(int taskComplete) {
		this.taskComplete = taskComplete;
	}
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
	public void setExaminations(List<ExaminationsItem> examinations) {
		this.examinations = examinations;
	}
	public int getGoldTotal() {
		return goldTotal;
	}
	public int getTaskComplete() {
		return taskComplete;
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
	public List<ExaminationsItem> getExaminations() {
		return examinations;
	}
	
	
	
	

}
