/*
 * Handles taps on the member list of GroupActivity. It ticks the tapped contact through the list
 * adapter, then updates the select bar's count, photo and buttons from the activity's selection
 * state.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.ResourceManager;

/**
 * A tap on a member ticks or unticks it, entering select mode with the first and leaving it with
 * the last; the select bar shows the count and, for one member, its photo.
 */
class GroupMemberClickListener implements AdapterView.OnItemClickListener {
	GroupMemberClickListener(GroupActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The first tap enters select mode before the row is ticked, so that row is counted.
		if (!activity.selectMode) {
			activity.setSelectMode(true);
		}
		// The member title heads the list.
		activity.listAdapter.onItemClick(position - 1);
		// The list is redrawn before the count is read, so the row's tick mark follows the tap.
		activity.listAdapter.notifyDataSetChanged();
		int count = activity.getSelectedCount();
		// When the tap removed the last tick, select mode ends here and the bar's count, photo and
		// buttons are left untouched.
		if (count == 0) {
			activity.setSelectMode(false);
			return;
		}
		activity.countText.setText(String.valueOf(count));
		ContactInfo contact = activity.getSelectedContact();
		// For one selected member a placeholder drawn from its type and name shows first, and the
		// asynchronous load later replaces it with the stored photo.
		if (count == 1 && contact != null) {
			activity.photoView.setImageDrawable(ResourceManager.getContactsPhoto(activity.getApplicationContext(), contact.m_Type, contact.m_Name.m_Value, 2));
			GoContactApp.getInstances().GetContactLogic().asynLoadPhoto(activity.photoView, contact.m_PhotoId);
		} else {
			activity.photoView.setImageResource(R.drawable.group_member_no_photo);
		}
		activity.updateButtonState(true);
	}

	final GroupActivity activity;
}
