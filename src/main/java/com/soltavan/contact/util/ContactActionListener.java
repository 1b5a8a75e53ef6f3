/*
 * Positive-button handler for a multi-choice dialog of contact fields. It collects the values of
 * the checked rows and, depending on actionType, either sends one SMS to all of them or opens an
 * email addressed to them. Indexes in checkedItems must line up with contactFields.
 */
package com.soltavan.contact.util;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;

class ContactActionListener implements DialogInterface.OnClickListener {
    final CallAndSmsUtil callUtil;
    final boolean[] checkedItems;
    final ArrayList contactFields;
    final int actionType;

    ContactActionListener(CallAndSmsUtil callUtil, boolean checkedItems[], ArrayList contactFields, int actionType) {
        this.callUtil = callUtil;
        this.checkedItems = checkedItems;
        this.contactFields = contactFields;
        this.actionType = actionType;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A first pass counts the checked rows to size the recipient array. With none checked,
        // nothing happens.
        int count = 0;
        for(int i = 0; i < checkedItems.length; ++i)
            if(checkedItems[i])
                ++count;

        if(count != 0) {
            String recipients[] = new String[count];
            count = 0;
            for(int i = 0; i < checkedItems.length; ++i)
                if(checkedItems[i]) {
                    recipients[count] = ((ContactField)contactFields.get(i)).m_Value;
                    ++count;
                }

            // Any action type other than 2 or 3 builds the list but does nothing with it.
            switch(actionType) {
                case 2:
                    // Each recipient is followed by ";", so two numbers A and B become "A;B;",
                    // sent with an empty message body.
                    StringBuffer numbers = new StringBuffer();
                    for(int i = 0; i < recipients.length; ++i) {
                        numbers.append(recipients[i]);
                        numbers.append(";");
                    }

                    callUtil.sendSms(numbers.toString(), "");
                    break;

                case 3:
                    callUtil.sendEmail(recipients, null, null, null, null);
                    break;
            }
        }
    }
}
