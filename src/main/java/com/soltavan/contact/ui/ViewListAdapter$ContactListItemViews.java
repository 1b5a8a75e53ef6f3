package com.soltavan.contact.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.soltavan.contact.ui.components.quickactionbar.QuickContactBar;

public final class ViewListAdapter$ContactListItemViews
{
    public static int ITEMTYPE_CONTACT = 1;
    public static int ITEMTYPE_GROUPCHAR = 2;
    public int type;
    public TextView nameTextView;
    public TextView telTextView;
    public QuickContactBar iconView;
    public CheckBox checkView;
    public RadioButton radioView;
    public Drawable background;
    public ColorStateList textColor;
    public int contactID;
    public int mCurSkin = -1;
}
