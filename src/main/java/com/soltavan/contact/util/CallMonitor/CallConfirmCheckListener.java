/*
 * Turns the call-confirmation setting off when the "don't ask again" box is checked and back on
 * when it is unchecked. The settings are saved immediately; if saving fails, the error is only
 * printed and the in-memory value stays changed.
 */
package com.soltavan.contact.util.CallMonitor;

import android.widget.CompoundButton;

import com.soltavan.contact.util.JbLog;

import java.io.IOException;

/**
 * 以后不再提示
 *
 */
class CallConfirmCheckListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 确认对话框
	 * 
	 */
    final CallConfirm confirm;

    /**
     * 初始化
     *
     */
    CallConfirmCheckListener(CallConfirm activity) {
        confirm = activity;
    }

    /**
     * 断是否确认
     *
     */
    @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		JbLog.v("CallConfirmCheckBox", "isChecked = "+isChecked);
		confirm.settings.setNeedCallConfirm(!isChecked);//是否需要确认拨打电话
		try {
			confirm.settings.saveData();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
