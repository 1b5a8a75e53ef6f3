package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.util.AndroidDevice;

class ContactSelectionHideInputTouchListener implements android.view.View.OnTouchListener
{

	ContactSelectionHideInputTouchListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the view still handle the touch after the keyboard is hidden.
        if(event.getAction() == MotionEvent.ACTION_DOWN){

		
        		AndroidDevice.hideInputMethod(activity);
	

            
        }
        return false;
	}
	
	

	final ContactSelectionActivity activity;
}
