package com.soltavan.contact.data;

import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;

/**
 * Holds the child views of one call list row.
 */
public final class RecentCallListDataDef$RecentCallsListItemViews {
	public TextView nameView;
	public TextView numberView;
	public TextView timeView;
	public TextView dateView;
	public TextView duration;
	public TextView extendInfo;
	public TextView location;
	public ImageView iconView;
	public ImageView groupIndicator;
	public int currentSkin;
	public QuickContactBar profileImage;

	public RecentCallListDataDef$RecentCallsListItemViews() {
		// -1 rather than the default 0 marks views that have no skin recorded yet.
		currentSkin = -1;
	}
}
