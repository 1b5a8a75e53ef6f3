package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class FavMenuItemListener implements OnMenuItemSelectedListener {

    /**
     * Only the item id reaches handleMenuAction. The menu item and its position are ignored.
     */
    public void onMenuItemSelected(GGMenuItem item, int position, int itemId) {
        activity.handleMenuAction(itemId);
    }

    FavMenuItemListener(FavActivity activity) {
        this.activity = activity;
    }

    final FavActivity activity;
}
