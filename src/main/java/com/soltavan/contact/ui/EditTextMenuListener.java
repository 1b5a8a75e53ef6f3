/*
 * After a paste or cut in the dial field, removes the dashes from the field's text, stores it as
 * the current input number and runs the search again.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.ui.components.IEditTextMenuClickListener;

class EditTextMenuListener implements IEditTextMenuClickListener {

    public void onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.cut) {
            // For example, pasting "555-1234" stores "5551234". The field is static, so every
            // instance of the activity shares it.
            RecentCalllistActivity.sInputNum = activity.dialEditText.getText().toString().replaceAll("-", "");
            activity.setInputNumber(RecentCalllistActivity.sInputNum);
            activity.searchWithInput();
        }
    }

    EditTextMenuListener(RecentCalllistActivity activity) {
        this.activity = activity;
    }

    final RecentCalllistActivity activity;
}
