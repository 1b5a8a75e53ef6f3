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
			// Set before addView, so headerAdded is true even if adding the view throws.
			this.activity.headerAdded = true;

			try {
				// Width and height of -2 wrap the content.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, 2, 24, -2);
				this.activity.rootLayout.addView(this.activity.headerView, params);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
