package com.soltavan.contact.ui;

import android.app.Activity;
import android.os.Bundle;

import com.soltavan.contact.logic.interfaces.IDataUpdate;

/**
 * First cut: the class as GoContactApp routes data changes to it; the import and export issue completes the
 * screen.
 */
public class ExportVCardActivity extends Activity implements IDataUpdate {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoContactApp.sExportVCardActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		GoContactApp.sExportVCardActivity = null;
	}

	public void dataUpdated() {
	}
}
