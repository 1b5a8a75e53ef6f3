/*
 * Receives the date picked in a DatePickerDialog, stores it as the editor's birthday and has the
 * editor show it in the field held by the DateClickListener.
 */
package com.soltavan.contact.ui.widget;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Takes the date picked for an event field: the editor's date, then the field's text (which
 * writes the date to the row).
 */
class DateDialogCallback implements DatePickerDialog.OnDateSetListener {
	final DateClickListener listener;

	DateDialogCallback(DateClickListener listener) {
		this.listener = listener;
	}

	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// Clearing first leaves the time at zero instead of the current time of day.
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth);
		listener.editor.birthday = calendar.getTime();
		listener.editor.showDate(listener.textField);
	}
}
