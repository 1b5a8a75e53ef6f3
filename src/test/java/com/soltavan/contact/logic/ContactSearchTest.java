/*
 * Checks ContactSearch.SimpleSearchEx on contacts built in memory. Dial-key strings are matched
 * against a name's spelled form (pinyin initials, whole syllables, a polyphone's second reading,
 * Korean initials, Cyrillic letters) and against phone digits with separators skipped. Each hit's
 * SearchResult records the matched field type and the span. language() switches the static
 * ContactLogic.mLocaleLanguage and clears the key table, and the @After hook puts back the
 * language read when the test instance was built.
 */
package com.soltavan.contact.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.pinyinlib.Hanzi2Pinyin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {
	/**
	 * Read once per instance, before any test changes the static, so restoreLanguage can undo
	 * whatever a test set.
	 */
	private final int language = ContactLogic.mLocaleLanguage;

	@After
	public void restoreLanguage() {
		language(language);
	}

	/**
	 * The name field gets type 31 and the phone field type 2, which is why name hits assert 31 and
	 * number hits assert 2. convertToSpell must run after the value is set: it fills m_SortKey for
	 * the current language.
	 */
	private static ContactInfo contact(String name, String number) {
		ContactInfo info = new ContactInfo();
		info.m_Type = 4;
		info.m_Name = new ContactField();
		info.m_Name.m_Type = 31;
		info.m_Name.m_Value = name;
		ContactLogic.convertToSpell(info.m_Name);
		info.m_Number = new ContactField();
		info.m_Number.m_Type = 2;
		info.m_Number.m_Value = number;
		info.m_PhoneList = new ArrayList(Arrays.asList(info.m_Number));
		return info;
	}

	/**
	 * The key table is cleared with every language change, so no search reuses keys built for the
	 * previous language.
	 */
	private static void language(int language) {
		ContactLogic.mLocaleLanguage = language;
		ContactSearch.clearKeyTable();
	}

	private static void assertHit(ContactInfo hit, int type, int start, int end) {
		assertEquals(type, hit.SearchResult.m_Type);
		assertEquals(start, hit.SearchResult.mActiveInfoStartPos);
		assertEquals(end, hit.SearchResult.mActiveInfoEndPos);
	}

	@Test
	public void dialKeysMatchPinyinInitialsAndNumbers() {
		// Loads the polyphone data before any Chinese name is spelled; the second-reading check
		// below depends on it.
		Hanzi2Pinyin.getInstance(RuntimeEnvironment.getApplication(), R.raw.polyphone);
		language(ContactLogic.LANGUAGE_ZH_CN);
		ContactInfo zhang = contact("张三", "138-0013-8000");
		ContactInfo zeng = contact("李曾", "555 0100");
		assertEquals("zhangsan", zhang.m_Name.m_SortKey);
		ArrayList list = new ArrayList(Arrays.asList(zhang, zeng));

		ArrayList hits = ContactSearch.SimpleSearchEx(list, "942647"); // "zhangs"
		assertEquals(1, hits.size());
		// Span 0..2 marks both characters of 张三, so the positions count name characters and the
		// end is exclusive.
		assertHit((ContactInfo) hits.get(0), 31, 0, 2);
		assertTrue(((ContactInfo) hits.get(0)).mIsSearchName);
		// The hit is a separate object carrying the result, and the contact in the input list
		// keeps a null SearchResult.
		assertNull(zhang.SearchResult);
		// initials of 李曾, and the polyphone's other reading ceng
		assertEquals(zeng.m_Contactid, ((ContactInfo) ContactSearch.SimpleSearchEx(list, "59").get(0)).m_Contactid);
		// Span 1..2 marks only 曾, the second character.
		assertHit((ContactInfo) ContactSearch.SimpleSearchEx(list, "2364").get(0), 31, 1, 2);
		// numbers are matched through their separators
		hits = ContactSearch.SimpleSearchEx(list, "0013");
		assertEquals(1, hits.size());
		// Positions count the raw value's characters, separators included: in "138-0013-8000" the
		// digits 0013 sit at indexes 4 to 7, giving 4..8.
		assertHit((ContactInfo) hits.get(0), 2, 4, 8);
		assertEquals(0, ContactSearch.SimpleSearchEx(list, "777").size());
	}

	@Test
	public void koreanNamesSortAndDialByInitials() {
		language(ContactLogic.LANGUAGE_KOREAN);
		ContactInfo kim = contact("김철수", "010 1234");
		// The Korean index letters start at position 1 with this consonant.
		assertEquals("ㄱ", ContactLogic.getSortKey()[1]);
		assertTrue(kim.m_Name.m_SortKey.startsWith("ㄱ"));
		// ㄱ ㅊ ㅅ on the keys 1, 6 and 5
		assertHit((ContactInfo) ContactSearch.SimpleSearchEx(new ArrayList(Arrays.asList(kim)), "165").get(0), 31, 0, 3);
		// The key table is cleared again here, so the Russian name is spelled and matched with
		// Russian keys.
		language(ContactLogic.LANGUAGE_RUSSIAN);
		ContactInfo ivan = contact("Иван", "42");
		// Four keys for the four letters, so the span covers the whole name, 0..4.
		assertHit((ContactInfo) ContactSearch.SimpleSearchEx(new ArrayList(Arrays.asList(ivan)), "4225").get(0), 31, 0, 4);
	}
}
