package com.soltavan.contact.ui;

import android.os.Message;

import com.soltavan.contact.util.JbLog;

import java.util.TimerTask;

class MainEntryTimerTask extends TimerTask {
	final MainEntry entry;

	MainEntryTimerTask(MainEntry entry) {
		this.entry = entry;
	}

	public void run() {
		
        // With this counter, ticks 6, 12, … 72 send 121 and 123. Tick 73 fails the multiple-of-6
        // test and reaches the else branch, which sends 122 (the handler runs the theme update
        // check) and resets the counter to 0.
        this.entry.handlerMessageCode++;
        JbLog.i("Timer", "times:" + this.entry.handlerMessageCode);
      
        if(this.entry.handlerMessageCode % 6 == 0){
            Message updateSoftMessage = this.entry.handler.obtainMessage(121);
            this.entry.handler.sendMessage(updateSoftMessage);
            Message oneHourMessage = this.entry.handler.obtainMessage(123);
            this.entry.handler.sendMessage(oneHourMessage);
         }else if(this.entry.handlerMessageCode >= 72){
        	 Message updateThemeMessage = this.entry.handler.obtainMessage(122);
             this.entry.handler.sendMessage(updateThemeMessage);
        	 this.entry.handlerMessageCode = 0;
         }
		
	}
}
