/*
 * Serializable bean describing one task: its ids, its category and super category, three
 * timestamps, its reward, plan, score and duration figures, and its task, submit and delete status
 * codes. It carries the same fields as MyTaskItem plus createTime, delete_status and submitStatus.
 * Every field is a plain value set and read through accessors, with no checks and no derived
 * values.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class GupTaskItem implements Serializable {
	
	private int categoryId;
	/**
	 * completeTime, createTime and startTime are the only long fields, and every other numeric
	 * field is an int.
	 */
	private long completeTime;
	private long createTime;
	/**
	 * The underscore in delete_status carries into its accessors, getDelete_status and
	 * setDelete_status, so callers must use that exact spelling.
	 */
	private int delete_status;
	private int durationDays;
	private int eachReward;
	private int childrenId;
	private int taskId;
	private int overReward;
	private int planIntervalDays;
	private int totalScore;
	private int planTargetNumber;
	private int superCategoryId;
	private String taskName;
	private long startTime;
	private int targetId;
	private int taskStatus;
	private int submitStatus;
	
	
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
	 * These accessors are spelled setplanTargetNumber and getplanTargetNumber with a lowercase p,
	 * unlike MyTaskItem's setPlanTargetNumber, so code that works with both classes must call each
	 * by its own name.
	 */
	public void setplanTargetNumber(int planTargetNumber) {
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
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setDelete_status(int delete_status) {
		this.delete_status = delete_status;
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
	/**
	 * submitStatus sits alongside taskStatus as a separate code, and the setters never keep the
	 * two in step.
	 */
	public void setSubmitStatus(int submitStatus) {
		this.submitStatus = submitStatus;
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
	public int getplanTargetNumber() {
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
	public long getCreateTime() {
		return createTime;
	}
	public int getDelete_status() {
		return delete_status;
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
	public int getSubmitStatus() {
		return submitStatus;
	}
	public int getTaskId() {
		return taskId;
	}
	public int getTaskStatus() {
		return taskStatus;
	}
	
	
	
}
