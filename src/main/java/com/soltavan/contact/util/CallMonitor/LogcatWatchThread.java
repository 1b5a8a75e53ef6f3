/*
 * Background thread that reads the radio buffer of logcat after a call goes off-hook, and vibrates
 * once when a later line reports an active call. It stops reading at the first such line, at a
 * disconnect line, or when the log stream ends, then destroys the logcat process and closes the
 * reader.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.Context;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.JbLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 后台
 *
 */
public class LogcatWatchThread extends Thread {

    /**
     * 上下文
     *
     */
	private Context context = null;

    /**
     * 初始化
     *
     */
	public LogcatWatchThread(Context cx) {
     context = cx;
	}

    /**
     * 线程处理事件（主要处理震动事件）
     *
     */
	@Override
	public void run() {
		try {
			// Only lines timed after this moment count, so log entries already in the buffer
			// before the call are skipped.
			long callTime = System.currentTimeMillis();
			Process process = Runtime.getRuntime().exec("logcat -b radio -v time");
			InputStream is = process.getInputStream();
			InputStreamReader reader = new InputStreamReader(is);
			BufferedReader read = new BufferedReader(reader);

			String str = null;
            // 如果一直循环，阻塞读
			while ( (str = read.readLine()) != null ) {
				if (CallLogTimeParser.parseCallTime(str) > callTime
						&& str.contains("GET_CURRENT_CALLS")
						&& str.contains("ACTIVE")) {
					JbLog.i("Vibrate","Device Vibrate");
					// Uses the same strength setting that CallMonitor uses for the hang-up
					// vibration.
					long vibrate = (long) (ContactSettings.getInstances(context).getCallVibStrength());
					AndroidDevice.vibrate(context, (int) vibrate);
					break;
				}
				if (CallLogTimeParser.parseCallTime(str) > callTime
						&& str.contains("onDisconnect")) {
					JbLog.i("Vibrate","onDisconnect");
					break;
				}
			}
			if (str == null)
				JbLog.i("Vibrate","str = null");
			process.destroy();
			read.close();
			this.interrupt();	
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

}
