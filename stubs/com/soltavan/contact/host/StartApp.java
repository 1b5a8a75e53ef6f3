// Stands in for a person starting the app on a phone: the start command of the README,
//   mvn -q test -Dtest=StartApp [-Dstart.activity=MainEntry] [-Dhost.seed=DIR]
//       [-Dstart.action=ACTION] [-Dstart.data=URI] [-Dstart.extras=KEY=VALUE,...]
//       [-Dstart.steps="click=ID_OR_TEXT;longclick=ID_OR_TEXT;type=ID:TEXT;menu=ID;key=BACK"]
// It starts the named activity (a class of com.soltavan.contact.ui by short name, or a full name)
// under Robolectric with the stand-ins of this package registered and seeded, prints the visible
// text of its window, of open dialogs and popups, new toasts and the intents it started, and writes
// target/screens/<name>.png; then it runs each step and prints again (<name>-<step>.png).
// Surefire leaves it out of the test run: its name does not end in Test.
package com.soltavan.contact.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class StartApp {
	Application app;
	Activity activity;
	int toasts;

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
		if (System.getProperty("start.data") != null)
			intent.setData(Uri.parse(System.getProperty("start.data")));
		for (String extra : System.getProperty("start.extras", "").split(",")) {
			String[] pair = extra.split("=", 2);
			if (pair.length == 2 && pair[1].matches("-?\\d{1,9}"))
				intent.putExtra(pair[0], Integer.parseInt(pair[1]));
			else if (pair.length == 2)
				intent.putExtra(pair[0], pair[1]);
		}
		activity = Robolectric.buildActivity(activityClass(intent.getComponent()), intent).setup().get();
		name = name.substring(name.lastIndexOf('.') + 1);
		show("start", "target/screens/" + name + ".png");
		String[] steps = System.getProperty("start.steps", "").split(";");
		for (int i = 0; i < steps.length; i++) {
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

	private void step(String step) {
		String verb = step.substring(0, step.indexOf('='));
		String argument = step.substring(step.indexOf('=') + 1);
		if (verb.equals("click") || verb.equals("longclick")) {
			click(argument, verb.equals("longclick"));
		} else if (verb.equals("type")) {
			String id = argument.substring(0, argument.indexOf(':'));
			((EditText) find(id)).setText(argument.substring(argument.indexOf(':') + 1));
		} else if (verb.equals("menu")) {
			shadowOf(current()).clickMenuItem(id(argument));
		} else if (verb.equals("key")) {
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + argument);
			Dialog dialog = topDialog();
			for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
				KeyEvent event = new KeyEvent(action, code);
				if (dialog != null)
					dialog.dispatchKeyEvent(event);
				else
					activity.dispatchKeyEvent(event);
			}
		} else {
			throw new IllegalArgumentException("Unknown step " + step);
		}
	}

	/** A click on a list row goes to its list; a click on a text goes to the view that takes it. */
	private void click(String target, boolean longClick) {
		View view = find(target);
		for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
			if (item.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) item.getParent();
				int position = list.getPositionForView(item);
				long id = list.getItemIdAtPosition(position);
				if (!longClick)
					list.performItemClick(item, position, id);
				else if (list.getOnItemLongClickListener() != null)
					list.getOnItemLongClickListener().onItemLongClick(list, item, position, id);
				else
					item.performLongClick();
				return;
			}
		}
		while (!(longClick ? view.isLongClickable() : view.isClickable()) && view.getParent() instanceof View)
			view = (View) view.getParent();
		if (longClick)
			view.performLongClick();
		else
			view.performClick();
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
			if (dialogs.get(i).isShowing())
				return dialogs.get(i);
		return null;
	}

	/** The windows on screen, the topmost first. */
	private List<View> windows() {
		List<View> windows = new ArrayList<View>();
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--)
			if (dialogs.get(i).isShowing())
				windows.add(dialogs.get(i).getWindow().getDecorView());
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			windows.add(popup.getContentView());
		windows.add(activity.getWindow().getDecorView());
		return windows;
	}

	/** The first shown view with this id name, or else with this text. */
	private View find(String target) {
		int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
		for (View window : windows()) {
			View view = find(window, id, target);
			if (view != null)
				return view;
		}
		throw new IllegalArgumentException("No view shown with id or text " + target);
	}

	private static View find(View view, int id, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (id != 0 ? view.getId() == id : view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id, text);
			if (found != null)
				return found;
		}
		return null;
	}

	private void show(String title, String screen) throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + ": " + title + "\n");
		texts(activity.getWindow().getDecorView(), out);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		if (popup != null && popup.isShowing())
			texts(popup.getContentView(), out.append("-- popup\n"));
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing())
				texts(dialog.getWindow().getDecorView(), out.append("-- dialog\n"));
		for (; toasts < ShadowToast.shownToastCount(); toasts++)
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		List<String> started = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;)
			started.add(0, "-- started: " + intent.toUri(0) + "\n");
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;)
			started.add(0, "-- service: " + intent.toUri(0) + "\n");
		for (String line : started)
			out.append(line);
		for (Activity shown = current(); shown != null; shown = shown.getParent()) {
			if (!shown.isFinishing())
				continue;
			Intent result = shadowOf(shown).getResultIntent();
			out.append("-- finished: ").append(shown.getClass().getSimpleName()).append(", result ")
					.append(shadowOf(shown).getResultCode()).append(result == null ? "" : " " + result.toUri(0)).append('\n');
		}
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
			if (!dialog.isShowing() || window.getWidth() == 0)
				continue;
			canvas.drawColor(0x99000000);
			canvas.save();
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
