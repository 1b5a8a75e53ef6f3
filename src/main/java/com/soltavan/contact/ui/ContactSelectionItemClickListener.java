/*
 * Toggles the tapped contact in the selection adapter, then redraws the list and refreshes the
 * button states.
 */
package com.soltavan.contact.ui;

import android.view.View;
import android.widget.AdapterView;

import com.soltavan.contact.util.JbLog;

class ContactSelectionItemClickListener implements android.widget.AdapterView.OnItemClickListener
{

	ContactSelectionItemClickListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position, long id) {
		JbLog.i("Selection","onitemclick id="+id);
		// The row id, not the position, is passed to the adapter, cast from long to int.
		activity.adapter.onItemClick((int)id);
		activity.adapter.notifyDataSetChanged();
		activity.updateButtonStates();
	}
	
	

	final ContactSelectionActivity activity;
}
