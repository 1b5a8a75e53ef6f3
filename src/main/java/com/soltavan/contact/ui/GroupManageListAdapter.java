/*
 * Shows the groups of the group manager as list rows and gives each row's rename, ringtone and
 * delete buttons one shared click listener. changeData swaps the shown groups in a single step.
 * getView reuses recycled rows through the ViewHolder kept in each row's tag, and it binds a fresh
 * listener for the row's current position on every call.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.ArrayList;

/**
 * Rows of the group manager: a drag handle, the group's name, and its rename, ringtone and delete
 * buttons, which GroupManageButtonClickListener tells apart by id.
 */
class GroupManageListAdapter extends ArrayAdapter<GroupInfo> {
	final Context activity;
	/** The buttons of the row bound last; their ids are the same in every row. */
	ViewHolder holder;

	GroupManageListAdapter(Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		activity = context;
	}

	/** Shows the groups of list, copied first since it may be the very list shown. */
	void changeData(ArrayList list) {
		ArrayList groups = new ArrayList(list);
		// Turning notification off keeps clear and addAll from each redrawing the list. The single
		// notifyDataSetChanged call afterwards redraws once and, in ArrayAdapter, turns
		// notification back on.
		setNotifyOnChange(false);
		clear();
		addAll(groups);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated and has its views looked up. A recycled row brings its
		// ViewHolder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.group_manage_listitem, parent, false);
			ViewHolder views = new ViewHolder();
			views.nameText = (TextView) convertView.findViewById(R.id.group_manage_item_name);
			views.delBtn = convertView.findViewById(R.id.group_manage_item_delete);
			views.updateBtn = convertView.findViewById(R.id.group_manage_item_rename);
			views.setRingBtn = convertView.findViewById(R.id.group_manage_item_ring);
			convertView.setTag(views);
		}
		// This field is overwritten on every bind, so it always holds the views of the row bound
		// most recently.
		holder = (ViewHolder) convertView.getTag();
		holder.nameText.setText(getItem(position).strGroupName);
		// A recycled row can show another position than before, so its buttons get a new listener
		// bound to the current position.
		GroupManageButtonClickListener listener = new GroupManageButtonClickListener(this, position);
		holder.delBtn.setOnClickListener(listener);
		holder.updateBtn.setOnClickListener(listener);
		holder.setRingBtn.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		View delBtn;
		View updateBtn;
		View setRingBtn;
	}
}
