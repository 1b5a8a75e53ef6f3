/*
 * One stopwatch for the whole process: the times are static, so a later setStart from anywhere
 * replaces the earlier one.
 */
package com.soltavan.contact.util;

/**
 * A stopwatch: setStart, setEnd, then getDuration in ms.
 */
public class Duration {
	private static long start;
	private static long end;

	public static void setStart() {
		start = System.currentTimeMillis();
	}

	public static void setEnd() {
		end = System.currentTimeMillis();
	}

	public static long getDuration() {
		return end - start;
	}
}
