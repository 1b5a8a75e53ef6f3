/*
 * Static helpers that each take the Context or Activity they need and keep no state beyond two
 * constants. They cover the soft keyboard, vibration, screen sizes and dip conversion, the SIM
 * operator and the running task. They also read the app's own package info and check the settings
 * and plugin behind the caller-location popup.
 */
package com.soltavan.contact.util;

import java.util.List;
import java.util.Timer;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.util.phonenuminfo.NumLocationTool;

/**
 * Device helpers: input method, vibration, screen metrics, SIM, top activity and version.
 */
public class AndroidDevice {
	/** Vibration length in ms for the strength index 0..2 of the settings. */
	private static final long[] VIBRATE_DURATIONS = { 20, 40, 80 };
	/** Delay before the keyboard is shown for a query box. */
	private static final int SHOW_INPUT_DELAY = 200;

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	public static void hideInputMethod(Activity activity) {
		// With no focused view the decor view's window token is used, so the keyboard is still
		// hidden.
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void toggleSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// Only an EditText that has focus takes the delayed path through ShowInputMethodTask. Any
		// other focus, or none, toggles the keyboard straight away with SHOW_FORCED.
		if (view instanceof EditText) {
			// the box has just taken focus: the keyboard is shown once its window is ready
			new Timer().schedule(new ShowInputMethodTask(activity, (EditText) view), SHOW_INPUT_DELAY);
		} else {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}

	public static void showInputMethodForQuery(Context context, EditText queryText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is a weaker request than the SHOW_FORCED used by toggleSoftInput.
		imm.showSoftInput(queryText, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void vibrate(Context context) {
		vibrate(context, 1);
	}

	/** @param strength the strength index 0..2 of the settings */
	public static void vibrate(Context context, int strength) {
		// Out-of-range strengths are clamped: 5 gives index 2 (80 ms) and -1 gives index 0 (20
		// ms).
		int index = Math.max(0, Math.min(strength, VIBRATE_DURATIONS.length - 1));
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A context without a vibrator service skips vibrating.
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATIONS[index]);
		}
	}

	/** A SIM of mainland China (mobile country code 460). */
	public static boolean isSimChinese(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// No telephony service, or no SIM operator, counts as not Chinese.
		String operator = tm == null ? null : tm.getSimOperator();
		return operator != null && operator.startsWith("460");
	}

	public static boolean isLandScapeMode(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void goHome(Activity activity) {
		goHome_desktop(activity);
	}

	/** Shows the launcher and leaves the app running behind it. */
	public static void goHome_desktop(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/** Pixels for a length in dip. */
	public static int getPixFromDip(int dip, Context context) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 2.25 is 6.75,
		// giving 7 rather than 6.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Pixels for a length in dip, as its callers use it. */
	public static int getDipFromPix(int dip, Context context) {
		return getPixFromDip(dip, context);
	}

	/** Height of the status bar above the app's window. */
	public static int getDocorHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// When the platform's status_bar_height dimension is not found by name, 25 dip converted
		// to pixels is used.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : getPixFromDip(25, context);
	}

	/** Screen size in its natural (portrait) orientation. */
	public static ScreenMetrics getPhysicalMetrics(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Sorting the two sides makes the result the same in both orientations: 1280x720 held
		// sideways gives 720 by 1280.
		return new ScreenMetrics(Math.min(dm.widthPixels, dm.heightPixels),
				Math.max(dm.widthPixels, dm.heightPixels));
	}

	/** Screen size as the device is held now. */
	public static ScreenMetrics getPhysicalMetricsForSonsor(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Unlike getPhysicalMetrics, width and height swap when the device turns.
		return new ScreenMetrics(dm.widthPixels, dm.heightPixels);
	}

	public static void OnOutofMemory() {
		JbLog.e("AndroidDevice", "out of memory");
		// Logs the event and asks the VM to collect garbage; the caller still has to recover from
		// the failure itself.
		System.gc();
	}

	/** The class name of the activity on top of the running task, or null. */
	public static String GetTopActivityPackageName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost running task is asked for. The name returned is the activity's class
		// name, not a package name.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return null;
		}
		return tasks.get(0).topActivity.getClassName();
	}

	/** The caller-location popup is shown when the setting is on and the plugin is installed. */
	public static boolean needShowLocation(Context context) {
		// The setting is checked first, so the plugin lookup runs only when the popup is switched
		// on.
		return ContactSettings.SettingStruct.mDisplayPlace && NumLocationTool.IsInstall(context);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// A failed package lookup gives 0, which UpdateTools sends to the server as the installed
		// version.
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Screen size in pixels.
	 */
	public static class ScreenMetrics {
		private final int metricsX;
		private final int metricsY;

		public ScreenMetrics(int x, int y) {
			metricsX = x;
			metricsY = y;
		}

		public int getMetricsX() {
			return metricsX;
		}

		public int getMetricsY() {
			return metricsY;
		}
	}
}
