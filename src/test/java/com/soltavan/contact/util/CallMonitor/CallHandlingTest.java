/*
 * Exercises call handling. CallReceiver sees outgoing calls: it may re-dial them with an IP
 * prefix, cancel them for a confirmation screen, and start the GoContactsService2 call watch. That
 * watch follows the shadow TelephonyManager's call state and starts GoContactsService1, which adds
 * the number-location popup to the window manager or removes it. Both services are only created in
 * setUp, and the helpers later hand them the intents the code started, so each test moves control
 * forward by hand. setUp resets the static SettingStruct fields the receiver and services read.
 */
package com.soltavan.contact.util.CallMonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.debug.FloatWindowsService;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.host.NumLocationPluginStub;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.ui.GoContactApp;
import com.soltavan.contact.ui.service.GoContactsService1;
import com.soltavan.contact.util.AndroidDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Outgoing-call hook, call confirmation, in-call popup, hang-up vibration, memory overlay. */
@RunWith(RobolectricTestRunner.class)
public class CallHandlingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowTelephonyManager telephony;
	private ServiceController<GoContactsService1> popup;
	private ServiceController<GoContactsService2> watch;

	@Before
	public void setUp() {
		NumLocationPluginStub.install(app);
		telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The SIM operator set here is changed in one test to check that IP dialing then stays
		// off.
		telephony.setSimOperator("46000");
		SettingStruct.mNeedIPDial = false;
		SettingStruct.mNeedCallConfirm = false;
		SettingStruct.mIsConnectVib = false;
		SettingStruct.mDisplayPlace = true;
		SettingStruct.mNumLocation_Y = -1;
		// The services are created but not started. They receive their start commands only through
		// runWatchService and popupOnScreen.
		popup = Robolectric.buildService(GoContactsService1.class).create();
		watch = Robolectric.buildService(GoContactsService2.class).create();
	}

	/**
	 * Hands an outgoing call to the receiver as the system does and returns the number the call goes
	 * on with. Android gives the phone app that number even after an abort; Robolectric's ordered
	 * broadcast skips the final receiver then, so the receiver is called here with its own result.
	 */
	private String dialOut(String number) {
		CallReceiver receiver = new CallReceiver();
		// The pending result is built with RESULT_OK, the number as result data, no extras and the
		// ordered flag. The flag lets the receiver change or clear the result data.
		receiver.setPendingResult(ReflectionHelpers.<BroadcastReceiver.PendingResult>callStaticMethod(
				ShadowBroadcastPendingResult.class, "create", ClassParameter.from(int.class, Activity.RESULT_OK),
				ClassParameter.from(String.class, number), ClassParameter.from(Bundle.class, null),
				ClassParameter.from(boolean.class, true)));
		receiver.onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		return receiver.getResultData();
	}

	/** Starts the call watch the way the receiver asked for it. */
	private void runWatchService() {
		Intent started = shadowOf(app).getNextStartedService();
		// The receiver must have asked for the watch with CallListnerService_ACTION, and that is
		// checked before it runs.
		assertEquals(GoContactsService2.CallListnerService_ACTION, started.getAction());
		watch.withIntent(started).startCommand(0, 1);
	}

	/** Hands the popup service every start the monitor made; returns the popup on screen or null. */
	private TextView popupOnScreen() {
		Intent started;
		// Every started service is consumed. Only ACTION_POPWINSERVICE starts go to the popup
		// service, and other intents are dropped.
		while ((started = shadowOf(app).getNextStartedService()) != null) {
			if (GoContactsService1.ACTION_POPWINSERVICE.equals(started.getAction())) {
				popup.withIntent(started).startCommand(0, 1);
			}
		}
		List<View> views = windowViews();
		// The first view in the window manager is taken as the popup.
		return views.isEmpty() ? null : (TextView) views.get(0);
	}

	private List<View> windowViews() {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return windows.getViews();
	}

	@Test
	public void ipDialRedialsOtherAreaNumbersWithThePrefix() {
		SettingStruct.mNeedIPDial = true;
		SettingStruct.mIpNum = "17951";
		SettingStruct.mAreaCode = "010";
		SettingStruct.mIpExcept = "020123;13800";
		// the system's ordered broadcast reaches the manifest receiver, which re-dials with the prefix
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL), null, null, null,
				Activity.RESULT_OK, "+8602088886666", null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:1795102088886666", shadowOf(app).getNextStartedActivity().getDataString());
		// the re-dialled call goes through unchanged
		assertEquals("1795102088886666", dialOut("1795102088886666"));
		// The call is cancelled and a new call is started with the prefix.
		assertNull(dialOut("13900200000"));
		assertEquals("tel:1795113900200000", shadowOf(app).getNextStartedActivity().getDataString());
		// The re-dialled call goes through the receiver once more, and its result is not checked.
		dialOut("1795113900200000");
		// local, excepted and special numbers, and a SIM from elsewhere, dial as they are
		assertEquals("01088886666", dialOut("01088886666"));
		// The number begins with the excepted "020123", so it is left alone.
		assertEquals("02012345678", dialOut("02012345678"));
		assertEquals("110", dialOut("110"));
		telephony.setSimOperator("310260");
		// After the SIM operator changes, no prefix is added, and no activity is started.
		assertEquals("02088886666", dialOut("02088886666"));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** A new process over the seeded contacts stand-in, once its contacts are loaded. */
	private void startWithSeededContacts() throws Exception {
		// SeededContacts is package-private in com.soltavan.contact.ui, so its reset is repeated
		// here: the provider is installed if needed, the cached logic is cleared, and the loading
		// flag is reset.
		if (!(ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		Field shared = GoContactApp.class.getDeclaredField("sContactLogic");
		shared.setAccessible(true);
		shared.set(null, null);
		ContactDataMgr.mLoadingContact = false;
		app.onCreate();
		// Polls up to 600 times, advancing the looper by 100 ms and sleeping 30 ms of real time,
		// until the contact stored under 13800138001 can be found. If it never appears, the loop
		// ends quietly and later assertions fail.
		for (int i = 0; i < 600 && GoContactApp.getInstances().GetContactLogic().getContactInfoByPhone("13800138001", null) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			SystemClock.sleep(30);
		}
	}

	private AlertDialog confirmShown(String number) {
		// With confirmation on, the receiver cancels the call and starts CallConfirm, and the
		// dialog shows the dialled number.
		assertNull(dialOut(number));
		Intent confirm = shadowOf(app).getNextStartedActivity();
		assertEquals(CallConfirm.class.getName(), confirm.getComponent().getClassName());
		// The activity is set up from the intent the receiver started, so the dialog comes from
		// the receiver's own data.
		Robolectric.buildActivity(CallConfirm.class, confirm).setup();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(number, ((TextView) dialog.findViewById(R.id.call_confam_detail)).getText().toString());
		return dialog;
	}

	private static String nameShown(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.call_confam_name)).getText().toString();
	}

	@Test
	public void confirmCancelsTheCallUntilDialIsPressed() throws Exception {
		startWithSeededContacts();
		SettingStruct.mNeedCallConfirm = true;
		SettingStruct.mIpNum = "17951";
		AlertDialog dialog = confirmShown("1795113800138001");
		// The prefixed number still shows the name of the contact stored under 13800138001, so the
		// lookup ignores the prefix.
		assertEquals("王小明", nameShown(dialog));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing dial starts the call with the full number.
		assertEquals("tel:1795113800138001", shadowOf(app).getNextStartedActivity().getDataString());
		// the call dialled from the screen is not asked again, the next one is
		assertEquals("1795113800138001", dialOut("1795113800138001"));
		dialog = confirmShown("5551234");
		// An unknown number shows the unknow string in place of a name.
		assertEquals(app.getString(R.string.unknow), nameShown(dialog));
		// "don't ask again" is saved
		((CheckBox) dialog.findViewById(R.id.call_confam_noneed)).setChecked(true);
		SettingStruct.mNeedCallConfirm = true;
		ContactSettings.initVlue(app);
		assertFalse(SettingStruct.mNeedCallConfirm);
		assertEquals("5551234", dialOut("5551234"));
	}

	@Test
	public void popupShownOnCallsAndHiddenOnConnectIdleAndTimeout() {
		SettingStruct.mNumLocationPositionY = 50;
		dialOut("02088886666");
		runWatchService();
		popupOnScreen();
		// The call goes off hook after the outgoing call, and the popup shows the number's
		// location.
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		TextView shown = popupOnScreen();
		assertEquals("广东 广州", shown.getText().toString());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) shown.getLayoutParams();
		// at the height set on the number-location settings screen
		int available = AndroidDevice.getPhysicalMetrics(app).getMetricsY() - AndroidDevice.getDocorHeight(app)
				- shown.getBackground().getIntrinsicHeight();
		assertEquals(available * 50 / 100, params.y);
		// After 10 seconds of looper time the popup is gone.
		shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
		assertNull(popupOnScreen());
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		popupOnScreen();
		// incoming: shown while ringing, hidden on connect
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
		shadowOf(Looper.getMainLooper()).idle();
		runWatchService();
		popupOnScreen();
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "01088886666");
		assertEquals("北京", popupOnScreen().getText().toString());
		telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		// Answering the call hides the popup.
		assertNull(popupOnScreen());
		// ringing then hang-up without answer
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "01088886666");
		popupOnScreen();
		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// Hanging up before answering also hides it.
		assertNull(popupOnScreen());
		// a popup still shown when the service stops goes with it
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "01088886666");
		assertNotNull(popupOnScreen());
		popup.destroy();
		// Destroying the popup service removes the view it had shown.
		assertTrue(windowViews().isEmpty());
	}

	@Test
	public void aStoppedCallWatchNoLongerFollowsCalls() {
		dialOut("02088886666");
		runWatchService();
		// Once the watch is destroyed, a ringing call shows no popup.
		watch.destroy();
		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "01088886666");
		assertNull(popupOnScreen());
	}

	@Test
	public void hangUpVibratesWhenSet() {
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		CallMonitor monitor = CallMonitor.getInstance(app);
		SettingStruct.mIsVibHangup = false;
		monitor.onOutGoing("02088886666");
		// Hang-up vibration follows an outgoing call only when mIsVibHangup is set.
		monitor.onIdle();
		assertFalse(shadowOf(vibrator).isVibrating());
		SettingStruct.mIsVibHangup = true;
		SettingStruct.mCallVibStrength = 2;
		monitor.onOutGoing("02088886666");
		monitor.onIdle();
		assertTrue(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void memoryOverlayServiceStarts() {
		// beginService starts FloatWindowsService. The service is then built from that intent,
		// adds one window view, and is destroyed.
		FloatWindowsService.beginService();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(FloatWindowsService.class.getName(), started.getComponent().getClassName());
		ServiceController<FloatWindowsService> overlay = Robolectric.buildService(FloatWindowsService.class, started)
				.create().startCommand(0, 1);
		assertEquals(1, windowViews().size());
		overlay.destroy();
	}
}
