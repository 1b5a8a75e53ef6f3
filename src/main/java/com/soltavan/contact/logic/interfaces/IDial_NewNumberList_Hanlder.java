/*
 * Callback for a click on an item in a new-number list.
 */
package com.soltavan.contact.logic.interfaces;

public interface IDial_NewNumberList_Hanlder {
    void onNewNumberItemClick();
}
