package com.soltavan.contact.ui.widget;

import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.logic.model.EntityModifier;

/**
 * itemIds, checked and labels are parallel arrays with at least count entries, read at the same
 * index.
 */
class ChoiceClickListener implements DialogInterface.OnClickListener {
    
    final int count;
    final ContactEditorView editor;
    final String[] labels;
    final boolean[] checked;
    final int[] itemIds;
    
    
    ChoiceClickListener(ContactEditorView editor, int count, int[] itemIds, 
                        boolean[] checked, String[] labels) {
        
        this.editor = editor;
        this.count = count;
        this.itemIds = itemIds;
        this.checked = checked;
        this.labels = labels;
    }

    public void onClick(DialogInterface dialog, int which) {
        String checkedLabels = null;
        for (int i = 0; i < count; i++) {
            int thisId = this.itemIds[i];
            EntityDelta.ValuesDelta entry = this.editor.deltas.get(thisId);
            // Existing entries that are now unchecked are marked deleted. Checked items with no
            // entry get a new child whose group row id is the id as text. Matching entries are
            // left alone.
            if (entry != null && !checked[i]) {
                // Item previously existed, but should be removed
                entry.markDeleted();
                
            } else if (entry == null && checked[i]) {
                // Item didn't exist, but should be created
                EntityModifier.insertChild(
                        ChoiceClickListener.this.editor.entityState,
                                ChoiceClickListener.this.editor.entityKind)
                        .put(GroupMembership.GROUP_ROW_ID, String.valueOf(thisId));
            }
            // Status lists the checked labels joined by commas, such as "Work,Family"; with none
            // checked it shows none_str.
            if(checked[i])
            {
                if(checkedLabels == null)
                {
                    checkedLabels = labels[i];
                }else{
                    checkedLabels += (","+labels[i]);
                }
            }
            
        }

        if(checkedLabels == null)
        {
            this.editor.statusView.setText(R.string.none_str);
        }else{
            this.editor.statusView.setText(checkedLabels);
        }
        
        
    }
}
