package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Records the chosen account row, which GroupCreateClickListener reads when adding a group.
 */
class GroupAccountClickListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.accountPosition = i;
        adapter.setGroupPosition(i);
    }

    GroupAccountClickListener(GroupActivity groupActivity, AccountListAdapter accountlistadapter) {
        activity = groupActivity;
        adapter = accountlistadapter;
    }

    final AccountListAdapter adapter;
    final GroupActivity activity;
}
