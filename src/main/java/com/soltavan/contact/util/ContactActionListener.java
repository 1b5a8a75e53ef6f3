package com.soltavan.contact.util;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;

/**
 * Positive-button handler of a multi-choice dialog. It sends an SMS or an email to the contact
 * fields whose boxes are checked.
 */
class ContactActionListener implements DialogInterface.OnClickListener {
    final CallAndSmsUtil callUtil;
    final boolean[] checkedItems;
    final ArrayList contactFields;
    final int actionType;

    ContactActionListener(CallAndSmsUtil callandsmsutil, boolean aflag[], ArrayList arraylist, int j) {
        callUtil = callandsmsutil;
        checkedItems = aflag;
        contactFields = arraylist;
        actionType = j;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // A first pass counts the checked items so the array is sized exactly. Nothing is sent
        // when none is checked.
        int j = 0;
        for(int k = 0; k < checkedItems.length; ++k)
            if(checkedItems[k])
                ++j;

        if(j != 0) {
            String as[] = new String[j];
            j = 0;
            for(int l = 0; l < checkedItems.length; ++l)
                if(checkedItems[l]) {
                    // checkedItems and contactFields share indexes, so contactFields needs at
                    // least as many entries as checkedItems.
                    as[j] = ((ContactField)contactFields.get(l)).m_Value;
                    ++j;
                }

            switch(actionType) {
                case 2: // '\002'
                    // Each recipient gets a trailing ";", so "a" and "b" become "a;b;".
                    StringBuffer stringbuffer = new StringBuffer();
                    for(int i1 = 0; i1 < as.length; ++i1) {
                        stringbuffer.append(as[i1]);
                        stringbuffer.append(";");
                    }

                    callUtil.sendSms(stringbuffer.toString(), "");
                    break;

                case 3: // '\003'
                    callUtil.sendEmail(as, null, null, null, null);
                    break;
            }
        }
    }
}
