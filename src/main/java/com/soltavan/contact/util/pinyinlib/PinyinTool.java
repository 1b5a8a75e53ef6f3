/*
 * Turns names into pinyin through Hanzi2Pinyin. A single character maps to its readings, and a
 * ContactField gets one spelling array per character plus a sort key built from the first spelling
 * of each.
 */
package com.soltavan.contact.util.pinyinlib;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;

/**
 * Spells Chinese names in pinyin for sorting and searching.
 */
public class PinyinTool {

	/**
	 * The readings of a Han character, e.g. {"zeng", "ceng"} for 曾; null for other characters.
	 */
	public static String[] converterToSpell(char c) {
		return Hanzi2Pinyin.getReadings(c);
	}

	/**
	 * m_pyList gets one array of spellings per character: the readings of a Han character, any
	 * other character in lower case. m_SortKey joins the first spelling of each, so "张三" sorts
	 * as "zhangsan" under Z. m_Value must be non-null.
	 */
	public static void converterToSpell(ContactField field) {
		String value = field.m_Value;
		ArrayList pyList = new ArrayList(value.length());
		StringBuilder sortKey = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			String[] spells = converterToSpell(value.charAt(i));
			// Characters without readings, such as Latin letters or digits, stand for themselves,
			// so "Bob" gets the sort key "bob".
			if (spells == null) {
				spells = new String[] { value.substring(i, i + 1).toLowerCase() };
			}
			pyList.add(spells);
			sortKey.append(spells[0]);
		}
		field.m_pyList = pyList;
		field.m_SortKey = sortKey.toString();
	}
}
