/*
 * Runs call log queries off the UI thread and delivers the resulting cursor to the list activity's
 * adapter. The activity is held through a weak reference, so a pending query does not keep a
 * destroyed activity alive. If the activity is gone or finishing, the cursor is closed instead of
 * being handed over. createHandler substitutes a worker handler that catches exceptions thrown
 * while it runs a queued operation.
 */
package com.soltavan.contact.data;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Message;

import com.soltavan.contact.ui.RecentCalllistActivity;
import com.soltavan.contact.ui.RecentCallsAdapter;

import java.lang.ref.WeakReference;

public class RecentCallQueryHandler extends AsyncQueryHandler {
	private final WeakReference<RecentCalllistActivity> activityRef;

	@Override
	protected Handler createHandler(Looper looper) {
		return new CatchingWorkerHandler(this, looper);
	}

	public RecentCallQueryHandler(Context context) {
		super(context.getContentResolver());
		// The cast makes construction throw ClassCastException unless the context is a
		// RecentCalllistActivity.
		activityRef = new WeakReference<RecentCalllistActivity>((RecentCalllistActivity) context);
	}

	/**
	 * Hands the finished call log query to the activity's adapter.
	 */
	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		RecentCalllistActivity mAttactActivity = activityRef.get();
		if (mAttactActivity == null || mAttactActivity.isFinishing()) {
			if (cursor != null)
				cursor.close();
			return;
		}

		RecentCallsAdapter callsAdapter = mAttactActivity.getAdapter();
		callsAdapter.setLoading(false);
		callsAdapter.changeCursor(cursor);
		callsAdapter.onQueryCompleted();
	}

	static class CatchingWorkerHandler extends
			AsyncQueryHandler.WorkerHandler {
		final RecentCallQueryHandler queryHandler;

		public CatchingWorkerHandler(
				RecentCallQueryHandler asynchronousquery, Looper looper) {
			// WorkerHandler is a non-static inner class of AsyncQueryHandler, so it must be
			// constructed against an outer instance with this qualified super call.
			asynchronousquery.super(looper);
			queryHandler = asynchronousquery;
		}

		// Database errors during a query are swallowed so the worker thread survives.
		@Override
		public void handleMessage(Message message) {
			if (message != null) {
				try {
					super.handleMessage(message);
				} catch (SQLiteDiskIOException sqlitediskioexception) {
				} catch (SQLiteFullException sQLiteFullException) {
				} catch (SQLiteDatabaseCorruptException e) {
				} catch (SQLiteException e) {
				} catch (Exception e) {
				}
			}
		}
	}
}
