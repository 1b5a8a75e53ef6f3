/*
 * Refilters ContactSelectionActivity's list through filterContacts on every edit of its search
 * box. It then shows the clear button and its icon once text appears and hides both when the box
 * empties; the other callbacks do nothing.
 */
package com.soltavan.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.soltavan.contact.R;
import com.soltavan.contact.util.JbLog;

class ContactSelectionSearchTextWatcher
    implements android.text.TextWatcher
{

    final ContactSelectionActivity activity;

    ContactSelectionSearchTextWatcher(ContactSelectionActivity activity)
    {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }

    public void afterTextChanged(Editable editable)
    {
        JbLog.d("Selection", (new StringBuilder()).append("afterTextChanged:").append(editable).toString());
        activity.filterContacts(editable.toString());
        if(editable.length() < 1)
        {
            // Acts only on a change between empty and non-empty, keyed on the button's visibility,
            // so the drawables aren't reset on every keystroke.
            if(activity.clearSearchButton.getVisibility() == View.VISIBLE)
            {
                activity.clearSearchButton.setVisibility(View.GONE);
                activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, 0, 0);
            }
        } else
        if(activity.clearSearchButton.getVisibility() == View.GONE)
        {
            activity.clearSearchButton.setVisibility(View.VISIBLE);
            // The search icon goes on the left and the clear icon in the right slot.
            activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon, 0, R.drawable.search_clear_icon, 0);
        }
    }
}
