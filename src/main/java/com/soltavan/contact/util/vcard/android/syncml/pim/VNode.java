/*
 * Wraps one parsed ez-vcard VCard so that callers pass cards around as VNode.
 */
package com.soltavan.contact.util.vcard.android.syncml.pim;

import ezvcard.VCard;

/**
 * One card as the parser read it; ContactStruct.constructContactFromVNode turns it into a contact.
 */
public class VNode {
	public final VCard vCard;

	public VNode(VCard vCard) {
		this.vCard = vCard;
	}
}
