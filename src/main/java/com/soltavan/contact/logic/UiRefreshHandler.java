/*
 * Every message is handled the same way, whatever its what or obj: first ContactLogic's update-all
 * flag is set, then the app's current IDataUpdate, if any, is asked to reload.
 */
package com.soltavan.contact.logic;

import android.os.Handler;
import android.os.Message;

import com.soltavan.contact.logic.interfaces.IDataUpdate;
import com.soltavan.contact.ui.GoContactApp;

/**
 * Runs on the thread that built the ContactLogic. A refresh marks every cached view stale and
 * tells the screen on top to reload its data.
 */
final class UiRefreshHandler extends Handler {
    final ContactLogic logic;

    UiRefreshHandler(ContactLogic logic) {
        this.logic = logic;
    }

    @Override
    public void handleMessage(Message msg) {
        logic.setUpdateAll(true);
        IDataUpdate updater = GoContactApp.getInstances().getDataUpdater();
        // When no updater is set, only the flag changes.
        if (updater != null) {
            updater.dataUpdated();
        }
    }
}
