// Stands in for Android's call log provider: content://call_log/calls[/<id>] (CallLog.Calls),
// one SQLite table with the columns the app reads and writes, newest call first.
package com.soltavan.contact.host;

public class CallLogProvider extends TableProvider {
	public CallLogProvider() {
		super("calls", "calls", "calls", "date DESC",
				"CREATE TABLE calls(_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, presentation INTEGER NOT NULL DEFAULT 1,"
						+ " date INTEGER, duration INTEGER NOT NULL DEFAULT 0, type INTEGER, new INTEGER NOT NULL DEFAULT 1,"
						+ " name TEXT, numbertype INTEGER, numberlabel TEXT, countryiso TEXT, is_read INTEGER NOT NULL DEFAULT 0)");
	}
}
