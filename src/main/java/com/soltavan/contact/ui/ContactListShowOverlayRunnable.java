/*
 * When run, adds ContactListActivity's letter overlay as a window of its own, unless the activity
 * is finishing.
 */
package com.soltavan.contact.ui;

import android.graphics.PixelFormat;
import android.view.WindowManager;

class ContactListShowOverlayRunnable implements Runnable {
	final ContactListActivity activity;

	ContactListShowOverlayRunnable(ContactListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.isFinishing()) {
			return;
		} else {
			// Set before addView, so rulerEnabled is true even if adding the view throws.
			this.activity.rulerEnabled = true;

			try {
				// Wrap-content and neither touchable nor focusable, so touches and keys pass to
				// the window below; the transparent format lets the list show around the letter.
				// Any addView failure is printed and ignored.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
						WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSPARENT);
				this.activity.windowManager.addView(this.activity.letterOverlay, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
