package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class RecentCallTouchHideListener implements View.OnTouchListener {

    /**
     * Every touch event hides the dial panel, not only the first. Returning false leaves the event
     * unconsumed.
     */
    public boolean onTouch(View view, MotionEvent event) {
        activity.hideDialPanel();
        return false;
    }

    RecentCallTouchHideListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    final RecentCalllistActivity activity;
}
