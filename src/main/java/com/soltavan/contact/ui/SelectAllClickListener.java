package com.soltavan.contact.ui;

import android.view.View;

class SelectAllClickListener implements android.view.View.OnClickListener {

	SelectAllClickListener(ContactSelectionActivity context) {
		activity = context;
	}
	
    public void onClick(View v) {
    	// There is nothing to toggle before the adapter exists.
    	if(activity.adapter == null) {
    		return;
    	}
    	
    	// Toggles between selecting all and clearing, and the button text changes with the state.
    	if(!activity.adapter.isSelectAll()) {
    		activity.adapter.selectAll();
    		activity.selectAllButton.setText(0x7f070178);
    	} else {
    		activity.adapter.clearSeletion();
    		activity.selectAllButton.setText(0x7f070177);
    	}
    	activity.adapter.notifyDataSetChanged();
    	activity.updateButtonStates();
    }
    
    final ContactSelectionActivity activity;

}
