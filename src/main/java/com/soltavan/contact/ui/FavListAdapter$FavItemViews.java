package com.soltavan.contact.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views looked up once and stored in the row's tag for reuse.
 */
public final class FavListAdapter$FavItemViews {
	public ImageView contactIconView;
	public TextView nameTextView;
}
