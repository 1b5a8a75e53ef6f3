package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FavClearClickListener implements DialogInterface.OnClickListener {

    /**
     * Clears all favorites and then reloads, so the list shows the result.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.deleteAllFavorites();
        activity.refreshList();
    }

    FavClearClickListener(FavActivity favactivity) {
        activity = favactivity;
    }

    final FavActivity activity;
}
