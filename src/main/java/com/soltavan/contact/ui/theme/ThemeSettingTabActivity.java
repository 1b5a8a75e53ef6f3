/*
 * Hosts ThemeSettingActivity as the content of its only tab, tagged "themes" and labelled with the
 * theme_tab string, so the list runs as an embedded activity.
 */
package com.soltavan.contact.ui.theme;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.soltavan.contact.R;

/**
 * The theme screen the menu starts: a tab host whose tab is the theme list.
 */
public class ThemeSettingTabActivity extends TabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("themes").setIndicator(getString(R.string.theme_tab))
				.setContent(new Intent(this, ThemeSettingActivity.class)));
	}
}
