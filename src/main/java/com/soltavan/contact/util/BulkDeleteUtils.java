/*
 * Asks for confirmation before a bulk delete. Only OK starts BulkDeleteStarter with the context,
 * the ids and the listener; cancel closes the dialog without deleting.
 */
package com.soltavan.contact.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.soltavan.contact.R;

import java.util.ArrayList;

/**
 * Bulk delete of contacts: asks for confirmation, then BulkDeleteStarter runs BulkDeleteThread
 * under progressDialog and the listener gets the number deleted.
 */
public class BulkDeleteUtils {

	/**
	 * Static, so one progress dialog field is shared by all bulk deletes.
	 */
	static ProgressDialog progressDialog;

	public interface onBulkDelListener {
		void onBulkDelFinish(int count);
	}

	public static void bulkDelete(Context context, ArrayList contactIds, onBulkDelListener listener) {
		new AlertDialog.Builder(context).setTitle(R.string.confirmdelete)
				.setMessage(context.getString(R.string.delete_selected_contacts, contactIds.size()))
				.setPositiveButton(android.R.string.ok, new BulkDeleteStarter(context, contactIds, listener))
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
