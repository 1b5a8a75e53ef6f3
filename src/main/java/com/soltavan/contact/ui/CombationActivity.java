package com.soltavan.contact.ui;

import android.app.Activity;
import android.os.Bundle;

import com.soltavan.contact.logic.interfaces.IDataUpdate;

/**
 * First cut: the class as GoContactApp routes data changes to it; the merge duplicate contacts issue completes the
 * screen.
 */
public class CombationActivity extends Activity implements IDataUpdate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.sCombationActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sCombationActivity = null;
	}

	public void dataUpdated() {
	}
}
