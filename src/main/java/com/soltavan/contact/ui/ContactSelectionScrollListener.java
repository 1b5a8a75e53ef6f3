/*
 * Passes scroll state changes to the activity's contact logic and, on every scroll, has a
 * pinned-header list reposition its header for the first visible item.
 */
package com.soltavan.contact.ui;

import android.widget.AbsListView;

import com.soltavan.contact.ui.components.PinnedHeaderListView;

class ContactSelectionScrollListener implements AbsListView.OnScrollListener 
{

	ContactSelectionScrollListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        activity.contactLogic.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Other list types skip the header step, so the listener also works on a plain list.
        if (view instanceof PinnedHeaderListView) {
        	((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }
    

	final ContactSelectionActivity activity;
}
