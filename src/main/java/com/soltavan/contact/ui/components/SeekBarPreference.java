/*
 * Dialog preference that edits an integer percentage with a seek bar. The constructor persists the
 * default progress, and onPrepareDialogBuilder builds a value label and a seek bar seeded from the
 * persisted value. Moving the bar updates the label live, and a positive close persists the new
 * value and hands it to the change listener. The range comes from the static bounds, 0 to 100,
 * with bar progress offset by the minimum.
 */
package com.soltavan.contact.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private static int maxValue = 100;
	private static int minValue = 0;
	private static int defaultProgress = 15;
	
	private SeekBar seekBar = null;
	private LinearLayout container = null;
	private TextView valueLabel = null;
	private int value = 0;
	private Context context;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Persists the default progress of 15 every time the preference is constructed.
		persistInt(defaultProgress);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		container = new LinearLayout(this.context);
		container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		container.setOrientation(LinearLayout.VERTICAL);
		container.setMinimumWidth(400);
		container.setPadding(20, 5, 20, 5);

		valueLabel = new TextView(this.context);
		valueLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		valueLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		valueLabel.setText(getPersistedInt(defaultProgress)+"%");

		container.addView(valueLabel);

		seekBar = new SeekBar(this.context);
		// Bar progress runs from 0 to max - min; adding minValue converts progress back to a
		// value.
		seekBar.setMax(maxValue - minValue);
		seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		seekBar.setProgress(getPersistedInt(defaultProgress) - minValue);
		seekBar.setOnSeekBarChangeListener(this);

		container.addView(seekBar);

		builder.setView(container);
	}

	public void setProgress(int progress) {
		if (null != seekBar) {
			try{
				seekBar.setProgress(progress);
			}catch(Exception e){
				
			}
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// Only a positive close stores the value, and the change listener is called directly,
			// so one must be set before the dialog is confirmed.
			value = seekBar.getProgress() + minValue;
			persistInt(value);
			getOnPreferenceChangeListener().onPreferenceChange(this, value);
		}
		super.onDialogClosed(positiveResult);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch) {
		// Tracks the value and label as the bar moves; nothing is persisted until a positive
		// close.
		seek.setProgress(newValue);
		value = newValue + minValue;
		valueLabel.setText(value  + " %");
		notifyChanged();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seek) {
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		int defaultValue = ta.getInt(index, 50);
		return clampProgress(defaultValue);
	}

	/**
	 * Clamps to the static bounds and returns the result as bar progress; for example, 150 becomes
	 * 100, and with a minimum of 0 the progress is also 100.
	 */
	private int clampProgress(int defaultValue) {
		if (defaultValue > maxValue) {
			defaultValue = maxValue;
		} else if (defaultValue < minValue) {
			defaultValue = minValue;
		}

		return defaultValue - minValue;
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		// On restore reads the persisted value, falling back to 50; otherwise takes the default
		// produced by onGetDefaultValue and persists it.
		int initialValue = restore ? getPersistedInt(50) : (Integer) defaultValue;
		if (!restore) {
			persistInt(initialValue);
		}
	}
}
