/*
 * One callback carrying the source view, event id, int value and an object.
 */
package com.soltavan.contact.ui.components;

import android.view.View;

/**
 * Receives PageView events: 0 a cell click (obj is the cell), SCREENCHANGE with the new page.
 */
public interface IViewEventListener {
    void onReceiveViewEvent(View v, int eventId, int value, Object obj);
}
