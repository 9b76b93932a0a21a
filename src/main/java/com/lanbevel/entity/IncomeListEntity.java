/*
 * Serializable bean for one income entry: the child it belongs to, a name, reward and
 * reward-source ids, a reward time, a type code and a value. Fields are only stored and returned,
 * with no validation.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class IncomeListEntity implements Serializable {

	private int childrenId;
	private String name;
	private int rewardId;
	private int rewardSourceId;
	/**
	 * rewardTime is a String, not a long like the timestamps in the other beans here, so any date
	 * arithmetic means the caller parses it first.
	 */
	private String rewardTime;
	private int rewardType;
	/**
	 * value is an int with no range check, and negative numbers are stored as given.
	 */
	private int value;
	
	
	public void setChildrenId(int childrenId) {
		this.childrenId = childrenId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRewardId(int rewardId) {
		this.rewardId = rewardId;
	}
	public void setRewardSourceId(int rewardSourceId) {
		this.rewardSourceId = rewardSourceId;
	}
	public void setRewardTime(String rewardTime) {
		this.rewardTime = rewardTime;
	}
	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public int getChildrenId() {
		return childrenId;
	}
	public String getName() {
		return name;
	}
	public int getRewardId() {
		return rewardId;
	}
	public int getRewardSourceId() {
		return rewardSourceId;
	}
	public String getRewardTime() {
		return rewardTime;
	}
	public int getRewardType() {
		return rewardType;
	}
	public int getValue() {
		return value;
	}
	
	
}
