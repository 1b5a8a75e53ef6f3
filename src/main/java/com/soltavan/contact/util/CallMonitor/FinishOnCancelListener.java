/*
 * Finishes the call-confirmation activity when its dialog is cancelled, so the activity does not
 * stay open after its dialog is gone.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.DialogInterface;

/**
 * 取消事件
 *
 */
class FinishOnCancelListener implements DialogInterface.OnCancelListener {

    /**
     * 电话确认视图
     *
     */
    final CallConfirm activity;

    /**
     * 初始化
     *
     * @param confirmActivity 电话确认视图
     */
    FinishOnCancelListener(CallConfirm confirmActivity) {
        activity = confirmActivity;
    }

    /**
     * 取消
     *
     */
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
