/*
 * Serializable holder for a date range given as startDate and endDate Strings, three lists of
 * TaskGantteRow under separate keys, and a list of Dayinfo under ldate. Every list reads null
 * until set.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 小目标任务安排
 */
public class TaskGantte implements Serializable {
    private String startDate;
    private String endDate;
	/**
	 * The three row lists share one element type and differ only by field name, so code reading a
	 * group must call the matching getter.
	 */
	private List<TaskGantteRow> haoXiGuan;
	private List<TaskGantteRow> dongShengHuo;
	private List<TaskGantteRow> xueBenShi;
	/**
	 * ldate holds Dayinfo values, and this class keeps no link between them and startDate or
	 * endDate.
	 */
	private List<Dayinfo> ldate;
    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
	public List<TaskGantteRow> getHaoXiGuan() {
		return haoXiGuan;
	}

	public void setHaoXiGuan(List<TaskGantteRow> haoXiGuan) {
		this.haoXiGuan = haoXiGuan;
	}

	public List<TaskGantteRow> getDongShengHuo() {
		return dongShengHuo;
	}

	public void setDongShengHuo(List<TaskGantteRow> dongShengHuo) {
		this.dongShengHuo = dongShengHuo;
	}

	public List<TaskGantteRow> getXueBenShi() {
		return xueBenShi;
	}

	public void setXueBenShi(List<TaskGantteRow> xueBenShi) {
		this.xueBenShi = xueBenShi;
	}

	public List<Dayinfo> getLdate() {
		return ldate;
	}

	public void setLdate(List<Dayinfo> ldate) {
		this.ldate = ldate;
	}
}
