package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class RecentCallTouchHideListener implements View.OnTouchListener {

    /**
     * Every touch event shows the dial panel, not only the first. Returning false leaves the event
     * unconsumed.
     */
    public boolean onTouch(View view, MotionEvent motionevent) {
        activity.showDialPanel();
        return false;
    }

    RecentCallTouchHideListener(RecentCalllistActivity recentcalllistactivity) {
        activity = recentcalllistactivity;
    }

    final RecentCalllistActivity activity;
}
