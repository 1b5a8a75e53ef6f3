/*
 * GGMenu calls this before any IGGMenuItemListener, after closing the popup.
 */
package com.soltavan.contact.ui.components;

/**
 * Receives the GGMenu item picked, its index in the menu data and its id from GGMenuData.
 */
public interface OnMenuItemSelectedListener {
    void onMenuItemSelected(GGMenuItem item, int position, int itemId);
}
