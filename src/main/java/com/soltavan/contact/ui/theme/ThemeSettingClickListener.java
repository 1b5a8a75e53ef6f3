/*
 * Sends every click on the view it is attached to into onButtonClick of the ThemeSettingActivity
 * it was built with.
 */
package com.soltavan.contact.ui.theme;

import android.view.View;

class ThemeSettingClickListener implements View.OnClickListener {
    final ThemeSettingActivity activity;
    
    ThemeSettingClickListener(ThemeSettingActivity activity) {
        this.activity = activity;
    } 
    
    @Override
    public void onClick(View v) {
    	activity.onButtonClick();
    }
}
