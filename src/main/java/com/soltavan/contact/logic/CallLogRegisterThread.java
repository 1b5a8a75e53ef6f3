/*
 * After a five-second sleep, creates a CallLogObserver for the shared ContactLogic, stores it in
 * that object's callLogObserver field and registers it on the call log URI.
 */
package com.soltavan.contact.logic;

import android.provider.CallLog;

class CallLogRegisterThread extends Thread {
    final ContactLogic contactLogic;

    CallLogRegisterThread(ContactLogic contactLogic) {
        this.contactLogic = contactLogic;
    }

    @Override
    public void run() {
        try {
            // An interrupt only cuts the wait short, and the observer is still registered.
            sleep(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.contactLogic.callLogObserver = new CallLogObserver(
                this.contactLogic);
        this.contactLogic.contentResolver.registerContentObserver(
                CallLog.Calls.CONTENT_URI, true, this.contactLogic.callLogObserver);
    }
}
