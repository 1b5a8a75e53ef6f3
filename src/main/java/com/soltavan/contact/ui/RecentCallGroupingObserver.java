/*
 * Passes the data-set change and invalidation events on to the grouping adapter, which notifies
 * its own list observers.
 */
package com.soltavan.contact.ui;

import android.database.DataSetObserver;

class RecentCallGroupingObserver extends DataSetObserver {

    public void onChanged() {
        adapter.notifyDataSetChanged();
    }

    public void onInvalidated() {
        adapter.notifyDataSetInvalidated();
    }

    RecentCallGroupingObserver(RecentCallGroupingListAdapter adapter) {
        this.adapter = adapter;
    }

    final RecentCallGroupingListAdapter adapter;
}
