/*
 * Shows which groups a raw contact being edited belongs to, and lets the user change them in a
 * multi-choice dialog. setState must run before the first tap. It stores the contact state, the
 * membership kind and the group list, fills deltas from the live membership rows and writes the
 * joined group names into statusView. A tap reads the rows again and builds a checked array in
 * group-list order. The dialog's toggles land in that array, and ChoiceClickListener gets the same
 * array, the group ids and the labels for the OK button.
 */
package com.soltavan.contact.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactsSource;
import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.logic.model.GroupInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The groups of a raw contact being edited: shows their names, and a tap opens the list of groups
 * to check or uncheck.
 */
public class ContactEditorView extends LinearLayout implements View.OnClickListener,
		DialogInterface.OnMultiChoiceClickListener {
	/** The membership rows that are not deleted, by group id. */
	final HashMap<Integer, EntityDelta.ValuesDelta> deltas = new HashMap<Integer, EntityDelta.ValuesDelta>();
	EntityDelta entityState;
	ContactsSource.DataKind entityKind;
	TextView statusView;
	/**
	 * One entry per group in list order, rebuilt on every tap; the dialog and ChoiceClickListener
	 * hold this same array.
	 */
	private List<GroupInfo> groups;
	private boolean[] checked;

	public ContactEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setState(EntityDelta state, ContactsSource.DataKind kind, List<GroupInfo> groups) {
		this.entityState = state;
		this.entityKind = kind;
		this.groups = groups;
		statusView = (TextView) findViewById(R.id.editor_group_status);
		setOnClickListener(this);
		readMemberships();
		// Group names are joined by commas in group-list order: memberships of 1 and 3 among A(1),
		// B(2), C(3) give "A,C". With none, names stays null and none_str is shown.
		String names = null;
		for (GroupInfo group : groups) {
			if (deltas.containsKey(group.nGroupId)) {
				names = names == null ? group.strGroupName : names + "," + group.strGroupName;
			}
		}
		statusView.setText(names == null ? getContext().getString(R.string.none_str) : names);
	}

	private void readMemberships() {
		deltas.clear();
		// Rows marked deleted are left out, so a group dropped earlier in this edit counts as not
		// joined.
		for (EntityDelta.ValuesDelta entry : entityState.getMimeEntries(entityKind.mimeType)) {
			if (!entry.isDeleted()) {
				deltas.put(Integer.valueOf(entry.getAsString(GroupMembership.GROUP_ROW_ID)), entry);
			}
		}
	}

	public void onClick(View view) {
		// Read again because the membership rows can have changed since setState.
		readMemberships();
		int count = groups.size();
		int[] itemIds = new int[count];
		String[] labels = new String[count];
		checked = new boolean[count];
		for (int i = 0; i < count; i++) {
			itemIds[i] = groups.get(i).nGroupId;
			labels[i] = groups.get(i).strGroupName;
			checked[i] = deltas.containsKey(itemIds[i]);
		}
		new AlertDialog.Builder(getContext()).setTitle(entityKind.titleRes).setMultiChoiceItems(labels, checked, this)
				.setPositiveButton(android.R.string.ok, new ChoiceClickListener(this, count, itemIds, checked, labels))
				.setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).show();
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}
}
