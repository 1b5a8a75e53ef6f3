package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.util.AndroidDevice;

class GroupHideInputTouchListener implements android.view.View.OnTouchListener
{

	GroupHideInputTouchListener(GroupActivity groupActivity2) {
		activity = groupActivity2;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Hides the keyboard on ACTION_DOWN (0), then returns false so the touched view still gets
		// the event.
		if(event.getAction() == 0){
			AndroidDevice.hideInputMethod(activity);
            
        }
        return false;
	}

	final GroupActivity activity;
}
