package com.soltavan.contact.ui.widget;

import android.view.View;

import com.soltavan.contact.logic.model.ContactInfo;

/**
 * menu click listener for other ui.
 */
public interface QuickPopupMenu$IPopupMenuListener
{
	/**
	 * button_index is a CLICK_ tag; downX and downY are raw screen coordinates, or 0.
	 */
	void onMenuClick(View v, int button_index,float downX,float downY, ContactInfo currentContact);
}
