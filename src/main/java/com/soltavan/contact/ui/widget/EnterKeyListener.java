/*
 * Key listener for the number input dialog that only logs when the Enter key is released.
 */
package com.soltavan.contact.ui.widget;

import android.view.KeyEvent;
import android.view.View;

import com.soltavan.contact.util.JbLog;

class EnterKeyListener implements View.OnKeyListener {
    
    final NumberInputDialog dialog;

    
    EnterKeyListener(NumberInputDialog dialog) {
       
        this.dialog = dialog;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
    	if(event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_ENTER))
        {
        	
        	JbLog.i("input", "down");
    	}
        // Returning false leaves every key, Enter included, to the view's normal handling.
        return false;
    }
    
}
