package com.soltavan.contact.ui;

import android.widget.AbsListView;

class RecentCallScrollListener implements android.widget.AbsListView.OnScrollListener {

    RecentCallScrollListener(RecentCalllistActivity recentcalllistactivity) {
        activity = recentcalllistactivity;
    }

    public void onScroll(AbsListView abslistview, int i, int j, int k) {
    }

    /**
     * Scroll state goes to the shared contact logic, not the activity. onScroll does nothing.
     */
    public void onScrollStateChanged(AbsListView abslistview, int i) {
        GoContactApp.getInstances().GetContactLogic().onScrollStateChanged(abslistview, i);
    }

    final RecentCalllistActivity activity;
}
