/*
 * Singleton that reacts to call-state events. It asks the popup service to show or hide a location
 * notice for the number, and vibrates on hang-up when that is enabled. An outgoing or incoming
 * call shows the popup, arms a GoTimer of 10 s or 15 s whose time-out hides it again, and marks a
 * hang-up as pending. Connecting hides the popup only for incoming calls. Going idle hides it and
 * vibrates once if a call was pending. getInstance must be called with a context before any event
 * method, because both popup methods start the service through the static context.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.Context;
import android.content.Intent;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.GoTimer.GoTimer;
import com.soltavan.contact.util.GoTimer.ITimerHandler;
import com.soltavan.contact.util.JbLog;

/**
 * 拨号后提示
 *
 */
public class CallMonitor implements ITimerHandler {

    /**
     * Log标志
     *
     */
	public static final String LOG_TAG = "CallMonitor";

    /**
     * 上下文
     *
     */
    private static Context appContext;

    /**
     * 实例
     *
     */
	private static CallMonitor instance;

	/**
	 * 挂断时是否需要震动
	 */
	private boolean popupPending;

	/**
	 * 通话标志
	 *
	 */
	private boolean incoming;

    /**
     * 定时器
     *
     */
	private GoTimer timer;

    /**
     * 获取实例
     *
     * @param context：上下文
     * @return CallMonitor:返回实例
     */
	public static CallMonitor getInstance(Context context) {
		JbLog.i(LOG_TAG, "CallMonitor getInstance");
		if (null == instance)
			instance = new CallMonitor();
		// The context is replaced on every call, so later events use the most recent caller's
		// context.
		appContext = context;
		return instance;
	}

    /**
     * 拨号后通知
     *
     * @param number
     */
	public void onOutGoing(String number) {
		JbLog.i(LOG_TAG, " CallMonitor onOutGoing = " + number);
		incoming = false;
		showPopup(number);
		startTimer(10000);
		// Set after the popup and the timer, so that onIdle knows a call was seen and vibrates
		// once.
		popupPending = true;
	}

    /**
     * 呼入通知
     *
     * @param number
     */
	public void onIncomming(String number) {
		JbLog.i(LOG_TAG, " CallMonitor onIncomming = " + number);
		incoming = true;
		showPopup(number);
		startTimer(15000);
		popupPending = true;
	}

    /**
     * 接通通知
     *
     */
	public void onConnected() {
		if (incoming) {
            // 关闭来电提示
			dismissPopup();
		}

		JbLog.i(LOG_TAG, " CallMonitor onConnected");
	}

    /**
     * 挂断通知
     *
     */
	public void onIdle() {
		JbLog.i(LOG_TAG, " CallMonitor onIdle");
		dismissPopup();
		// Cleared right afterwards, so a second idle event without a new call does not vibrate
		// again.
		if(popupPending)
			vibrateOnHangup();
		popupPending = false;
	}

    /**
     * 关闭来电提示
     *
     */
	private void dismissPopup() {
        // 获取查询service
		Intent intent = new Intent("com.soltavan.action.ACTION_POPUP_SERVICE");
		intent.setPackage(appContext.getPackageName());

        // 来电提示事件标志
		intent.putExtra("event", 2);

        // 启动service
		appContext.startService(intent);
	}

	/**
	 * 来电提示
	 *
	 * @param number
	 */
	private void showPopup(String number) {
		// A missing or empty number, or a number with no known location, shows nothing. The caller
		// still starts the timer either way.
		if (number == null || number.length() < 1)
			return;

        // 获取查询归属地
		String location = CallAndSmsUtil.getNumLocation(number);
		if (location == null || location.length() == 0)
			return;

        // 去掉查询归属地中的“\r”
		location = location.replace("\r", "");
		JbLog.i(LOG_TAG, location);

        // 获取查询service
		Intent intent = new Intent("com.soltavan.action.ACTION_POPUP_SERVICE");
		intent.setPackage(appContext.getPackageName());

        // 来电提示事件标志
		intent.putExtra("event", 1);

        // 传递查询归属地
		intent.putExtra("num", location);

        // 启动service（显示提示信息）
		appContext.startService(intent);
	}

    /**
     * 震动
     * 
     */
	private void vibrateOnHangup() {
		JbLog.i(LOG_TAG, " CallMonitor doHandleHangupVibrate");

		if (appContext != null && ContactSettings.getInstances(appContext).getIsVibHangup()) {
			// The stored strength is passed to AndroidDevice.vibrate as an int.
			long vibrationDuration = (long) (ContactSettings.getInstances(appContext).getCallVibStrength());
			AndroidDevice.vibrate(appContext, (int) vibrationDuration);
		}
	}

	/**
	 * 开启定时器
	 * 
	 * @param delay
	 */
	private void startTimer(int delay) {
		// One timer is created lazily and reused for every later call.
		if (null == timer)
			timer= new GoTimer(this);
		timer.startTimer(delay);
	}

	/**
	 * 计时完毕，关闭提示框
	 * 
	 */
	public void onTimeOut(int id) {
		// The id is ignored because this class uses only one timer.
		dismissPopup();
	}
}
