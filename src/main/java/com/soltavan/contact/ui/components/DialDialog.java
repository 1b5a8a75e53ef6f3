/*
 * Shows a confirm/cancel box with two toggle buttons for a dial preference, and keeps at most one
 * such box open at a time through static state. The handler supplies the context, and the OK and
 * cancel buttons report back to it through DialDialogConfirmListener and DialDialogCancelListener.
 * dialogType keeps the caller's type value for the open box in a static field.
 */
package com.soltavan.contact.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ToggleButton;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.interfaces.IDialDialogHandler;

import java.lang.ref.WeakReference;

/**
 * Show dial perference preference choosing box
 * */
public class DialDialog {
    /**
     * Overwritten on every call that gets past the showing check, including one that later finds
     * no toggle buttons.
     */
    static int dialogType = 0;

    public static void showDialPrefernceBox(IDialDialogHandler dialDialogHandler, int titleId,
            int dialogType, int layoutId, boolean secondSelected, boolean firstSelected) {
        if (isShowing()) {
            return;
        }
        DialDialog.dialogType = dialogType;
        // inflate dialog view
        Context context = dialDialogHandler.onGetContext();
        LayoutInflater factory = LayoutInflater.from(context);
        final View textEntryView = factory.inflate(layoutId, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the back key and outside taps cannot dismiss it; only the two buttons
        // close it.
        builder.setCancelable(false);

        // set title
        builder.setTitle(titleId);
        // set content view
        builder.setView(textEntryView);

        final ToggleButton toggleButton1 = (ToggleButton) textEntryView
                .findViewById(R.id.toggle_button1);
        final ToggleButton toggleButton2 = (ToggleButton) textEntryView
                .findViewById(R.id.toggle_button2);
        // If the layout lacks either toggle button, nothing is shown and the showing flag stays as
        // it was.
        if (toggleButton1 == null || toggleButton2 == null) {
            return;
        }
        
        toggleButton1.setChecked(firstSelected);
        toggleButton2.setChecked(secondSelected);

        setupButtons(dialDialogHandler, builder, toggleButton1, toggleButton2);
        // The flag is set only after builder.show() has run inside setupButtons, which is also
        // where both button listeners are attached.
        setShowing(true);
    }

    private static void setupButtons(IDialDialogHandler dialDialogHandler, AlertDialog.Builder builder,
            final ToggleButton toggleButton1, final ToggleButton toggleButton2) {
        // set positive button
        builder.setPositiveButton(R.string.dlg_ok,
                new DialDialogConfirmListener(toggleButton1, toggleButton2, dialDialogHandler));
        // set negative button
        builder.setNegativeButton(R.string.dlg_cancel, new DialDialogCancelListener(
                dialDialogHandler));

        // The weak reference lets the dialog, and the context it holds, be collected even though
        // this static field still points at it.
        shownDialog = new WeakReference<AlertDialog>(builder.show());
    }

    private static boolean showing = false;
    private static WeakReference<AlertDialog> shownDialog = null;

    /**
     * Counts only while the box is still in a window: one that went with its activity (on
     * rotation, say) got no button press to clear the flag.
     */
    private static boolean isShowing() {
        AlertDialog dialog = shownDialog == null ? null : shownDialog.get();
        // A dialog that has already been garbage collected also counts as closed.
        return showing && dialog != null && dialog.getWindow().getDecorView().getParent() != null;
    }

    static void setShowing(boolean isShowing) {
        showing = isShowing;
    }
}
