/*
 * One callback, given the id of the text menu item just handled.
 */
package com.soltavan.contact.ui.components;

/**
 * Told of each context menu item (paste, cut, ...) that a DialEditText has just carried out.
 */
public interface IEditTextMenuClickListener {
    void onTextContextMenuItem(int id);
}
