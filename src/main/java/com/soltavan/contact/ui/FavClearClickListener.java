/*
 * On confirm, calls the activity's favorites deletion and then refreshes the list, so the list
 * shows the result of the deletion.
 */
package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FavClearClickListener implements DialogInterface.OnClickListener {

    public void onClick(DialogInterface dialog, int which) {
        activity.deleteAllFavorites();
        activity.refreshList();
    }

    FavClearClickListener(FavActivity activity) {
        this.activity = activity;
    }

    final FavActivity activity;
}
