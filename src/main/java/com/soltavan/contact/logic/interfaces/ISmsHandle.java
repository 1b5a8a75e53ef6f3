/*
 * Sends SMS by numbers plus body, by body, by number list or by one number, each returning an int.
 */
package com.soltavan.contact.logic.interfaces;

import java.util.ArrayList;

public interface ISmsHandle {
    int sendSms(String numbers, String body);

    int sendSmsByContent(String body);

    int sendSmsByGroup(ArrayList numbers);

    int sendSmsByNumber(String number);
}
