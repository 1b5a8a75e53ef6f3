package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class RecentCallTouchOutsideListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent event) {
        // Hides the dial panel only on ACTION_UP. Returning false keeps the event going to the
        // view.
        if (event.getAction() == MotionEvent.ACTION_UP && view != null)
            activity.hideDialPanel();
        return false;
    }

    RecentCallTouchOutsideListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    final RecentCalllistActivity activity;
}
