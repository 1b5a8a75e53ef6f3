package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class RecentCallTouchUpListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent motionevent) {
        // Acts only on ACTION_UP (1). Returning false lets the view still handle the touch.
        if (motionevent.getAction() == 1 && view != null)
            activity.handleTouchUp(view);
        return false;
    }

    RecentCallTouchUpListener(RecentCalllistActivity recentcalllistactivity) {
        activity = recentcalllistactivity;
    }

    final RecentCalllistActivity activity;
}
