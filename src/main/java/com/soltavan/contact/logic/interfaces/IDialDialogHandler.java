/*
 * Host side of a dial dialog: it supplies a Context and receives the dialog type, the pressed
 * button and the vibration and sound settings.
 */
package com.soltavan.contact.logic.interfaces;

import android.content.Context;

public interface IDialDialogHandler {
    public static int BTN_TYPE_NO = 1;
    public static int BTN_TYPE_YES = 0;
    public static int TYPE_DIALOG_DIAL_PREFERENCE = 0;

    Context onGetContext();

    void onDialog_PressBTN(int dialogType, int button, boolean vibrationOn, boolean soundOn);
}
