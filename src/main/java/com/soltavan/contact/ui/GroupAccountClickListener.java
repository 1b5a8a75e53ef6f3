/*
 * Stores the tapped account row as the activity's account position and tells the account adapter
 * to mark that row.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

class GroupAccountClickListener implements AdapterView.OnItemClickListener {

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // GroupCreateClickListener reads this index to choose the account that a new group is
        // added to.
        activity.accountPosition = position;
        adapter.setGroupPosition(position);
    }

    GroupAccountClickListener(GroupActivity groupActivity, AccountListAdapter accountListAdapter) {
        activity = groupActivity;
        adapter = accountListAdapter;
    }

    final AccountListAdapter adapter;
    final GroupActivity activity;
}
