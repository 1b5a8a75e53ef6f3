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
     * Opens the editor's date dialog; the picker always starts at 1970, 1, 1, and
     * DateDialogCallback receives the choice.
     */
    public void onClick(View v) {
        DateDialogCallback msl = new DateDialogCallback(this);
        
        if(editor.birthday != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTime(this.editor.birthday);
            
            c.get(Calendar.YEAR);
            
            c.get(Calendar.MONTH); 
            
            c.get(Calendar.DAY_OF_MONTH);
        }
        
        Dialog dialog = this.editor.CreateDateDialog(
				msl,  //CallBack  
				1970,                           //Year 
				1,         //Month 
				1);                          //Date 
		dialog.show();
    }
}
