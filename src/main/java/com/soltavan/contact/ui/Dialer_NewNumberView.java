/*
 * Binds the given ListView once, at construction: a two-row string adapter and a click listener.
 * The rows must stay in the order the click listener maps positions to. The listener is given this
 * object, so it reaches the package-visible context and listener fields. setVisible only shows or
 * hides the list and leaves its adapter in place.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.interfaces.IDial_NewNumberList_Hanlder;

/**
 * The list offered when a typed number matches no contact: row 0 creates a new contact with it,
 * row 1 adds it to an existing one (NewNumberItemClickListener).
 */
public class Dialer_NewNumberView {
    final Context context;
    final IDial_NewNumberList_Hanlder listener;
    private final ListView list;

    public Dialer_NewNumberView(Context context, IDial_NewNumberList_Hanlder listener, ListView list) {
        this.context = context;
        this.listener = listener;
        this.list = list;
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[] { context.getString(R.string.call_log_new_contact),
                        context.getString(R.string.call_log_add_to_existing) }));
        // The listener takes this view rather than the handler, so it can reach both the context
        // and the handler.
        list.setOnItemClickListener(new NewNumberItemClickListener(this));
    }

    public void setVisible(boolean visible) {
        list.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
