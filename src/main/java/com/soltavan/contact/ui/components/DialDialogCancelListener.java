/*
 * Cancel-button handler for the dial dialog: clears the shared showing flag, then reports button
 * code 1 with both options false for the current dialog type.
 */
package com.soltavan.contact.ui.components;

import android.content.DialogInterface;

import com.soltavan.contact.logic.interfaces.IDialDialogHandler;

final class DialDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final IDialDialogHandler	handler;
	
	DialDialogCancelListener(IDialDialogHandler	handler) {
		this.handler	=	handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DialDialog.setShowing(false);
		handler.onDialog_PressBTN(DialDialog.dialogType, 1, false, false);
	}

}
