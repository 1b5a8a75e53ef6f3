/*
 * Lets a call list adapter start a query, hear that it completed and read the voicemail number.
 */
package com.soltavan.contact.logic.interfaces;

public interface ICallListAdapterHandle {
    String getVoiceMailNum();

    void onQueryCompleted();

    void startQuery();
}
