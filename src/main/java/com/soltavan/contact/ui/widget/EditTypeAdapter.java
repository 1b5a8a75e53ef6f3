/*
 * Supplies the rows of a type-choice list, one row per EditType showing its label.
 */
package com.soltavan.contact.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltavan.contact.logic.model.ContactsSource;

import java.util.List;

class EditTypeAdapter extends ArrayAdapter<ContactsSource.EditType> {
    
    final LayoutInflater inflater;
    final GenericEditorView editor;
    
    EditTypeAdapter(GenericEditorView editor, Context context, int layoutId,
                        List<ContactsSource.EditType> list, LayoutInflater inflater) {
        super(context, layoutId, list);
        this.editor = editor;
        this.inflater = inflater;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row is reused as is; otherwise a new row is inflated from the platform's
        // simple_list_item_1, whatever layoutId was given to the constructor.
        if (convertView == null) {
            view = inflater.inflate(android.R.layout.simple_list_item_1,
                    parent, false);
        } else {
            view = convertView;
        }
        ContactsSource.EditType type = getItem(position);
        TextView textView = (TextView) view;
        // labelRes is passed to setText, which treats an int as a string resource id.
        textView.setText(type.labelRes);
        return textView;
    }
}
