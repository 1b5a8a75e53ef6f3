package com.soltavan.contact.ui;

import android.view.WindowManager;

class AddHeaderViewRunnable implements Runnable {
	final ContactListActivity activity;

	AddHeaderViewRunnable(ContactListActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (this.activity.isFinishing()) {
			return;
		} else {
			// Set before addView, so rulerEnabled is true even if adding the view throws.
			this.activity.rulerEnabled = true;

			try {
				// Width and height of -2 wrap the content.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, 2, 24, -2);
				this.activity.windowManager.addView(this.activity.letterOverlay, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
