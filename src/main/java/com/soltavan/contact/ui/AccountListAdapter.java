/*
 * Supplies rows for two account lists from one adapter. When built with an EditContactActivity, it
 * shows Account objects by name in a two-line row. When built through the three-argument
 * constructor, it shows AccountInfo rows as single-choice items with at most one ticked. The null
 * activity field selects the mode in getView, and setGroupPosition moves the tick.
 */
package com.soltavan.contact.ui;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.soltavan.contact.logic.model.AccountInfo;

import java.util.List;

class AccountListAdapter extends ArrayAdapter {
	final EditContactActivity activity;
	final LayoutInflater inflater;
	/** The group screens' account row that is ticked. */
	private int groupPosition = -1;

	AccountListAdapter(EditContactActivity activity, Context context, int resource, List objects, LayoutInflater inflater) {
		super(context, resource, objects);
		this.activity = activity;
		this.inflater = inflater;
	}

	/** The group screens' shape: rows of AccountInfo (the phone entry has no name), one ticked. */
	AccountListAdapter(Context context, int resource, List objects) {
		// Passing null for the activity is what switches getView into the AccountInfo branch; the
		// inflater is taken from the same context.
		this(null, context, resource, objects, LayoutInflater.from(context));
	}

	void setGroupPosition(int position) {
		groupPosition = position;
		// notifyDataSetChanged makes the list rebind its visible rows so the old tick clears and
		// the new one shows; a position of -1 ticks no row.
		notifyDataSetChanged();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
           if (activity == null) {
               CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                         : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
               AccountInfo info = (AccountInfo) getItem(position);
               // A null name shows the type alone; otherwise the type sits above the name, e.g.
               // type "a" and name "b" give the text "a\nb".
               row.setText(info.name == null ? info.type : info.type + "\n" + info.name);
               row.setChecked(position == groupPosition);
               return row;
           }
           if (convertView == null) {
               convertView = inflater.inflate(
                         android.R.layout.simple_list_item_2, parent, false);
           }
           
           // In this mode every item must be an Account or the cast fails; only text1 is filled,
           // and text2 keeps what the layout inflated.
           Account account = (Account) getItem(position);
           
           // Retrieve this view's contents
           TextView t;
           t = (TextView) convertView.findViewById(android.R.id.text1);
           t.setText(account.name);
           return convertView;
     }
	
}
