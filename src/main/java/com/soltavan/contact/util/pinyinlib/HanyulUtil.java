/*
 * Reduces Hangul text to initial consonants. getFirstByHanyul maps one syllable by arithmetic on
 * its code point, and converterToSpell applies it to every character of a ContactField to fill its
 * spelling list and sort key.
 */
package com.soltavan.contact.util.pinyinlib;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;

/**
 * Initial consonants of Hangul syllables, for Korean sections and dial-pad search.
 */
public class HanyulUtil {
	private static final String[] INITIALS = { "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ",
			"ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ" };

	/**
	 * The initial of a syllable as a compatibility jamo, e.g. "ㄱ" for 김 (each initial covers 588
	 * syllables from 0xAC00). Any other character is returned as it is.
	 */
	public static String getFirstByHanyul(char c) {
		// 0xAC00..0xD7A3 is the precomposed syllable block. For example, 나 is 0xB098: (0xB098 -
		// 0xAC00) / 588 = 1176 / 588 = 2, which gives ㄴ.
		if (c < 0xac00 || c > 0xd7a3) {
			return String.valueOf(c);
		}
		return INITIALS[(c - 0xac00) / 588];
	}

	/**
	 * m_pyList gets the initial of each syllable (other characters in lower case). m_SortKey is the
	 * initial of the first character followed by the name, so "김철수" sorts as "ㄱ김철수" under ㄱ
	 * and names within a section follow syllable order. m_Value must be non-null.
	 */
	public static void converterToSpell(ContactField field) {
		String value = field.m_Value;
		ArrayList pyList = new ArrayList(value.length());
		for (int i = 0; i < value.length(); i++) {
			pyList.add(new String[] { getFirstByHanyul(value.charAt(i)).toLowerCase() });
		}
		field.m_pyList = pyList;
		field.m_SortKey = value.length() > 0 ? getFirstByHanyul(value.charAt(0)) + value : value;
	}
}
