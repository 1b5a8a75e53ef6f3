package com.soltavan.contact.util;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;

class DialActionListener implements DialogInterface.OnClickListener {
    final CallAndSmsUtil callUtil;
    final ArrayList contactFields;
    final int actionType;

    DialActionListener(CallAndSmsUtil callandsmsutil, ArrayList arraylist, int j) {
        callUtil = callandsmsutil;
        contactFields = arraylist;
        actionType = j;
    }

    /**
     * Dismisses first, then acts on the tapped row. i indexes contactFields directly, and action
     * types other than 1, 4 and 5 do nothing.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        String s = ((ContactField)contactFields.get(i)).m_Value;
        switch(actionType) {
            case 1: // '\001'
                callUtil.dialSingleNumber(s);
                break;

            case 4: // '\004'
                CallAndSmsUtil.showIpDial(callUtil.context, s);
                break;

            case 5: // '\005'
                callUtil.editNumberBeforeCall(s);
                break;
        }
    }
}
