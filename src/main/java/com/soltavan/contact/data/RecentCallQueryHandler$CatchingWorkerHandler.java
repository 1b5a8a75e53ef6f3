package com.soltavan.contact.data;

import android.content.AsyncQueryHandler;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.os.Looper;
import android.os.Message;

public class RecentCallQueryHandler$CatchingWorkerHandler extends
		AsyncQueryHandler.WorkerHandler {
	final RecentCallQueryHandler queryHandler;

	public RecentCallQueryHandler$CatchingWorkerHandler(
			RecentCallQueryHandler asynchronousquery, Looper looper) {
		// WorkerHandler is an inner class of AsyncQueryHandler, so its constructor needs the
		// enclosing instance.
		asynchronousquery.super(looper);
		queryHandler = asynchronousquery;
	}

	// Database errors during a query are swallowed so the worker thread survives.
	@Override
	public void handleMessage(Message message) {
		// A null message never reaches the base handler.
		if (message != null) {
			try {
				// If the request throws, the base handler does not finish it, so no reply reaches
				// onQueryComplete.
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
