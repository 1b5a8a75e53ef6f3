/*
 * Immutable value for one grid cell.
 */
package com.soltavan.contact.ui.components;

/**
 * One cell of a GGMenu: text and image resources and the item id. The paging and empty cells use
 * the negative ids below.
 */
public class GGMenuItem {
    /**
     * GGMenu checks ids against these in onItemClick, so a data entry must not use -1, -2 or -3,
     * or it would turn the page or be ignored.
     */
    public static final int ID_MORE = -1;
    public static final int ID_PREVIOUS = -2;
    public static final int ID_NULL = -3;

    public final int textRes;
    public final int imageRes;
    public final int id;

    public GGMenuItem(int textRes, int imageRes, int id) {
        this.textRes = textRes;
        this.imageRes = imageRes;
        this.id = id;
    }
}
