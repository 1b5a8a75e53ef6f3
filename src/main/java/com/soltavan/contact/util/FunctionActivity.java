/*
 * Shows a contact data row through the app that handles its content URI, which the system matches
 * by the row's mime type. All three public entries take the same path.
 */
package com.soltavan.contact.util;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract.Data;
import android.widget.Toast;

import com.soltavan.contact.R;

/**
 * Opens a contact's profile in a social app: the app that owns the data row's mime type views it.
 */
public class FunctionActivity {
	public static void openFacebookContact(Context context, int dataId) {
		openDataRow(context, dataId);
	}

	public static void openTwitterContact(Context context, int dataId) {
		openDataRow(context, dataId);
	}

	public static void openWhatsAppContact(Context context, int dataId) {
		openDataRow(context, dataId);
	}

	private static void openDataRow(Context context, int dataId) {
		// The row is addressed by its id appended to the Data content URI.
		Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Data.CONTENT_URI, dataId));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no matching app, a short toast is shown instead of letting
			// ActivityNotFoundException escape.
			Toast.makeText(context, R.string.util_no_app, Toast.LENGTH_SHORT).show();
		}
	}
}
