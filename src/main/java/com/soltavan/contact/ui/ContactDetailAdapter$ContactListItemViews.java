package com.soltavan.contact.ui;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Widgets of one detail row, stored as the view's tag. type holds the item kind the view was
 * inflated for.
 */
public final class ContactDetailAdapter$ContactListItemViews {

    public static int ITEMTYPE_CONTACT = 1;
    public static int ITEMTYPE_GROUPCHAR = 2;
    
    public int type;
    public TextView nameTextView;
    public TextView telTextView;
    public ImageView iconView;
    public int contactID;
    
    public int mCurSkin = -1;
    
    public ImageButton mBtnSms = null;
    public ImageButton mBtnDial = null;
    public ImageButton mBtnEmail = null;

}
