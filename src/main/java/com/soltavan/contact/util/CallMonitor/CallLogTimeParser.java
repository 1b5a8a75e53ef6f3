/*
 * Converts the timestamp at the start of a log line into epoch milliseconds. It prefixes the
 * current year, because the first 14 characters carry only month, day and time in "MM-dd HH:mm:ss"
 * form.
 */
package com.soltavan.contact.util.CallMonitor;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class CallLogTimeParser {
    static private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 处理日志时间
     *
     */
    static long parseCallTime(String callLogTime){
		// On any failure, such as a line shorter than 14 characters or an unparseable time, the
		// calendar keeps its initial value and the current time is returned.
		Calendar time = Calendar.getInstance();
		try {
			StringBuilder bu = new StringBuilder(String.valueOf(time.get(Calendar.YEAR)));
			bu.append('-').append(callLogTime.substring(0, 14));
			time.setTimeInMillis(df.parse(bu.toString()).getTime());
		} catch (Throwable t) {
		}
		return time.getTimeInMillis();
    }
}
