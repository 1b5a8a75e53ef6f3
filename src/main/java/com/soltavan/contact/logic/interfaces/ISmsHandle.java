package com.soltavan.contact.logic.interfaces;

import java.util.ArrayList;

/**
 * SMS send entry points, each returning an int result code.
 */
public interface ISmsHandle {
    int sendSms(String str, String str2);

    int sendSmsByContent(String str);

    int sendSmsByGroup(ArrayList arrayList);

    int sendSmsByNumber(String str);
}
