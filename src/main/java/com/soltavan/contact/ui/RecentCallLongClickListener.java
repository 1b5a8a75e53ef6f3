/*
 * Handles long presses on dial pad keys, as numbered by getDialKeyIndex: key 1 calls voicemail,
 * keys 2 to 9 speed-dial, 11 appends a plus sign and 13 clears the input. Voicemail and speed dial
 * act only while the input is empty; otherwise the method returns false, leaving the long press
 * unconsumed.
 */
package com.soltavan.contact.ui;

import android.app.AlertDialog;
import android.view.View;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.CallMonitor.CallReceiver;

class RecentCallLongClickListener implements android.view.View.OnLongClickListener
{

	RecentCallLongClickListener(RecentCalllistActivity recentCalllistActivity) {
		activity = recentCalllistActivity;
	}

	@Override
	public boolean onLongClick(View view) {
		boolean isLong = false;
		activity.loadDialSettings();
		isLong = true;
		int dialKey = activity.getDialKeyIndex(view);
		switch(dialKey)
		{
		case -1: 
		case 0:
		case 10:
		case 12:
		default:
			break;

		case 1:
			if(activity.isInputEmpty()){
				CallReceiver.suspend();
				activity.callVoicemail();
			}
			else{
				return false;
			}
			break;

		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			// When mLocaleLanguage is 10, key 3 with empty input dials the literal "3" rather than
			// a speed dial slot.
			if(3 == dialKey && ContactLogic.mLocaleLanguage == 10 ) {
				if(activity.isInputEmpty()){
					CallAndSmsUtil.getInstances(activity).dialSingleNumber("3");
					isLong = true;
				} else {
					isLong = false;
				}
			} else {
				if(activity.isInputEmpty()){

						// Key n reads slot n-1, so key 2 uses number[1]; an empty slot opens a
						// dialog offering to set it up instead of dialing.
						if(null == ContactSettings.QuickDialNumber.number[dialKey-1] || ContactSettings.QuickDialNumber.number[dialKey-1].length() < 1){
							new AlertDialog.Builder(activity).setTitle(R.string.dialpad_speeddial_title)
							.setMessage(String.format(activity.getString(R.string.dialpad_speeddial_tips), dialKey))
							.setPositiveButton(R.string.dialpad_speeddial_ok, new SpeedDialSettingLauncher(this))
							.setNegativeButton(R.string.dialpad_speeddial_cancel, null).create().show();
							isLong = true;
						} else {
							CallAndSmsUtil.getInstances(activity).dialSingleNumber(ContactSettings.QuickDialNumber.number[dialKey-1]);
							isLong = true;
						} 

				} else {
					isLong = false;
				}
			}
			break;
		case 11:
			activity.playKeyTone(1);
			// sInputNum is initialised before appendDigit so the plus sign has a string to join,
			// and the result is then shown in the field.
			if(RecentCalllistActivity.sInputNum == null)
				RecentCalllistActivity.sInputNum = new String();
			RecentCalllistActivity.appendDigit("+");
			activity.setInputNumber(RecentCalllistActivity.sInputNum);
			break;

		case 13:
			activity.playKeyTone(1);
			activity.cleanInputNum();
			break;
		}
		return isLong;
	
	}
	
	

	final RecentCalllistActivity activity;
}
