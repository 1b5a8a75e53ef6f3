/*
 * Checks that the help screen's content view follows focus: it starts on the input section, and
 * focusing each section title swaps in that section's text, including going back to the first.
 */
package com.soltavan.contact.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.soltavan.contact.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
	@Test
	public void theSectionWhoseTitleHasTheFocusIsShown() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		TextView content = (TextView) help.findViewById(R.id.help_content);
		assertEquals(help.getString(R.string.help_input_text), content.getText().toString());
		// Requesting focus is enough, without any click, because the focus change alone replaces
		// the content.
		help.findViewById(R.id.help_search).requestFocus();
		assertEquals(help.getString(R.string.help_search_text), content.getText().toString());
		help.findViewById(R.id.help_topic).requestFocus();
		assertEquals(help.getString(R.string.help_topic_text), content.getText().toString());
		help.findViewById(R.id.help_input).requestFocus();
		assertEquals(help.getString(R.string.help_input_text), content.getText().toString());
	}
}
