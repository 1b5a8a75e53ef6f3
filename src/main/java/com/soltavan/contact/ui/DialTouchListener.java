/*
 * Set as the dial list's touch listener, it runs for every touch event, each move included, so
 * hideParentDialPanel can be called many times in one gesture.
 */
package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the dial list hides the parent dialer's keypad; the event is left to the list.
 */
class DialTouchListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent event) {
        activity.hideParentDialPanel();
        return false;
    }

    DialTouchListener(DialActivity activity) {
        this.activity = activity;
    }

    final DialActivity activity;
}
