/*
 * Builds vCard text from a ContactStruct. createVCard copies the name, phones, contact methods,
 * organizations, birthday and notes into an ez-vcard VCard and serialises it. typed adds the TYPE
 * values for a type number, while typeOf and isPreferred do the reverse when reading, matching
 * carried TYPE values back to a number. The tables are indexed by type number, so moving an entry
 * changes both directions.
 */
package com.soltavan.contact.util.vcard.android.syncml.pim.vcard;

import com.soltavan.contact.logic.model.ContactStruct;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;
import ezvcard.property.Address;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.property.Nickname;
import ezvcard.property.Organization;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Url;
import ezvcard.property.VCardProperty;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Writes a contact as one vCard through ez-vcard: version 1 is vCard 2.1, 2 is vCard 3.0. Each
 * table gives, for a type number of the contacts provider (the index), the TYPE values that stand
 * for it; ContactStruct.constructContactFromVNode reads them the other way.
 */
public class VCardComposer {
	public static final int VERSION_VCARD21_INT = 1;
	public static final int VERSION_VCARD30_INT = 2;

	public static final String[][] PHONE_TYPES = { {}, { "home" }, { "cell" }, { "work" }, { "work", "fax" },
			{ "home", "fax" }, { "pager" }, { "voice" } };
	public static final String[][] EMAIL_TYPES = { {}, { "home" }, { "work" }, { "internet" }, { "cell" } };
	public static final String[][] POSTAL_TYPES = { {}, { "home" }, { "work" }, { "postal" } };
	public static final String[][] WEBSITE_TYPES = { {}, { "homepage" }, { "blog" }, { "profile" }, { "home" },
			{ "work" }, { "ftp" }, { "other" } };
	/** The IMPP scheme of each IM protocol number; custom protocols are not written. */
	public static final String[] IM_PROTOCOLS = { "aim", "msn", "ymsgr", "skype", "qq", "gtalk", "icq", "xmpp",
			"netmeeting" };

	public String createVCard(ContactStruct contact, int version) throws VCardException {
		if (version != VERSION_VCARD21_INT && version != VERSION_VCARD30_INT)
			throw new VCardException("Unknown vCard version: " + version);
		VCard card = new VCard();
		// The whole display name goes into FN and also into the family part of N; without a
		// display name, neither property is written.
		if (contact.mDisplayName != null) {
			card.setFormattedName(contact.mDisplayName);
			StructuredName name = new StructuredName();
			name.setFamily(contact.mDisplayName);
			card.setStructuredName(name);
		}
		for (Object o : contact.phoneList) {
			ContactStruct.PhoneData phone = (ContactStruct.PhoneData) o;
			card.addProperty(typed(new Telephone(phone.data), PHONE_TYPES, phone.type, phone.isPrimary));
		}
		for (Object o : contact.contactmethodList) {
			ContactStruct.ContactMethod method = (ContactStruct.ContactMethod) o;
			// kind picks the property: 1 EMAIL, 2 IMPP, 3 ADR, 4 URL, 5 NICKNAME. Any other kind,
			// and IM types outside IM_PROTOCOLS, write nothing.
			if (method.kind == 1) {
				card.addProperty(typed(new Email(method.data), EMAIL_TYPES, method.type, method.isPrimary));
			} else if (method.kind == 2 && method.type >= 0 && method.type < IM_PROTOCOLS.length) {
				// The IM type indexes IM_PROTOCOLS, e.g. type 5 gives the scheme gtalk.
				card.addProperty(new Impp(IM_PROTOCOLS[method.type], method.data));
			} else if (method.kind == 3) {
				Address address = new Address();
				address.setStreetAddress(method.data);
				card.addProperty(typed(address, POSTAL_TYPES, method.type, method.isPrimary));
			} else if (method.kind == 4) {
				card.addProperty(typed(new Url(method.data), WEBSITE_TYPES, method.type, false));
			} else if (method.kind == 5) {
				Nickname nickname = new Nickname();
				nickname.getValues().add(method.data);
				card.addProperty(nickname);
			}
		}
		// ORG and TITLE go in pairs, so that the n-th title reads back with the n-th company
		for (Object o : contact.organizationList) {
			ContactStruct.OrganizationData organization = (ContactStruct.OrganizationData) o;
			Organization company = new Organization();
			// A null company or title becomes an empty value, so the pair still lines up.
			company.getValues().add(organization.companyName == null ? "" : organization.companyName);
			card.addProperty(company);
			card.addTitle(organization.positionName == null ? "" : organization.positionName);
		}
		for (Object o : contact.especialDayList) {
			// Only type 3 with a full yyyy-mm-dd value becomes BDAY. setBirthday replaces any
			// earlier value, so the last such entry wins.
			ContactStruct.EspecialDay day = (ContactStruct.EspecialDay) o;
			// vCard 2.1 and 3.0 hold whole dates only
			if (day.type == 3 && day.data != null && day.data.matches("\\d{4}-\\d{2}-\\d{2}"))
				card.setBirthday(LocalDate.parse(day.data));
		}
		for (String note : contact.notes)
			card.addNote(note);
		// prodId(false) leaves out the PRODID line ez-vcard would otherwise add.
		return Ezvcard.write(card).version(version == VERSION_VCARD21_INT ? VCardVersion.V2_1 : VCardVersion.V3_0)
				.prodId(false).go();
	}

	/**
	 * Adds the TYPE values of types[type], then pref when primary. A type number outside the table
	 * adds no TYPE values but still honours primary; e.g. phone type 4 gives TYPE=work,fax.
	 */
	private static VCardProperty typed(VCardProperty property, String[][] types, int type, boolean primary) {
		for (int i = 0; type >= 0 && type < types.length && i < types[type].length; i++)
			property.getParameters().addType(types[type][i]);
		if (primary)
			property.getParameters().addType("pref");
		return property;
	}

	/**
	 * The type number whose TYPE values the property carries, the one matching most of them
	 * winning; otherType when none fits.
	 */
	public static int typeOf(VCardProperty property, String[][] types, int otherType) {
		List<String> carried = typesOf(property);
		int best = otherType;
		// For TYPE=WORK,FAX against PHONE_TYPES, index 3 {work} matches one value and index 4
		// {work,fax} matches two and wins. Because the comparison is strict, ties keep the earlier
		// index, and the empty index 0 never wins.
		for (int i = 0, matched = 0; i < types.length; i++) {
			if (types[i].length > matched && carried.containsAll(Arrays.asList(types[i]))) {
				best = i;
				matched = types[i].length;
			}
		}
		return best;
	}

	public static boolean isPreferred(VCardProperty property) {
		// Either a PREF parameter or a TYPE value of pref counts.
		return property.getParameters().getPref() != null || typesOf(property).contains("pref");
	}

	private static List<String> typesOf(VCardProperty property) {
		List<String> types = new ArrayList<String>();
		// Lower-cased so that matching against the tables ignores case, e.g. HOME equals home.
		for (String type : property.getParameters().getTypes())
			types.add(type.toLowerCase());
		return types;
	}
}
