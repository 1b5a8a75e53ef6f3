/*
 * Filters the group list on each edit and shows the clear button and its right-hand icon only
 * while the search text is non-empty.
 */
package com.soltavan.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class GroupSearchTextWatcher implements TextWatcher
{

	GroupSearchTextWatcher(GroupActivity groupActivity) {
		activity = groupActivity;
	}

	@Override	
	public void afterTextChanged(Editable editable) {
		activity.filterGroups(editable.toString());
		// Visibility is switched only when it differs, so the drawables are reset once per change
		// between empty and non-empty text, not on every keystroke.
		if(editable.length() < 1){
			if(activity.clearSearchButton.getVisibility() == View.VISIBLE)
			{
				activity.clearSearchButton.setVisibility(View.GONE);
				activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(com.soltavan.contact.R.drawable.input_search_left, 0, 0, 0);
			}
		} else if (activity.clearSearchButton.getVisibility() == View.GONE)
		{
			activity.clearSearchButton.setVisibility(View.VISIBLE);
			// The right drawable marks the clear action; the left search icon stays in both
			// states.
			activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(com.soltavan.contact.R.drawable.input_search_left, 0, com.soltavan.contact.R.drawable.input_clear_search_right, 0);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		
		
	}
	
	final GroupActivity activity;
}
