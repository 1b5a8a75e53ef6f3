/*
 * Drives PreferenceActivity screens in tests: a preference is found by the string resource that is
 * its key and then clicked, and the dialog it opens is read or answered. Calls usually go click,
 * then choose, because choose works on whatever dialog Robolectric recorded last.
 */
package com.soltavan.contact.ui.childsetting;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceActivity;

import org.robolectric.shadows.ShadowDialog;

/** For the settings screens' tests: a tap on a preference and on the entries of its dialog. */
final class PreferenceSteps {
	private PreferenceSteps() {
	}

	/**
	 * key is a string resource id whose text is the preference key. The click is performed with
	 * the screen's root PreferenceScreen as the parent.
	 */
	static void click(PreferenceActivity screen, int key) {
		screen.findPreference(screen.getString(key)).performClick(screen.getPreferenceScreen());
	}

	/**
	 * Throws ClassCastException if the latest dialog is not an AlertDialog.
	 */
	static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Dialog buttons and dismissals reach their listeners through the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks an entry of the open list dialog, which then closes (its posted dismiss does not run here). */
	static void choose(int index) {
		AlertDialog dialog = latestDialog();
		// The index is passed as both the position and the id of the entry.
		dialog.getListView().performItemClick(null, index, index);
		dialog.dismiss();
		// Draining the looper lets the preference's change and dismiss listeners run before the
		// caller makes its assertions.
		idle();
	}
}
