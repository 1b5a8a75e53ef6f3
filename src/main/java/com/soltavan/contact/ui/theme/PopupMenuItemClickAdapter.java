/*
 * Relays a tap on a row of the popup's list to the owning PopupMenu's itemClickListener, passing
 * the row id narrowed to int, and then dismisses that menu.
 */
package com.soltavan.contact.ui.theme;

import android.view.View;
import android.widget.AdapterView;

class PopupMenuItemClickAdapter implements AdapterView.OnItemClickListener {
    final PopupMenu menu;
    PopupMenuItemClickAdapter(PopupMenu menu) {
        this.menu = menu;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        menu.itemClickListener.OnPopupMenuItemClick((int) id);
        menu.dismiss();
    }
}
