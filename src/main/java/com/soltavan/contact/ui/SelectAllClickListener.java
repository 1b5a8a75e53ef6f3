/*
 * Toggles between selecting all contacts and selecting none. The button label then names the next
 * action: after select-all it reads select-none.
 */
package com.soltavan.contact.ui;

import android.view.View;

import com.soltavan.contact.R;

class SelectAllClickListener implements android.view.View.OnClickListener {

	SelectAllClickListener(ContactSelectionActivity activity) {
		this.activity = activity;
	}
	
    public void onClick(View v) {
    	// Taps before the adapter exists do nothing.
    	if(activity.adapter == null) {
    		return;
    	}
    	
    	if(!activity.adapter.isSelectAll()) {
    		activity.adapter.selectAll();
    		activity.selectAllButton.setText(R.string.select_none);
    	} else {
    		activity.adapter.clearSeletion();
    		activity.selectAllButton.setText(R.string.select_all);
    	}
    	// The list is redrawn and the button states are updated on either branch.
    	activity.adapter.notifyDataSetChanged();
    	activity.updateButtonStates();
    }
    
    final ContactSelectionActivity activity;

}
