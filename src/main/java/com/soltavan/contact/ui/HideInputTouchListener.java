/*
 * Hides the soft keyboard through AndroidDevice.hideInputMethod at the start of each touch gesture
 * on the attached view, without consuming the touch.
 */
package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

import com.soltavan.contact.util.AndroidDevice;

class HideInputTouchListener implements View.OnTouchListener {
	final ContactListActivity activity;

	HideInputTouchListener(ContactListActivity activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Returning false lets the view still handle the touch itself.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AndroidDevice.hideInputMethod(this.activity);
		}

		return false;
	}
}
