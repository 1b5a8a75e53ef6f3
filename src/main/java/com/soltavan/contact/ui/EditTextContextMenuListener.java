/*
 * Registered on the dial field, it runs each time that field's context menu is built. It sets only
 * the header title, and uses the stored activity just to resolve the string resource.
 */
package com.soltavan.contact.ui;

import android.view.ContextMenu;
import android.view.View;

import com.soltavan.contact.R;

/**
 * Context menu of the dial field: gives it a title; the field itself adds the text
 * items, and EditTextMenuListener reacts to them.
 */
class EditTextContextMenuListener implements View.OnCreateContextMenuListener {
    final RecentCalllistActivity activity;

    EditTextContextMenuListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        menu.setHeaderTitle(activity.getString(R.string.dial_edit_menu_title));
    }
}
