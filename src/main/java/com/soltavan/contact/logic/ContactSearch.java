/*
 * Searches contact lists from the dial pad and from typed text, returning hits as clones of the
 * matched contacts. For a dial key, each name spelling is turned into digits through a
 * letter-to-key table built lazily from ContactLogic.mLocaleLanguage, so clearKeyTable must run
 * after the language changes. Names are matched by a backtracking walk over per-character
 * spellings. Numbers are matched as substrings with formatting characters skipped.
 */
package com.soltavan.contact.logic;

import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dial-pad (T9) and text search over contacts. Each hit is a copy of the contact whose
 * SearchResult holds the matched text (m_Type 31 name, 1..20 phone type, 32 e-mail, 36 IM,
 * 37 note) and the matched span in it; the contacts searched are left unchanged.
 */
public class ContactSearch {
	/**
	 * Codes for SearchResult.m_Type. A phone hit uses the phone's own type instead.
	 */
	static final int RESULT_NAME = 31;
	static final int RESULT_EMAIL = 32;
	static final int RESULT_IM = 36;
	static final int RESULT_NOTE = 37;

	/** Letters on each dial key, indexed by the key's digit. */
	private static final String[] LATIN_KEYS = { "", "", "abc", "def", "ghi", "jklł", "mno", "pqrsß", "tuv", "wxyz" };
	/**
	 * Index is the dial digit, as in LATIN_KEYS.
	 */
	private static final String[] RUSSIAN_KEYS = { "", "", "абвг", "дежзё", "ийкл", "мноп", "рсту", "фхцч", "шщъы", "ьэюя" };
	/**
	 * These letters sit on keys 1 to 7.
	 */
	private static final String[] KOREAN_KEYS = { "", "ㄱㅋㄲ", "ㄴㄹ", "ㄷㅌㄸ", "ㅂㅍㅃ", "ㅅㅎㅆ", "ㅈㅊㅉ", "ㅇㅁ", "", "" };

	/** Letter to dial key for the current language; built on first use after clearKeyTable. */
	private static HashMap<Character, Character> keyTable = null;

	/**
	 * Latin letters and digits are always on the keys. Korean initials join them for English and
	 * Korean (both spell Hangul names by initial), Cyrillic letters for Russian.
	 */
	private static synchronized HashMap<Character, Character> getKeyTable() {
		// The table is built under the class lock and published only when complete.
		if (keyTable == null) {
			HashMap<Character, Character> table = new HashMap<Character, Character>();
			// Digits map to themselves, so digits inside a name are keyed as written.
			for (char digit = '0'; digit <= '9'; digit++) {
				table.put(digit, digit);
			}
			// Later tables overwrite earlier entries for the same character.
			addKeys(table, LATIN_KEYS);
			if (ContactLogic.mLocaleLanguage == ContactLogic.LANGUAGE_RUSSIAN) {
				addKeys(table, RUSSIAN_KEYS);
			}
			if (ContactLogic.mLocaleLanguage == ContactLogic.LANGUAGE_EN || ContactLogic.mLocaleLanguage == ContactLogic.LANGUAGE_KOREAN) {
				addKeys(table, KOREAN_KEYS);
			}
			keyTable = table;
		}
		return keyTable;
	}

	private static void addKeys(HashMap<Character, Character> table, String[] keys) {
		// For example, "def" at index 3 maps d, e and f to '3'.
		for (int digit = 0; digit < keys.length; digit++) {
			for (int i = 0; i < keys[digit].length(); i++) {
				table.put(keys[digit].charAt(i), (char) ('0' + digit));
			}
		}
	}

	public static synchronized void clearKeyTable() {
		// The next lookup rebuilds the table for the current language.
		keyTable = null;
	}

	/**
	 * Dial-pad search, in list order: a key of digits matches a name whose spellings it keys from
	 * the start of some character on (each character taking a first part of one of its spellings,
	 * so "94" finds 张三 by zhang, "97" by its initials), else any key matches inside a number.
	 * A null list gives null; an empty key gives no hits.
	 */
	public static ArrayList SimpleSearchEx(ArrayList dialList, String key) {
		if (dialList == null) {
			return null;
		}
		ArrayList result = new ArrayList();
		if (key == null || key.length() == 0) {
			return result;
		}
		// Only an all-digit key tries names, so a key such as "5a" is matched only against
		// numbers.
		boolean digits = key.matches("[0-9]+");
		for (Object o : dialList) {
			ContactInfo info = (ContactInfo) o;
			// The name is tried first, so a contact matching both name and number is reported as a
			// name hit.
			ContactField hit = digits ? matchName(info.m_Name, key, true) : null;
			if (hit == null) {
				hit = matchNumbers(info, key);
			}
			addHit(result, info, hit);
		}
		return result;
	}

	/**
	 * Text search, ignoring case, in list order, header rows left out: the name as written or as
	 * spelled (pinyin, initials), then numbers, e-mail, IM and the note.
	 */
	public static ArrayList AdvanceSearchEx(ArrayList contacts, String text) {
		if (contacts == null) {
			return null;
		}
		ArrayList result = new ArrayList();
		if (text == null || text.length() == 0) {
			return result;
		}
		// Lowercased once here. matchText lowercases each value and matchName each spelling.
		String key = text.toLowerCase();
		for (Object o : contacts) {
			ContactInfo info = (ContactInfo) o;
			// Entries of type 0 are passed over.
			if (info == null || info.m_Type == 0) {
				continue;
			}
			ContactField hit = matchText(info.m_Name, RESULT_NAME, key);
			if (hit == null) {
				hit = matchName(info.m_Name, key, false);
			}
			if (hit == null) {
				hit = matchNumbers(info, key);
			}
			if (hit == null) {
				hit = matchList(info.m_MailList, RESULT_EMAIL, key);
			}
			if (hit == null) {
				hit = matchList(info.m_IMList, RESULT_IM, key);
			}
			if (hit == null) {
				hit = matchText(info.m_Note, RESULT_NOTE, key);
			}
			addHit(result, info, hit);
		}
		return result;
	}

	private static void addHit(ArrayList result, ContactInfo info, ContactField hit) {
		if (hit != null) {
			// The clone keeps the searched list unchanged. mIsSearchName is set only for name
			// hits.
			ContactInfo copy = info.clone();
			copy.SearchResult = hit;
			copy.mIsSearchName = hit.m_Type == RESULT_NAME;
			result.add(copy);
		}
	}

	private static ContactField newHit(int type, String value, int start, int end) {
		ContactField hit = new ContactField();
		hit.m_Type = type;
		hit.m_Value = value;
		hit.mActiveInfoStartPos = start;
		hit.mActiveInfoEndPos = end;
		return hit;
	}

	private static ContactField matchText(ContactField field, int type, String key) {
		if (field == null || field.m_Value == null) {
			return null;
		}
		// The span end is exclusive: in "Ann" the key "nn" gives 1 to 3.
		int start = field.m_Value.toLowerCase().indexOf(key);
		return start < 0 ? null : newHit(type, field.m_Value, start, start + key.length());
	}

	private static ContactField matchList(ArrayList fields, int type, String key) {
		if (fields != null) {
			for (Object o : fields) {
				ContactField hit = matchText((ContactField) o, type, key);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}

	/**
	 * The phones of the contact, or its one number when it has no phone list (call log entries).
	 * Spaces, dashes and brackets in a number are passed over; the span covers the matched
	 * characters as written.
	 */
	private static ContactField matchNumbers(ContactInfo info, String key) {
		ArrayList phones = info.m_PhoneList;
		// Falls back to m_Number, as for call log entries. A null m_Number is skipped below.
		if (phones == null || phones.size() == 0) {
			phones = new ArrayList();
			phones.add(info.m_Number);
		}
		for (Object o : phones) {
			ContactField phone = (ContactField) o;
			if (phone == null || phone.m_Value == null) {
				continue;
			}
			String number = phone.m_Value;
			StringBuilder plain = new StringBuilder();
			// Maps each index in plain to its index in number. Plain is never longer than number,
			// so the array is large enough.
			int[] at = new int[number.length()];
			for (int i = 0; i < number.length(); i++) {
				char c = number.charAt(i);
				if (c != ' ' && c != '-' && c != '(' && c != ')') {
					at[plain.length()] = i;
					plain.append(c);
				}
			}
			int start = plain.indexOf(key);
			if (start >= 0) {
				// Take "(010) 12-34" with key "012": plain is "0101234" and the match starts at 2.
				// at[2] is 3 and at[4] is 7, so the span 3 to 8 covers "0) 12".
				return newHit(phone.m_Type, number, at[start], at[start + key.length() - 1] + 1);
			}
		}
		return null;
	}

	/**
	 * Matches the key against the name's spellings (m_pyList, else its letters) from each
	 * character on; the span is in characters of the name.
	 */
	private static ContactField matchName(ContactField name, String key, boolean t9) {
		if (name == null || name.m_Value == null) {
			return null;
		}
		ArrayList spells = name.m_pyList;
		// Without stored spellings, each character is its own single spelling.
		if (spells == null) {
			spells = new ArrayList();
			for (int i = 0; i < name.m_Value.length(); i++) {
				spells.add(new String[] { name.m_Value.substring(i, i + 1).toLowerCase() });
			}
		}
		// The first start position that matches wins. Start and end count characters of the name.
		for (int start = 0; start < spells.size(); start++) {
			int end = matchSpells(spells, start, key, 0, t9);
			if (end > start) {
				return newHit(RESULT_NAME, name.m_Value, start, end);
			}
		}
		return null;
	}

	/**
	 * Character i takes a first part of one of its spellings from key[pos..]; returns the index
	 * after the last character used once the key is used up, or -1. A character with nothing
	 * to key (a space) is passed over inside a match.
	 */
	private static int matchSpells(ArrayList spells, int i, String key, int pos, boolean t9) {
		// The key is used up, so i is just past the last character matched.
		if (pos == key.length()) {
			return i;
		}
		if (i >= spells.size()) {
			return -1;
		}
		boolean blank = true;
		for (String spell : (String[]) spells.get(i)) {
			String code = t9 ? toKeys(spell) : spell.toLowerCase();
			blank &= code.length() == 0;
			int n = 0;
			// n becomes the length of the common prefix of the spelling's code and the rest of the
			// key.
			while (n < code.length() && pos + n < key.length() && code.charAt(n) == key.charAt(pos + n)) {
				n++;
			}
			// Tries the longest prefix first, then shorter ones. For example, with 张三 and key
			// "97": zhang keys to "94264" and shares '9'; san keys to "726" and takes '7', so the
			// match ends at 2.
			for (; n > 0; n--) {
				int end = matchSpells(spells, i + 1, key, pos + n, t9);
				if (end >= 0) {
					return end;
				}
			}
		}
		// A character whose spellings all key to nothing is skipped only inside a match, so a
		// match never starts on it.
		return blank && pos > 0 ? matchSpells(spells, i + 1, key, pos, t9) : -1;
	}

	/**
	 * The dial keys of a spelling; accented letters use their base letter's key, and letters not
	 * on any key are left out.
	 */
	private static String toKeys(String spell) {
		HashMap<Character, Character> table = getKeyTable();
		StringBuilder keys = new StringBuilder();
		for (int i = 0; i < spell.length(); i++) {
			char c = Character.toLowerCase(spell.charAt(i));
			Character digit = table.get(c);
			if (digit == null) {
				// NFD splits an accented letter into its base letter and a mark, and the base is
				// looked up. For example, é keys as e, which is '3'.
				digit = table.get(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0));
			}
			if (digit != null) {
				keys.append(digit.charValue());
			}
		}
		return keys.toString();
	}
}
