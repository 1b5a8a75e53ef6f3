package com.soltavan.contact.ui;

import android.accounts.Account;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class AccountListAdapter extends ArrayAdapter {
	final EditContactActivity activity;
	final LayoutInflater inflater;

	AccountListAdapter(EditContactActivity activity, Context context, int resource, List objects, LayoutInflater inflater) {
		super(context, resource, objects);
		this.activity = activity;
		this.inflater = inflater;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
           if (convertView == null) {
               convertView = inflater.inflate(
                         android.R.layout.simple_list_item_2, parent, false);
           }
           
           Account account = (Account) getItem(position);
           
           // Retrieve this view's contents
           TextView t;
           t = (TextView) convertView.findViewById(android.R.id.text1);
           t.setText(account.name);
           return convertView;
     }
	
}
