/*
 * Gives the pinyin readings of a character by asking pinyin4j and reordering the answer with a
 * table loaded once from a raw resource. getInstance must run before getReadings for the table to
 * take effect. Until then, or after a failed load, readings come in pinyin4j's own order. FORMAT
 * is configured once in the static block and shared by every lookup.
 */
package com.soltavan.contact.util.pinyinlib;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Pinyin readings of Han characters, from pinyin4j, without tones, lower case, with v for ü. The
 * polyphone table (one line per character: the character, a space, the readings it takes in names
 * separated by commas) puts those readings first, so names sort by them.
 */
public class Hanzi2Pinyin {
	private static Hanzi2Pinyin sInstance = null;
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
	private final HashMap<Character, String[]> polyphones = new HashMap<Character, String[]>();

	static {
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * Loads the polyphone table from the raw resource on the first call; later calls return the
	 * same instance.
	 */
	public static synchronized Hanzi2Pinyin getInstance(Context context, int resId) {
		if (sInstance == null) {
			Hanzi2Pinyin instance = new Hanzi2Pinyin();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						context.getResources().openRawResource(resId), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// Lines of two characters or fewer are skipped. For "曾 zeng,ceng", 曾 maps to
					// {"zeng", "ceng"}; spaces around each reading are trimmed later, in
					// getReadings.
					if (line.length() > 2) {
						instance.polyphones.put(line.charAt(0), line.substring(1).trim().split(","));
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			sInstance = instance;
		}
		return sInstance;
	}

	/**
	 * Each reading once, those of the polyphone table first. Null when pinyin4j has no reading,
	 * as for any character that is not Han.
	 */
	static String[] getReadings(char c) {
		String[] readings;
		try {
			readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			readings = null;
		}
		if (readings == null || readings.length == 0) {
			return null;
		}
		LinkedHashSet<String> set = new LinkedHashSet<String>();
		// Read without locking; it is null before getInstance has run.
		Hanzi2Pinyin instance = sInstance;
		// LinkedHashSet keeps insertion order and drops repeats, so a reading given by both the
		// table and pinyin4j appears once, in the table's position.
		if (instance != null && instance.polyphones.containsKey(c)) {
			for (String reading : instance.polyphones.get(c)) {
				set.add(reading.trim());
			}
		}
		for (String reading : readings) {
			set.add(reading);
		}
		return set.toArray(new String[set.size()]);
	}
}
