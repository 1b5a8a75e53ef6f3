/*
 * Runnable that hands the picture list to logic.dataMgr.addFacebookContactPhoto and posts refresh
 * message 1 through sendRefreshMessage only when that call returns true.
 */
package com.soltavan.contact.logic;

import java.util.ArrayList;

/**
 * Writes the Facebook pictures found for contacts into their photos, then has the screens
 * refreshed when at least one was written.
 */
final class FacebookThumbnailTask implements Runnable {
    final ContactLogic logic;
    final ArrayList pictures;

    FacebookThumbnailTask(ContactLogic logic, ArrayList pictures) {
        this.logic = logic;
        this.pictures = pictures;
    }

    @Override
    public void run() {
        if (logic.dataMgr.addFacebookContactPhoto(pictures)) {
            logic.sendRefreshMessage(1);
        }
    }
}
