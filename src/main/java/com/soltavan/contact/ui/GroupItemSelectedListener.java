/*
 * Only logs selection changes in the group list at verbose level; no selection state is kept and
 * the activity is stored but never read.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.util.JbLog;

class GroupItemSelectedListener implements AdapterView.OnItemSelectedListener
{

	GroupItemSelectedListener(GroupActivity groupActivity) {
		activity = groupActivity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		JbLog.v(">>>>>>>>>>222mGroupListView",">>>>>>>>>>onItemSelected");
		
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
		JbLog.v(">>>>>>>>>>222mGroupListView",">>>>>>>>>>onNothingSelected");
		
	}
	final GroupActivity activity;
}
