/*
 * CheckVersion starts a thread that queries the version server and posts the outcome through a
 * Handler created on the calling thread, which therefore needs a Looper. Each check replaces the
 * thread held in check. A posted result is dropped unless check still holds the thread that
 * produced it, so a newer check or Cancel silences an older one.
 */
package com.soltavan.contact.update;

import android.content.Context;
import android.os.Handler;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.interfaces.IUpdateToolsHandle;
import com.soltavan.contact.ui.MainEntry;
import com.soltavan.contact.util.AndroidDevice;

/**
 * Software update check: asks the version server on a thread of its own, keeps the answer in
 * VersionUpdate.VersionInfo and reports on the caller's thread 0 when the server answered, 2 when
 * it could not be reached or gave no valid answer. A cancelled check reports nothing. A background
 * check of MainEntry that finds no newer version stamps its check time, so the next is due days
 * later.
 */
public class UpdateTools {
	public boolean mIsChecking = false;
	public boolean mIsOnBackgroud = false;
	private Thread check;

	public void CheckVersion(final Context context, final IUpdateToolsHandle handle, boolean isOnBackground) {
		mIsOnBackgroud = isOnBackground;
		mIsChecking = true;
		final int versionCode = AndroidDevice.getVersionCode(context);
		// Example: path P, package p and version 7 give P?pkg=p&versioncode=7.
		final String url = context.getString(R.string.update_version_path) + "?pkg=" + context.getPackageName()
				+ "&versioncode=" + versionCode;
		final Handler handler = new Handler();
		check = new Thread() {
			public void run() {
				final Thread self = this;
				final int result = VersionUpdate.VersionInfo.read(VersionUpdate.query(url), versionCode) ? 0 : 2;
				handler.post(new Runnable() {
					public void run() {
						if (check != self)
							return;
						// Cleared before the handle is called, so mIsChecking is already false
						// while it runs.
						Cancel();
						if (mIsOnBackgroud && result == 0 && context instanceof MainEntry
								&& VersionUpdate.VersionInfo.mAction == VersionUpdate.VersionInfo.NORMAL_VERSON)
							((MainEntry) context).SetLastCheckTime(System.currentTimeMillis());
						handle.OnUpdateCheckResult(result);
					}
				});
			}
		};
		check.start();
	}

	public void Cancel() {
		mIsChecking = false;
		check = null;
	}
}
