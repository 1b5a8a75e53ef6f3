/*
 * Handles a tap on a group row. It resets the selection, stores and marks the tapped position, and
 * loads members only when the tapped group differs from the current one. Nothing happens while
 * groupList is null.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.logic.model.GroupInfo;

class GroupItemClickListener implements AdapterView.OnItemClickListener {
    GroupItemClickListener(GroupActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (activity.groupList != null) {
            activity.resetSelection();
            activity.selectedPosition = position;
            activity.adapter.setSelection(activity.selectedPosition);
            GroupInfo group = (GroupInfo) activity.groupList.get(position);
            // Comparing ids means a second tap on the same group does not reload its members.
            // currentGroup must be non-null at this point.
            if (group != null && group.nGroupId != activity.currentGroup.nGroupId) {
                activity.currentGroup = (GroupInfo) activity.groupList.get(position);
                activity.showGroupMembers(activity.currentGroup);
            }
            // The list is redrawn on every tap, so the highlight moves even when no members are
            // reloaded.
            activity.adapter.notifyDataSetChanged();
        }
    }

    final GroupActivity activity;
}
