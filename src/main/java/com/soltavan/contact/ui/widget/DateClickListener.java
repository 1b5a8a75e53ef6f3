/*
 * Opens a date picker dialog that the editor builds, starting from the editor's birthday when one
 * is set. A DateDialogCallback wrapped around this listener receives the picked date.
 */
package com.soltavan.contact.ui.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

class DateClickListener implements View.OnClickListener{
    
    final GenericEditorView editor;
    final EditText textField;
    
    
    DateClickListener(GenericEditorView editor, EditText textField) {
        
        this.editor = editor;
        this.textField = textField;
    }

    /**
     * Opens the editor's date dialog at the editor's date (without one at 1970, 1, 1), and
     * DateDialogCallback receives the choice.
     */
    public void onClick(View v) {
        DateDialogCallback callback = new DateDialogCallback(this);
        // These defaults are used only when the editor has no birthday.
        int year = 1970, month = 1, day = 1;
        
        if(editor.birthday != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(this.editor.birthday);
            
            year = c.get(Calendar.YEAR);
            
            // Calendar.MONTH is zero-based, so a birthday in January passes 0 here, while the
            // fallback value above is 1.
            month = c.get(Calendar.MONTH); 
            
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        
        Dialog dialog = this.editor.CreateDateDialog(
				callback,  //CallBack  
				year,                           //Year 
				month,         //Month 
				day);                          //Date 
		dialog.show();
    }
}
