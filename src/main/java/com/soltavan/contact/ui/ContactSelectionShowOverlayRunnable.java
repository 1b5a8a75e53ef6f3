/*
 * Adds the activity's overlayText to the window as a floating layer when run, first setting
 * showLetterOverlay on the activity. The activity's windowManager and overlayText must already be
 * set before this task runs.
 */
package com.soltavan.contact.ui;

import android.graphics.PixelFormat;
import android.view.WindowManager;

class ContactSelectionShowOverlayRunnable implements Runnable
{

	ContactSelectionShowOverlayRunnable(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public void run() {
		// Skipped once the activity is finishing, when its window may be going away.
		if(!activity.isFinishing()){
			activity.showLetterOverlay = true;
			try {
	            // The overlay is neither touchable nor focusable, so input passes to the views
	            // below; showLetterOverlay is already true even if addView throws.
	            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
						PixelFormat.TRANSPARENT);

				activity.windowManager.addView(activity.overlayText,lp);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * The activity whose window manager, overlay view and flag this task reads and writes.
	 */
	final ContactSelectionActivity activity;
}
