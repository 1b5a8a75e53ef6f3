/*
 * Service that listens to the telephony call state while started. Each start request switches
 * listening on and stores the phone state and number sent by CallReceiver, and destruction
 * switches listening off. The CallStateListener is created in onCreate with this service. The
 * package-visible phoneNumber and phoneState fields, together with getWatchState(), expose the
 * latest values.
 */
package com.soltavan.contact.util.CallMonitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.soltavan.contact.util.JbLog;

/**
 * 拨号时候的Service
 *
 */
public class GoContactsService2 extends Service 
{

	/**
	 * 定义常量
	 * 
	 */
	public static final String LOG_TAG = "CallMonitor";
	public static final int STATE_WATCHING = 1;
	public static final int STATE_UNWATCH = 2;
	public static final String CallListnerService_ACTION = "com.soltavan.action.ACTION_WATCH_CALL_SERVICE";

	private CallStateListener phoneStateListener;

    /**
     * 监听
     *
     */
    private TelephonyManager telephonyManager;
	
	/**
	 * Starts out as watching, although registration happens only in onStart.
	 */
	private int watchState = STATE_WATCHING;

    /**
     * 号码
     *
     */
	String phoneNumber = null;

    /**
     * 号码状态
     *
     */
	String phoneState = null;

    /**
     * oncreat
     *
     */
    @Override
	public void onCreate() {
		super.onCreate();
		JbLog.i(LOG_TAG, "WatchCallState onCreate");
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneStateListener = new CallStateListener(this, this);
		JbLog.i(LOG_TAG, "watchcallstate create");
	}

    /**
     * 拨打电话的事件
     *
     */
	@Override
	public void onStart(Intent intent, int startId) {
		JbLog.i(LOG_TAG, "WatchCallState onStart");
		// Listening is re-registered on every start request. The extras then overwrite the stored
		// state and number, while a null intent keeps the previous values.
		switchWatchState(STATE_WATCHING);
        // 获取号码状态
		if(intent!=null){
			phoneState = intent.getStringExtra(CallReceiver.NANE_PHONE_STATE);
			phoneNumber = intent.getStringExtra(CallReceiver.NANE_PHONE_NUMBER);
		}
		
	}

	@Override
	public void onDestroy() {
		// Unregistering before super.onDestroy stops call-state callbacks once the service is
		// gone.
		switchWatchState(STATE_UNWATCH);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

    /**
     * 获取监听状态
     *
     */
	public int getWatchState() {
		return watchState;
	}

    /**
     * 切换通话状态监听
     *
     */
	private void switchWatchState(final int state) {

		JbLog.i(LOG_TAG, "WatchCallState switchWatchState watchState="+state);
		
		watchState = state;

		// Without a telephony manager, only watchState is updated.
		if (telephonyManager != null) {
			switch (state) {
			case STATE_WATCHING:
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);
				break;

			case STATE_UNWATCH:
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_NONE);
				break;
			}
		}
	}

}
