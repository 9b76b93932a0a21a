/*
 * Serializable bean for one task, with its ids, category and super category, start and complete
 * times, reward, plan, score, duration and status. It has the same fields as GupTaskItem minus
 * createTime, delete_status and submitStatus. Every field is a plain value with one getter and one
 * setter, and nothing is validated or derived.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class MyTaskItem implements Serializable {
	
	private int targetId;
	private int eachReward;
	/**
	 * completeTime and startTime are the only long fields, and every other numeric field is an
	 * int.
	 */
	private long completeTime;
	private int planTargetNumber;
	private int planIntervalDays;
	private int categoryId;
	private int taskId;
	private int childrenId;
	private long startTime;
	private int taskStatus;
	private int totalScore;
	private int overReward;
	private int superCategoryId;
	private String taskName;
	private int durationDays;
	
	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}
	public void setEachReward(int eachReward) {
		this.eachReward = eachReward;
	}
	public void setCompleteTime(long completeTime) {
		this.completeTime = completeTime;
	}
	/**
	 * The capital P in setPlanTargetNumber and getPlanTargetNumber differs from GupTaskItem's
	 * lowercase spelling, so code that copies between the two classes cannot share method names
	 * here.
	 */
	public void setPlanTargetNumber(int planTargetNumber) {
		this.planTargetNumber = planTargetNumber;
	}
	public void setPlanIntervalDays(int planIntervalDays) {
		this.planIntervalDays = planIntervalDays;
	}
	public void setTotalScore(int totalScore) {
		this.totalScore = totalScore;
	}
	public void setChildrenId(int childrenId) {
		this.childrenId = childrenId;
	}
	public void setDurationDays(int durationDays) {
		this.durationDays = durationDays;
	}
	public void setSuperCategoryId(int superCategoryId) {
		this.superCategoryId = superCategoryId;
	}
	public void setOverReward(int overReward) {
		this.overReward = overReward;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public void setTaskStatus(int taskStatus) {
		this.taskStatus = taskStatus;
	}
	public int getTargetId() {
		return targetId;
	}
	public int getEachReward() {
		return eachReward;
	}
	public long getCompleteTime() {
		return completeTime;
	}
	public int getPlanTargetNumber() {
		return planTargetNumber;
	}
	public int getPlanIntervalDays() {
		return planIntervalDays;
	}
	public int getTotalScore() {
		return totalScore;
	}
	public int getChildrenId() {
		return childrenId;
	}
	public int getDurationDays() {
		return durationDays;
	}
	public int getSuperCategoryId() {
		return superCategoryId;
	}
	public int getOverReward() {
		return overReward;
	}
	public long getStartTime() {
		return startTime;
	}
	public String getTaskName() {
		return taskName;
	}
	public int getCategoryId() {
		return categoryId;
	}
	public int getTaskId() {
		return taskId;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	
	

}
