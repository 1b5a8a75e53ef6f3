package com.soltavan.contact.ui.moreapp;

/**
 * 按钮元素
 *
 */
public class IconListAdapter$IconListItem {
    /**
     * Drawable resource ID and display title, both fixed at construction.
     */
    private final int resource;
    private final String title;

    /**
     *
     * @param t
     * title
     * @param r
     * icon resource
     */
    public IconListAdapter$IconListItem(String t, int r) {
        resource = r;
        title = t;
    }
    public String getTitle() {
        return title;
    }

    /**
     * @return the resource
     */
    public int getResource() {
        return resource;
    }

}
