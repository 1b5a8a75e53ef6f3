/*
 * Gives the contacts screens' tests a freshly loaded ContactLogic and a few helpers for driving
 * the list and menus. load resets the app's shared state the way a new process would, seeds the
 * provider tables from a directory, fixes three display settings, then asks for the full contact
 * list and runs the main looper until no background load is left. restart does the same reset but
 * runs Application.onCreate, so the app starts its own load. The state these methods share is
 * static: GoContactApp.sContactLogic, ContactDataMgr.mLoadingContact and the SettingStruct fields,
 * all overwritten here. names, contextMenu, menuKey and gridMenu are meant for after loading, once
 * the views hold rows.
 */
package com.soltavan.contact.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltavan.contact.data.ContactDataMgr;
import com.soltavan.contact.host.ContactsProvider;
import com.soltavan.contact.host.Host;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.ContactSettings.SettingStruct;
import com.soltavan.contact.logic.model.ContactInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;

/** For the contacts screens' tests: the seeded stand-ins, a freshly loaded ContactLogic, and the list helpers. */
final class SeededContacts {
	private SeededContacts() {
	}

	/**
	 * Seeds from the "stubdata" directory.
	 */
	static ContactLogic load() throws Exception {
		return load("stubdata");
	}

	/** Seeds the stand-ins from the files in dir (tables without a file there keep their rows), then loads. */
	static ContactLogic load(String dir) throws Exception {
		// newProcess runs first, so the provider is in place and the cached logic is cleared
		// before the tables are seeded and a new load begins.
		newProcess();
		Host.seed(dir);
		// These are written before the logic is obtained and the list is loaded, so each run
		// starts from the same display settings whatever an earlier test left in these static
		// fields.
		SettingStruct.mIsNeedShowUpdateInfo = false;
		SettingStruct.mDisplayHead = true;
		SettingStruct.mDetailType = 0;
		// Obtaining the logic may start a load of its own. The first waitLoad lets that load end,
		// and the second waits for the full-list load requested through setUpdateAll and
		// getContactList.
		ContactLogic logic = GoContactApp.getInstances().GetContactLogic();
		waitLoad();
		logic.setUpdateAll(true);
		logic.getContactList();
		waitLoad();
		return logic;
	}

	/** As a new process of the app: the stand-ins are installed where they are not, and the contact logic is made anew. */
	private static Application newProcess() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The provider is installed only when the contacts URI is not already served by
		// ContactsProvider, so a second call in the same test does not install it again.
		if (!(ShadowContentResolver.getProvider(ContactsContract.Contacts.CONTENT_URI) instanceof ContactsProvider))
			Host.install(app);
		// Reflection clears the private static sContactLogic, so the next GetContactLogic cannot
		// hand back the previous test's instance.
		Field shared = GoContactApp.class.getDeclaredField("sContactLogic");
		shared.setAccessible(true);
		shared.set(null, null);
		ContactDataMgr.mLoadingContact = false; // an earlier test's load may have ended with its looper
		return app;
	}

	/** The app starts again in a new process, which begins loading the contacts. */
	static Application restart() throws Exception {
		Application app = newProcess();
		// onCreate is called by hand, as the system would call it in a new process.
		app.onCreate();
		return app;
	}

	/** Runs the main looper until the background contact load, if any, has handed in its lists. */
	static void waitLoad() {
		// Each round waits about 20 ms, 10 ms through SystemClock.sleep and 10,000,000 ns through
		// parkNanos, then drains the main looper. The loop gives up after 3000 rounds, roughly a
		// minute.
		for (int i = 0; i < 3000; i++) {
			SystemClock.sleep(10);
			LockSupport.parkNanos(10000000L);
			shadowOf(Looper.getMainLooper()).idle();
			if (!loading())
				return;
		}
		// Reached only if a load thread or the loading flag is still present after every round.
		throw new AssertionError("contacts still loading");
	}

	private static boolean loading() {
		// A load counts as running while any live thread's class has the simple name
		// ContactLoadThread, or while mLoadingContact is still true.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals("ContactLoadThread"))
				return true;
		return ContactDataMgr.mLoadingContact;
	}

	/** The rows' names, a letter header followed by "|", a contact by ",". */
	static String names(ListAdapter adapter) {
		// Every entry is followed by its separator, the last one included. For example, a header
		// "A" and contacts "Ann" and "Al" give "A|Ann,Al,".
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Every adapter item must be a ContactInfo, or the cast throws. m_Type 0 marks a
			// header row, and any other type is written as a contact.
			ContactInfo contact = (ContactInfo) adapter.getItem(i);
			names.append(contact.m_Name.m_Value).append(contact.m_Type == 0 ? "|" : ",");
		}
		return names.toString();
	}

	/** Long-presses the row at position and picks the item with this title from its context menu. */
	static void contextMenu(ListView list, int position, String title) {
		// getChildAt counts only the visible children, so the first visible position is
		// subtracted. For example, position 12 with row 10 at the top is child 2. A row that is
		// off screen gives null and a NullPointerException.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		// The context menu is shown as an AlertDialog whose list items are MenuItems, matched here
		// by the text of their titles.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (title.equals(String.valueOf(((MenuItem) items.getItem(i)).getTitle()))) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		throw new AssertionError("no item " + title);
	}

	/** Presses MENU as a phone does: through the window of the activity's screen (its tab host's, in a tab). */
	static void menuKey(Activity activity) {
		// Inside a tab the parent activity owns the window that takes key events, so the key goes
		// to the parent's decor view.
		View window = (activity.getParent() != null ? activity.getParent() : activity).getWindow().getDecorView();
		// A down event followed by an up event makes a full press.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	/** Opens the activity's grid menu and picks the cell with this id, paging on with "more" until it shows. */
	static void gridMenu(Activity activity, int id) {
		menuKey(activity);
		// The menu opens in a popup window, and grid() finds the first GridView inside its
		// content.
		GridView grid = grid(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		// At most three pages are searched. A cell with item id -1 is the paging cell, and the
		// last such cell on a page is pressed to move on. For example, an id on the second page is
		// missed on page 0, the paging cell is clicked, and the id is found on page 1.
		for (int page = 0; page < 3; page++) {
			int more = -1;
			for (int i = 0; i < grid.getCount(); i++) {
				if (grid.getItemIdAtPosition(i) == id) {
					grid.performItemClick(null, i, id);
					return;
				}
				if (grid.getItemIdAtPosition(i) == -1)
					more = i;
			}
			// A page without a paging cell is the last page, so the search ends and the error
			// below is thrown.
			if (more < 0)
				break;
			grid.performItemClick(null, more, -1);
		}
		throw new AssertionError("no menu cell " + id);
	}

	private static GridView grid(View view) {
		// The search is depth-first in child order and returns null when no GridView is found
		// anywhere below the view.
		if (view instanceof GridView)
			return (GridView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			GridView grid = grid(((ViewGroup) view).getChildAt(i));
			if (grid != null)
				return grid;
		}
		return null;
	}
}
