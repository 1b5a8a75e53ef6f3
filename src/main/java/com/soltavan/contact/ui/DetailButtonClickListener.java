/*
 * Routes a tap on a detail row's dial, SMS or email button to the ContactDetailActivity's
 * onOperateDetail, with the row position and the matching operation. The button is matched by view
 * id against the row's stored views. Null buttons are skipped, and a tap on any other view does
 * nothing. adapter.context must be a ContactDetailActivity or the cast fails.
 */
package com.soltavan.contact.ui;

import android.view.View;

class DetailButtonClickListener implements android.view.View.OnClickListener {
	final ContactDetailAdapter adapter;
	/**
	 * Fixed when the listener is made, so a row rebound to another position needs a new listener.
	 */
	private int position = 0;

	private ContactDetailAdapter.ContactListItemViews views = null;
	DetailButtonClickListener(ContactDetailAdapter adapter, int position,
			ContactDetailAdapter.ContactListItemViews views) {
		this.adapter = adapter;
		this.position = position;
		this.views = views;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (views.mBtnDial != null && id == views.mBtnDial.getId()) {
			((ContactDetailActivity) adapter.context).onOperateDetail(position,
					ContactDetailAdapter.OperateType.TYPE_DIAL);
		} else if (views.mBtnSms != null && id == views.mBtnSms.getId()) {
			((ContactDetailActivity) adapter.context).onOperateDetail(position,
					ContactDetailAdapter.OperateType.TYPE_SMS);
		} else if (views.mBtnEmail != null && id == views.mBtnEmail.getId()) {
			((ContactDetailActivity) adapter.context).onOperateDetail(position,
					ContactDetailAdapter.OperateType.TYPE_EMAIL);
		}
	}
}
