/*
 * Places a call once the user confirms in CallConfirm's dialog. It suspends CallReceiver first,
 * then starts ACTION_CALL on a tel: URI and closes the confirming activity.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialNumberListener implements DialogInterface.OnClickListener
{
	final CallConfirm callConfirm;
	final String phoneNumber;
	
	DialNumberListener(CallConfirm callConfirm, String phoneNumber)
	{
		super();
		this.callConfirm = callConfirm;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	    CallReceiver.suspend();
		// The number is appended after tel: as given, with no escaping.
		Uri uri = Uri.parse((new StringBuilder("tel:")).append(phoneNumber).toString());
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		callConfirm.startActivity(intent);
		callConfirm.finish();
	}
}
