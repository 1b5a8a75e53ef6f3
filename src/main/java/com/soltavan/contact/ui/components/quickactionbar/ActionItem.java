package com.soltavan.contact.ui.components.quickactionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Holds one popup entry; the values are set only in the constructor. Any of them may be null:
 * QuickActionBar hides the image for a null icon and never displays the name.
 */
public class ActionItem {
    private Drawable icon;
    private String actionName;
    private View.OnClickListener onClickListener;
    
    /**
     * Constructor.
     * @param icon {@link Drawable} action icon 
     * @param actionName action's name 
     * @param onClickListener listener called when the action is clicked
     */
    public ActionItem(Drawable icon, String actionName, View.OnClickListener onClickListener) {
            this.icon = icon;
            this.actionName = actionName;
            this.onClickListener = onClickListener;
    }
    /** @return {@link Drawable} action's icon */
    public Drawable getIcon() {
            return icon;
    }
    /** @return action's name */
    public String getActionName() {
            return actionName;
    }
    /** @return action's click listener */
    public View.OnClickListener getOnClickListener() {
            return onClickListener;
    }
    
}
