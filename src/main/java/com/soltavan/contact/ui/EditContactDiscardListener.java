/*
 * When the discard button is pressed, marks every entity delta in the editor's set as deleted,
 * sets a discard result and closes the editor.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

import com.soltavan.contact.logic.model.EntityDelta;
import com.soltavan.contact.logic.model.Sources;

class EditContactDiscardListener implements DialogInterface.OnClickListener {

	public void onClick(DialogInterface dialog, int which) {
		// Mark all entities deleted so we don't save them
		Sources sources = Sources.getInstance(activity);
		// The cast assumes entitySet yields EntityDelta items.
		for (EntityDelta entity : (Iterable<EntityDelta>) activity.entitySet) {
			entity.markDeleted();
		}
		// The result is set before finish, because an activity hands its result to the caller when
		// it finishes.
		activity.setDiscardResult(0);
		activity.finish();
	}

	EditContactDiscardListener(EditContactActivity activity) {
	    this.activity = activity;
	}

		final EditContactActivity activity;
	}
