/*
 * Result holder whose list VCardParser.parse replaces on every run.
 */
package com.soltavan.contact.util.vcard.android.syncml.pim;

import java.util.List;

/**
 * Collects what VCardParser.parse reads: one VNode per card, null until a parse has run.
 */
public class VDataBuilder {
	public List vNodeList;
}
