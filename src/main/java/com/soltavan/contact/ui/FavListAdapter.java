/*
 * Supplies row views for a favourite contacts list built from ContactInfo objects. An entry with
 * m_Type 0 is the "add favourite" cell, showing a fixed image and no name. Every other entry shows
 * its photo bitmap, or else a resource picked by ResourceManager from type and name, with the name
 * beside it. Rows are reused through a FavItemViews holder kept as the view tag, and changeData
 * swaps the list without calling notifyDataSetChanged, so the list view refreshes only once that
 * is called.
 */
package com.soltavan.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.model.ContactInfo;
import com.soltavan.contact.util.ResourceManager;

import java.util.List;

/**
 * 
 * Adapter that binds the list view for favourite contacts.
 * 
 */
public class FavListAdapter extends BaseAdapter {

    /**
     * May be null, in which case the adapter reports no rows; every element must be a ContactInfo,
     * since getView casts it.
     */
    private java.util.List items = null;
    private LayoutInflater inflater = null;
    private Context context = null;

    public FavListAdapter(Context context, java.util.List favContacts) {
        this.context = context;
        items = favContacts;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a contact across changeData.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        FavItemViews viewHolder = null;

        ContactInfo infos = null;
        if (items != null) {
            infos = (ContactInfo) items.get(position);
        }

        // A new row is inflated only when no recycled view is offered; a recycled one already
        // carries its holder as the tag.
        if (convertView == null) {
            viewHolder = new FavItemViews();
            convertView = inflater.inflate(R.layout.fav_item, parent,
                    false);

            viewHolder.contactIconView = (ImageView) convertView
                    .findViewById(R.id.contact_icon);

            viewHolder.nameTextView = (TextView) convertView
                    .findViewById(R.id.name_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FavItemViews) convertView.getTag();
        }

        if (items != null && viewHolder != null) {
            // 如果是FavAdd项
            if (infos.m_Type == 0) {
                viewHolder.contactIconView
                        .setImageResource(R.drawable.bg_addfav);
                // Hiding the name here is why the other branch sets it visible again on a recycled
                // row.
                viewHolder.nameTextView.setVisibility(View.GONE);

            }
            // fav 项
            else {
                viewHolder.nameTextView.setVisibility(View.VISIBLE);
                if (infos.getPictureBitamp() != null) {
                    viewHolder.contactIconView.setImageBitmap(infos
                            .getPictureBitamp());
                } else {
                    int resId;
                    String iconText = "";

                    if (infos.m_Name != null) {
                        iconText = infos.m_Name.m_Value;
                    }

                    // Fallback icon used when no photo bitmap exists; a missing name gives an
                    // empty string.
                    resId = ResourceManager.getContactsPhoto(infos.m_Type,
                            iconText, 1);

                    viewHolder.contactIconView.setImageResource(resId);
                }
                if (infos.m_Name != null && infos.m_Name.m_Value != null) {
                    viewHolder.nameTextView.setText(infos.m_Name.m_Value);
                } else {
                    // Clearing the text keeps a recycled row from showing a previous contact's
                    // name.
                    viewHolder.nameTextView.setText("");
                }

            }
        }
        return convertView;
    }

    /**
     * Replace the list of favourite contacts.
     * 
     * @param favContacts
     *            the new list
     */
    public void changeData(List favContacts) {
        items = favContacts;
    }

    public static final class FavItemViews {
        public ImageView contactIconView;
        public TextView nameTextView;
    }
}
