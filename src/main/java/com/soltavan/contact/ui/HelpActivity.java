/*
 * Help screen with three section titles and one text view. Each title's focus listener calls the
 * matching onXxxFocused method, which puts that section's text in the content view and highlights
 * that title's background. The input section is shown when the screen opens.
 */
package com.soltavan.contact.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.soltavan.contact.R;

/**
 * Help: three sections (dial input, search, topics); the one whose title has the focus is shown.
 */
public class HelpActivity extends Activity {
	private TextView contentView;
	private View[] sections;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		contentView = (TextView) findViewById(R.id.help_content);
		sections = new View[] { findViewById(R.id.help_input), findViewById(R.id.help_search), findViewById(R.id.help_topic) };
		sections[0].setOnFocusChangeListener(new HelpInputFocusListener(this));
		sections[1].setOnFocusChangeListener(new HelpSearchFocusListener(this));
		sections[2].setOnFocusChangeListener(new HelpTopicFocusListener(this));
		// Before any title gets focus, the dial input section is shown and highlighted.
		onInputFocused();
	}

	void onInputFocused() {
		showSection(0, R.string.help_input_text);
	}

	void onSearchFocused() {
		showSection(1, R.string.help_search_text);
	}

	void onTopicFocused() {
		showSection(2, R.string.help_topic_text);
	}

	private void showSection(int index, int text) {
		contentView.setText(text);
		for (int i = 0; i < sections.length; i++) {
			// The selected section gets the first colour and every other section gets the second,
			// so exactly one title stands out.
			sections[i].setBackgroundColor(i == index ? 0xFF1976D2 : 0xFF607D8B);
		}
	}
}
