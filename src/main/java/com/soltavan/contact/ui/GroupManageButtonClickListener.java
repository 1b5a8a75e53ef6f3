/*
 * Routes a click on one of a group row's buttons to the matching GroupManageActivity action for
 * the group at the stored position.
 */
package com.soltavan.contact.ui;

import android.view.View;

class GroupManageButtonClickListener implements View.OnClickListener {
	GroupManageButtonClickListener(GroupManageListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		
		// The clicked view's id is compared with the ids of the adapter's current holder buttons;
		// an id matching none of them does nothing.
		if(viewId == adapter.holder.delBtn.getId())
		{
			((GroupManageActivity)adapter.activity).delGroup(adapter.getItem(position));
			return;
		}
		if(viewId == adapter.holder.updateBtn.getId())
		{
			((GroupManageActivity)adapter.activity).updateGroup(adapter.getItem(position));
			return;
		}
		if(viewId == adapter.holder.setRingBtn.getId())
		{
			((GroupManageActivity)adapter.activity).choiceGroupRing(adapter.getItem(position));
			return;
		}

	}
	final GroupManageListAdapter adapter;
	private int position;
	

}
