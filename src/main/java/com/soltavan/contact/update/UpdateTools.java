package com.soltavan.contact.update;

import android.content.Context;

import com.soltavan.contact.logic.interfaces.IUpdateToolsHandle;

/**
 * First cut for the callers of the software update check: the update, statistics and crash report
 * issue adds the version server request and its OnUpdateCheckResult callback.
 */
public class UpdateTools {
	public boolean mIsChecking = false;
	public boolean mIsOnBackgroud = false;

	public void CheckVersion(Context context, IUpdateToolsHandle handle, boolean isOnBackground) {
		mIsOnBackgroud = isOnBackground;
	}

	public void Cancel() {
		mIsChecking = false;
	}
}
