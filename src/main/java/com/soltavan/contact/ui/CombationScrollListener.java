/*
 * Handed to the duplicate list by CombationActivity.updateCombationView; it passes scroll state
 * changes to the shared contact logic object and ignores individual scroll events.
 */
package com.soltavan.contact.ui;

import android.widget.AbsListView;

class CombationScrollListener
  implements AbsListView.OnScrollListener
{
  final CombationActivity activity;

  CombationScrollListener(CombationActivity activity)
  {
    this.activity = activity;
  }

  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
  }

  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
    // Scroll state is forwarded only once listView exists. onScroll events are ignored.
    if (this.activity.listView != null)
      GoContactApp.getInstances().GetContactLogic().onScrollStateChanged(view, scrollState);
  }
}
