/*
 * Ties a TextView's visibility to a compound button: checked shows the text, unchecked hides it.
 */
package com.soltavan.contact.logic;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

final class VisibilityToggleListener implements
        CompoundButton.OnCheckedChangeListener {
    final TextView textView;

    VisibilityToggleListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            this.textView.setVisibility(View.VISIBLE);
        } else {
            // GONE, unlike INVISIBLE, also frees the space the view held.
            this.textView.setVisibility(View.GONE);
        }
    }
}
