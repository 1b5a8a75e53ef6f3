/*
 * Turns telephony call-state changes into CallMonitor events. It tells an outgoing call apart from
 * an answered one using the number and intent action that GoContactsService2 last recorded.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.soltavan.contact.util.JbLog;

class CallStateListener extends PhoneStateListener
{
	/**
	 * Only its phoneNumber and phoneState fields are read, and only to decide how an off-hook
	 * state is reported.
	 */
	final GoContactsService2 service;
	private Context context;

	CallStateListener(GoContactsService2 service, Context ctx)
	{
		super();
		this.service = service;
		context = ctx;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber)
	{
		JbLog.i("CallMonitor", "WatchCallState onCallStateChanged state = " + state);
		if (incomingNumber != null)
			JbLog.i("CallMonitor", "WatchCallState onCallStateChanged incomingNumber = " + incomingNumber);
		CallMonitor callmonitor = CallMonitor.getInstance(context);
		// With no CallMonitor instance the event is dropped, and the superclass handler is not
		// called either.
		if (callmonitor == null)
		{
			JbLog.i("CallMonitor", "WatchCallState onCallStateChanged return");
			return;
		}

		switch(state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			callmonitor.onIdle();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			callmonitor.onIncomming(incomingNumber);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Off-hook after a recorded outgoing-call intent, for example phoneState
			// NEW_OUTGOING_CALL with number 0123, gives onOutGoing("0123"). Any other off-hook,
			// such as answering a ringing call, gives onConnected().
			if(service.phoneNumber != null && 
					service.phoneState != null && 
					service.phoneState.equals(Intent.ACTION_NEW_OUTGOING_CALL))
			{
				callmonitor.onOutGoing(service.phoneNumber);
			}
			else
			{
				callmonitor.onConnected();
			}
			break;
		}
		super.onCallStateChanged(state, incomingNumber);
	}
}
