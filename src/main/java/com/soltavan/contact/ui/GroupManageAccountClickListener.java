package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the chosen account row in groupPosition, which GroupManageCreateListener uses to pick the
 * account for a new group.
 */
class GroupManageAccountClickListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.groupPosition = i;
        adapter.setGroupPosition(i);
    }

    GroupManageAccountClickListener(GroupManageActivity groupmanageactivity, AccountListAdapter accountlistadapter) {
        activity = groupmanageactivity;
        adapter = accountlistadapter;
    }

    final AccountListAdapter adapter;
    final GroupManageActivity activity;
}
