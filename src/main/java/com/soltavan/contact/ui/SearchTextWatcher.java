package com.soltavan.contact.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.soltavan.contact.util.JbLog;

class SearchTextWatcher
    implements android.text.TextWatcher
{

    final ContactSelectionActivity activity;

    SearchTextWatcher(ContactSelectionActivity contactselectionactivity)
    {
        activity = contactselectionactivity;
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public void afterTextChanged(Editable editable)
    {
        JbLog.d("Selection", (new StringBuilder()).append("afterTextChanged:").append(editable).toString());
        activity.filterContacts(editable.toString());
        if(editable.length() < 1)
        {
            if(activity.clearSearchButton.getVisibility() == View.VISIBLE)
            {
                activity.clearSearchButton.setVisibility(View.GONE);
                activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(0x7f020170, 0, 0, 0);
            }
        } else
        if(activity.clearSearchButton.getVisibility() == View.GONE)
        {
            activity.clearSearchButton.setVisibility(View.VISIBLE);
            activity.searchEdit.setCompoundDrawablesWithIntrinsicBounds(0x7f020170, 0, 0x7f02016f, 0);
        }
    }
}
