/*
 * Robolectric tests of FavActivity, whose PageView holds one cell per favourite plus a trailing
 * add cell. The count text, the page count and the dot bar all follow the number of favourites.
 * Each test seeds contacts through SeededContacts.load before calling open, either from the
 * default seed or from TSV files written into a temporary folder. Picker results are delivered
 * with receiveResult, and the screen is then told dataUpdated, because the reload runs in the
 * background and SeededContacts.waitLoad must be awaited before the count is read. The quick popup
 * is reached through the static GoContactApp.sQuickPopupMenu.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.ui.components.DotProgressBar;
import com.soltavan.contact.ui.components.PageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

/** The favourites tab: pages of favourites with dots and count, the quick popup, adding and removing favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by each test before open, and used by idOf to map names to ids.
	 */
	private ContactLogic logic;
	private ActivityController<FavActivity> screen;
	private FavActivity fav;
	private PageView pages;

	/**
	 * Keeps the controller in screen so a test can recreate the activity.
	 */
	private void open() {
		screen = Robolectric.buildActivity(FavActivity.class).setup();
		fav = screen.get();
		shadowOf(Looper.getMainLooper()).idle();
		pages = (PageView) fav.findViewById(R.id.pageview);
	}

	private String count() {
		return ((TextView) fav.findViewById(R.id.countText)).getText().toString();
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * Returns -1 when no contact has that name.
	 */
	private int idOf(String name) {
		for (Object o : logic.getContactList())
			if (((ContactInfo) o).m_Name.m_Value.equals(name))
				return ((ContactInfo) o).m_Contactid;
		return -1;
	}

	@Test
	public void twelveFavouritesFillTwoPagesOfNineWithTheAddCellAndASwipeTurnsThePage() throws Exception {
		// Twelve starred contacts, each with a name row "Fav 01" to "Fav 12" and a phone row
		// "5550101" to "5550112" of data2 2, the mobile type. The two-digit padding keeps every
		// name and number the same length.
		StringBuilder contacts = new StringBuilder("_id\tstarred\n");
		StringBuilder data = new StringBuilder("raw_contact_id\tmimetype\tdata1\tdata2\n");
		for (int i = 1; i <= 12; i++) {
			contacts.append(i).append("\t1\n");
			data.append(i).append("\tvnd.android.cursor.item/name\tFav ").append(i < 10 ? "0" : "").append(i).append("\t\n");
			data.append(i).append("\tvnd.android.cursor.item/phone_v2\t55501").append(i < 10 ? "0" : "").append(i).append("\t2\n");
		}
		File dir = folder.newFolder();
		FileWriter out = new FileWriter(new File(dir, "contacts.tsv"));
		out.write(contacts.toString());
		out.close();
		out = new FileWriter(new File(dir, "data.tsv"));
		out.write(data.toString());
		out.close();
		logic = SeededContacts.load(dir.getPath());
		open();
		assertEquals("(12)", count());
		assertEquals(13, pages.getChildCount()); // 12 favourites and the add cell
		// Nine cells fit on a page, so 13 cells need two pages, and the dot bar shows two dots.
		assertEquals(2, pages.getTotalScreenNum());
		assertEquals(2, ((DotProgressBar) fav.findViewById(R.id.dotbar)).getTotalNum());
		// The page width is taken from the PageView's parent, and a page turn scrolls by that
		// width.
		int pageWidth = ((View) pages.getParent()).getWidth();
		long t = SystemClock.uptimeMillis();
		// The swipe moves left from 80% to 10% of the width as DOWN, two MOVEs and UP, 20 ms
		// apart.
		float[] xs = { pageWidth * 0.8f, pageWidth * 0.6f, pageWidth * 0.3f, pageWidth * 0.1f };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 100, 0));
		}
		// Each round lets 100 ms pass and steps the scroller, so the page-turn animation can run
		// to its end.
		for (int i = 0; i < 30; i++) {
			SystemClock.sleep(100);
			pages.computeScroll();
		}
		// A scroll of exactly one page width means the second page is showing.
		assertEquals(pageWidth, pages.getScrollX());
	}

	@Test
	public void aFavouriteOpensTheQuickPopupToDialOrRemoveIt() throws Exception {
		logic = SeededContacts.load();
		open();
		assertEquals("(3)", count());
		// Finds the cell by its displayed name rather than by position. If no cell matches, mother
		// stays -1 and getChildAt returns null.
		int mother = -1;
		for (int i = 0; i < pages.getChildCount(); i++)
			if ("妈妈".contentEquals(((TextView) pages.getChildAt(i).findViewById(R.id.call_name)).getText()))
				mother = i;
		pages.getChildAt(mother).performClick();
		assertNotNull(GoContactApp.sQuickPopupMenu);
		View popup = GoContactApp.sQuickPopupMenu.getWindow().getDecorView();
		assertEquals("妈妈", ((TextView) popup.findViewById(R.id.quick_popup_menu_text_name)).getText().toString());
		// Button 0 of the popup dials the favourite's number.
		popup.findViewById(R.id.quick_popup_menu_buttontext0).performClick();
		assertEquals("tel:13600002222", started().getDataString());
		pages.getChildAt(mother).performClick();
		// Button 4 removes the favourite, which starts a reload.
		GoContactApp.sQuickPopupMenu.getWindow().getDecorView().findViewById(R.id.quick_popup_menu_buttontext4).performClick();
		SeededContacts.waitLoad(); // the list comes back from the reload the removal started
		assertEquals("(2)", count());
	}

	@Test
	public void theAddCellAndTheMenuPickFavouritesToAddOrRemoveAndDeleteAll() throws Exception {
		logic = SeededContacts.load();
		open();
		// The last child is always the add cell. It opens the picker with filter 0 and the
		// not-favourite data, so only contacts that are not yet favourites can be picked.
		pages.getChildAt(pages.getChildCount() - 1).performClick(); // the add cell
		Intent add = started();
		assertEquals(0, add.getIntExtra(ContactSelectionActivity.NAME_FILTER, -1));
		assertEquals(ContactSelectionActivity.FILTER_DATA_UNFAVORITE, add.getIntExtra(ContactSelectionActivity.NAME_FILTER_DATA, -1));
		// The result is delivered to the new instance, which checks that adding still works after
		// the activity is recreated.
		fav = screen.recreate().get(); // e.g. turned while the picker is open
		pages = (PageView) fav.findViewById(R.id.pageview);
		shadowOf(fav).receiveResult(add, ContactSelectionActivity.SELECT_RESULT_OK, new Intent()
				.putIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA, new ArrayList<Integer>(Arrays.asList(idOf("Bob Smith")))));
		fav.dataUpdated(); // as on its return to the screen
		SeededContacts.waitLoad();
		assertEquals("(4)", count());
		// The batch-delete menu item opens the same picker over the current favourites.
		SeededContacts.gridMenu(fav, GGMenuData.fav_delete_batch);
		Intent remove = started();
		assertEquals(ContactSelectionActivity.FILTER_DATA_FAVORITE, remove.getIntExtra(ContactSelectionActivity.NAME_FILTER_DATA, -1));
		shadowOf(fav).receiveResult(remove, ContactSelectionActivity.SELECT_RESULT_OK, new Intent()
				.putIntegerArrayListExtra(ContactSelectionActivity.NAME_RETURN_DATA, new ArrayList<Integer>(Arrays.asList(idOf("Alice Johnson")))));
		fav.dataUpdated();
		SeededContacts.waitLoad();
		assertEquals("(3)", count());
		SeededContacts.gridMenu(fav, GGMenuData.fav_delete_all);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's click is handed on through the main looper, so it must be idled before the
		// reload is awaited.
		shadowOf(Looper.getMainLooper()).idle();
		SeededContacts.waitLoad();
		assertEquals("(0)", count());
		// With no favourites left, only the add cell remains.
		assertEquals(1, pages.getChildCount()); // the add cell stays
	}
}
