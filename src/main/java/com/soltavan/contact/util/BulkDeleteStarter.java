/*
 * Runs when the user confirms a bulk contact deletion. It builds a BulkDeleteThread for the given
 * ids, shows a horizontal progress dialog and then starts the thread. The dialog is published
 * through the static BulkDeleteUtils.progressDialog, which the thread reads and advances, so the
 * field must be set before start() is called.
 */
package com.soltavan.contact.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.soltavan.contact.R;

import java.util.ArrayList;

/**
 * 删除确定对话框点击事件
 *
 */
final class BulkDeleteStarter implements DialogInterface.OnClickListener {

    final Context context;// 上下文

    /**
     * 要删除的联系人
     *
     */
    final ArrayList contactIds;

    /**
     * 回调listener
     *
     */
    final BulkDeleteUtils.onBulkDelListener deleteListener;

    /**
     * 初始化
     *
     * @param context:上下文
     * @param contactIds:要删除的联系人
     * @param deleteListener:回调listener
     */
    BulkDeleteStarter(Context context, ArrayList contactIds, BulkDeleteUtils.onBulkDelListener deleteListener) {
        this.context = context;
        this.contactIds = contactIds;
        this.deleteListener = deleteListener;
    }

    /**
     * 删除事件
     *
     */
	public void onClick(DialogInterface dialog, int which) 
	{
        BulkDeleteThread deleteThread = new BulkDeleteThread(context, contactIds);// 删除线程
        deleteThread.setDeleteListener(deleteListener);// 设置回调listener
        BulkDeleteUtils.progressDialog = new ProgressDialog(context);// 进度条对话框
        BulkDeleteUtils.progressDialog.setTitle(R.string.deleting);
        BulkDeleteUtils.progressDialog.setMessage(context.getString(R.string.delete_progress));
        BulkDeleteUtils.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The thread is registered as both the cancel and the dismiss listener, so closing the
        // dialog by any route sets its cancelled flag and stops deletion before the next contact.
        BulkDeleteUtils.progressDialog.setOnCancelListener(deleteThread);
        BulkDeleteUtils.progressDialog.setOnDismissListener(deleteThread);
        // The maximum equals the id count, so the thread's one increment per contact fills the bar
        // exactly. An empty list gives a maximum of zero.
        BulkDeleteUtils.progressDialog.setMax(contactIds.size());
        BulkDeleteUtils.progressDialog.setProgress(0);
        BulkDeleteUtils.progressDialog.show();//显示对话框
        deleteThread.start();//开始删除操作
    }
}
