/*
 * On a dialog button press, reads the number field's text as it stands and hands it to the
 * dialog's dialer listener. If no listener is set, the press does nothing further.
 */
package com.soltavan.contact.ui.widget;

import android.content.DialogInterface;

class DialerClickListener implements DialogInterface.OnClickListener {
    
    final NumberInputDialog dialog;

    
    DialerClickListener(NumberInputDialog dialog) {
        
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String numStr = this.dialog.numberField.getText().toString();
        if (this.dialog.dialerListener != null) {
            this.dialog.dialerListener.onDialer(numStr);
        }
    }
}
