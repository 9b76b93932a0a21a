/*
 * Serializable wrapper holding a list of KeywordsEntity objects, stored and returned as given and
 * null until setKeywords runs.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class HotKeywordsInfo implements Serializable {

	private List<KeywordsEntity> keywords;

	public void setKeywords(List<KeywordsEntity> keywords) {
		this.keywords = keywords;
	}

	public List<KeywordsEntity> getKeywords() {
		return keywords;
	}

}
