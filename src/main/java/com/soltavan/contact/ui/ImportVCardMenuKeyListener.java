/*
 * On the back key the dialog logs and finishes the activity unless it is already finishing. The
 * key is never reported consumed, so the dialog also handles back itself.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.soltavan.contact.util.JbLog;

class ImportVCardMenuKeyListener implements DialogInterface.OnKeyListener {
	final ImportVCardActivity activity;
	ImportVCardMenuKeyListener(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			JbLog.i("ImportVCardActivity", "tip back");
			// Back arrives as both a key-down and a key-up event, and the isFinishing check keeps
			// the second event from calling finish again.
			if (!activity.isFinishing())
				activity.finish();
			break;
		}
		default:
			break;
		}

		return false;
	}

}
