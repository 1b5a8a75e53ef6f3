/*
 * Handler for the confirmation dialog's cancel button. It only finishes the CallConfirm activity,
 * so nothing is dialed from this path.
 */
package com.soltavan.contact.util.CallMonitor;

import android.content.DialogInterface;

/**
 * 点击取消按钮，关闭拨号确认
 *
 */
class FinishOnClickListener implements DialogInterface.OnClickListener {

    /**
     * 拨号确认对话框
     * 
     */
    final CallConfirm activity;

    /**
     * 初始化
     * @param confirmActivity 拨号确认对话框
     */
    FinishOnClickListener(CallConfirm confirmActivity) {
        activity = confirmActivity;
    }

    /**
     * 实现事件
     *
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
