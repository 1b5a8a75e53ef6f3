/*
 * Turns numbers, contacts and settings into intents for calls, texts, e-mail and web links. Each
 * intent goes through start, which reports a missing handler app as -1. getInstances keeps one
 * shared object but swaps in each caller's context, so chooser dialogs appear on the newest
 * caller. Contact actions collect the candidate numbers or addresses and act at once on a single
 * one. With several, they open a chooser whose listener gets an action code: 1 call, 4 IP call, 5
 * edit before calling, 2 SMS, 3 e-mail.
 */
package com.soltavan.contact.util;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.Toast;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.interfaces.IDialHandle;
import com.soltavan.contact.logic.interfaces.ISmsHandle;
import com.soltavan.contact.logic.model.ContactField;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;
import com.soltavan.contact.util.phonenuminfo.StructNumLocation;

/**
 * Calls, IP calls, SMS and e-mail to numbers and contacts, with the number choosers for contacts
 * that have several. The int results are 0 when the other app was started and -1 when not.
 */
public class CallAndSmsUtil implements IDialHandle, ISmsHandle {
	private static CallAndSmsUtil sInstance = null;
	/** The context of the last caller; the choosers are shown on it. */
	Context context;

	private CallAndSmsUtil(Context context) {
		this.context = context;
	}

	public static CallAndSmsUtil getInstances(Context context) {
		if (sInstance == null) {
			sInstance = new CallAndSmsUtil(context);
		}
		// The context is replaced on every call, the first one included, so the singleton always
		// holds the newest caller's context.
		sInstance.context = context;
		return sInstance;
	}

	private static int start(Context context, Intent intent) {
		try {
			context.startActivity(intent);
			return 0;
		} catch (ActivityNotFoundException e) {
			JbLog.e("CallAndSmsUtil", "no activity for " + intent, e);
			return -1;
		}
	}

	public int dialSingleNumber(String number) {
		// ACTION_CALL places the call at once, while editNumberBeforeCall opens the dialer with
		// the number filled in.
		return start(context, new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)));
	}

	public void editNumberBeforeCall(String number) {
		start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
	}

	public void dial_contact(ContactInfo contact) {
		actOnNumbers(contact, 1);
	}

	public void IPdial_contact(ContactInfo contact) {
		actOnNumbers(contact, 4);
	}

	public void editNumberBeforeCall_contact(ContactInfo contact) {
		actOnNumbers(contact, 5);
	}

	/** Acts on the contact's only number, or lets the user choose one (actions of DialActionListener). */
	private void actOnNumbers(ContactInfo contact, int action) {
		ArrayList numbers = getNumbers(contact);
		if (numbers.isEmpty()) {
			Toast.makeText(context, R.string.util_no_number, Toast.LENGTH_SHORT).show();
		} else if (numbers.size() == 1) {
			String number = ((ContactField) numbers.get(0)).m_Value;
			// Any action other than 1 or 4 edits the number before calling.
			if (action == 1) {
				dialSingleNumber(number);
			} else if (action == 4) {
				showIpDial(context, number);
			} else {
				editNumberBeforeCall(number);
			}
		} else {
			// With several numbers, the labels come from getLabels, and DialActionListener gets
			// the same list and action code.
			new AlertDialog.Builder(context).setTitle(R.string.util_choose_number)
					.setItems(getLabels(numbers), new DialActionListener(this, numbers, action)).show();
		}
	}

	private static ArrayList getNumbers(ContactInfo contact) {
		ArrayList numbers = new ArrayList();
		// The phone list wins when it has entries. Only otherwise is the single m_Number used, and
		// only when its value is set.
		if (contact.m_PhoneList != null && !contact.m_PhoneList.isEmpty()) {
			numbers.addAll(contact.m_PhoneList);
		} else if (contact.m_Number != null && contact.m_Number.m_Value != null) {
			numbers.add(contact.m_Number);
		}
		return numbers;
	}

	private String[] getLabels(ArrayList fields) {
		String[] labels = new String[fields.size()];
		for (int i = 0; i < labels.length; i++) {
			ContactField field = (ContactField) fields.get(i);
			String type = NumberType.getNumberType(context, field.m_Type);
			// Example: type name T and value 123 give "T: 123"; a type with no name gives just the
			// value.
			labels[i] = type == null ? field.m_Value : type + ": " + field.m_Value;
		}
		return labels;
	}

	/** Lets the user tick some of the fields, then sends to them (actions of ContactActionListener). */
	private void chooseRecipients(ArrayList fields, int action) {
		// All boxes start unticked. MultiChoiceListener records the ticks into this array, and
		// ContactActionListener reads the same array when OK is pressed.
		boolean[] checked = new boolean[fields.size()];
		new AlertDialog.Builder(context).setTitle(R.string.util_choose_recipients)
				.setMultiChoiceItems(getLabels(fields), checked, new MultiChoiceListener(this, checked))
				.setPositiveButton(android.R.string.ok, new ContactActionListener(this, checked, fields, action))
				.setNegativeButton(android.R.string.cancel, null).show();
	}

	/** @param numbers one number or several, each followed by ";" */
	public int sendSms(String numbers, String body) {
		// A null numbers gives "smsto:" with no recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (numbers == null ? "" : numbers)));
		if (body != null) {
			intent.putExtra("sms_body", body);
		}
		return start(context, intent);
	}

	public int sendSmsByContent(String body) {
		return sendSms(null, body);
	}

	public int sendSmsByGroup(ArrayList numbers) {
		StringBuffer sb = new StringBuffer();
		for (Object number : numbers) {
			// Example: numbers a and b give "a;b;", the trailing separator included.
			sb.append(number).append(";");
		}
		return sendSms(sb.toString(), null);
	}

	public int sendSmsByNumber(String number) {
		return sendSms(number, null);
	}

	public void sendSms_contact(ContactInfo contact) {
		ArrayList numbers = getNumbers(contact);
		if (numbers.isEmpty()) {
			Toast.makeText(context, R.string.util_no_number, Toast.LENGTH_SHORT).show();
		} else if (numbers.size() == 1) {
			// The empty body still adds an sms_body extra, unlike sendSmsByNumber.
			sendSms(((ContactField) numbers.get(0)).m_Value, "");
		} else {
			chooseRecipients(numbers, 2);
		}
	}

	public void sendEmail(String[] to, String[] cc, String subject, String body, Uri attachment) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_CC, cc);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (attachment != null) {
			intent.putExtra(Intent.EXTRA_STREAM, attachment);
		}
		start(context, intent);
	}

	public void sendEmail_contact(ContactInfo contact) {
		ArrayList mails = contact.m_MailList;
		if (mails == null || mails.isEmpty()) {
			Toast.makeText(context, R.string.util_no_email, Toast.LENGTH_SHORT).show();
		} else if (mails.size() == 1) {
			sendEmail(new String[] { ((ContactField) mails.get(0)).m_Value }, null, null, null, null);
		} else {
			chooseRecipients(mails, 3);
		}
	}

	/** Sends the contact's name and numbers as a text: by SMS, or by e-mail when bySms is false. */
	public void callSendContact(int contactId, boolean bySms) {
		StringBuffer text = new StringBuffer();
		String name = null;
		// Every phone row of the contact is read; the name is taken from the first row only.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, Phone.CONTACT_ID + "=?",
				new String[] { String.valueOf(contactId) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					if (name == null) {
						name = cursor.getString(0);
						text.append(name);
					}
					// Each number goes on its own line under the name, so a name and two numbers
					// give three lines.
					text.append("\n").append(cursor.getString(1));
				}
			} finally {
				cursor.close();
			}
		}
		// A contact with no phone rows gets no name here, so nothing is sent even if it has a name
		// elsewhere.
		if (name == null) {
			Toast.makeText(context, R.string.util_no_number, Toast.LENGTH_SHORT).show();
		} else if (bySms) {
			sendSmsByContent(text.toString());
		} else {
			sendEmail(null, null, name, text.toString(), null);
		}
	}

	/** Calls the number with the IP prefix of the settings, unless it has it already. */
	public static void showIpDial(Context context, String number) {
		String ipNum = ContactSettings.SettingStruct.mIpNum;
		// Every "+86" in the number is removed before the prefix test, so a number written with it
		// is treated like one without.
		String dialNumber = number.replace("+86", "");
		// A number that already starts with the prefix is dialled as it is; an empty prefix
		// matches every number and adds nothing.
		if (!dialNumber.startsWith(ipNum)) {
			dialNumber = ipNum + dialNumber;
		}
		start(context, new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", dialNumber, null)));
	}

	/** Province and city of the number from the number-location plugin, or null. */
	public static String getNumLocation(String number) {
		NumLocationTool tool = NumLocationTool.GetInstance();
		// A missing plugin instance or a null number gives null without a lookup.
		if (tool == null || number == null) {
			return null;
		}
		StructNumLocation location = tool.getNumLocation(number);
		return location == null ? null : location.mPrvAndcity;
	}

	/** The IP call menu item is offered for ordinary numbers on a Chinese SIM once an IP prefix is set. */
	public static boolean needIPMenu(Context context, String number) {
		String ipNum = ContactSettings.SettingStruct.mIpNum;
		// All must hold: a Chinese SIM, a prefix set, a number not already carrying it, not a
		// special number and not on the exception list.
		return AndroidDevice.isSimChinese(context) && ipNum.length() > 0 && !number.startsWith(ipNum)
				&& !isSpecialNum(number) && !isExceptNum(number);
	}

	public static void linkWebSite(Context context, String url) {
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		start(context, intent);
	}

	/**
	 * Service and emergency numbers, which are never IP dialled: codes shorter than seven digits
	 * (110, 120, 10086, 95555, ...), codes with * or #, and 400/800 hot lines.
	 */
	public static boolean isSpecialNum(String number) {
		if (number == null)
			return false;
		// The checks run on the trimmed form: "12345" is special by its length, and a seven-digit
		// number starting with 400 by its prefix.
		String trimmed = Util.trimPhoneNumber(number);
		return trimmed.length() < 7 || trimmed.indexOf('*') >= 0 || trimmed.indexOf('#') >= 0
				|| trimmed.startsWith("400") || trimmed.startsWith("800");
	}

	/** True when the number starts with one of the ";"-separated prefixes of the IP exception list. */
	public static boolean isExceptNum(String number) {
		for (String prefix : ContactSettings.SettingStruct.mIpExcept.split(";")) {
			// Prefixes are trimmed and empty ones skipped, so a list such as "a; b;" tests "a" and
			// "b".
			if (prefix.trim().length() > 0 && number.startsWith(prefix.trim())) {
				return true;
			}
		}
		return false;
	}

	/** Marks the new missed calls as seen, which clears the missed-call notification. */
	public static void CleanMissedCallNotify(Context context) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NEW, 0);
		// Only missed calls still flagged new are updated, and only their NEW flag is changed, to
		// 0.
		context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values,
				CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
	}
}
