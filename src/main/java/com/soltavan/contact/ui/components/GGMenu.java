/*
 * Pages a list of menu entries, given as three parallel resource and id arrays, through a fixed
 * grid inside a PopupWindow. setMenuData and show reset the menu to page 0 and rebuild the cells.
 * buildPage turns the page number into the cell list that the adapter draws. onItemClick either
 * moves the page and rebuilds, or closes the popup and reports the entry. cells, page and
 * firstIndex are shared by all three, so the reported index is right only while they belong to the
 * page on screen.
 */
package com.soltavan.contact.ui.components;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.ui.GGMenuData;

import java.util.ArrayList;

/**
 * Popup grid menu at the bottom of the anchor's window, GGMENU_MAX_COLOUMNS by GGMENU_MAX_ROWS
 * cells a page. When the items do not fit, a page's last cell is "more" to the next page, and each
 * later page starts with "previous". Not focusable, so the activity's menu key still toggles it.
 */
public class GGMenu implements AdapterView.OnItemClickListener {
    private static final int PAGE_CELLS = GGMenuData.GGMENU_MAX_COLOUMNS * GGMenuData.GGMENU_MAX_ROWS;
    private final Activity activity;
    private final View anchor;
    private final PopupWindow popup;
    private final CellAdapter adapter = new CellAdapter();
    private final ArrayList<GGMenuItem> cells = new ArrayList<GGMenuItem>();
    /**
     * Parallel arrays: entry i is texts[i], images[i] and ids[i]. ids.length sets the entry count,
     * so the other two must be at least as long. Until setMenuData runs they are empty and the
     * grid shows nothing.
     */
    private int[] texts = new int[0];
    private int[] images = new int[0];
    private int[] ids = new int[0];
    private int itemLayout;
    private int page = 0;
    /**
     * Index in the menu data of the first real entry on the current page.
     */
    private int firstIndex = 0;
    private OnMenuItemSelectedListener menuListener;
    private IGGMenuItemListener itemListener;

    /**
     * Inflates menuLayout, which must hold a GridView with the id ggmenu_grid; the popup spans the
     * full width and wraps its height.
     */
    public GGMenu(Activity activity, View anchor, int menuLayout) {
        this.activity = activity;
        this.anchor = anchor;
        View content = activity.getLayoutInflater().inflate(menuLayout, null);
        GridView grid = (GridView) content.findViewById(R.id.ggmenu_grid);
        grid.setNumColumns(GGMenuData.GGMENU_MAX_COLOUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside the grid close the menu.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
    }

    public void setMenuData(int[] texts, int[] images, int[] ids, int itemLayout) {
        this.texts = texts;
        this.images = images;
        this.ids = ids;
        this.itemLayout = itemLayout;
        page = 0;
        buildPage();
    }

    public void setMenuListener(OnMenuItemSelectedListener listener) {
        menuListener = listener;
    }

    public void setMenuListener(IGGMenuItemListener listener) {
        itemListener = listener;
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * Always opens on the first page.
     */
    public void show() {
        page = 0;
        buildPage();
        popup.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * Page 0 holds PAGE_CELLS - 1 items before "more"; each later page gives one cell to
     * "previous". A menu of several pages fills every page with empty cells so its size stays put;
     * a single page is filled to whole rows.
     */
    private void buildPage() {
        cells.clear();
        // With 8 cells a page and 20 entries, page 1 starts at 7 and page 2 at 7 + 6 = 13.
        firstIndex = page == 0 ? 0 : (PAGE_CELLS - 1) + (page - 1) * (PAGE_CELLS - 2);
        if (page > 0) {
            cells.add(new GGMenuItem(GGMenuData.GGMENU_PRE_ITEM_STRING,
                    GGMenuData.GGMENU_PRE_ITEM_IMAGE, GGMenuItem.ID_PREVIOUS));
        }
        int room = PAGE_CELLS - cells.size();
        int left = ids.length - firstIndex;
        // When the rest does not fit, one cell is kept for "more". On page 2 above, room is 7 and
        // left is 7, so all of entries 13..19 show and no "more" follows.
        int shown = left > room ? room - 1 : left;
        for (int i = firstIndex; i < firstIndex + shown; i++) {
            cells.add(new GGMenuItem(texts[i], images[i], ids[i]));
        }
        if (shown < left) {
            cells.add(new GGMenuItem(GGMenuData.GGMENU_MORE_ITEM_STRING,
                    GGMenuData.GGMENU_MORE_ITEM_IMAGE, GGMenuItem.ID_MORE));
        }
        int columns = GGMenuData.GGMENU_MAX_COLOUMNS;
        // Padding to a full page happens only when the data spans pages. With 4 columns and 5
        // cells, a single page rounds up to (5 + 3) / 4 * 4 = 8.
        int fill = ids.length > PAGE_CELLS ? PAGE_CELLS
                : (cells.size() + columns - 1) / columns * columns;
        while (cells.size() < fill) {
            cells.add(new GGMenuItem(0, GGMenuData.GGMENU_NULL_IMAGE, GGMenuItem.ID_NULL));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * "more" and "previous" turn the page; an item closes the menu and goes to the listeners with
     * its index in the menu data.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        GGMenuItem item = cells.get(position);
        if (item.id == GGMenuItem.ID_MORE) {
            page++;
            buildPage();
        } else if (item.id == GGMenuItem.ID_PREVIOUS) {
            page--;
            buildPage();
        } else if (item.id != GGMenuItem.ID_NULL) {
            dismiss();
            if (menuListener != null) {
                // Subtracting the "previous" cell maps a position back to the data: position 1 on
                // page 1 is entry 7 + 1 - 1 = 7.
                menuListener.onMenuItemSelected(item, firstIndex + position - (page > 0 ? 1 : 0), item.id);
            }
            if (itemListener != null) {
                itemListener.onItemSelected(item.id);
            }
        }
    }

    private class CellAdapter extends BaseAdapter {
        public int getCount() {
            return cells.size();
        }

        public Object getItem(int position) {
            return cells.get(position);
        }

        public long getItemId(int position) {
            return cells.get(position).id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views get both image and text set every time, and an empty cell's text
            // resource 0 becomes an empty string, so no old label remains.
            View view = convertView != null ? convertView
                    : activity.getLayoutInflater().inflate(itemLayout, parent, false);
            GGMenuItem item = cells.get(position);
            ((ImageView) view.findViewById(R.id.ggmenu_item_image)).setImageResource(item.imageRes);
            TextView text = (TextView) view.findViewById(R.id.ggmenu_item_text);
            if (item.textRes != 0) {
                text.setText(item.textRes);
            } else {
                text.setText("");
            }
            return view;
        }
    }
}
