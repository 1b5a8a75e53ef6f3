package com.soltavan.contact.ui.theme;

import android.app.Activity;

/**
 * First cut: the screen the theme menu entry starts; the themes issue completes it.
 */
public class ThemeSettingTabActivity extends Activity {
}
