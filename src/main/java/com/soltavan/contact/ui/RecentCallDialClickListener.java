/*
 * Dials the number typed in the dial field with dashes removed, after storing it in the shared
 * sInputNum and suspending the call receiver.
 */
package com.soltavan.contact.ui;

import android.view.View;

import com.soltavan.contact.util.CallMonitor.CallReceiver;

class RecentCallDialClickListener implements android.view.View.OnClickListener
{

	RecentCallDialClickListener(RecentCalllistActivity recentCalllistActivity) {
		activity = recentCalllistActivity;
	}

	@Override
	public void onClick(View v) {
		String inputNumber = null;
		if(activity.dialEditText != null)
		{
			inputNumber = activity.dialEditText.getText().toString().replaceAll("-","");
			RecentCalllistActivity.sInputNum = inputNumber;
		}
        // A missing field or an empty number does nothing; for example "555-01" is dialed as
        // "55501".
        if(inputNumber == null || inputNumber.length() <= 0)
            return;
        else{
			CallReceiver.suspend();
			activity.dialAndClearInput(inputNumber);
        }
	}
	
	

	final RecentCalllistActivity activity;
}
