package com.soltavan.contact.ui;

import android.app.Activity;
import android.os.Bundle;

import com.soltavan.contact.logic.interfaces.IDataUpdate;

/**
 * First cut: the class as GoContactApp routes data changes to it; the contacts issue completes the
 * screen.
 */
public class AddToExistContact extends Activity implements IDataUpdate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.sAddToExistContactActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sAddToExistContactActivity = null;
	}

	public void dataUpdated() {
	}
}
