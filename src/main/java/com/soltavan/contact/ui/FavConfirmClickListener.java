package com.soltavan.contact.ui;

import android.content.DialogInterface;

class FavConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * Same as FavClearClickListener: clears all favorites, then reloads.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.deleteAllFavorites();
        activity.refreshList();
    }

    FavConfirmClickListener(FavActivity favactivity) {
        activity = favactivity;
    }

    final FavActivity activity;
}
