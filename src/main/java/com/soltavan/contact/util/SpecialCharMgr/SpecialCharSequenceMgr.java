/*
 * Matches the whole dial-pad input against the codes in order and acts at once: it shows a dialog,
 * sends a broadcast, or looks up the SIM phone book and posts the result back into the text field.
 * Only a true return means the input was used.
 */
package com.soltavan.contact.util.SpecialCharMgr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.soltavan.contact.R;

/**
 * Codes typed on the dial pad: *#06# shows the IMEI, *#*#code#*#* sends the secret code to the
 * apps that listen for it, and n# (n of 1 to 3 digits) puts the number of the n-th SIM phone book
 * entry into the input box.
 */
public class SpecialCharSequenceMgr {
	private static final String IMEI_CODE = "*#06#";
	private static final String SECRET_CODE_ACTION = "android.provider.Telephony.SECRET_CODE";
	private static final Uri ADN_URI = Uri.parse("content://icc/adn");

	/** True when the input was one of the codes; the caller then clears its input. */
	public static boolean handleChars(Context context, String input, EditText textField) {
		if (input == null) {
			return false;
		}
		if (input.equals(IMEI_CODE)) {
			showImei(context);
			return true;
		}
		// More than eight characters leaves at least one between the markers; "*#*#4636#*#*"
		// broadcasts with host 4636.
		if (input.length() > 8 && input.startsWith("*#*#") && input.endsWith("#*#*")) {
			Uri uri = Uri.parse("android_secret_code://" + input.substring(4, input.length() - 4));
			context.sendBroadcast(new Intent(SECRET_CODE_ACTION, uri));
			return true;
		}
		// "0#" is refused by the positive check; "12#" reads the twelfth SIM row, at cursor
		// position 11.
		if (input.matches("[0-9]{1,3}#") && Integer.parseInt(input.substring(0, input.length() - 1)) > 0) {
			return handleAdnEntry(context, Integer.parseInt(input.substring(0, input.length() - 1)), textField);
		}
		return false;
	}

	private static void showImei(Context context) {
		String imei = null;
		try {
			// The call needs phone state permission; when it is refused or no id exists, null
			// leads to the unavailable text.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			// the platform keeps the IMEI from apps since Android 10
		}
		new AlertDialog.Builder(context).setTitle(R.string.util_imei)
				.setMessage(imei == null ? context.getString(R.string.util_imei_unavailable) : imei)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** The number is set after the caller has cleared its input. */
	private static boolean handleAdnEntry(Context context, int index, final EditText textField) {
		// The SIM provider is queried on the calling thread; a null cursor or too few rows returns
		// false, so the input stays as typed.
		Cursor cursor = context.getContentResolver().query(ADN_URI, new String[] { "number" }, null, null, null);
		if (cursor == null) {
			return false;
		}
		try {
			if (!cursor.moveToPosition(index - 1)) {
				return false;
			}
			final String number = cursor.getString(0);
			// Posting queues the update on the view's message queue, so it runs after the caller's
			// clearing has returned.
			textField.post(new Runnable() {
				public void run() {
					textField.setText(number);
					textField.setSelection(textField.getText().length());
				}
			});
			return true;
		} finally {
			// Closed on every path, including the early false.
			cursor.close();
		}
	}
}
