/*
 * Runs a new CrashReport for the app on its own thread once started.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.report.CrashReport;

class CrashReportThread extends Thread
{

	CrashReportThread(GoContactApp goContactApp) {
		app = goContactApp;
	}

	@Override
	public void run() {
		new CrashReport().start(app);		
	}
	
	final GoContactApp app;
}
