package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class RecentCallMenuItemListener implements OnMenuItemSelectedListener
{

	RecentCallMenuItemListener(RecentCalllistActivity recentCalllistActivity) {
		activity = recentCalllistActivity;
	}

	/**
	 * Only the command is forwarded; the menu item and index are ignored.
	 */
	@Override
	public void onMenuItemSelected(GGMenuItem item, int index, int command) {
		activity.handleMenuAction(command);
	}

	final RecentCalllistActivity activity;
}
