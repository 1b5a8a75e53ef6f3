/*
 * setState fills the layout's child views from one EntityDelta using its ContactsSource: the
 * account label, the photo editor, one inflated section per kind with field hints, then the group
 * editor. Every row, whether built from an existing entry or from the Add button, goes through
 * addRow, so it gets the same kind, state and ViewIdGenerator.
 */
package com.soltavan.contact.ui.widget;

import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.RawContacts;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactsSource;
import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.logic.model.EntityModifier;
import com.soltavan.contact.logic.model.GroupInfo;
import com.soltavan.contact.ui.ViewIdGenerator;

import java.util.List;

/**
 * The editor of one raw contact: its account, photo, a section of rows for each kind of data
 * (with an Add button for kinds with types) and its groups.
 */
public class BaseContactEditorView extends LinearLayout {
	/**
	 * Null until setState runs, so getRawContactId must not be called before it.
	 */
	private EntityDelta state;
	private PhotoEditorView photoEditor;

	public BaseContactEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoEditorView getPhotoEditor() {
		return photoEditor;
	}

	public long getRawContactId() {
		return state.getValues().getId();
	}

	public void setState(final EntityDelta state, ContactsSource source, final ViewIdGenerator idGenerator,
			List<GroupInfo> groups) {
		this.state = state;
		String accountName = state.getValues().getAsString(RawContacts.ACCOUNT_NAME);
		((TextView) findViewById(R.id.editor_account)).setText(accountName != null ? accountName
				: getContext().getString(R.string.setting_default_account));
		photoEditor = (PhotoEditorView) findViewById(R.id.editor_photo);
		// The photo kind goes through ensureKindExists before its primary entry is read for
		// photoEditor, as every other kind does before its rows.
		EntityModifier.ensureKindExists(state, source.getKindForMimetype(Photo.CONTENT_ITEM_TYPE));
		photoEditor.setValues(state.getPrimaryEntry(Photo.CONTENT_ITEM_TYPE));
		ViewGroup sections = (ViewGroup) findViewById(R.id.editor_sections);
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		for (final ContactsSource.DataKind kind : source.kinds) {
			// Kinds without fieldHints get no section.
			if (kind.fieldHints == null) {
				continue;
			}
			EntityModifier.ensureKindExists(state, kind);
			View section = inflater.inflate(R.layout.editor_section, sections, false);
			((TextView) section.findViewById(R.id.editor_section_title)).setText(kind.titleRes);
			final ViewGroup rows = (ViewGroup) section.findViewById(R.id.editor_rows);
			for (EntityDelta.ValuesDelta entry : state.getMimeEntries(kind.mimeType)) {
				// Entries marked deleted stay in the delta but get no row.
				if (!entry.isDeleted()) {
					addRow(inflater, rows, kind, entry, idGenerator);
				}
			}
			View add = section.findViewById(R.id.editor_add);
			// Only kinds with a type list can take more rows, so the Add button shows just for
			// them.
			add.setVisibility(kind.typeList == null ? View.GONE : View.VISIBLE);
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// A click inserts a new child entry into state, adds its row at the end of
					// this section and moves focus to the row's focusView.
					addRow(inflater, rows, kind, EntityModifier.insertChild(state, kind), idGenerator).focusView.requestFocus();
				}
			});
			sections.addView(section);
		}
		((ContactEditorView) findViewById(R.id.editor_groups)).setState(state,
				source.getKindForMimetype(GroupMembership.CONTENT_ITEM_TYPE), groups);
	}

	private GenericEditorView addRow(LayoutInflater inflater, ViewGroup rows, ContactsSource.DataKind kind,
			EntityDelta.ValuesDelta entry, ViewIdGenerator idGenerator) {
		// Inflated against rows for its layout parameters but attached by addView, so the caller
		// gets the row back.
		GenericEditorView row = (GenericEditorView) inflater.inflate(R.layout.generic_editor, rows, false);
		row.setValues(kind, entry, state, idGenerator);
		rows.addView(row);
		return row;
	}
}
