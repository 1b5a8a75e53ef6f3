/*
 * Builds a dialog whose view stacks a horizontal ProgressBar over two text views, one for the
 * count and one for the percentage. The setters update the bar directly. Each then sends
 * ProgressHandler, which holds this dialog, a message saying whether the bar has a known total.
 */
package com.soltavan.contact.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * A progress dialog that shows the count ("3/10") and the percentage under its bar, or only a
 * moving bar while the total is unknown.
 */
public class MyProgressDialog extends AlertDialog {
	private static final int MESSAGE_DETERMINATE = 0x100001;
	private static final int MESSAGE_INDETERMINATE = 0x100002;
	final ProgressBar progressBar;
	final TextView messageView;
	final TextView percentView;
	final String messagePattern = "%d/%d";
	final NumberFormat percentFormat = NumberFormat.getPercentInstance();
	private final ProgressHandler handler = new ProgressHandler(this);

	public MyProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		messageView = new TextView(context);
		percentView = new TextView(context);
		layout.addView(progressBar);
		layout.addView(messageView);
		layout.addView(percentView);
		setView(layout);
	}

	public void setMax(int max) {
		progressBar.setMax(max);
		// Every change of max or progress sends MESSAGE_DETERMINATE, the same message that
		// setIndeterminate(false) sends.
		handler.sendEmptyMessage(MESSAGE_DETERMINATE);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		handler.sendEmptyMessage(MESSAGE_DETERMINATE);
	}

	public void setIndeterminate(boolean indeterminate) {
		// Only sends a message; the bar's own indeterminate flag is not touched here.
		handler.sendEmptyMessage(indeterminate ? MESSAGE_INDETERMINATE : MESSAGE_DETERMINATE);
	}
}
