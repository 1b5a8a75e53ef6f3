/*
 * Holds one contact row's name and number views, its quick-action bar, its checked flag and its
 * list position.
 */
package com.soltavan.contact.ui;

import android.widget.TextView;

import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;

final class ContactViewHolder
{

    public TextView nameView;
    public TextView numberView;
    public QuickContactBar quickContactBar;
    public boolean checked;
    public int position;
    
    public ContactViewHolder()
    {
      // A position of -1 marks a holder that is not yet bound to any row.
      position = -1;
    }
}
