package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.GGMenuItem;
import com.soltavan.contact.ui.components.OnMenuItemSelectedListener;

class FavMenuItemListener implements OnMenuItemSelectedListener {

    /**
     * Only the third argument reaches handleMenuAction. The menu item and i are ignored.
     */
    public void onMenuItemSelected(GGMenuItem ggmenuitem, int i, int j) {
        activity.handleMenuAction(j);
    }

    FavMenuItemListener(FavActivity favactivity) {
        activity = favactivity;
    }

    final FavActivity activity;
}
