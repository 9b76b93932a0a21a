/*
 * A singleton, created on first use, that supplies the sort key PinyinComparator compares.
 */
package com.lanbevel.utils;

/**
 * 汉字转拼音的排序键。没有拼音表，排序键就用文字本身，按拼音的排序交给PinyinComparator的中文排序规则。
 */
public class CharacterParser {

	private static CharacterParser instance;

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 文字的排序键 */
	public String getSelling(String chs) {
		// Null becomes "", so the comparator never passes null to its collator.
		return chs == null ? "" : chs;
	}
}
