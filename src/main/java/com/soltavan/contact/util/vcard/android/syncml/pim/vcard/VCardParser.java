/*
 * Parses vCard text through ez-vcard's reader into a VDataBuilder, one VNode per card.
 */
package com.soltavan.contact.util.vcard.android.syncml.pim.vcard;

import com.soltavan.contact.util.vcard.android.syncml.pim.VDataBuilder;
import com.soltavan.contact.util.vcard.android.syncml.pim.VNode;

import ezvcard.VCard;
import ezvcard.io.text.VCardReader;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads vCard 2.1, 3.0 and 4.0 text through ez-vcard. charset decodes quoted-printable values that
 * name none.
 */
public class VCardParser {
	/** Fills builder.vNodeList with the cards of text; false when the text holds none. */
	public boolean parse(String text, String charset, VDataBuilder builder) throws VCardException, IOException {
		VCardReader reader = new VCardReader(text);
		try {
			// Charset.forName throws IllegalArgumentException or a subclass for an unknown,
			// malformed or null name, so any of these fails here before a card is read.
			reader.setDefaultQuotedPrintableCharset(Charset.forName(charset));
		} catch (IllegalArgumentException e) {
			throw new VCardException("Unknown charset: " + charset);
		}
		// A fresh list is made on each call, so an earlier parse's cards are dropped.
		builder.vNodeList = new ArrayList();
		for (VCard card : reader.readAll())
			builder.vNodeList.add(new VNode(card));
		reader.close();
		return !builder.vNodeList.isEmpty();
	}
}
