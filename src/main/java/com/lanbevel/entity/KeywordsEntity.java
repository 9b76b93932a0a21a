/*
 * Serializable bean for one keyword entry with its id, creation time, sort value and text.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class KeywordsEntity implements Serializable {
	
	private int hotKeywordId;
	private long createTime;
	/**
	 * sort is only stored, and nothing here orders by it, so callers that need an order must sort
	 * on it themselves.
	 */
	private int sort;
	private String keyword;
	
	public void setHotKeywordId(int hotKeywordId) {
		this.hotKeywordId = hotKeywordId;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getHotKeywordId() {
		return hotKeywordId;
	}
	public long getCreateTime() {
		return createTime;
	}
	public int getSort() {
		return sort;
	}
	public String getKeyword() {
		return keyword;
	}
	
	

}
