// Stands in for a person starting the app on a phone: the start command of the README,
//   mvn -q test -Dtest=StartApp [-Dstart.activity=MainEntry] [-Dhost.seed=DIR]
//       [-Dstart.action=ACTION] [-Dstart.data=URI] [-Dstart.type=MIME] [-Dstart.extras=KEY=VALUE,...]
//       [-Dstart.steps="click=ID_OR_TEXT;longclick=ID_OR_TEXT;swipe=ID_OR_TEXT:left;type=ID_OR_[HINT]:TEXT;menu=ID;key=BACK"]
// It starts the named activity (a class of com.soltavan.contact.ui by short name, or a full name)
// under Robolectric with the stand-ins of this package registered and seeded, prints the visible
// text of its window, of open dialogs and popups, new toasts and the intents it started, and writes
// target/screens/<name>.png; then it runs each step and prints again (<name>-<step>.png).
// As a phone does, it follows the app into the activities of its own that it starts and back out
// of those that finish, handing their results back; keys go through the window.
// Surefire leaves it out of the test run: its name does not end in Test.
package com.soltavan.contact.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {
	Application app;
	Activity activity;
	int toasts;
	/** The app's screens, the top one first; activity is the top one's. */
	final ArrayDeque<Screen> screens = new ArrayDeque<Screen>();
	/** What the app started and finished since the last print. */
	final StringBuilder events = new StringBuilder();

	/** A screen: its activity's controller, and the activity and request code its result goes to. */
	static class Screen {
		final ActivityController<? extends Activity> controller;
		final Activity requester;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Activity requester, int requestCode) {
			this.controller = controller;
			this.requester = requester;
			this.requestCode = requestCode;
		}
	}

	@Test
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		Host.install(app);
		NetServerStub.start();
		FacebookAppStub.install(app);
		// as on a phone that has been on for a while: the contacts have loaded before the screen starts
		for (int i = 0; i < 1000 && com.soltavan.contact.data.ContactDataMgr.mLoadingContact; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String name = System.getProperty("start.activity", "MainEntry");
		Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
		intent.setClassName(app, name.contains(".") ? name : "com.soltavan.contact.ui." + name);
		String data = System.getProperty("start.data");
		intent.setDataAndType(data == null ? null : Uri.parse(data), System.getProperty("start.type"));
		for (String extra : System.getProperty("start.extras", "").split(",")) {
			String[] pair = extra.split("=", 2);
			if (pair.length == 2 && pair[1].matches("-?\\d{1,9}"))
				intent.putExtra(pair[0], Integer.parseInt(pair[1]));
			else if (pair.length == 2)
				intent.putExtra(pair[0], pair[1]);
		}
		open(intent, null, -1);
		name = name.substring(name.lastIndexOf('.') + 1);
		show("start", "target/screens/" + name + ".png");
		String[] steps = System.getProperty("start.steps", "").split(";");
		for (int i = 0; i < steps.length && !screens.isEmpty(); i++) {
			if (steps[i].trim().isEmpty())
				continue;
			step(steps[i].trim());
			show(steps[i].trim(), "target/screens/" + name + "-" + (i + 1) + ".png");
		}
	}

	/** The class of the activity, or of the activity an alias in the manifest points to. */
	private Class<? extends Activity> activityClass(ComponentName component) throws ClassNotFoundException {
		String className = component.getClassName();
		try {
			ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
			if (info.targetActivity != null)
				className = info.targetActivity;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return Class.forName(className).asSubclass(Activity.class);
	}

	/**
	 * Starts the activity over the current screen, which is paused; one that finishes in onCreate
	 * is neither started nor resumed, as on Android.
	 */
	private void open(Intent intent, Activity requester, int requestCode) throws ClassNotFoundException {
		if (!screens.isEmpty())
			screens.peek().controller.pause();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent.getComponent()), intent);
		screens.push(new Screen(controller, requester, requestCode));
		activity = controller.create().get();
		if (!activity.isFinishing())
			controller.start().postCreate(null).resume().visible().topActivityResumed(true);
	}

	/** Takes the finished top screen away, hands its result to the activity that asked for it and resumes the one below. */
	private void close() {
		Screen top = screens.pop();
		finished();
		int resultCode = shadowOf(activity).getResultCode();
		Intent result = shadowOf(activity).getResultIntent();
		if (activity.getWindow().getDecorView().getParent() != null)
			top.controller.pause().stop();
		top.controller.destroy();
		if (screens.isEmpty())
			return;
		if (top.requestCode >= 0)
			shadowOf(top.requester).callOnActivityResult(top.requestCode, resultCode, result);
		activity = screens.peek().controller.resume().topActivityResumed(true).get();
	}

	/**
	 * After a step, as on a phone: a finished screen goes, and an activity of this app that was
	 * started comes on top with the activity the user was in as its result target; intents for
	 * other apps are only printed.
	 */
	private void follow() throws Exception {
		for (boolean changed = true; changed && !screens.isEmpty();) {
			changed = activity.isFinishing();
			if (changed)
				close();
			List<IntentForResult> started = new ArrayList<IntentForResult>();
			for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; shadowOf(app).getNextStartedActivity())
				started.add(0, next);
			Activity requester = current();
			for (IntentForResult next : started) {
				events.append("-- started: ").append(describe(next.intent)).append('\n');
				// as on a phone, the type of a content: URI comes from its provider before an activity is chosen
				ResolveInfo resolved = app.getPackageManager().resolveActivity(new Intent(next.intent).setDataAndType(next.intent.getData(), next.intent.resolveType(app)), 0);
				if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
					open(new Intent(next.intent).setClassName(app, resolved.activityInfo.name), requester, next.requestCode);
					changed = true;
				}
			}
			idle();
		}
	}

	/** Prints each finished activity from the one the user is in up to its screen, with its result. */
	private void finished() {
		for (Activity shown = current(); shown != null; shown = shown.getParent()) {
			if (!shown.isFinishing())
				continue;
			events.append("-- finished: ").append(shown.getClass().getSimpleName()).append(", result ")
					.append(shadowOf(shown).getResultCode()).append(' ').append(describe(shadowOf(shown).getResultIntent())).append('\n');
		}
	}

	/** The intent as a URI, followed by the extras that a URI leaves out (an intent, a list, a shortcut icon). */
	private static String describe(Intent intent) {
		if (intent == null)
			return "";
		StringBuilder text = new StringBuilder(intent.toUri(0));
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
			Object value = extras.get(key);
			if (value instanceof Intent)
				text.append(' ').append(key).append("={").append(describe((Intent) value)).append('}');
			else if (!(value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character))
				text.append(' ').append(key).append('=').append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		return text.toString().trim();
	}

	private void step(String step) {
		String verb = step.substring(0, step.indexOf('='));
		String argument = step.substring(step.indexOf('=') + 1);
		if (verb.equals("click") || verb.equals("longclick")) {
			click(argument, verb.equals("longclick"));
		} else if (verb.equals("swipe")) {
			swipe(argument.substring(0, argument.lastIndexOf(':')), argument.endsWith(":right"));
		} else if (verb.equals("type")) {
			// The field is filled in one change: text watchers see it, but no key events or input
			// method take part, as they would when typing on a phone.
			String id = argument.substring(0, argument.indexOf(':'));
			((EditText) find(id)).setText(argument.substring(argument.indexOf(':') + 1));
		} else if (verb.equals("menu")) {
			// The item with that id is selected directly, without the options menu being shown
			// first as on a phone.
			shadowOf(current()).clickMenuItem(id(argument));
		} else if (verb.equals("key")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + argument);
			Dialog dialog = topDialog();
			View window = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
			// Unlike a phone's, these two events carry no down or event time, and a showing popup
			// window never gets them: they go to the newest shown dialog, else the activity's
			// window.
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
				window.dispatchKeyEvent(new KeyEvent(action, code));
		} else {
			throw new IllegalArgumentException("Unknown step " + step);
		}
	}

	/** A click on a list row goes to its list; a click on a text goes to the view that takes it. */
	private void click(String target, boolean longClick) {
		View view = find(target), item = row(view);
		if (item != null) {
			AdapterView<?> list = (AdapterView<?>) item.getParent();
			int position = list.getPositionForView(item);
			long id = list.getItemIdAtPosition(position);
			// The list's listener is called directly: no touch, press state or scrolling happens
			// as with a tap on a phone, and a long click without an item listener falls back to
			// the row's own.
			if (!longClick)
				list.performItemClick(item, position, id);
			else if (list.getOnItemLongClickListener() != null)
				list.getOnItemLongClickListener().onItemLongClick(list, item, position, id);
			else
				item.performLongClick();
			return;
		}
		// A tap on a phone goes to whichever view under the finger takes it; here the found view
		// or its nearest clickable ancestor is clicked, with no touch events.
		while (!(longClick ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View)
			view = (View) view.getParent();
		if (longClick)
			view.performLongClick();
		else
			view.performClick();
	}

	/** A finger across the view (its row, in a list) from near one end to a third of its width, through the window. */
	private void swipe(String target, boolean right) {
		View view = find(target);
		if (row(view) != null)
			view = row(view);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float end = at[0] + view.getWidth() - 20, third = at[0] + view.getWidth() / 3f;
		long now = SystemClock.uptimeMillis();
		// A phone's finger gives many more samples; here there are six events 10 ms apart, DOWN,
		// four MOVEs and an UP at the last MOVE's point, at half the view's height: for a view at
		// x 0 and 300 px wide, a right swipe passes x 100, 145, 190, 235, 280, 280.
		for (int i = 0; i <= 5; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			float x = right ? third + (end - third) * Math.min(i, 4) / 4 : end - (end - third) * Math.min(i, 4) / 4;
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, action, x, at[1] + view.getHeight() / 2f, 0));
		}
	}

	/** The list row that holds the view, or null outside a list. */
	private static View row(View view) {
		for (View item = view; item.getParent() instanceof View; item = (View) item.getParent())
			if (item.getParent() instanceof AdapterView)
				return item;
		return null;
	}

	/** The activity the user is in: inside a tab host, the current tab's; key events reach it through the window. */
	private Activity current() {
		Activity current = activity;
		while (current instanceof ActivityGroup && ((ActivityGroup) current).getCurrentActivity() != null)
			current = ((ActivityGroup) current).getCurrentActivity();
		return current;
	}

	private int id(String name) {
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0)
			id = app.getResources().getIdentifier(name, "id", "android");
		return id != 0 ? id : Integer.parseInt(name);
	}

	private Dialog topDialog() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (shown(dialogs.get(i)))
				return dialogs.get(i);
		return null;
	}

	/** Showing, and its activity not finished: on a phone a finished activity's windows go with it. */
	private static boolean shown(Dialog dialog) {
		Context context = dialog.getContext();
		while (!(context instanceof Activity) && context instanceof ContextWrapper)
			context = ((ContextWrapper) context).getBaseContext();
		return dialog.isShowing() && !(context instanceof Activity && ((Activity) context).isFinishing());
	}

	/** The windows on screen, the topmost first. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (shown(dialogs.get(i)))
				windows.add(dialogs.get(i).getWindow().getDecorView());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			windows.add(popup.getContentView());
		windows.add(activity.getWindow().getDecorView());
		return windows;
	}

	/**
	 * The first shown view with this id name, or else with this text (an empty field by its hint as
	 * printed, [Hint]), or else with this drawable as its background.
	 */
	private View find(String target) {
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		int drawable = app.getResources().getIdentifier(target, "drawable", app.getPackageName());
		for (View window : windows()) {
			View view = find(window, id, target, drawable);
			if (view != null)
				return view;
		}
		throw new IllegalArgumentException("No view shown with id, text or background " + target);
	}

	private static View find(View view, int id, String text, int drawable) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText())
				|| view instanceof EditText && ((TextView) view).getText().length() == 0 && text.equals("[" + ((TextView) view).getHint() + "]")
				|| drawable != 0 && view.getBackground() != null && shadowOf(view.getBackground()).getCreatedFromResId() == drawable)
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id, text, drawable);
			if (found != null)
				return found;
		}
		return null;
	}

	private void idle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			// Each call moves the main looper's clock 2 s ahead in twenty 100 ms steps while about
			// 1 s really passes, so clock and wall time drift apart, unlike on a phone.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private void show(String title, String screen) throws Exception {
		idle();
		follow();
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + title + "\n");
		texts(activity.getWindow().getDecorView(), out);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			texts(popup.getContentView(), out.append("-- popup\n"));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (shown(dialog))
				texts(dialog.getWindow().getDecorView(), out.append("-- dialog\n"));
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		List<String> started = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			started.add(0, "-- service: " + intent.toUri(0) + "\n");
		for (String line : started)
			out.append(line);
		if (!screens.isEmpty())
			finished();
		out.append(events);
		events.setLength(0);
		out.append("-- screen: ").append(screen).append('\n');
		System.out.print(out);
		screenshot(screen);
	}

	/** The text of each shown TextView in order, with its id name; an empty field shows its hint. */
	private void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			String text = textView.getText().length() > 0 ? textView.getText().toString()
					: view instanceof EditText && textView.getHint() != null ? "[" + textView.getHint() + "]" : null;
			if (text != null) {
				out.append("  ").append(text.replace("\n", " / "));
				try {
					if (view.getId() != View.NO_ID && app.getResources().getResourcePackageName(view.getId()).equals(app.getPackageName()))
						out.append("   #").append(app.getResources().getResourceEntryName(view.getId()));
				} catch (RuntimeException noName) {
				}
				out.append('\n');
			}
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts(((ViewGroup) view).getChildAt(i), out);
	}

	/** Draws the activity's window with the dialogs shown over it, dimmed behind, into a PNG. */
	private void screenshot(String file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0)
			return;
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		decor.draw(canvas);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			View window = dialog.getWindow().getDecorView();
			if (!shown(dialog) || window.getWidth() == 0)
				continue;
			canvas.drawColor(0x99000000);
			canvas.save();
			// Each dialog is drawn centred over the dimmed window, whatever gravity or offsets its
			// window asks for on a phone, and popup windows are not drawn at all.
			canvas.translate((decor.getWidth() - window.getWidth()) / 2, (decor.getHeight() - window.getHeight()) / 2);
			window.draw(canvas);
			canvas.restore();
		}
		new File(file).getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
