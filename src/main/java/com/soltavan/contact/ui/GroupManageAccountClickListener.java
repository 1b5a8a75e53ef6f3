/*
 * Stores the tapped account row in groupPosition and marks it in the adapter.
 * GroupManageCreateListener reads that index when it creates a group.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

class GroupManageAccountClickListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.groupPosition = position;
        adapter.setGroupPosition(position);
    }

    GroupManageAccountClickListener(GroupManageActivity groupManageActivity, AccountListAdapter accountListAdapter) {
        activity = groupManageActivity;
        adapter = accountListAdapter;
    }

    final AccountListAdapter adapter;
    final GroupManageActivity activity;
}
