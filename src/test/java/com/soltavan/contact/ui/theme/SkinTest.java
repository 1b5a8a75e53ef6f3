/*
 * Builds a bare row with a name TextView, switches the ThemeSkin singleton between two skins with
 * notifySkinChanged, and applies each skin to the row with loadSkin. It checks the background and
 * text colours for both skins and a highlight colour read by name. notifySkinChanged must come
 * before loadSkin, because the same instance from getInstance serves both calls.
 */
package com.soltavan.contact.ui.theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltavan.contact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkinTest {
	@Test
	public void contactRowTakesTheColoursOfEachSkinFile() {
		Application app = RuntimeEnvironment.getApplication();
		LinearLayout row = new LinearLayout(app);
		TextView name = new TextView(app);
		// The child gets the view_list_name id, and the skin colours it, as the text-colour
		// assertions show.
		name.setId(R.id.view_list_name);
		row.addView(name);
		ThemeSkin skin = ThemeSkin.getInstance(app);
		skin.notifySkinChanged(ThemeSkin.SKIN_GO);

		skin.loadSkin(row, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST);
		assertEquals(0xFFFFFFFF, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(0xFF212121, name.getCurrentTextColor());
		// getColor returns a boxed Integer, so the expected value is boxed too.
		assertEquals(Integer.valueOf(0xFF1976D2),
				skin.getColor("Color", "search_hightlight_color", "android:textColor", ThemeSkin.THEME_COLOR));

		skin.notifySkinChanged(ThemeSkin.SKIN_DARK);
		skin.loadSkin(row, ThemeSkin.ROOT_VIEW_ID, ThemeSkin.CONTACT_LIST);
		assertEquals(0xFF121212, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(0xFFEEEEEE, name.getCurrentTextColor());
		// Switching skin also stores the choice in SettingStruct.mThemeSelect.
		assertEquals("dark", com.soltavan.contact.logic.ContactSettings.SettingStruct.mThemeSelect);
	}
}
