package com.soltavan.contact.ui;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.util.JbLog;

import java.util.Calendar;

class MainEntryTimerHandler extends Handler {
	final MainEntry entry;

	MainEntryTimerHandler(MainEntry entry) {
		this.entry = entry;
	}

	public void handleMessage(Message message) {

        // Message 121 checks for a software update; 122 runs the update-check thread.
        if (message.what == 121) {
            JbLog.i("Timer", "MSG_TIMER_UPDATESOFT");
            this.entry.checkUpdateIfDue();
        } else if (message.what == 122) {
            JbLog.i("Timer", "MSG_TIEMR_UPDATETHEME");
            this.entry.runUpdateCheckThread();
        } else if (message.what == 123) {

        Calendar calendar = Calendar.getInstance();
        // Stats are posted at most once per calendar day. The day
        // is stored only when postStatInfo succeeds, so a failed post is tried again on the next
        // 123 message.
        int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        JbLog.i("Timer", "MSG_TIMER_ONEHOUR day = " + dayOfYear + "LastDay =" + this.entry.lastPostStatInfo);
        if (dayOfYear != this.entry.lastPostStatInfo && this.entry.postStatInfo()) {
            this.entry.lastPostStatInfo = dayOfYear;
            this.entry.savePreferences();
        }
        
        }

		super.handleMessage(message);
	}
}
