/*
 * Finishes a custom type choice that TypeSelectListener starts. On the dialog's button press it
 * trims the typed label and, when ContactsUtils.isGraphic accepts it, promotes the editor's
 * pending type to current, stores both the type and the label, and refreshes the editor.
 */
package com.soltavan.contact.ui.widget;

import android.content.DialogInterface;
import android.widget.EditText;

import com.soltavan.contact.ui.ContactsUtils;

class CustomTypeClickListener implements DialogInterface.OnClickListener {
    
    final GenericEditorView editor;
    
    final EditText textField;
    
    CustomTypeClickListener(GenericEditorView editor, EditText textField) {
        this.editor = editor;
        this.textField = textField;
    }

    public void onClick(DialogInterface dialog, int which) {
        String label = textField.getText().toString().trim();
        // When isGraphic rejects the label, nothing changes and pendingType stays set to the
        // chosen type.
        if (ContactsUtils.isGraphic(label)) {
            editor.currentType = editor.pendingType;
            editor.pendingType = null;

            // The type column gets the type's raw value and that type's own custom column gets the
            // label, so both columns change together.
            editor.values
                    .put(editor.kind.typeColumn, editor.currentType.rawValue);
            editor.values.put(editor.currentType.customColumn, label);

            // Update UI
            editor.refresh();
            
            // Focus goes back to the editor's field after the dialog closes.
            if (!editor.focusView.hasFocus()) {
                editor.focusView.requestFocus();
            }
        }
    }
}
