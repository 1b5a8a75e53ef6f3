/*
 * Turns millisecond times and second counts into fixed US-locale texts, picking the date pattern
 * by a format index that the year and no-year tables share.
 */
package com.soltavan.contact.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date, time and call duration texts.
 */
public class DateTimeTool {
	/** Date patterns of the date format setting: 0 year-month-day, 1 month-day-year, 2 day-month-year. */
	private static final String[] DATE_PATTERNS = { "yyyy-MM-dd", "MM-dd-yyyy", "dd-MM-yyyy" };
	/**
	 * Parallel to DATE_PATTERNS by index; the first two settings differ only in where the year
	 * goes, so without a year both read month-day.
	 */
	private static final String[] DATE_PATTERNS_NO_YEAR = { "MM-dd", "MM-dd", "dd-MM" };

	/** A call duration in seconds as "m:ss", or "h:mm:ss" from one hour on. */
	public static String degreesTimeFormated(int seconds) {
		// 3725 seconds splits into 1, 2 and 5, giving "1:02:05"; 65 seconds gives "1:05".
		int hours = seconds / 3600;
		int minutes = seconds / 60 % 60;
		int secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%d:%02d", minutes, secs);
	}

	/** @param format index of the date format setting; an unknown index uses the first */
	public static String getSimpleFormatDate(long millis, int format, boolean withYear) {
		if (format < 0 || format >= DATE_PATTERNS.length) {
			format = 0;
		}
		String pattern = withYear ? DATE_PATTERNS[format] : DATE_PATTERNS_NO_YEAR[format];
		// A new formatter is made on each call and uses the device's default time zone.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
	}

	public static String getSimpleFormatTime(long millis, boolean is24Hour) {
		return new SimpleDateFormat(is24Hour ? "HH:mm" : "h:mm a", Locale.US).format(new Date(millis));
	}
}
