/*
 * Holds one contact as plain lists of phones, contact methods, organizations, special days, notes
 * and plus-app rows, filled through the add methods. constructContactFromVNode builds one from the
 * ezvcard VCard inside a VNode. It maps each vCard property onto a kind code and a type number. It
 * joins structured addresses into one line and pairs each ORG with the TITLE at the same index.
 */
package com.soltavan.contact.logic.model;

import com.soltavan.contact.util.vcard.android.syncml.pim.VNode;
import com.soltavan.contact.util.vcard.android.syncml.pim.vcard.VCardComposer;

import ezvcard.VCard;
import ezvcard.property.Address;
import ezvcard.property.Birthday;
import ezvcard.property.Email;
import ezvcard.property.Impp;
import ezvcard.property.Nickname;
import ezvcard.property.Note;
import ezvcard.property.Organization;
import ezvcard.property.StructuredName;
import ezvcard.property.Telephone;
import ezvcard.property.Title;
import ezvcard.property.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * A contact's full detail record, as read for the detail screen and vCard export and as written by
 * imports. accountMap holds {account name, account type} under the contactType the contact is
 * added with. ContactMethod.kind uses the ContactDataKind codes; for an IM (kind 2) type is the
 * protocol and label the custom protocol.
 */
public class ContactStruct
{
	/**
	 * Account source of the contact, the key its account is stored under in accountMap.
	 */
	public int contactType;
	public String sourceId;
	public String mDisplayName;
	public HashMap<Integer, String[]> accountMap;
	public List phoneList = new ArrayList();
	public List contactmethodList = new ArrayList();
	public List organizationList = new ArrayList();
	public ArrayList especialDayList = new ArrayList();
	public List<String> notes = new ArrayList<String>();
	public List mPlusData = new ArrayList();

	public static class PhoneData
	{
		public int type;
		public String data;
		public String label;
		public boolean isPrimary;
	}

	public static class ContactMethod
	{
		public int kind;
		public int type;
		public String label;
		public String data;
		public boolean isPrimary;
	}

	public static class OrganizationData
	{
		public int type;
		public String label;
		public String companyName;
		public String positionName;
		public boolean isPrimary;
	}

	public static class EspecialDay
	{
		public int type;
		public String label;
		public String data;
	}

	/**
	 * A row another app keeps on the contact: its data row id, mime type and the text it shows.
	 */
	public static class PlusAppData
	{
		public int id;
		public String mimetype;
		public String data3;
	}

	/**
	 * Appends a phone; duplicates and empty numbers are kept as given.
	 */
	public void addPhone(int type, String data, String label, boolean isPrimary)
	{
		PhoneData phone = new PhoneData();
		phone.type = type;
		phone.data = data;
		phone.label = label;
		phone.isPrimary = isPrimary;
		phoneList.add(phone);
	}

	/**
	 * Appends without merging, so two identical e-mails give two entries.
	 */
	public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary)
	{
		ContactMethod method = new ContactMethod();
		method.kind = kind;
		method.type = type;
		method.data = data;
		method.label = label;
		method.isPrimary = isPrimary;
		contactmethodList.add(method);
	}

	public void addOrganization(int type, String companyName, String positionName, boolean isPrimary)
	{
		OrganizationData organization = new OrganizationData();
		organization.type = type;
		organization.companyName = companyName;
		organization.positionName = positionName;
		organization.isPrimary = isPrimary;
		organizationList.add(organization);
	}

	/**
	 * The contact one vCard holds: its formatted name, else the given and family name of N (given
	 * name first when nameOrderType is 0); numbers, e-mails, IMs, addresses (their parts joined),
	 * web sites, nicknames, each ORG with the TITLE in the same place, the birthday and notes. Type
	 * numbers come from VCardComposer's tables.
	 */
	public static ContactStruct constructContactFromVNode(VNode node, int nameOrderType)
	{
		VCard card = node.vCard;
		ContactStruct contact = new ContactStruct();
		if (card.getFormattedName() != null)
			contact.mDisplayName = card.getFormattedName().getValue();
		StructuredName name = card.getStructuredName();
		if ((contact.mDisplayName == null || contact.mDisplayName.trim().length() == 0) && name != null)
		{
			// Example: with nameOrderType 1, given "Ann" and family "Lee" give "Lee Ann"; with
			// only a family name the trim drops the joining space.
			String first = nameOrderType == 0 ? name.getGiven() : name.getFamily();
			String last = nameOrderType == 0 ? name.getFamily() : name.getGiven();
			contact.mDisplayName = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
		}
		for (Telephone phone : card.getTelephoneNumbers())
			contact.addPhone(VCardComposer.typeOf(phone, VCardComposer.PHONE_TYPES, 7), phone.getText() != null
					? phone.getText() : phone.getUri().getNumber(), null, VCardComposer.isPreferred(phone));
		for (Email email : card.getEmails())
			contact.addContactmethod(1, VCardComposer.typeOf(email, VCardComposer.EMAIL_TYPES, 3), email.getValue(),
					null, VCardComposer.isPreferred(email));
		for (Impp impp : card.getImpps())
		{
			// A protocol not in IM_PROTOCOLS gives index -1: the type is then -1 and the label
			// holds the protocol name as written.
			int protocol = Arrays.asList(VCardComposer.IM_PROTOCOLS).indexOf(impp.getProtocol());
			contact.addContactmethod(2, protocol, impp.getHandle(), protocol < 0 ? impp.getProtocol() : null,
					VCardComposer.isPreferred(impp));
		}
		for (Address address : card.getAddresses())
		{
			StringBuilder text = new StringBuilder();
			// Parts are joined in this fixed order and null or empty ones are skipped; example: no
			// PO box, street "1 Main St", locality "Springfield" gives "1 Main St, Springfield".
			for (String part : new String[] { address.getPoBox(), address.getExtendedAddressFull(),
					address.getStreetAddressFull(), address.getLocality(), address.getRegion(),
					address.getPostalCode(), address.getCountry() })
				if (part != null && part.length() > 0)
					text.append(text.length() > 0 ? ", " : "").append(part);
			contact.addContactmethod(3, VCardComposer.typeOf(address, VCardComposer.POSTAL_TYPES, 3),
					text.toString(), null, VCardComposer.isPreferred(address));
		}
		for (Url url : card.getUrls())
			contact.addContactmethod(4, VCardComposer.typeOf(url, VCardComposer.WEBSITE_TYPES, 0), url.getValue(),
					null, false);
		// Each value of a NICKNAME becomes its own kind-5 entry with type 1.
		for (Nickname nickname : card.getNicknames())
			for (String value : nickname.getValues())
				contact.addContactmethod(5, 1, value, null, false);
		List<Organization> companies = card.getOrganizations();
		List<Title> titles = card.getTitles();
		// Runs to the longer of the two lists; with two ORGs and one TITLE the second organization
		// gets a null position. Empty strings are stored as null.
		for (int i = 0; i < Math.max(companies.size(), titles.size()); i++)
		{
			String company = i < companies.size() && !companies.get(i).getValues().isEmpty()
					? companies.get(i).getValues().get(0) : "";
			String title = i < titles.size() && titles.get(i).getValue() != null ? titles.get(i).getValue() : "";
			contact.addOrganization(1, company.length() == 0 ? null : company, title.length() == 0 ? null : title,
					false);
		}
		Birthday birthday = card.getBirthday();
		if (birthday != null)
		{
			EspecialDay day = new EspecialDay();
			day.type = 3;
			// Precedence: the text form, then the date's toString, then the partial date in
			// extended ISO 8601 form.
			day.data = birthday.getText() != null ? birthday.getText() : birthday.getDate() != null
					? birthday.getDate().toString() : birthday.getPartialDate().toISO8601(true);
			contact.especialDayList.add(day);
		}
		for (Note note : card.getNotes())
			contact.notes.add(note.getValue());
		return contact;
	}
}
