/*
 * Applies the choice from a type list dialog. A type with a custom column defers to the custom
 * label dialog, whose CustomTypeClickListener finishes the change. Any other type becomes current
 * at once and is written into the editor's values.
 */
package com.soltavan.contact.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;

import com.soltavan.contact.logic.model.ContactsSource;

import java.util.List;

class TypeSelectListener implements DialogInterface.OnClickListener {
    
    final GenericEditorView editor;
    final List<ContactsSource.EditType> types;
    
    TypeSelectListener(GenericEditorView editor, List<ContactsSource.EditType> types) {
        
        this.editor = editor;
        this.types = types;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The list dialog is closed first, so the custom label dialog does not open on top of it.
        dialog.dismiss();
        ContactsSource.EditType selected = types.get(which);
        // Until that dialog's button accepts a label, currentType and the values keep their old
        // state.
        if (selected.customColumn != null) {
            // Show custom label dialog if needed
            editor.pendingType = selected;
            Dialog customDialog = editor.createCustomTypeDialog();
            customDialog.show();
        } else {
            // Just apply type
            editor.currentType = selected;
            // Only the type column is written here; a custom label already stored in values is not
            // cleared.
            editor.values.put(editor.kind.typeColumn,
                    editor.currentType.rawValue);

            // Update UI
            editor.refresh();

            if (!editor.focusView.hasFocus()) {
                editor.focusView.requestFocus();
            }
        }
    }
}
