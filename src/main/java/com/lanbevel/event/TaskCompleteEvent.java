/*
 * Immutable event whose two values are independent, so a type 2 restart event still carries a
 * reward value.
 */
package com.lanbevel.event;

/**
 * 任务完成：奖励的成长币，type 为 2 时重新开始该任务。
 */
public class TaskCompleteEvent {

    private int rewardValue;
    private int type;

    public TaskCompleteEvent(int rewardValue, int type) {
        this.rewardValue = rewardValue;
        this.type = type;
    }

    public int getRewardValue() {
        return rewardValue;
    }

    public int getType() {
        return type;
    }
}
