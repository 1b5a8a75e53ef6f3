/*
 * Walks a directory tree on a background thread, adding every readable file whose name ends in
 * .vcf, in any case, to activity.vCardFiles as a VCardFile. Canonical paths are recorded in
 * visited, so a directory or file reached twice, such as through a link, is handled once. Cancel,
 * dismiss or the BUTTON2 click of the scan dialog set the volatile cancelled flag, and
 * scanDirectory turns it into a DatabaseException that unwinds the recursion. After the walk, run
 * finishes the activity on cancel or posts one result message to the UI thread, then dismisses
 * scanDialog.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;

import com.soltavan.contact.R;
import com.soltavan.contact.ui.ImportVCardActivity.VCardFile;
import com.soltavan.contact.util.JbLog;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * 开线程搜索所有联系人文件
 *
 */
class VCardScanThread extends Thread implements android.content.DialogInterface.OnCancelListener,
		android.content.DialogInterface.OnClickListener,
		android.content.DialogInterface.OnDismissListener {
	final ImportVCardActivity activity;
	private PowerManager.WakeLock wakeLock;
	private File rootDir;
	private Set visited;
	public volatile boolean cancelled = false;
	private boolean ioError = false;

	public VCardScanThread(ImportVCardActivity activity, File rootDir) {
		this.activity = activity;
		this.rootDir = rootDir;
		visited = new HashSet();
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"ImportVCardActivity");
	}

	@Override
	public void run() {
		cancelled = false;
		try {
			wakeLock.acquire();
			scanDirectory(rootDir);
		} catch (DatabaseException cancele) {
			JbLog.i("ImportVCardActivity", "CanceledException");
			cancelled = true;
		} catch (IOException io) {
			JbLog.i("ImportVCardActivity", "IOException");
			ioError = true;
		} catch (Exception ex) {
			JbLog.i("ImportVCardActivity", "Exception");
			ex.printStackTrace();
		} finally {
			wakeLock.release();
			JbLog.i("ImportVCardActivity", "ScanVCard:run,finally" + cancelled);
		}

		// Cancel wins over an IO error, and an IO error over the empty or complete result; a
		// cancelled scan discards the found files and closes the activity.
		if (cancelled) {
			activity.vCardFiles = null;
			activity.finish();
		} else if (ioError) {
			activity.runOnUiThread(new ImportDialogRunnable(activity,
					R.string.menu_import_vcard_scan_error));
		} else if (activity.vCardFiles.size() == 0) {
			activity.runOnUiThread(new ImportDialogRunnable(activity,
					R.string.menu_import_vcard_scan_empty));
		} else {
			activity.runOnUiThread(new ImportDialogRunnable(activity,
					R.string.menu_import_vcard_scan_complete));
		}
		try {
			activity.scanDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.scanDialog = null;
	}

	private void scanDirectory(File directory) throws DatabaseException, IOException {
		if (cancelled) {
			throw new DatabaseException(this);
		}
		// listFiles returns null for a directory that cannot be listed; such a directory is logged
		// and skipped rather than ending the scan.
		File[] files = directory.listFiles();
		if (files == null) {
			JbLog.w("ImportVCardActivity",
					new StringBuilder().append("listFiles() returned null (directory: ").append(
							directory).append(")").toString());
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (cancelled) {
				throw new DatabaseException(this);
			}
			File file = files[i];
			// getCanonicalPath can throw IOException, which ends the whole scan and shows the scan
			// error message.
			String name = file.getCanonicalPath();
			if (visited.contains(name)) {
				continue;
			}
			visited.add(name);
			if (file.isDirectory()) {
				scanDirectory(file);
			} else if (name.toLowerCase().endsWith(".vcf") && file.canRead()) {
				String displayName = file.getName();
				long lastModDate = file.lastModified();
				VCardFile vcardFile = activity.new VCardFile(displayName, name, lastModDate);
				activity.vCardFiles.add(vcardFile);
			}
		}
	}

	public void onCancel(DialogInterface dialog) {
		cancelled = true;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON2) {
			cancelled = true;
		}
	}

	public void onDismiss(DialogInterface dialog) {
		JbLog.i("ImportVCardActivity", "onDismiss");
		cancelled = true;
	}
}
