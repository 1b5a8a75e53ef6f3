package com.soltavan.contact.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder that pairs a background image with a title text view.
 */
public class DialerTabActivity$BottomChildView {
	public ImageView	bgImage	= null;
	public TextView		titleTextView		= null;
}
