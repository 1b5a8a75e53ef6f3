/*
 * Applies a vibration strength picked in a radio group. The checked button's id is mapped to
 * strength 0, 1 or 2 and stored in the DialPreference's contactSettings as either the dial or the
 * call vibration strength. The dialog is then cancelled, so one tap both picks and closes.
 */
package com.soltavan.contact.ui.childsetting;

import android.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Choosed vibration strength radio button selected listener
 */
class VibrateStrengthListener implements
        RadioGroup.OnCheckedChangeListener {
    VibrateStrengthListener(DialPreference dialPreference,
            RadioButton option0Button, RadioButton option1Button,
            RadioButton option2Button, int vibrateType, AlertDialog dialog) {
        this.dialPreference = dialPreference;
        this.option0Button = option0Button;
        this.option1Button = option1Button;
        this.option2Button = option2Button;
        this.vibrateType = vibrateType;
        this.dialog = dialog;
    }

    public void onCheckedChanged(
            RadioGroup radioButtonGroup, int checkedButton) {
        // An id matching none of the three buttons keeps the default strength of 1.
        int strength = 1;
        if (checkedButton == this.option0Button.getId()) {
            strength = 0;
        } else if (checkedButton == this.option1Button
                .getId()) {
            strength = 1;
        } else if (checkedButton == this.option2Button
                .getId()) {
            strength = 2;
        }
        // vibrateType 1 writes the dial strength and 0 the call strength; any other value stores
        // nothing but still closes the dialog.
        if (this.vibrateType == 1) {
            this.dialPreference.contactSettings
                    .setDialVibStrength(strength);
        } else if (this.vibrateType == 0) {
            this.dialPreference.contactSettings
                    .setCallVibStrength(strength);
        }
        this.dialog.cancel();
    }
    final DialPreference dialPreference;

    final RadioButton option0Button;
    final RadioButton option1Button;
    final RadioButton option2Button;
    final int vibrateType;

    final AlertDialog dialog;

}
