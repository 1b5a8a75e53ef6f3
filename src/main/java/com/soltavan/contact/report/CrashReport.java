/*
 * start must run before a crash so that uncaughtException has app and the earlier handler. Each
 * crash appends one entry to the log, and start sends and then clears whatever the log holds.
 */
package com.soltavan.contact.report;

import android.os.Build;

import com.soltavan.contact.R;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.Util;
import com.soltavan.contact.util.net.HttpDown;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Crash report: keeps every uncaught crash of this process in the app's log file, then lets the
 * earlier handler end the process; on the next start the log goes to the crash report server and
 * is deleted once the server took it.
 */
public class CrashReport implements Thread.UncaughtExceptionHandler {
	private GoContactApp app;
	private Thread.UncaughtExceptionHandler previous;

	public void start(GoContactApp app) {
		this.app = app;
		previous = Thread.getDefaultUncaughtExceptionHandler();
		// The earlier handler is kept for chaining; installing this one is skipped when that
		// handler is already a CrashReport.
		if (!(previous instanceof CrashReport))
			Thread.setDefaultUncaughtExceptionHandler(this);
		String log = app.readLogFile();
		// The log stays for the next start when it is empty, the network is down, or load returns
		// null.
		if (log != null && log.length() > 0 && Util.isNetAvailable(app)
				&& HttpDown.load(app.getString(R.string.crash_report_path), log.getBytes()) != null)
			app.deleteLogFile();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		try {
			app.writeLogFile("----- " + new Date() + " " + app.getPackageName() + " " + AndroidDevice.getVersionName(app)
					+ " Android " + Build.VERSION.RELEASE + " " + Build.MODEL + " thread " + thread.getName() + "\n" + trace + "\n");
		} catch (RuntimeException writeFailed) {
			writeFailed.printStackTrace();
		}
		if (previous != null)
			previous.uncaughtException(thread, e);
	}
}
