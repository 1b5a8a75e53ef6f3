/*
 * Imports contacts on a background thread, either from the list returned by
 * ContactLogic.getSimContact or from a list of vCard files, adding each one to the account named
 * by the activity's accountName and accountType. run() locks the screen orientation and holds a
 * dim-screen wake lock for the whole import, drives the activity's progressDialog, and counts
 * successes in activity.importedCount. Files up to 256000 bytes are read and parsed in one piece;
 * larger ones are streamed card by card. The dialog's cancel and dismiss callbacks set the
 * volatile cancelled flag, which the loops poll between contacts.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactStruct;
import com.soltavan.contact.ui.ImportVCardActivity.VCardFile;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.vcard.android.syncml.pim.VDataBuilder;
import com.soltavan.contact.util.vcard.android.syncml.pim.VNode;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.VCardException;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.VCardParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 开线程导入vcard
 *
 */
class VCardImportThread extends Thread implements android.content.DialogInterface.OnCancelListener, android.content.DialogInterface.OnDismissListener {
	final ImportVCardActivity activity;
	private WakeLock wakeLock;
	/**
	 * Written by the dialog callbacks on the UI thread and read by the import loops; volatile
	 * makes that write visible to this thread without locking.
	 */
	public volatile boolean cancelled = false;

	/**
	 * Raw list of VCardFile entries, read only by the file-import branch, which imports nothing
	 * when it is null.
	 */
	List files = null;

	public VCardImportThread(ImportVCardActivity activity) {
		this.activity = activity;
		initWakeLock();
		cancelled = false;
	}
	
	public VCardImportThread(ImportVCardActivity activity, List files) {
		this.activity = activity;
		cancelled = false;
		this.files = files;
		initWakeLock();
	}

	/**
	 * Each thread instance creates its own wake lock; run() acquires and releases it once, and
	 * finalize() releases it if it is still held.
	 */
	private void initWakeLock() {
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"ImportVCardActivity");
	}

	@Override
	public void run() {
		// 导入期间固定屏幕方向
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		boolean success = true;
		// The flag is reset here, so only cancel calls made after run begins stop the import.
		cancelled = false;
		wakeLock.acquire();
		// importSource 0 takes contacts from the SIM list and 1 imports each file in files; any
		// other value imports nothing but still counts as success.
		switch (activity.importSource) {
		case 0:
			List simCs = GoContactApp.getInstances().GetContactLogic().getSimContact();
			Iterator simItr = null;
			// A null or empty SIM list shows a message on the UI thread and clears success, so the
			// activity stays open for that message instead of finishing.
			if (simCs == null || simCs.size() < 1) {
				activity.runOnUiThread(new ImportDialogRunnable(activity,
						R.string.msg_import_contact_empty));
				success = false;
				break;
			}
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setMax(simCs.size());
			activity.progressDialog.setProgress(0);
			// 导入前先关掉过滤
			GoContactApp.getInstances().GetContactLogic().setFilterDB(true);

			for (simItr = simCs.iterator(); simItr.hasNext();) {
				if (cancelled)
					break;
				ContactStruct csItem = (ContactStruct) simItr.next();
				
				//将所有联系人存储到默认帐户中
				csItem.contactType=4;
				// Every contact is forced to contactType 4, and accountMap maps that type to the
				// chosen account, so all imported contacts land in the same account.
				String [] account=new String []{activity.accountName,activity.accountType};
				csItem.accountMap=new HashMap<Integer,String[]>();
				csItem.accountMap.put(csItem.contactType, account);
				
		        // importedCount grows only when addContact reports success, while the progress bar
		        // advances for every contact, failed or not.
		        if (GoContactApp.getInstances().GetContactLogic().addContact(csItem)) {
					activity.importedCount++;
				}
				activity.progressDialog.incrementProgressBy(1);
			}
			// 恢复过滤
			GoContactApp.getInstances().GetContactLogic().setFilterDB(false);
			break;
		case 1:
			if (files != null) {
				Iterator it = files.iterator();
				while (it.hasNext()) {
					VCardFile vCardFile = (VCardFile) it.next();
					// One failed file does not stop the loop, because importFile returns false
					// instead of throwing; cancellation is checked inside importFile.
					importFile(vCardFile.getCanonicalPath());
				}
			}
			break;
		default:
			break;
		}
		// 恢复按传感器旋转
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// This cleanup runs after every branch, including a cancelled one; the activity is
		// finished only on success and only if it is not already finishing.
		wakeLock.release();
		activity.progressDialog.dismiss();
		activity.importing = false;
		if (success) {
			if (!activity.isFinishing()) {
				JbLog.i("ImportVCardActivity", "import activity finish!");
				activity.finish();
			}
		}
	}

	/**
	 * 导入一个vcard文件
	 *
	 * @param fileName
	 *            文件路径
	 * @return true or false
	 */
	private boolean importFile(String fileName) {
		// Once cancelled, every remaining file is skipped without being opened.
		if (cancelled) {
			return false;
		}

		boolean Imported = false;
		File file = new File(fileName);
		if (!file.exists()) {
			return false;
		}

		try {
			// Example: a 300000-byte file goes to importBigFile, which keeps one card in memory at
			// a time, while a 10000-byte file is read whole and parsed once.
			if (file.length() > 256000) {// 大于256000字节就认为是大文件
				JbLog.i("ImportVCardActivity", "import big file");
				Imported = importBigFile(file);
			} else {
				JbLog.i("ImportVCardActivity", "import small file");
				Imported = importSmallFile(file);
			}
		} catch (Exception ex) {
			// Any exception from either path, such as a read or parse error, ends this file with
			// false and lets run continue with the next file.
			ex.printStackTrace();
			return false;
		}
		return Imported;
	}

	private boolean importSmallFile(File file) {
		// A null list means the file could not be opened, was empty, or left the builder without
		// nodes.
		List vNodeList = parseVCardFile(file);
		if (vNodeList == null || vNodeList.size() < 1) {
			return false;
		}

		// The progress maximum is set per file, so with several files the bar shows only the
		// current file.
		int count = vNodeList.size();
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setProgress(0);// 0%
		activity.progressDialog.setMax(count);
		// 导入前先关掉过滤
		GoContactApp.getInstances().GetContactLogic().setFilterDB(true);
		for (Iterator it = vNodeList.iterator(); it.hasNext();) {
			VNode node = (VNode) it.next();
			ContactStruct csItem = ContactStruct.constructContactFromVNode(node,
					0);
			
			//将所有联系人存储到默认帐户中
			csItem.contactType=4;
			String [] account=new String []{activity.accountName,activity.accountType};
			csItem.accountMap=new HashMap<Integer,String[]>();
			csItem.accountMap.put(csItem.contactType, account);

			if (GoContactApp.getInstances().GetContactLogic().addContact(csItem)) {
				activity.importedCount++;
			}
			activity.progressDialog.incrementProgressBy(1);

			// yield() lets other threads run between contacts.
			yield();
			if (cancelled) {
				break;
			}
		}
		activity.progressDialog.setIndeterminate(true);
		// 恢复过滤
		GoContactApp.getInstances().GetContactLogic().setFilterDB(false);
		// importedCount is not reset here, so the result is true once any contact has been added
		// during the whole import, not only from this file.
		return activity.importedCount != 0;
	}

	private boolean importBigFile(File file) throws IOException, VCardException {

		// countVCards reads the file once just to size the progress bar; the cards are then read a
		// second time below.
		int count = countVCards(file);
		activity.progressDialog.setMax(count);
		activity.progressDialog.setIndeterminate(false);
		activity.progressDialog.setProgress(0);// 0%
		// 导入前先关掉过滤
		GoContactApp.getInstances().GetContactLogic().setFilterDB(true);
		String str;
		BufferedReader reader = null;
		StringBuffer sb = new StringBuffer();
		boolean begin = false;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			while (((str = reader.readLine()) != null)) {
				if (cancelled)
					break;
				// A BEGIN line discards anything buffered and starts a new card, so text between
				// cards is never collected.
				if (str.contains("BEGIN:VCARD")) {
					sb.delete(0, sb.length());
					begin = true;
				}
				if (begin) {
					sb.append(str + "\n");
				}
				// An END line with nothing buffered is skipped; otherwise the buffered card is
				// parsed alone with a fresh parser and builder, so a card that fails to parse
				// skips only that card.
				if (str.contains("END:VCARD")) {
					if (sb.length() < 1) {
						begin = false;
						continue;
					}
					VCardParser vCardParser = new VCardParser();
					VDataBuilder builder = new VDataBuilder();
					if (!vCardParser.parse(sb.toString(), "UTF-8", builder)) {
						begin = false;
						continue;
					}
					if (builder != null) {
						if (builder.vNodeList == null) {
							begin = false;
							continue;
						}
						// Each parse holds a single card, so only its first node is used.
						VNode node = (VNode) builder.vNodeList.get(0);

						ContactStruct csItem = ContactStruct.constructContactFromVNode(
								node, 0);
						//将所有联系人存储到默认帐户中
						csItem.contactType=4;
						String [] account=new String []{activity.accountName,activity.accountType};
						csItem.accountMap=new HashMap<Integer,String[]>();
						csItem.accountMap.put(csItem.contactType, account);
						if (GoContactApp.getInstances().GetContactLogic().addContact(csItem)) {
							activity.importedCount++;
						}
						activity.progressDialog.incrementProgressBy(1);
						yield();
					}

					// begin is cleared after every END so lines up to the next BEGIN are ignored.
					begin = false;
				}

			}
		} finally {
			// The reader is closed and the filter restored also when a card fails to parse or
			// reading fails.
			if (reader != null)
				reader.close();
			activity.progressDialog.setIndeterminate(true);
			// 恢复过滤
			GoContactApp.getInstances().GetContactLogic().setFilterDB(false);
		}
		return activity.importedCount != 0;
	}

	/**
	 * Counts END:VCARD lines that follow a BEGIN:VCARD, so stray END lines are not counted; for
	 * example lines BEGIN, END, END, BEGIN, END give 2. Returns 0 when the file cannot be opened.
	 */
	private int countVCards(File file) {
		String str;
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (reader == null) {
			return 0;
		}

		boolean begin = false;
		int count = 0;
		try {
			while ((str = reader.readLine()) != null) {
				if (str.contains("BEGIN:VCARD")) {
					begin = true;
				}
				if (str.contains("END:VCARD")) {
					if (begin) {
						count++;
					}
					begin = false;
				}
			}
			reader.close();
			reader = null;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * Reads the whole file into memory, adding a newline after each line, and parses it in one
	 * pass; parse failures are only logged, so whatever nodes the builder holds, possibly null,
	 * are returned.
	 */
	private List parseVCardFile(File file) {
		BufferedReader vCardReader;
		try {
			vCardReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		} catch (Exception e1) {
			e1.printStackTrace();
			vCardReader = null;
		}

		if (vCardReader == null) {
			return null;
		}
		StringBuffer vCardContent = new StringBuffer();
		String str;
		try {
			while ((str = vCardReader.readLine()) != null) {
				vCardContent.append(str + "\n");
			}
			vCardReader.close();
			vCardReader = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An empty file returns null before any parser is created.
		if (vCardContent.length()<1) {
			return null;
		}

		VCardParser vCardParser = new VCardParser();
		VDataBuilder builder = new VDataBuilder();
		try {
			if (!vCardParser.parse(vCardContent.toString(), "UTF-8", builder)) {
				try {
					throw new VCardException("Could not parse vCard file: " + file.getName());
				} catch (VCardException e) {
					e.printStackTrace();
				}
			}
		} catch (VCardException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return builder.vNodeList;
	}

	/**
	 * Cancelling or dismissing the progress dialog both stop the import through cancel().
	 */
	public void onCancel(DialogInterface dialog) {
		cancel();

	}

	/**
	 * Releases the wake lock if this object is collected while the lock is still held.
	 */
	public void finalize() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	public void cancel() {
		cancelled = true;
	}

	public void onDismiss(DialogInterface dialog) {
		cancel();

	}

}
