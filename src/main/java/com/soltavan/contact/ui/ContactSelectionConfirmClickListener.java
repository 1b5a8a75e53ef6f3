/*
 * Handles the confirm button of the contact selection screen, starting from the ids the adapter
 * reports as selected. In bulk-delete mode it fixes the orientation and hands the ids to
 * BulkDeleteUtils without finishing; in other modes it returns them in the result intent under
 * NAME_RETURN_DATA and finishes.
 */
package com.soltavan.contact.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.soltavan.contact.util.BulkDeleteUtils;

import java.util.ArrayList;
import java.util.Set;

class ContactSelectionConfirmClickListener implements android.view.View.OnClickListener
{

	ContactSelectionConfirmClickListener(ContactSelectionActivity contactSelectionActivity) {
		activity = contactSelectionActivity;
	}

	@Override
	public void onClick(View view) {
		// A bulk delete deletes the selected contacts and keeps the activity open; other filters
		// return the ids and finish.
		if(activity.filterType == ContactSelectionActivity.FILTER_BULKDELETE) {
			if(activity.adapter != null) {
				Set selectedIds = activity.adapter.getSelection();
				if(selectedIds != null){
					ArrayList ids = new ArrayList(selectedIds);
					if(ids.size() >= 1) {
						// Fixing the orientation first keeps a rotation from recreating the
						// activity that is passed to the delete as both context and callback.
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
						BulkDeleteUtils.bulkDelete(activity, ids, activity);
					}
				}
			}
		} else {
			if(activity.adapter != null) {
				Set selectedIds = activity.adapter.getSelection();
				// With an adapter but an empty selection no result is set, so the activity
				// finishes with whatever result it already had.
				if(selectedIds != null && selectedIds.size() > 0) {
					ArrayList ids = new ArrayList(selectedIds);
					Intent intent = new Intent();
					intent.putExtra("NAME_RETURN_DATA", ids);
					activity.setResult(ContactSelectionActivity.SELECT_RESULT_OK, intent);
				}
			} else {
				activity.setResult(ContactSelectionActivity.SELECT_RESULT_CANCAL);
			}
			activity.finish();
		}
	}

	final ContactSelectionActivity activity;
}
