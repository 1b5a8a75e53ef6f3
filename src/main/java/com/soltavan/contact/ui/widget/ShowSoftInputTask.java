/*
 * Timer task that toggles the soft keyboard for the dialog's number field, fetching the input
 * method service from that field's own context.
 */
package com.soltavan.contact.ui.widget;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowSoftInputTask extends TimerTask {
    
    final NumberInputDialog dialog;
    
    ShowSoftInputTask(NumberInputDialog dialog) {
        
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // toggleSoftInput flips the keyboard's current state, so running while it is already open
        // hides it.
        InputMethodManager inputMgr = (InputMethodManager) this.dialog.numberField.getContext().
        getSystemService(Context.INPUT_METHOD_SERVICE);
        // The task cancels itself, so a repeating timer runs it only once.
        inputMgr.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS); 
        cancel();
    }
    

}
