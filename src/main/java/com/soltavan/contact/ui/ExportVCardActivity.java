/*
 * Takes a snapshot of the contact list on creation, and again whenever dataUpdated is called
 * through the static GoContactApp.sExportVCardActivity hook, which onDestroy clears. With no
 * storage path it shows a message and finishes at once. Otherwise a confirm dialog shows the
 * target file path. exportThread must be assigned before the progress dialog is first shown,
 * because creating that dialog registers the thread as its cancel and dismiss listener and starts
 * it. finish always reports exportCount as the result code.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.interfaces.IDataUpdate;

import java.io.File;
import java.util.ArrayList;

/**
 * Exports all contacts to one vCard file on the storage once its path is confirmed. The number
 * exported is the result code.
 */
public class ExportVCardActivity extends Activity implements IDataUpdate {
	static final String EXPORT_FILE_NAME = "contacts.vcf";

	ArrayList contacts;
	int exportCount;
	String exportPath;
	ExportThread exportThread;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.sExportVCardActivity = this;
		dataUpdated();
		String sdPath = GoContactApp.getInstances().getSDPath();
		if (sdPath == null) {
			Toast.makeText(this, R.string.export_vcard_no_storage, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		String path = new File(sdPath, EXPORT_FILE_NAME).getPath();
		ExportVCardDialogListener cancelListener = new ExportVCardDialogListener(this);
		new AlertDialog.Builder(this).setTitle(R.string.export_vcard_title)
				.setMessage(getString(R.string.export_vcard_confirm, path))
				.setPositiveButton(android.R.string.ok, new ExportConfirmListener(this, path))
				.setNegativeButton(android.R.string.cancel, cancelListener).setOnCancelListener(cancelListener).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sExportVCardActivity = null;
	}

	/** The contacts to export, as the contact list holds them now (none while it loads). */
	public void dataUpdated() {
		ArrayList list = GoContactApp.getInstances().GetContactLogic().getContactList();
		// A null list from the logic becomes an empty one, so contacts is never null.
		contacts = list == null ? new ArrayList() : list;
	}

	@Override
	public void finish() {
		// Early exits report 0, because exportCount is not set until an export runs.
		setResult(exportCount);
		super.finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != R.id.dialog_export_progress)
			return super.onCreateDialog(id);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(R.string.export_vcard_progress);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setOnCancelListener(exportThread);
		progressDialog.setOnDismissListener(exportThread);
		// Activity-managed dialogs are created once per id, so the thread is started only the
		// first time the progress dialog is shown.
		exportThread.start();
		return progressDialog;
	}
}
