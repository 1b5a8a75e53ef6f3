/*
 * Drives the theme screen. ThemeSettingTabActivity hosts a ThemeSettingActivity whose list rows
 * are ThemeSkinData, and a tap on a row opens popupMenu, whose items install, apply or describe
 * that theme. restart stands in for a new process: it clears the ThemeSkin and ThemeManager
 * singletons and rereads the settings, so the skin is rebuilt from the saved choice. It runs
 * before and after each test, so a chosen skin does not carry into the next one.
 */
package com.soltavan.contact.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;
import com.soltavan.contact.ui.CombationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** The theme screen over the built-in skins and the themes of Theme.xml. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		restart();
	}

	/** The next tests start from the default skin. */
	@After
	public void tearDown() throws Exception {
		restart();
		// The reread in restart may load a saved choice into memory, so the field is cleared again
		// afterwards.
		ContactSettings.SettingStruct.mThemeSelect = null;
	}

	/** As a new process: the settings are read again and the skin follows them. */
	private void restart() throws Exception {
		// Both classes keep a private static field named instance. Clearing it makes the next
		// getInstance build a new object from the current settings.
		for (Class<?> type : new Class<?>[] { ThemeSkin.class, ThemeManager.class }) {
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// Cleared before initVlue, so any value present afterwards came from storage.
		ContactSettings.SettingStruct.mThemeSelect = null;
		ContactSettings.initVlue(app);
	}

	private ThemeSettingActivity themes() {
		ThemeSettingTabActivity tabs = Robolectric.buildActivity(ThemeSettingTabActivity.class).setup().get();
		return (ThemeSettingActivity) tabs.getCurrentActivity();
	}

	/** A tap on a theme, then on an item of its menu. */
	private static void pick(ThemeSettingActivity screen, int row, int item) {
		// Draining the looper first lets the list create its row views, which getChildAt needs.
		shadowOf(Looper.getMainLooper()).idle();
		screen.listView.performItemClick(screen.listView.getChildAt(row), row, row);
		ListView menu = screen.popupMenu.listView;
		// The menu item's id is read from its adapter rather than assumed.
		menu.performItemClick(null, item, menu.getAdapter().getItemId(item));
	}

	private int rootColour() {
		// A new CombationActivity is built on each call, so its root colour reflects the skin in
		// force at that moment.
		CombationActivity screen = Robolectric.buildActivity(CombationActivity.class).setup().get();
		return ((ColorDrawable) screen.findViewById(R.id.comb_root).getBackground()).getColor();
	}

	@Test
	public void darkAppliedColoursTheScreensAndOutlivesARestart() throws Exception {
		assertEquals(0xFFFFFFFF, rootColour());
		ThemeSettingActivity screen = themes();
		// Row 1 is the dark skin, identified by its description string.
		assertEquals(app.getString(R.string.skin_dark_description), ((ThemeSkinData) screen.listView.getItemAtPosition(1)).theme_name);
		// Item 0 of the dark row's menu applies it.
		pick(screen, 1, 0);
		assertEquals(ThemeSkin.SKIN_DARK, ThemeSkin.getInstance(app).getCurrentSkin());
		assertEquals(0xFF121212, rootColour());
		// After the restart, the saved choice is read again and the new ThemeSkin applies dark
		// once more.
		restart();
		assertEquals("dark", ContactSettings.SettingStruct.mThemeSelect);
		assertEquals(0xFF121212, rootColour());
	}

	@Test
	public void popupItemsInstallApplyAndTellAboutATheme() throws Exception {
		PackageInfo iceblue = new PackageInfo();
		iceblue.packageName = "com.soltavan.contact.theme.iceblue";
		iceblue.applicationInfo = new ApplicationInfo();
		iceblue.applicationInfo.packageName = iceblue.packageName;
		// Registering the iceblue package with the package manager makes that theme count as
		// installed.
		shadowOf(app.getPackageManager()).installPackage(iceblue);
		ThemeSettingActivity screen = themes();
		// Rows 2 and 3 are the iceblue and beach themes used below.
		assertEquals(4, screen.listView.getCount());
		ThemeSkinData installed = (ThemeSkinData) screen.listView.getItemAtPosition(2);
		// mbIsInstall is set by work that completes after the screen is shown. The loop polls up
		// to 100 times, advancing the looper by 50 ms and sleeping 20 ms of real time each round.
		for (int i = 0; i < 100 && !installed.mbIsInstall; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(installed.mbIsInstall);

		// On the beach row, which is not installed, item 0 opens the market page for its package,
		// and item 1 shows an info dialog that includes "Not installed".
		pick(screen, 3, 0);
		assertEquals("market://details?id=com.soltavan.contact.theme.beach", shadowOf(app).getNextStartedActivity().getDataString());
		pick(screen, 3, 1);
		String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
		assertTrue(info, info.contains("Sand and sea colours.") && info.contains("Soltavan") && info.contains("Not installed"));
		// On the installed row, item 0 applies the theme: its package name becomes mThemeSelect
		// and a toast confirms it.
		pick(screen, 2, 0);
		assertEquals("com.soltavan.contact.theme.iceblue", ContactSettings.SettingStruct.mThemeSelect);
		assertEquals("Ice blue applied", ShadowToast.getTextOfLatestToast());
	}
}
