package com.soltavan.contact.data;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.soltavan.contact.ui.RecentCalllistActivity;
import com.soltavan.contact.ui.RecentCallsAdapter;

import java.lang.ref.WeakReference;

/**
 * Runs call log queries on a worker thread and delivers results on the thread that created this
 * handler.
 */
public class RecentCallQueryHandler extends AsyncQueryHandler {
	private final WeakReference<RecentCalllistActivity> activityRef;

	@Override
	protected Handler createHandler(Looper looper) {
		// Installs a worker that swallows database errors, so a failing query cannot end the
		// shared worker thread.
		return new RecentCallQueryHandler$CatchingWorkerHandler(this, looper);
	}

	public RecentCallQueryHandler(Context context) {
		super(context.getContentResolver());
		// The context must be a RecentCalllistActivity or this cast throws. The weak reference
		// lets the activity be collected while a query is still pending.
		activityRef = new WeakReference<RecentCalllistActivity>((RecentCalllistActivity) context);
	}

	/**
	 * Hands the finished call log query to the activity's adapter.
	 */
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		RecentCalllistActivity mAttactActivity = activityRef.get();
		if (mAttactActivity == null || mAttactActivity.isFinishing()) {
			// No adapter will receive this cursor, so it is closed here.
			cursor.close();
			return;
		}

		RecentCallsAdapter callsAdapter = mAttactActivity.getAdapter();
		callsAdapter.setLoading(false);
		callsAdapter.changeCursor(cursor);
		callsAdapter.onQueryCompleted();
	}

}
