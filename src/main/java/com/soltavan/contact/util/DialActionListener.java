/*
 * Single-choice handler for a list of contact numbers. The tapped row's value is dialed directly,
 * passed to IP dialing, or opened for editing before calling, according to actionType.
 */
package com.soltavan.contact.util;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;

class DialActionListener implements DialogInterface.OnClickListener {
    final CallAndSmsUtil callUtil;
    final ArrayList contactFields;
    final int actionType;

    DialActionListener(CallAndSmsUtil callUtil, ArrayList contactFields, int actionType) {
        this.callUtil = callUtil;
        this.contactFields = contactFields;
        this.actionType = actionType;
    }

    /**
     * Dismisses first, then acts on the tapped row. which indexes contactFields directly, and action
     * types other than 1, 4 and 5 do nothing.
     */
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String number = ((ContactField)contactFields.get(which)).m_Value;
        switch(actionType) {
            case 1:
                callUtil.dialSingleNumber(number);
                break;

            case 4:
                // IP dialing uses the static helper with the util's own context rather than an
                // instance method.
                CallAndSmsUtil.showIpDial(callUtil.context, number);
                break;

            case 5:
                callUtil.editNumberBeforeCall(number);
                break;
        }
    }
}
