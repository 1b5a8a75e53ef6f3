/*
 * Broadcast receiver for phone-state and outgoing-call broadcasts. On phone-state changes, when
 * connect vibration is enabled, it starts a LogcatWatchThread on the first off-hook after idle and
 * stops it on idle. On an outgoing call it may redirect the call through an IP prefix and return
 * early. Otherwise it may abort the broadcast to show CallConfirm, and then passes the action and
 * number to GoContactsService2. State that must survive between broadcasts is kept in static
 * fields.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.AndroidDevice;
import com.soltavan.contact.util.CallAndSmsUtil;
import com.soltavan.contact.util.Duration;
import com.soltavan.contact.util.JbLog;

/**
 * 处理呼入和去电事件
 *
 */
public class CallReceiver extends BroadcastReceiver 
{

	/**
	 * Constants
	 * 
	 */
	public static final String LOG_TAG = "CallMonitor";
	public static final String NANE_PHONE_NUMBER = "PHONE_NUMBER";// 手机号码名称
	public static final String NANE_PHONE_STATE = "PHONE_STATE";// PHONE状态名称

    /**
     * 判断是确认连接是否需要
     *
     */
	private static boolean confirmEnabled = true;// 需不需要确认连接

	/**
	 * IPedial标志
	 */
	private static boolean ipDialing = false;

	/**
	 * Handle Phone State Thread.
	 */
	private static LogcatWatchThread logcatThread = null;

	/**
	 * 上一次的呼叫状态
	 *
	 */
	private static String lastCallState = null;
	
	/**
	 * 接收拨出广播，整个应用程序的呼出入口
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Settings are loaded here if they are not yet initialized, since every later branch reads
		// ContactSettings.SettingStruct.
		if(!ContactSettings.mInited)
			ContactSettings.initVlue(context);//初始化设置
		if(ContactSettings.SettingStruct.mIsConnectVib) {
			if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				// The watcher starts only on a move into off-hook from idle or from no previously
				// seen state, so repeated off-hook broadcasts during one call do not start it
				// again. Idle always stops it. lastCallState is updated only while connect
				// vibration is enabled.
				if ((lastCallState == null || TelephonyManager.EXTRA_STATE_IDLE.equals(lastCallState))
						&& TelephonyManager.EXTRA_STATE_OFFHOOK.equals(callState)) {
					JbLog.i("Vibrate", "onReceive --> startLogcatWatch");
					startLogcatWatch(context);
				}
				if ((TelephonyManager.EXTRA_STATE_IDLE.equals(callState))) {
					JbLog.i("Vibrate", "onReceive --> stopWatch");
					stopLogcatWatch();
				}
				lastCallState = callState;
			}
		}

		String action = intent.getAction();

		if (action != null && context != null) {

        	// 拨打的电话号码
			String phoneNum = getResultData();
			if(phoneNum == null)
			{
                // 另一种方法获取拨打的电话号码
				phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			}
			JbLog.i(LOG_TAG, "CallReceiver onReceive phoneNum=" + phoneNum);

			// IP dialing is tried only when AndroidDevice.isSimChinese is true, the number is not
			// special, the setting is on and the broadcast is an outgoing call. On success the
			// method returns before the confirmation and watch-service steps.
			if (AndroidDevice.isSimChinese(context) && !CallAndSmsUtil.isSpecialNum(phoneNum))
			{
				if(ContactSettings.SettingStruct.mNeedIPDial)
                {
					if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
						if (tryIpDial(context, phoneNum)) {			
							JbLog.i(LOG_TAG, "CallReceiver IPed");
							return;
						}
					}
				}
			}

        	// 是否需要拨号确认
			if(ContactSettings.SettingStruct.mNeedCallConfirm) 
			{
				if(action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
				{
					if (confirmEnabled) {
						showCallConfirm(context, phoneNum, action);
					}
					// The broadcast is aborted in both cases, but only showCallConfirm clears the
					// result data. Resetting confirmEnabled means a suspend() covers just this one
					// call.
					abortBroadcast();
					confirmEnabled = true;
				}
			}			
			JbLog.i(LOG_TAG, "CallReceiver needShowLocation step 1");
			JbLog.i(LOG_TAG, "CallReceiver needShowLocation step 2");

			// 启动通话监听服务
			startWatchService(context, phoneNum, action);

		} 
		else 
        {
            // action void
			JbLog.i(LOG_TAG, "action is null");
		}
	}

	/**
	 * 尝试IP拨号
	 *
	 */
	private boolean tryIpDial(Context context, String num) {
		if (num == null) {
            // 未填写号码
			ipDialing = false;
			return false;
		}

		// 清除所有+86
		String number = num.replace("+86", "");

		// IP号码
		final String ipNumber = ContactSettings.SettingStruct.mIpNum;
		// Redirects only when no redirect is in progress, and the number, with every "+86"
		// removed, neither starts with the IP prefix nor is an exception number. Inside, three
		// fixed prefixes, a missing location for either number, or a location equal to the
		// configured area code's all leave the call unchanged. Every false return clears
		// ipDialing, so the re-dialed call's own broadcast, which already starts with the prefix,
		// resets the flag.
		if(!ipDialing && !number.startsWith(ipNumber) && !CallAndSmsUtil.isExceptNum(number))
        {
            // 以这些前缀开头的号码不加拨IP
			if(number.startsWith("17951"))
            {
				ipDialing = false;
				return false;
            }
			if(number.startsWith("12593"))
            {
				ipDialing = false;
				return false;
            }
			if(number.startsWith("17909"))
            {
				ipDialing = false;
				return false;
            }
			String local = CallAndSmsUtil.getNumLocation(ContactSettings.SettingStruct.mAreaCode);
			String rest = CallAndSmsUtil.getNumLocation(number);
			if( local == null || rest == null)
            {
				ipDialing = false;
				return false;
			}
			if(local.equals(rest))
            {
                // 本地号码不能使用IP拨号
				ipDialing = false;
				return false;
			}
			// Clearing the result data and aborting stops the original call. The number is then
			// dialed again with the prefix in front; for example, prefix "P" and "12345" become
			// "tel:P12345".
			setResultData(null);
			abortBroadcast();
			ipDialing = true;

			String newNumber = ipNumber + number;
			Uri uri = Uri.parse("tel:" + newNumber);
            // IP拨号
			Intent itm = new Intent(Intent.ACTION_CALL, uri);
			// NEW_TASK is required to start an activity from a non-activity context such as a
			// receiver.
			itm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(itm);
			return true;
		}
        // 已在IP拨号、已带IP前缀或例外号码不使用IP拨号
		ipDialing = false;
		return false;
	}

    /**
     * 开始服务
     *
     */
	private void startServiceTimed(Context context, Intent intent) {
		// Duration brackets only the startService call, for the log line below.
		Duration.setStart();
		context.startService(intent);
		Duration.setEnd();
		JbLog.i(LOG_TAG, "CallReceiver service start duration = " + Duration.getDuration());
	}

	/**
	 * 显示拨号确认事件
	 *
	 */
	private void showCallConfirm(Context context, String number, String action) {
		// Clearing the result data cancels the original call. CallConfirm receives the number so
		// the user can dial it from there.
		setResultData(null);
		Intent intlConfirm = new Intent(context, CallConfirm.class);
		// These flags start the activity in a new task, allow several such tasks, and keep it out
		// of recents.
		intlConfirm.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intlConfirm.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		intlConfirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intlConfirm.putExtra("number", number);
		context.startActivity(intlConfirm);
	}

	/**
	 * 开始通话监听服务
	 */
	private void startWatchService(Context context, String number, String action) {
		// A null number is only logged; it is still sent to the service.
		if (number == null) {
			JbLog.i(LOG_TAG, "WatchCallState showLocation phoneNumber == null");
		}
		Intent intent = new Intent(GoContactsService2.CallListnerService_ACTION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(NANE_PHONE_STATE, action);
		intent.putExtra(NANE_PHONE_NUMBER, number);
		startServiceTimed(context, intent);
	}
	/**
	 * 重新激活ConfirmDialog
	 *
	 */
	public static void startCallConfirm() {
		// Re-enables the confirmation dialog for the next outgoing call.
		confirmEnabled = true;
	}
	/**
	 * 暂停一次确认
	 *
	 */
	public static void suspend() {
		// Skips the dialog for the next outgoing call only, since onReceive sets the flag back
		// after that call while confirmation is on.
		confirmEnabled = false;
	}
	private void startLogcatWatch(Context context) {
		// The thread object is created once and kept until stopLogcatWatch clears it.
		if (logcatThread == null) {
			logcatThread = new LogcatWatchThread(context);
		}
		logcatThread.start();
	}
	private void stopLogcatWatch() {
		if (logcatThread != null) {
			try {
				// Interrupt is requested and the reference dropped, so the next off-hook creates a
				// new thread. Any throwable from interrupt is ignored.
				logcatThread.interrupt();
			} catch (Throwable e) {
			}
			logcatThread = null;
		}
	}
}
