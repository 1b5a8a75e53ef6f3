/*
 * Finishes the import activity when its dialog gets the back key and reports that key as consumed.
 * Every other key returns false, so the dialog handles it normally.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ImportVCardBackKeyListener implements DialogInterface.OnKeyListener {
	final ImportVCardActivity activity;
	ImportVCardBackKeyListener(ImportVCardActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		boolean consumed = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			activity.finish();
			consumed = true;
			break;
		}
		default:
			break;
		}

		return consumed;
	}

}
