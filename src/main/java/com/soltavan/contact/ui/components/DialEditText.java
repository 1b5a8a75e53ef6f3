/*
 * EditText for dial input that skips the base text-change handling and forwards every context-menu
 * action to an optional IEditTextMenuClickListener, after the default action has run.
 */
package com.soltavan.contact.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DialEditText extends EditText {

    public DialEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialEditText(Context context) {
        super(context);
    }

    // text changes are deliberately ignored
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int lengthAfter) {
        return;
    }

    /**
     * Always reports the item as handled, even when the base class did not act on it.
     */
    public boolean onTextContextMenuItem(int id) {
        super.onTextContextMenuItem(id);
        if (null != menuClickListener) {
            menuClickListener.onTextContextMenuItem(id);
        }
        return true;
    }

    /**
     * Passing null stops the forwarding.
     */
    public void SetMenuClickListener(IEditTextMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    IEditTextMenuClickListener menuClickListener = null;
}
