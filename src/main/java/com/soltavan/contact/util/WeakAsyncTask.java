/*
 * Gives each AsyncTask hook a form that takes the target, which is fetched from a weak reference
 * just before the call.
 */
package com.soltavan.contact.util;

import java.lang.ref.WeakReference;

import android.os.AsyncTask;

/**
 * An AsyncTask that holds its target (an activity) weakly: the hooks get the target, and are
 * skipped once it has been collected.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, Target> extends AsyncTask<Params, Progress, Result> {
	protected final WeakReference<Target> mTarget;

	public WeakAsyncTask(Target target) {
		mTarget = new WeakReference<Target>(target);
	}

	@Override
	protected final Result doInBackground(Params... params) {
		Target target = mTarget.get();
		// A collected target yields a null result without running the work; the local variable
		// keeps the target reachable while the work runs.
		return target == null ? null : doInBackground(target, params);
	}

	@Override
	protected final void onPostExecute(Result result) {
		Target target = mTarget.get();
		// Skipped once the target is gone, so subclasses need no null check.
		if (target != null) {
			onPostExecute(target, result);
		}
	}

	protected abstract Result doInBackground(Target target, Params... params);

	protected void onPostExecute(Target target, Result result) {
	}
}
