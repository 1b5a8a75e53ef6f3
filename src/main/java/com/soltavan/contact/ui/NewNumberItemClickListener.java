/*
 * Handles a two-item menu for the typed number. Items 0 and 1 both pass the current input to
 * callSysAddNewContact and differ only in its boolean flag, then notify the view's listener. The
 * input is read from DialerTabActivity when the listener is a DialActivity, otherwise from
 * RecentCalllistActivity; other positions do nothing.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.logic.ContactLogic;

class NewNumberItemClickListener implements AdapterView.OnItemClickListener {
	final Dialer_NewNumberView view;

	NewNumberItemClickListener(Dialer_NewNumberView view) {
		this.view = view;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		String sInput = null;
		switch (position) {
		case 0:
			sInput = view.listener instanceof DialActivity ? DialerTabActivity.getInputNum() : RecentCalllistActivity.getInputNum();
			ContactLogic
					.callSysAddNewContact(view.context, sInput, true);
			view.listener.onNewNumberItemClick();
			break;
		case 1:
			sInput = view.listener instanceof DialActivity ? DialerTabActivity.getInputNum() : RecentCalllistActivity.getInputNum();
			ContactLogic
					.callSysAddNewContact(view.context, sInput, false);
			view.listener.onNewNumberItemClick();
			break;
		}
	}
}
