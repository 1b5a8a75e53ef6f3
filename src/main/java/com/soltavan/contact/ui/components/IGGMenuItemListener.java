/*
 * A callback for picks where only the chosen id matters.
 */
package com.soltavan.contact.ui.components;

/**
 * Receives only the id of the GGMenu item picked.
 */
public interface IGGMenuItemListener {
    void onItemSelected(int id);
}
