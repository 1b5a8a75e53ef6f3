/*
 * Turns the id picked in a PopupMenu into a call on ThemeSettingActivity, each time reading the
 * activity's selectedPosition and selectedTheme fields as they stand at click time.
 */
package com.soltavan.contact.ui.theme;

class ThemeSettingMenuItemListener implements PopupMenu.PopupMenuItemClickListner {
    final ThemeSettingActivity activity;

    ThemeSettingMenuItemListener(ThemeSettingActivity activity) {
        this.activity = activity;
    }

    @Override 
    public void OnPopupMenuItemClick(int menuId) { 
        // Ids 101 and 102 run the same apply call, and any other id is ignored.
        switch(menuId) {  
        case 100:
        	activity.installTheme(activity.selectedPosition, activity.selectedTheme);
        	break;
        case 101:
        	activity.applyTheme(activity.selectedTheme);
            break;
        case 102:
        	activity.applyTheme(activity.selectedTheme);
            break;
        case 103:
        	activity.showThemeInfo(activity.selectedTheme);
            break;
        }
    }
}
