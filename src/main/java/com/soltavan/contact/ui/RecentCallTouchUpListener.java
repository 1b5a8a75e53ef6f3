/*
 * Passes each finger lift on a view to the activity's handleTouchUp and never consumes the touch.
 */
package com.soltavan.contact.ui;

import android.view.MotionEvent;
import android.view.View;

class RecentCallTouchUpListener implements View.OnTouchListener {

    public boolean onTouch(View view, MotionEvent event) {
        // Acts only on ACTION_UP. Returning false lets the view still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_UP && view != null)
            activity.handleTouchUp(view);
        return false;
    }

    RecentCallTouchUpListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    /**
     * Set once in the constructor; each ACTION_UP is forwarded to it.
     */
    final RecentCalllistActivity activity;
}
