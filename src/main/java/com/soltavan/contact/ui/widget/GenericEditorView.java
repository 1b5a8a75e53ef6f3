/*
 * Builds the editor for one data row. setValues must run first: it finds the type button, the
 * remove button and the field container in the inflated layout, and keeps the kind and row that
 * every later call reads. Each column of the kind gets an EditText whose edits go back into the
 * row through onFieldChanged. An event date is instead a read-only field driven by
 * DateClickListener and DateTextWatcher. The type button opens the kind's types through
 * EditTypeAdapter and TypeSelectListener.
 */
package com.soltavan.contact.ui.widget;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactsSource;
import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.ui.ViewIdGenerator;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Edits one data row: a text field per column of its kind (an event's date through a date
 * picker), its type for kinds with types, and a button that removes the row.
 */
public class GenericEditorView extends LinearLayout implements View.OnClickListener {
	/**
	 * Date of the last parsed or picked event value, formatted by showDate; one value serves every
	 * field of this view.
	 */
	Date birthday;
	ContactsSource.EditType currentType;
	ContactsSource.EditType pendingType;
	EntityDelta.ValuesDelta values;
	ContactsSource.DataKind kind;
	View focusView;
	private Button typeButton;

	public GenericEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValues(ContactsSource.DataKind kind, EntityDelta.ValuesDelta values, EntityDelta state,
			ViewIdGenerator idGenerator) {
		this.kind = kind;
		this.values = values;
		typeButton = (Button) findViewById(R.id.editor_type);
		View remove = findViewById(R.id.editor_remove);
		typeButton.setOnClickListener(this);
		remove.setOnClickListener(this);
		// A kind without a type list gets neither a type button nor a remove button.
		if (kind.typeList == null) {
			typeButton.setVisibility(View.GONE);
			remove.setVisibility(View.GONE);
		} else {
			// Defaults to the first type. The stored type value is compared as text with each
			// type's rawValue, and the last match wins.
			currentType = kind.typeList.get(0);
			for (ContactsSource.EditType type : kind.typeList) {
				if (String.valueOf(type.rawValue).equals(values.getAsString(kind.typeColumn))) {
					currentType = type;
				}
			}
			refresh();
		}
		ViewGroup fields = (ViewGroup) findViewById(R.id.editor_fields);
		for (int i = 0; i < kind.fieldColumns.length; i++) {
			final String column = kind.fieldColumns[i];
			EditText field = new EditText(getContext());
			field.setId(idGenerator.getId(state, kind, values, i));
			field.setHint(kind.fieldHints[i]);
			field.setInputType(kind.inputType);
			field.setText(values.getAsString(column));
			// Event dates stored as yyyy-MM-dd are parsed and shown in the medium local format;
			// any other text stays as stored.
			if (Event.CONTENT_ITEM_TYPE.equals(kind.mimeType)) {
				try {
					birthday = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(field.getText().toString());
					showDate(field);
				} catch (ParseException e) {
					// A date without a year (or in another form) is shown as stored.
				}
				field.setFocusable(false);
				field.setOnClickListener(new DateClickListener(this, field));
				// The watchers are added after the initial setText and showDate, so loading the
				// row never writes its own text back into it.
				field.addTextChangedListener(new DateTextWatcher(this, column));
			} else {
				field.addTextChangedListener(new TextWatcher() {
					public void afterTextChanged(Editable s) {
						onFieldChanged(column, s.toString());
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
				});
			}
			fields.addView(field);
			if (focusView == null) {
				focusView = field;
			}
		}
	}

	/** Shows the type, or the custom label when the type has one. */
	public void refresh() {
		// The custom label is used only when the type has a custom column and the row holds a
		// value there; otherwise the type's label resource is shown.
		String label = currentType.customColumn == null ? null : values.getAsString(currentType.customColumn);
		typeButton.setText(label != null ? label : getContext().getString(currentType.labelRes));
	}

	void showDate(EditText field) {
		field.setText(DateFormat.getDateInstance(DateFormat.MEDIUM).format(birthday));
	}

	public void onFieldChanged(String column, String value) {
		values.put(column, value);
	}

	/**
	 * month is passed as DatePickerDialog takes it, counting from 0 for January.
	 */
	public Dialog CreateDateDialog(DateDialogCallback callback, int year, int month, int day) {
		return new DatePickerDialog(getContext(), callback, year, month, day);
	}

	public Dialog createCustomTypeDialog() {
		EditText label = new EditText(getContext());
		label.setSingleLine();
		return new AlertDialog.Builder(getContext()).setTitle(R.string.editor_custom_label).setView(label)
				.setPositiveButton(android.R.string.ok, new CustomTypeClickListener(this, label))
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	/** The type button opens the list of types; the remove button deletes the row. */
	public void onClick(View view) {
		if (view == typeButton) {
			new AlertDialog.Builder(getContext()).setTitle(kind.titleRes)
					.setSingleChoiceItems(new EditTypeAdapter(this, getContext(), android.R.layout.simple_list_item_1,
							kind.typeList, LayoutInflater.from(getContext())), kind.typeList.indexOf(currentType),
							new TypeSelectListener(this, kind.typeList)).show();
		} else {
			// Any view other than the type button is taken as the remove button. The row is marked
			// deleted before this view leaves its parent.
			values.markDeleted();
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
