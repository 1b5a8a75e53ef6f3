package com.soltavan.contact.ui.theme;

import com.soltavan.contact.util.WeakAsyncTask;

class ThemeInstallTask extends WeakAsyncTask<Void, Void, Void, 
ThemeSettingActivity> {

    public ThemeInstallTask(ThemeSettingActivity activity) {
    	super(activity);
    }
    
    @Override
    protected Void doInBackground(ThemeSettingActivity activity
            , Void... params) {
    	// Refreshes install state through ThemeManager, then onPostExecute tells the activity to
    	// update its view.
    	ThemeManager.getInstance(activity).UpdateInstall(activity);
        return null;
    }

    @Override
    protected void onPostExecute(ThemeSettingActivity activity, Void v) {
    	activity.onInstallStateUpdated();
    }
}
