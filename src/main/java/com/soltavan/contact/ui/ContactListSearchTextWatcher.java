/*
 * Watches ContactListActivity's search box. Every edit is logged and refilters the list through
 * searchContacts, and the clear button and the box's drawables are kept in step with whether any
 * text is left.
 */
package com.soltavan.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.soltavan.contact.R;
import com.soltavan.contact.util.JbLog;

// 搜索
class ContactListSearchTextWatcher implements TextWatcher {
	final ContactListActivity activity;

	ContactListSearchTextWatcher(ContactListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The filter runs on every change, including an empty string, which restores the full list.
	 * The icon swap is made only when the text moves between empty and non-empty, so the drawables
	 * are not reset on every keystroke.
	 */
	public void afterTextChanged(Editable editable) {
		JbLog.d("CONTACTLIST",
				new StringBuilder().append("afterTextChanged:").append(editable).append(
						"mSearchClear.getVisibility()").toString());
		activity.searchContacts(editable.toString());
		if (editable.length() < 1) {
			// The clear button's visibility is the only record of the icon state, so the button
			// and the drawables are changed together.
			if (activity.clearButton.getVisibility() == View.VISIBLE) {
				JbLog.i("CONTACTLIST", "afterTextChanged search=gone");
				activity.clearButton.setVisibility(View.GONE);
				// Only the left search icon stays.
				activity.searchBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search,
						0, 0, 0);
			}
		} else if (activity.clearButton.getVisibility() == View.GONE) {
			JbLog.i("CONTACTLIST", "afterTextChanged search=visable");
			activity.clearButton.setVisibility(View.VISIBLE);
			// The clear icon sits in the right-hand drawable slot, next to the search icon on the
			// left.
			activity.searchBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search, 0,
					R.drawable.icon_search_clear, 0);
		}
	}

	/**
	 * Logs only; the two earlier callbacks change nothing.
	 */
	public void beforeTextChanged(CharSequence charseq, int start, int count, int after) {
		JbLog.d("CONTACTLIST",
				new StringBuilder().append("beforeTextChanged:").append(charseq).append(
						", start:").append(start).append(", count:").append(count).append(",after:")
						.append(after).toString());
	}

	/**
	 * Logs the changed range; afterTextChanged does the work.
	 */
	public void onTextChanged(CharSequence charseq, int start, int before, int count) {
		JbLog.d("CONTACTLIST",
				new StringBuilder().append("onTextChanged:").append(charseq).append(", start:")
						.append(start).append(", count:").append(count).append(",before:").append(before)
						.toString());
	}
}
