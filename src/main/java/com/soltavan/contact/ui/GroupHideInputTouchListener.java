package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.util.AndroidDevice;

class GroupHideInputTouchListener implements android.view.View.OnTouchListener
{

	GroupHideInputTouchListener(GroupActivity groupActivity) {
		activity = groupActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Hides the keyboard on ACTION_DOWN, then returns false so the touched view still gets
		// the event.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			AndroidDevice.hideInputMethod(activity);
            
        }
        return false;
	}

	final GroupActivity activity;
}
