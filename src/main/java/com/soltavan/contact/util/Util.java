/*
 * Static helpers with no shared state: cleaning numbers and building match keys, reading a stream
 * whole, decoding a picture, checking the network, and reformatting stored event dates through
 * DateTimeTool and the date setting.
 */
package com.soltavan.contact.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltavan.contact.logic.ContactSettings;

/**
 * Number, stream, picture, network and date helpers.
 */
public class Util {

	/** The number without spaces, dashes and brackets, e.g. "(010) 123-45" gives "01012345". */
	public static String trimPhoneNumber(String number) {
		StringBuilder sb = new StringBuilder(number.length());
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			// Plus signs, letters and other marks are kept; only whitespace, dashes and round
			// brackets go. Null input throws.
			if (!Character.isWhitespace(c) && c != '-' && c != '(' && c != ')') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** The matching key of a number: trimmed and without the China country code (+86, 0086). */
	public static String getMin_Match(String number) {
		String match = trimPhoneNumber(number);
		// "+86 10-1234" trims to "+86101234" and becomes "101234".
		if (match.startsWith("+86")) {
			return match.substring(3);
		}
		if (match.startsWith("0086")) {
			return match.substring(4);
		}
		return match;
	}

	/** Reads the stream to its end and closes it; null when reading fails. */
	public static byte[] fileConnect(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return out.toByteArray();
		} catch (IOException e) {
			JbLog.e("Util", "fileConnect failed", e);
			return null;
		} finally {
			try {
				// The stream is closed on success and failure alike; a failed close is ignored.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public static Bitmap getPicFromBytes(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		// Bytes that do not decode as a picture also give null.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static boolean isNetAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// False when there is no connectivity service or no active network.
		return info != null && info.isConnected();
	}

	/**
	 * Formats a stored event date ("yyyy-MM-dd", or "--MM-dd" without a year) with the given
	 * pattern, or with the date format of the settings when it is null. Other text is returned as is.
	 */
	public static String PaserStringToDateStr(Context context, String date, String format) {
		// A leading "--" chooses both the parse pattern and whether the output shows a year.
		boolean hasYear = !date.startsWith("--");
		Date parsed;
		try {
			// Parsing reads from the start, so text that only begins with a date is accepted. A
			// date without a year parses into 1970, and that year is then dropped.
			parsed = new SimpleDateFormat(hasYear ? "yyyy-MM-dd" : "--MM-dd", Locale.US).parse(date);
		} catch (ParseException e) {
			return date;
		}
		if (format == null) {
			// With date setting 2, "--03-14" gives "14-03" and "2020-03-14" gives "14-03-2020".
			return DateTimeTool.getSimpleFormatDate(parsed.getTime(),
					(int) ContactSettings.SettingStruct.mDateFormat, hasYear);
		}
		return new SimpleDateFormat(format, Locale.getDefault()).format(parsed);
	}

	public static void writeLog(String msg, Throwable tr) {
		if (tr == null) {
			JbLog.d("Util", msg);
		} else {
			JbLog.e("Util", msg, tr);
		}
	}
}
