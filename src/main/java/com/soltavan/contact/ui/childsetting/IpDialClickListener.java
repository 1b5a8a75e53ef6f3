/*
 * Handles the confirm button of the IP-dial dialog by copying the area code, IP prefix number and
 * exception list from three text fields into the DialPreference's contactSettings. It then
 * validates them, and only when all checks pass does it turn IP dialing on and tick the checkbox
 * preference it was given. A failed check shows a toast and leaves the IP-dial flag and checkbox
 * unchanged.
 */
package com.soltavan.contact.ui.childsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.widget.EditText;
import android.widget.Toast;

import com.soltavan.contact.R;

/**
 * Dial preference input ip calling info clicked listener
 */
class IpDialClickListener implements DialogInterface.OnClickListener {
    IpDialClickListener(DialPreference dialPreference, EditText areaCodeText, EditText ipNumText,
            EditText ipExceptText, Context context, CheckBoxPreference needIpDialBox) {
        this.dialPreference = dialPreference;
        this.areaCodeText = areaCodeText;
        this.ipNumText = ipNumText;
        this.ipExceptText = ipExceptText;
        this.context = context;
        this.needIpDialBox = needIpDialBox;
    }

    public void onClick(DialogInterface dialog, int which) {
        // All three values are stored before any check, so rejected input still replaces the
        // previous settings; only the enable flag depends on validation.
        this.dialPreference.contactSettings.setAreaCode(this.areaCodeText
                .getText().toString());
        this.dialPreference.contactSettings.setIpNum(this.ipNumText.getText()
                .toString());
        this.dialPreference.contactSettings.setIpExcept(this.ipExceptText
                .getText().toString());
        // The checks run in order (area code, IP number, exception list), and the first failure
        // returns, so at most one toast appears.
        if (this.dialPreference.contactSettings.getAreaCode().length() == 0) {
            Toast
                    .makeText(this.context, R.string.areaCodeNullPrompt,
                            Toast.LENGTH_SHORT).show();
            return;
        }
        if (this.dialPreference.contactSettings.getIpNum().length() == 0) {
            Toast.makeText(this.context, R.string.ipNumNullPrompt,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The exception list is not checked for emptiness here; it only has to pass
        // DialPreference.isDigitsOrSemicolon.
        if (!this.dialPreference.isDigitsOrSemicolon(this.dialPreference.contactSettings.getIpExcept())) {
            Toast
                    .makeText(this.context, R.string.ipExceptIllegalPrompt,
                            Toast.LENGTH_SHORT).show();
            return;
        }
        this.dialPreference.contactSettings.setNeedIPDial(true);
        this.needIpDialBox.setChecked(true);
    }

    final DialPreference dialPreference;
    final EditText      areaCodeText;
    final EditText      ipNumText;
    final EditText      ipExceptText;

    final Context       context;

    final CheckBoxPreference   needIpDialBox;

}
