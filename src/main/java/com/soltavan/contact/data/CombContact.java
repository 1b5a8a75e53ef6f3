/*
 * Merges selected contacts and finds candidate duplicates. combContacts2OneInfo collects the raw
 * contact ids of the selected ContactInfo entries. Through updateAggregationExceptions, it asks
 * the contacts provider to keep each of them together with one chosen main raw contact.
 * genCombationList runs one of three grouping passes, by name, phone number or email. Each pass
 * returns a map from a shared value to the contacts that share it, and every list in it holds at
 * least two contacts. The phone and email passes use helper checks that both test the groups built
 * so far and add to them. Contacts whose m_Type is 2 are left out of every grouping.
 */
package com.soltavan.contact.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.AggregationExceptions;

import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.util.JbLog;
import com.soltavan.contact.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CombContact {
	/**
	 * These are the grouping kinds genCombationList accepts. Any other value makes it return null.
	 */
	public static final int KCombName = 2;
	public static final int KCombNumber = 1;
	public static final int KCombEmail = 3;

	/**
	 * Returns false only for an empty selection. Otherwise it writes the aggregation exceptions
	 * and returns true.
	 */
	public static boolean combContacts2OneInfo(
			final ArrayList selectedCombList, String accountName,
			ContentResolver resolver, int kCombType3, int indexSelected) {

		ArrayList rawId4Agg = new ArrayList();

		int nSelected = selectedCombList.size();
		if (nSelected <= 0) {
			return false;
		}
		JbLog.v("CombContact", "indexSelected=" + indexSelected);
		for (int j = 0; j < nSelected; j++) {
			ContactInfo info = (ContactInfo) (selectedCombList.get(j));
			int tmpId = info.m_RawContactId;
			JbLog.v("CombContact", "tmpId=" + tmpId);
			// Ids are boxed as Long because updateAggregationExceptions casts each element back
			// with (Long).
			rawId4Agg.add(Long.valueOf(tmpId));
		}
		int displayId = -1;
		// A negative index is clamped to 0. An index at or past the end of the list leaves
		// displayId at -1, and that value is passed on as the main id.
		if (indexSelected < 0) {
			indexSelected = 0;
		}
		if (indexSelected < nSelected) {

			ContactInfo infoSelected = (ContactInfo) (selectedCombList
					.get(indexSelected));
			displayId = infoSelected.m_RawContactId;
			JbLog.v("CombContact", "id=" + displayId);
		}
		// The selected contact's own id is also in rawId4Agg. updateAggregationExceptions skips it
		// when it meets that id.
		updateAggregationExceptions(displayId, rawId4Agg,
				AggregationExceptions.TYPE_KEEP_TOGETHER);
		return true;
	}

	/**
	 * Sends one provider update for each id other than mainRawContactId, setting the aggregation
	 * type for the pair (id, mainRawContactId). Example: ids 5, 7 and 9 with main 7 write only the
	 * pairs (5,7) and (9,7).
	 */
	private static void updateAggregationExceptions(long mainRawContactId,
			ArrayList otherRawContactIds, int aggregationType) {
		// One ContentValues is reused. Each pass overwrites the same three keys before its update,
		// so no value from a previous pair carries over.
		ContentValues values = new ContentValues(3);
		for (Object otherRawContactId : otherRawContactIds) {
			long id = (Long) otherRawContactId;
			if (id == mainRawContactId) {
				continue;
			}
			values.put(AggregationExceptions.RAW_CONTACT_ID1, id);
			values.put(AggregationExceptions.RAW_CONTACT_ID2, mainRawContactId);
			values.put(AggregationExceptions.TYPE, aggregationType);
			// Uses the application's own resolver rather than one passed in by the caller.
			Context context = GoContactApp.getInstances()
					.getApplicationContext();
			ContentResolver resolver = context.getContentResolver();
			resolver.update(AggregationExceptions.CONTENT_URI, values, null,
					null);
		}
	}

	/**
	 * Dispatches on combType. An unmatched type leaves result null.
	 */
	public static Map genCombationList(ArrayList contactsList, int combType) {
		Map result = null;

		if (KCombName == combType) {
			result = groupByName(contactsList);

		} else if (KCombNumber == combType) {
			result = groupByPhone(contactsList);
		} else if (KCombEmail == combType) {
			result = groupByEmail(contactsList);
		}
		return result;
	}

	/**
	 * Builds groups keyed by trimmed phone number. For each usable contact not yet grouped, it
	 * tries that contact's numbers in order against every later contact. The first number that a
	 * later contact shares becomes a key, holding leftInfo and then each match. Example: A{111},
	 * B{111,222}, C{222} gives {111:[A,B]}. B is then skipped as already grouped, so C is never
	 * paired on 222.
	 */
	private static Map groupByPhone(ArrayList contactsList) {

		Map mapPhone = new HashMap();
		int nCount = 0;
		if (contactsList != null) {
			nCount = contactsList.size();
		}

		for (int i = 0; i < nCount; i++) {
			ContactInfo leftInfo = null;
			try {
				leftInfo = (ContactInfo) (contactsList.get(i));
			} catch (Exception e) {

			}
			if (leftInfo == null || leftInfo.m_PhoneList == null
					|| leftInfo.m_Type == 2) {
				continue;
			}
			// hasPhoneInGroups also adds leftInfo to the group of its first number that is already
			// a key. So a contact linked to an existing group joins that group instead of starting
			// a new one.
			if (true == hasPhoneInGroups(leftInfo, mapPhone)) {
				continue;
			}

			int nPhoneCount = leftInfo.m_PhoneList.size();

			boolean hasAdd = false;
			boolean hasPut = false;
			for (int j = 0; j < nPhoneCount; j++) {
				ContactField phoneField = (ContactField) (leftInfo.m_PhoneList
						.get(j));
				String strValue = phoneField.m_Value;
				strValue = Util.trimPhoneNumber(strValue);

				for (int k = i + 1; k < nCount; k++) {
					ContactInfo rightInfo = null;
					try {
						rightInfo = (ContactInfo) (contactsList.get(k));
					} catch (Exception e) {

					}

					if (rightInfo == null
							|| rightInfo.m_Type == 2) {
						continue;
					}

					// A later contact already tied to a group is added to that group by this check
					// and is then not matched here.
					if (true == hasPhoneInGroups(rightInfo, mapPhone)) {
						continue;
					}
					if (true == hasPhoneNumber(rightInfo, strValue)) {
						if (!hasPut) {
							hasPut = true;
							// This put never replaces a group, because hasPhoneInGroups has just
							// shown that none of leftInfo's trimmed numbers is a key yet.
							mapPhone.put(strValue, new ArrayList());
							((ArrayList) mapPhone.get(strValue)).add(leftInfo);
							hasAdd = true;
						}
						if (!mapPhone.isEmpty()
								&& mapPhone.containsKey(strValue)) {
							((ArrayList) mapPhone.get(strValue))
									.add(rightInfo);
						} else {
							mapPhone.put(strValue, new ArrayList());
							((ArrayList) mapPhone.get(strValue))
									.add(rightInfo);
						}
					}
				}

				// Once one of leftInfo's numbers has formed a group, its remaining numbers are not
				// tried.
				if (hasAdd) {
					break;
				}
			}

		}
		return mapPhone;
	}

	/**
	 * Keys are name values compared with exact, case-sensitive equals. Example: names Ann, Bob,
	 * Ann, Ann give {Ann:[first, third, fourth]}. Bob has no match and gets no entry.
	 */
	private static Map groupByName(final ArrayList contactsList) {

		Map mapName = new HashMap();
		int nCount = 0;
		if (contactsList != null) {
			nCount = contactsList.size();
		}

		for (int i = 0; i < nCount; i++) {
			ContactInfo leftInfo = null;
			try {
				leftInfo = (ContactInfo) (contactsList.get(i));
			} catch (Exception e) {

			}

			if (leftInfo == null || leftInfo.m_Name == null
					|| leftInfo.m_Type == 2) {
				continue;
			}

			String nameStr = leftInfo.m_Name.m_Value;

			// A non-null entry means an earlier contact with this name has already collected every
			// later match, this one included.
			if (mapName.get(nameStr) != null) {
				continue;
			}

			boolean hasPut = false;
			for (int j = i + 1; j < nCount; j++) {
				ContactInfo rightInfo = null;
				try {
					rightInfo = (ContactInfo) (contactsList.get(j));
				} catch (Exception e) {

				}

				if (rightInfo == null || rightInfo.m_Name == null
						|| rightInfo.m_Type == 2) {
					continue;
				}

				if (rightInfo.m_Name.m_Value.equals(nameStr)) {
					if (!hasPut) {
						hasPut = true;
						mapName.put(nameStr, new ArrayList());
						((ArrayList) mapName.get(nameStr)).add(leftInfo);
					}

					if (!mapName.isEmpty() && mapName.containsKey(nameStr)) {
						((ArrayList) mapName.get(nameStr)).add(rightInfo);
					} else {
						mapName.put(nameStr, new ArrayList());
						((ArrayList) mapName.get(nameStr)).add(rightInfo);
					}

				}
			}
		}
		return mapName;
	}

	/**
	 * Tests and updates at once. On the first number whose trimmed form is a group key, it adds
	 * the contact to that group unless it is already there, then returns true.
	 */
	private static boolean hasPhoneInGroups(ContactInfo contactInfo,
			Map groupsMap) {
		if (contactInfo.m_PhoneList == null) {
			return false;
		}
		int nPhoneCount = contactInfo.m_PhoneList.size();
		for (int i = 0; i < nPhoneCount; i++) {
			ContactField mailField = (ContactField) (contactInfo.m_PhoneList
					.get(i));
			if (mailField != null) {
				String strMail = mailField.m_Value;
				strMail = Util.trimPhoneNumber(strMail);
				ArrayList usedList = (ArrayList) groupsMap.get(strMail);
				if (null != usedList) {
					if (!usedList.contains(contactInfo)) {
						((ArrayList) groupsMap.get(strMail)).add(contactInfo);
					}
					return true;
				}
			}
		}
		return false;
	}

	private static boolean hasPhoneNumber(ContactInfo contactInfo,
			String findPhone) {
		if (contactInfo.m_PhoneList == null) {
			return false;
		}
		// Both sides go through Util.trimPhoneNumber, so two numbers match when their trimmed
		// forms are equal.
		findPhone = Util.trimPhoneNumber(findPhone);

		int nPhoneCount = contactInfo.m_PhoneList.size();
		for (int i = 0; i < nPhoneCount; i++) {
			ContactField phoneField = (ContactField) (contactInfo.m_PhoneList
					.get(i));
			if (phoneField != null && phoneField.m_Value != null) {
				String strPhone = Util.trimPhoneNumber(phoneField.m_Value);
				if (strPhone.equals(findPhone)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Works like groupByPhone, but the keys are email values as stored, compared with exact equals
	 * and no trimming.
	 */
	private static Map groupByEmail(final ArrayList contactsList) {

		Map mapEmail = new HashMap();
		int nCount = 0;
		if (contactsList != null) {
			nCount = contactsList.size();
		}

		for (int i = 0; i < nCount; i++) {
			ContactInfo leftInfo = null;
			try {
				leftInfo = (ContactInfo) (contactsList.get(i));
			} catch (Exception e) {

			}

			if (leftInfo == null || leftInfo.m_MailList == null
					|| leftInfo.m_Type == 2) {
				continue;
			}
			if (true == hasEmailInGroups(leftInfo, mapEmail)) {
				continue;
			}

			int nMailCount = leftInfo.m_MailList.size();
			boolean hasAdd = false;
			boolean hasPut = false;
			for (int j = 0; j < nMailCount; j++) {
				ContactField emailField = (ContactField) (leftInfo.m_MailList
						.get(j));
				String strValue = emailField.m_Value;

				for (int k = i + 1; k < nCount; k++) {
					ContactInfo rightInfo = null;
					try {
						rightInfo = (ContactInfo) (contactsList.get(k));
					} catch (Exception e) {

					}
					if (rightInfo == null
							|| rightInfo.m_Type == 2) {
						continue;
					}

					if (true == hasEmailInGroups(rightInfo, mapEmail)) {
						continue;
					}
					if (true == hasEmailAddress(rightInfo, strValue)) {

						if (!hasPut) {
							hasPut = true;
							// As in groupByPhone, hasEmailInGroups has just shown that none of
							// leftInfo's addresses is a key, so this put starts a fresh group.
							mapEmail.put(strValue, new ArrayList());
							((ArrayList) mapEmail.get(strValue))
									.add(leftInfo);
							hasAdd = true;
						}
						if (!mapEmail.isEmpty()
								&& mapEmail.containsKey(strValue)) {
							((ArrayList) mapEmail.get(strValue))
									.add(rightInfo);
						} else {
							mapEmail.put(strValue, new ArrayList());
							((ArrayList) mapEmail.get(strValue))
									.add(rightInfo);
						}
					}
				}
				// After the first address that forms a group, leftInfo's other addresses are
				// skipped.
				if (hasAdd) {
					break;
				}
			}
		}

		return mapEmail;
	}

	/**
	 * find one contact have the same email address with myEmailAddress?
	 */
	private static boolean hasEmailAddress(ContactInfo contactInfo,
			String myEmailAddress) {
		if (contactInfo.m_MailList == null) {
			return false;
		}

		int nMailCount = contactInfo.m_MailList.size();
		for (int i = 0; i < nMailCount; i++) {
			ContactField mailField = (ContactField) (contactInfo.m_MailList
					.get(i));
			if (mailField != null && mailField.m_Value != null
					&& mailField.m_Value.equals(myEmailAddress)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * find one contact have one mail address grouped ?
	 */
	private static boolean hasEmailInGroups(ContactInfo contactInfo,
			Map groupsMap) {
		if (contactInfo.m_MailList == null) {
			return false;
		}
		int nMailCount = contactInfo.m_MailList.size();
		for (int i = 0; i < nMailCount; i++) {
			ContactField mailField = (ContactField) (contactInfo.m_MailList
					.get(i));
			if (mailField != null) {
				// The raw email value is the lookup key here, matching how groupByEmail stores its
				// keys, whereas hasPhoneInGroups looks up trimmed numbers.
				ArrayList usedList = (ArrayList) groupsMap
						.get(mailField.m_Value);
				if (null != usedList) {
					if (!usedList.contains(contactInfo)) {
						((ArrayList) groupsMap.get(mailField.m_Value))
								.add(contactInfo);
					}
					return true;
				}
			}
		}

		return false;
	}

}
