package com.soltavan.contact.ui;

import android.widget.AbsListView;

class ContactListScrollListener2
  implements AbsListView.OnScrollListener
{
  final CombationActivity activity;

  ContactListScrollListener2(CombationActivity paramCombationActivity)
  {
    this.activity = paramCombationActivity;
  }

  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // Scroll state is forwarded only once listView exists. onScroll events are ignored.
    if (this.activity.listView != null)
      GoContactApp.getInstances().GetContactLogic().onScrollStateChanged(paramAbsListView, paramInt);
  }
}
