package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class RecentCallTouchOutsideListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Shows the dial panel only on ACTION_UP (1). Returning false keeps the event going to the
        // view.
        if (motionevent.getAction() == 1 && view != null)
            activity.showDialPanel();
        return false;
    }

    RecentCallTouchOutsideListener(RecentCalllistActivity recentcalllistactivity) {
        activity = recentcalllistactivity;
    }

    final RecentCalllistActivity activity;
}
