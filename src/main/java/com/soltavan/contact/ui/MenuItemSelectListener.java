/*
 * Passes the item id of a selected GGMenuItem to the list activity's handleMenuAction; the item
 * and its position are not used.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class MenuItemSelectListener implements OnMenuItemSelectedListener {
	final ContactListActivity activity;

	MenuItemSelectListener(ContactListActivity activity) {
		this.activity = activity;
	}

	public void onMenuItemSelected(GGMenuItem item, int position, int itemId) {
		this.activity.handleMenuAction(itemId);
	}
}
