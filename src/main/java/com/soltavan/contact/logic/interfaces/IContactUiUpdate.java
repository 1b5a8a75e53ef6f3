/*
 * Callback contract through which contact logic asks a UI to redraw its contact list.
 */
package com.soltavan.contact.logic.interfaces;

public interface IContactUiUpdate
{
    void updateContactListView();
}
