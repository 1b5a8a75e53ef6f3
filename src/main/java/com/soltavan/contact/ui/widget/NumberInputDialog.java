/*
 * Builds a dialog around a phone-type EditText. EnterKeyListener and DialerClickListener are both
 * handed this dialog, and through it reach the field and dialerListener.
 */
package com.soltavan.contact.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import java.util.Timer;

/**
 * A dialog that asks for a phone number and hands it to its listener; the soft keyboard opens
 * with it.
 */
public class NumberInputDialog extends AlertDialog {
	public interface OnDialerListener {
		void onDialer(String number);
	}

	final EditText numberField;
	final OnDialerListener dialerListener;

	public NumberInputDialog(Context context, OnDialerListener dialerListener) {
		super(context);
		this.dialerListener = dialerListener;
		numberField = new EditText(context);
		numberField.setInputType(InputType.TYPE_CLASS_PHONE);
		numberField.setOnKeyListener(new EnterKeyListener(this));
		setView(numberField);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialerClickListener(this));
		// A null listener means cancel only closes the dialog.
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}

	@Override
	public void show() {
		super.show();
		// The keyboard is asked for 300 ms after the dialog is shown, by ShowSoftInputTask on a
		// Timer thread.
		new Timer().schedule(new ShowSoftInputTask(this), 300);
	}
}
