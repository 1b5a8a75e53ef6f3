/*
 * Shows a GGMenu popup over a plain activity and reads its GridView to check how cells are paged.
 * The three arrays passed to open are parallel, so index i gives one item's text, image and id.
 * Each grid cell holds a GGMenuItem whose id is either an item's id or one of ID_MORE, ID_PREVIOUS
 * and ID_NULL. Only real items reach the listener, which records the id in picked.
 */
package com.soltavan.contact.ui.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.soltavan.contact.R;
import com.soltavan.contact.ui.GGMenuData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GGMenuTest {
	/**
	 * Stays -1 until the listener reports an item.
	 */
	private int picked = -1;

	private static int cellId(GridView grid, int position) {
		// Reads the GGMenuItem behind a cell, so a cell's id is checked without looking at its
		// view.
		return ((GGMenuItem) grid.getAdapter().getItem(position)).id;
	}

	private GridView open(int[] texts, int[] images, int[] ids) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity's content view is given as the anchor view, and the ggmenu layout as the
		// menu's layout.
		GGMenu menu = new GGMenu(activity, activity.findViewById(android.R.id.content), R.layout.ggmenu);
		menu.setMenuData(texts, images, ids, R.layout.ggmenu_item);
		menu.setMenuListener(new IGGMenuItemListener() {
			public void onItemSelected(int id) {
				picked = id;
			}
		});
		menu.show();
		// The grid is found by its id inside the content of the popup window that show() opened.
		return (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.ggmenu_grid);
	}

	@Test
	public void moreAndPreviousPageThroughElevenItems() {
		GridView grid = open(GGMenuData.FAV_MENU_TEXTS, GGMenuData.FAV_MENU_IMAGES, GGMenuData.FAV_MENU_IDS);
		ListAdapter cells = grid.getAdapter();
		// With eleven items, the first page holds items 0 to 6 and ID_MORE in cell 7, which makes
		// 8 cells.
		assertEquals(8, cells.getCount());
		assertEquals(GGMenuData.fav_menu_add, cellId(grid, 0));
		assertEquals(GGMenuData.FAV_MENU_IDS[6], cellId(grid, 6));
		assertEquals(GGMenuItem.ID_MORE, cellId(grid, 7));

		// Cells is the same adapter as before, so paging refills it in place rather than replacing
		// it.
		grid.performItemClick(null, 7, 0);
		// previous, the four items left, three empty cells
		assertEquals(8, cells.getCount());
		assertEquals(GGMenuItem.ID_PREVIOUS, cellId(grid, 0));
		assertEquals(GGMenuData.FAV_MENU_IDS[7], cellId(grid, 1));
		assertEquals(GGMenuData.common_menu_exit, cellId(grid, 4));
		assertEquals(GGMenuItem.ID_NULL, cellId(grid, 5));

		grid.performItemClick(null, 0, 0);
		assertEquals(GGMenuData.fav_menu_add, cellId(grid, 0));
		// Paging cells do not reach the listener, so picked is still -1.
		assertEquals(-1, picked);

		grid.performItemClick(null, 7, 0);
		grid.performItemClick(null, 4, 0);
		// A real item reports its id and closes the popup.
		assertEquals(GGMenuData.common_menu_exit, picked);
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void aShortMenuFillsOneRow() {
		GridView grid = open(GGMenuData.COMB_MENU_TEXTS, GGMenuData.COMB_MENU_IMAGES, GGMenuData.COMB_MENU_IDS);
		// Three items are padded with one ID_NULL cell to fill a row of four.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(GGMenuData.comb_menu_email, cellId(grid, 2));
		assertEquals(GGMenuItem.ID_NULL, cellId(grid, 3));
	}
}
