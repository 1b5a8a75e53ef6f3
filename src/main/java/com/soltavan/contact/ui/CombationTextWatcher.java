/*
 * Copies the edited text into the holder's name field on every change, so the entry always matches
 * its field; the adapter is only stored.
 */
package com.soltavan.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CombationTextWatcher implements TextWatcher {
	CombationTextWatcher(CombationListAdapter adapter, CombationEntry holder) {
		this.adapter = adapter;
		this.holder = holder;
		
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Runs on each keystroke; clearing the field sets the name to an empty string, not null.
		holder.name = s.toString();
	}
	
	final CombationListAdapter adapter;
	final CombationEntry holder;

}
