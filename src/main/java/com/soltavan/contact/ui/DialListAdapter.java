/*
 * Adapts a raw list of ContactInfo items to reusable rows. A row is inflated, and its icon hidden,
 * only when no recycled view is given. setData swaps the list without notifying, so whoever calls
 * it must call notifyDataSetChanged for the rows to change.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;

import java.util.ArrayList;

/**
 * Rows of DialActivity's list: the name and the number of each entry (the matched number while
 * searching, as the activity's context menu reads it).
 */
class DialListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList list = null;

	DialListAdapter(Context context, ArrayList list) {
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setData(ArrayList list) {
		this.list = list;
	}

	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already has its icon hidden from when it was inflated, so only the texts
		// are set again.
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.contact_call_item, parent, false);
			view.findViewById(R.id.icon).setVisibility(View.GONE);
		}
		// Every item must be a ContactInfo; any other type fails this cast.
		ContactInfo info = (ContactInfo) list.get(position);
		String number = "";
		// A missing search result, or one whose m_Type is above 7, falls back to the contact's
		// stored number. An absent number leaves the number text blank rather than null.
		if (info.SearchResult == null || info.SearchResult.m_Type > 7) {
			if (info.m_Number != null && info.m_Number.m_Value != null) {
				number = info.m_Number.m_Value;
			}
		} else {
			number = info.SearchResult.m_Value;
		}
		((TextView) view.findViewById(R.id.name)).setText(info.m_Name != null ? info.m_Name.m_Value : "");
		((TextView) view.findViewById(R.id.number)).setText(number);
		return view;
	}
}
