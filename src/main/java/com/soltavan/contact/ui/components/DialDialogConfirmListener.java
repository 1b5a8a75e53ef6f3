/*
 * Confirm-button handler for the dial dialog: clears the shared showing flag, then reports button
 * code 0 with both toggle states for the current dialog type.
 */
package com.soltavan.contact.ui.components;

import android.content.DialogInterface;
import android.widget.ToggleButton;

import com.soltavan.contact.logic.interfaces.IDialDialogHandler;

final class DialDialogConfirmListener implements android.content.DialogInterface.OnClickListener {

	final IDialDialogHandler	handler;
	final ToggleButton			toggleOne;
	final ToggleButton			toggleTwo;

	DialDialogConfirmListener(ToggleButton toggleOne, ToggleButton toggleTwo, IDialDialogHandler handler) {
		this.toggleOne	=	toggleOne;
		this.toggleTwo	=	toggleTwo;
		this.handler	=	handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialDialog.setShowing(false);
		boolean	one	=	toggleOne.isChecked();
		boolean	two	=	toggleTwo.isChecked();
		// The second toggle is passed before the first, the reverse of the constructor order.
		handler.onDialog_PressBTN(DialDialog.dialogType, 0, two, one);

	}
}
