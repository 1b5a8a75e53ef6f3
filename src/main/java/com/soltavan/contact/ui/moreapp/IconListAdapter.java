package com.soltavan.contact.ui.moreapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.R;

import java.util.List;

/**
 * Array adapter whose rows show an icon and a title. Every item must be an
 * IconListItem, or the casts in getView throw ClassCastException.
 */
public class IconListAdapter extends ArrayAdapter {
    private int layoutResource = R.layout.morelist_item;
    protected LayoutInflater inflater;

    /**
     *
     * @param context
     * @param layoutResourceId
     * 此为单个元素的视图
     * @param objs
     */
    public IconListAdapter(Context context, int layoutResourceId, List objs) {
        super(context, layoutResourceId, objs);
        // This replaces the field default. Since this is the only constructor, the row layout
        // always comes from the caller.
        layoutResource = layoutResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // A recycled row is reused when one is given. Inflating with attachToRoot false lets
            // the list add the row itself.
            view = inflater.inflate(layoutResource, parent, false);
        }

        ((TextView) view.findViewById(R.id.text)).setText(((IconListItem) getItem(position))
                .getTitle());

        ((ImageView) view.findViewById(R.id.image)).setImageResource(((IconListItem) getItem(
                position)).getResource());

        return view;
    }

    /**
     * 按钮元素
     *
     */
    public static class IconListItem {
        /**
         * Drawable resource ID and display title, both fixed at construction.
         */
        private final int resource;
        private final String title;

        /**
         *
         * @param title
         * title
         * @param resource
         * icon resource
         */
        public IconListItem(String title, int resource) {
            this.resource = resource;
            this.title = title;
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
}
