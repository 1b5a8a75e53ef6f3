package com.soltavan.contact.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Mirrors the platform's phone lookup constants. Implementing BaseColumns brings in _ID and
 * _COUNT.
 */
public class RecentCallPhoneLookup implements BaseColumns {
	/**
	 * no public constructor since this is a utility class
	 */
	private RecentCallPhoneLookup() {
	}

	/**
	 * The authority for the contacts provider
	 */
	public static final String AUTHORITY = "com.android.contacts";

	/**
	 * The content:// style URL for this provider
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://"
			+ AUTHORITY);

	/**
	 * The content:// style URL for contacts
	 */
	public static final Uri CONTENT_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "contacts");

	/**
	 * A content:// style URL for the phone lookup filter anchor
	 */
	public static final Uri CONTENT_FILTER_URI = Uri.withAppendedPath(
			AUTHORITY_URI, "phone_lookup");

	/**
	 * The MIME type for {@link #CONTENT_URI} providing a directory of contact
	 * details.
	 */
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/phone_lookup";
}
