/*
 * Puts dashes into all-digit numbers according to their length, recursing once for an eleven-digit
 * number that starts with 1.
 */
package com.soltavan.contact.util;

/**
 * Formats a dialled number the North American way, e.g. "2125551234" as "212-555-1234".
 */
public class Numberconvert {
	/** Numbers with other characters than digits, or of other lengths, stay as they are. */
	public static String convert2EnFormat(String number) {
		int length = number.length();
		if (length < 4 || !number.matches("[0-9]+")) {
			return number;
		}
		// "5551234" gives "555-1234"; eight to ten digits split as 3-3-rest, so "12345678" gives
		// "123-456-78".
		if (length <= 7) {
			return number.substring(0, 3) + "-" + number.substring(3);
		}
		if (length <= 10) {
			return number.substring(0, 3) + "-" + number.substring(3, 6) + "-" + number.substring(6);
		}
		// "12125551234" gives "1-212-555-1234"; other eleven-digit numbers and longer ones stay
		// unchanged.
		if (length == 11 && number.charAt(0) == '1') {
			return "1-" + convert2EnFormat(number.substring(1));
		}
		return number;
	}
}
