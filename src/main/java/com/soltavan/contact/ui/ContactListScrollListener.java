/*
 * Forwards scroll-state changes of the contact list to the activity's ContactLogic and, on every
 * scroll, repositions the pinned section header for the first visible item.
 */
package com.soltavan.contact.ui;

import android.widget.AbsListView;

import com.soltavan.contact.ui.components.PinnedHeaderListView;

class ContactListScrollListener implements AbsListView.OnScrollListener {
	final ContactListActivity activity;

	ContactListScrollListener(ContactListActivity activity) {
		this.activity = activity;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.activity.contactLogic.onScrollStateChanged(view, scrollState);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a pinned header, so other AbsListView types ignore the
		// scroll position.
		if (view instanceof PinnedHeaderListView) {
			PinnedHeaderListView listView = (PinnedHeaderListView) view;
			listView.configureHeaderView(firstVisibleItem);
		}
	}
}
