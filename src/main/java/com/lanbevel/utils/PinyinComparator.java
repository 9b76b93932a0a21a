/*
 * Orders names with a Chinese-locale Collator applied to the keys CharacterParser returns.
 */
package com.lanbevel.utils;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 按中文（拼音）顺序比较名称。
 */
public class PinyinComparator implements Comparator<String> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);

	@Override
	public int compare(String lhs, String rhs) {
		CharacterParser parser = CharacterParser.getInstance();
		// Null names become "", so they sort before any non-empty name.
		return collator.compare(parser.getSelling(lhs), parser.getSelling(rhs));
	}
}
