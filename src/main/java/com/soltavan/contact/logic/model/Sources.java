/*
 * A process-wide singleton built from the application context. getAccounts lists accounts from the
 * system's sync adapter types. getInflatedSource lazily builds one fixed ContactsSource through
 * inflateFallback, whose kind and types helpers append DataKinds and their EditTypes. The same
 * ContactsSource object is returned on every call, so a change any caller makes to it is seen by
 * all later callers.
 */
package com.soltavan.contact.logic.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.BaseTypes;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.InputType;

import com.soltavan.contact.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The accounts that keep contacts, and the kinds of data the editor offers for them.
 */
public class Sources {
	private static Sources sInstance;
	private final Context context;
	private ContactsSource fallbackSource;

	private Sources(Context context) {
		// Keeping the application context, not the caller's, lets the singleton outlive whichever
		// activity first asked for it.
		this.context = context.getApplicationContext();
	}

	public static synchronized Sources getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Sources(context);
		}
		return sInstance;
	}

	/** The accounts whose sync adapters keep contacts; writableOnly: only those that upload changes. */
	public ArrayList<Account> getAccounts(boolean writableOnly) {
		ArrayList<Account> accounts = new ArrayList<Account>();
		AccountManager manager = AccountManager.get(context);
		for (SyncAdapterType sync : ContentResolver.getSyncAdapterTypes()) {
			// Only sync adapters for the contacts authority count, and with writableOnly the
			// read-only ones are skipped. Every account of a matching type is added, and the list
			// is empty when none match.
			if (ContactsContract.AUTHORITY.equals(sync.authority) && (!writableOnly || sync.supportsUploading())) {
				accounts.addAll(Arrays.asList(manager.getAccountsByType(sync.accountType)));
			}
		}
		return accounts;
	}

	/**
	 * The kinds the editor offers for raw contacts of the account type. Every account type is
	 * edited with the same kinds, all of them inflated whatever the level asked for.
	 */
	public synchronized ContactsSource getInflatedSource(String accountType, int inflateLevel) {
		// Built on the first call only; synchronized so two threads can't both build it.
		if (fallbackSource == null) {
			fallbackSource = inflateFallback();
		}
		return fallbackSource;
	}

	private static ContactsSource inflateFallback() {
		// Kinds are appended to source.kinds in the order of the calls below, name first and group
		// membership last. The text flags, plain text with sentence capitals, are shared by
		// postal, organization and note.
		ContactsSource source = new ContactsSource();
		int text = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		kind(source, StructuredName.CONTENT_ITEM_TYPE, R.string.editor_name, InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS, StructuredName.DISPLAY_NAME);
		types(kind(source, Phone.CONTENT_ITEM_TYPE, R.string.editor_phone, InputType.TYPE_CLASS_PHONE, Phone.NUMBER),
				Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_WORK, Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME,
				Phone.TYPE_OTHER, BaseTypes.TYPE_CUSTOM);
		types(kind(source, Email.CONTENT_ITEM_TYPE, R.string.editor_email, InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, Email.ADDRESS),
				Email.TYPE_HOME, Email.TYPE_WORK, Email.TYPE_OTHER, Email.TYPE_MOBILE, BaseTypes.TYPE_CUSTOM);
		types(kind(source, StructuredPostal.CONTENT_ITEM_TYPE, R.string.editor_postal, text
				| InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE,
				StructuredPostal.FORMATTED_ADDRESS),
				StructuredPostal.TYPE_HOME, StructuredPostal.TYPE_WORK, StructuredPostal.TYPE_OTHER, BaseTypes.TYPE_CUSTOM);
		// Organization has two field columns, company and title, so it gets one hint per column in
		// that order.
		ContactsSource.DataKind organization = kind(source, Organization.CONTENT_ITEM_TYPE, R.string.editor_organization,
				text, Organization.COMPANY, Organization.TITLE);
		organization.fieldHints = new int[] { R.string.editor_company, R.string.editor_job_title };
		types(organization, Organization.TYPE_WORK, Organization.TYPE_OTHER, BaseTypes.TYPE_CUSTOM);
		types(kind(source, Event.CONTENT_ITEM_TYPE, R.string.editor_event, InputType.TYPE_CLASS_DATETIME
				| InputType.TYPE_DATETIME_VARIATION_DATE, Event.START_DATE),
				Event.TYPE_BIRTHDAY, Event.TYPE_ANNIVERSARY, Event.TYPE_OTHER, BaseTypes.TYPE_CUSTOM);
		kind(source, Note.CONTENT_ITEM_TYPE, R.string.editor_note, text | InputType.TYPE_TEXT_FLAG_MULTI_LINE, Note.NOTE);
		// Photo and group membership take no typed text: their input type is 0 and their hints are
		// cleared.
		kind(source, Photo.CONTENT_ITEM_TYPE, R.string.editor_photo, 0, Photo.PHOTO).fieldHints = null;
		kind(source, GroupMembership.CONTENT_ITEM_TYPE, R.string.editor_groups, 0, GroupMembership.GROUP_ROW_ID).fieldHints = null;
		return source;
	}

	private static ContactsSource.DataKind kind(ContactsSource source, String mimeType, int titleRes, int inputType,
			String... fieldColumns) {
		ContactsSource.DataKind kind = new ContactsSource.DataKind(mimeType, titleRes, inputType, fieldColumns);
		source.kinds.add(kind);
		return kind;
	}

	/** The types of a kind in data2, the first the default; the custom type's label goes to data3. */
	private static void types(ContactsSource.DataKind kind, int... rawValues) {
		// Phone.TYPE stands for every kind here because they share that column; e.g. Email with
		// TYPE_HOME, TYPE_WORK, TYPE_OTHER, TYPE_MOBILE and TYPE_CUSTOM yields five EditTypes, and
		// only the last carries Phone.LABEL as its text column.
		kind.typeColumn = Phone.TYPE;
		kind.typeList = new ArrayList<ContactsSource.EditType>();
		for (int rawValue : rawValues) {
			kind.typeList.add(new ContactsSource.EditType(rawValue, typeLabel(kind.mimeType, rawValue),
					rawValue == BaseTypes.TYPE_CUSTOM ? Phone.LABEL : null));
		}
	}

	private static int typeLabel(String mimeType, int type) {
		// Each mime type uses its own label table; anything else falls through to Event's table,
		// and in inflateFallback only Event reaches it.
		if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
			return Phone.getTypeLabelResource(type);
		} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
			return Email.getTypeLabelResource(type);
		} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
			return StructuredPostal.getTypeLabelResource(type);
		} else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
			return Organization.getTypeLabelResource(type);
		}
		return Event.getTypeResource(type);
	}
}
