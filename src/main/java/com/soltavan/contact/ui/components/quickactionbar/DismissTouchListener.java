/*
 * Touch interceptor for the quick-action popup: a touch outside the window dismisses the bar and
 * is consumed, while every other touch returns false so the popup handles it as usual.
 */
package com.soltavan.contact.ui.components.quickactionbar;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
    final QuickActionBar actionBar;
    
    DismissTouchListener(QuickActionBar actionBar) {
        this.actionBar = actionBar;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {        
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            // 点击窗口外部时关闭
            actionBar.dismissQuickActionBar();
        
            // The outside touch is consumed.
            return true;
        }                        

        return false;
    }
}
