/*
 * Reports the editor's birthday to the editor as a "year-month-day" string after any text change
 * in the watched field. The typed text itself is ignored; only editor.birthday is read. The value
 * is stored under the key given at construction.
 */
package com.soltavan.contact.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class DateTextWatcher implements TextWatcher {
    
    final GenericEditorView editor;
    final String fieldKey;
    
    
    DateTextWatcher(GenericEditorView editor, String fieldKey) {
        
        this.editor = editor;
        this.fieldKey = fieldKey;
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        
        Calendar c = Calendar.getInstance();
        
        // When the editor has no birthday, edits are not reported at all.
        if(editor.birthday != null)
        {
            c.setTime(this.editor.birthday);

            int year =c.get(Calendar.YEAR);

            int month =c.get(Calendar.MONTH);

            int day = c.get(Calendar.DAY_OF_MONTH);

            // The zero-based month is shifted by one and nothing is zero-padded: a birthday on day
            // 7 of January gives "year-1-7".
            StringBuffer neededDate = new StringBuffer().append(year)
                    .append("-")
                    .append(month + 1)
                    .append("-")
                    .append(day);
            
            this.editor.onFieldChanged(this.fieldKey, neededDate.toString());
            
        }
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        
    }
    

}
