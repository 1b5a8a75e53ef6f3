/*
 * Runs an import as a chain of dialogs keyed by resource ids. For vCards, the user picks one or
 * several files, then an account, and a scan thread searches the external storage. Its results
 * open a file dialog, and the chosen files go to an import thread shown with a progress dialog.
 * Cancel or back at any step ends the activity. The contacts list is told to reload when anything
 * was imported.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.logic.model.Sources;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Imports contacts, the SIM's (import_source "import_from_sim") or those of the vCard files found
 * on the storage, through dialogs only. The number imported is the result code.
 */
public class ImportVCardActivity extends Activity implements IDataUpdate {
	/**
	 * A null name and type mean the phone itself.
	 */
	String accountName;
	String accountType;
	/** 0 the SIM, 1 vCard files. */
	int importSource;
	/**
	 * Used as the activity's result code in finish.
	 */
	int importedCount;
	boolean importing;
	/** 0 imports one file of the scan, 1 the ticked ones. */
	int selectedOption;
	/**
	 * This must be set before a progress dialog id is shown, since creating that dialog starts the
	 * thread.
	 */
	VCardImportThread importThread;
	ProgressDialog progressDialog;
	Dialog scanDialog;
	/**
	 * Created fresh for each scan and read to build the file dialog.
	 */
	ArrayList vCardFiles;

	/** A .vcf file the scan found. */
	class VCardFile {
		private final String name;
		private final String canonicalPath;
		private final long lastModified;

		VCardFile(String name, String canonicalPath, long lastModified) {
			this.name = name;
			this.canonicalPath = canonicalPath;
			this.lastModified = lastModified;
		}

		String getName() {
			return name;
		}

		String getCanonicalPath() {
			return canonicalPath;
		}

		long getLastModified() {
			return lastModified;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This static reference is cleared again in onDestroy.
		GoContactApp.sImportVCardActivity = this;
		// Any other value, including a missing extra, means a vCard import.
		importSource = "import_from_sim".equals(getIntent().getStringExtra("import_source")) ? 0 : 1;
		if (importSource == 0)
			new ImportVCardStartRunnable(this).run();
		else
			showDialog(R.string.import_vcard_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static reference to this activity is dropped once it is destroyed.
		GoContactApp.sImportVCardActivity = null;
	}

	/** Nothing shown here depends on the contacts. */
	public void dataUpdated() {
	}

	@Override
	public void finish() {
		// the contacts list learns of the contacts the import added while it kept change notices out
		if (importedCount > 0)
			GoContactApp.getInstances().GetContactLogic().setUpdateAll(true);
		// The count comes back to the caller as the result code, 0 when nothing was imported.
		setResult(importedCount);
		super.finish();
	}

	/** The scan ends in a list where a tap imports that one file. */
	void importSingleVCard() {
		// A single-file import scans the storage like a multi-file one. selectedOption later makes
		// the file dialog a single choice.
		importVCardDirectory();
	}

	/** Looks for .vcf files on the storage, showing a dialog that can cancel the scan. */
	void importVCardDirectory() {
		vCardFiles = new ArrayList();
		VCardScanThread scanThread = new VCardScanThread(this, Environment.getExternalStorageDirectory());
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.import_vcard_scanning));
		// The scan thread itself listens to the cancel button, to back and to the dismissal, so
		// any way of closing the dialog reaches it.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), scanThread);
		dialog.setOnCancelListener(scanThread);
		dialog.setOnDismissListener(scanThread);
		scanDialog = dialog;
		dialog.show();
		// The thread starts only after the dialog is showing.
		scanThread.start();
	}

	void importVCards(List files) {
		// The runnable runs on the UI thread, so a worker thread can call this method.
		runOnUiThread(new ImportVCardListRunnable(this, files));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Both ids build the same progress dialog, which listens for cancel and dismiss through
		// importThread. Only the title differs, SIM or vCard.
		case R.id.dialog_import_progress:
		case R.id.dialog_vcard_file_list:
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(id == R.id.dialog_import_progress ? R.string.import_sim_progress
					: R.string.import_vcard_progress);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(importThread);
			progressDialog.setOnDismissListener(importThread);
			// showDialog keeps a created dialog and calls onCreateDialog only the first time for
			// each id, so the thread is started once per created dialog.
			importThread.start();
			return progressDialog;
		case R.string.msg_import_contact_empty:
		case R.string.menu_import_vcard_scan_error:
		case R.string.menu_import_vcard_scan_empty:
			// These messages end the import with OK, and cancelling goes through
			// ImportCancelListener.
			return new AlertDialog.Builder(this).setMessage(id)
					.setPositiveButton(android.R.string.ok, new ImportVCardFinishListener(this))
					.setOnCancelListener(new ImportCancelListener(this))
					.setOnKeyListener(new ImportVCardMenuKeyListener(this)).create();
		case R.string.import_vcard_title:
			return choice(id).setItems(new String[] { getString(R.string.import_vcard_one_file),
					getString(R.string.import_vcard_some_files) }, new ImportVCardOptionListener(this)).create();
		case R.string.import_vcard_account:
			// the accounts, then the phone itself, which is chosen at first
			ArrayList<Account> accounts = Sources.getInstance(this).getAccounts(true);
			// The names array has one more entry than there are accounts, for the phone. For
			// example, 2 accounts give 3 names, with the phone at index 2.
			String[] names = new String[accounts.size() + 1];
			for (int i = 0; i < accounts.size(); i++)
				names[i] = accounts.get(i).name;
			names[accounts.size()] = getString(R.string.setting_default_account);
			// The phone entry starts checked. That matches accountName and accountType still being
			// null when OK is pressed with no tap.
			return choice(id).setSingleChoiceItems(names, accounts.size(),
					new ImportAccountSelectListener(this, accounts.size(), accounts))
					.setPositiveButton(android.R.string.ok, new ImportVCardChoiceListener(this)).create();
		case R.string.menu_import_vcard_scan_complete:
			String[] files = new String[vCardFiles.size()];
			for (int i = 0; i < files.length; i++) {
				VCardFile file = (VCardFile) vCardFiles.get(i);
				// Each row shows the file name and, on a second line, its modification time in the
				// default locale format.
				files[i] = file.getName() + "\n" + DateFormat.getDateTimeInstance().format(new Date(file.getLastModified()));
			}
			if (selectedOption == 0)
				return choice(id).setSingleChoiceItems(files, -1, new VCardFileSelectListener(this)).create();
			MultiChoiceListener listener = new MultiChoiceListener(this);
			// One listener gets both the ticks and the OK press, so it can import the ticked
			// files.
			return choice(id).setMultiChoiceItems(files, null, listener)
					.setPositiveButton(android.R.string.ok, listener).create();
		default:
			return super.onCreateDialog(id);
		}
	}

	/** A step of the choice: titled, and cancel or back ends the import. */
	private AlertDialog.Builder choice(int title) {
		// Cancel and back lead to ImportCancelListener and ImportVCardBackKeyListener on every
		// step that uses this builder.
		return new AlertDialog.Builder(this).setTitle(title)
				.setNegativeButton(android.R.string.cancel, new ImportCancelListener(this))
				.setOnCancelListener(new ImportCancelListener(this))
				.setOnKeyListener(new ImportVCardBackKeyListener(this));
	}
}
