/*
 * Passes changes in the call list's scroll state to the app-wide contact logic. Position updates
 * during a scroll are ignored.
 */
package com.soltavan.contact.ui;

import android.widget.AbsListView;

class RecentCallScrollListener implements android.widget.AbsListView.OnScrollListener {

    RecentCallScrollListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        GoContactApp.getInstances().GetContactLogic().onScrollStateChanged(view, scrollState);
    }

    final RecentCalllistActivity activity;
}
