/*
 * Dialog button listener whose click does nothing; any effect of the press comes from the dialog
 * itself.
 */
package com.soltavan.contact.ui.widget;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    
    final ContactEditorView editor;
    
    NoOpClickListener(ContactEditorView editor) {
        
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Intentional no-op
    }
}
