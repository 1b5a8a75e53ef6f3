/*
 * Does the same two steps as the clear listener: deletes all favorites through the activity, then
 * refreshes the list to match.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FavConfirmClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteAllFavorites();
        activity.refreshList();
    }

    FavConfirmClickListener(FavActivity activity) {
        this.activity = activity;
    }

    final FavActivity activity;
}
