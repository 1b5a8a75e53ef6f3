/*
 * Touch listener for the overlay that keeps a reference to the service but never consumes a touch
 * event.
 */
package com.soltavan.contact.ui.service;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
    final GoContactsService1 service;
    PopupTouchListener(GoContactsService1 service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View view, MotionEvent me) {
        // Returning false leaves the event unconsumed, so it passes on.
        return false;
    }
}
