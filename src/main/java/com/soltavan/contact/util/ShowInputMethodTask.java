/*
 * Timer task that shows the soft keyboard for the given search box through AndroidDevice. It then
 * cancels itself, so it runs only once even if it was scheduled to repeat.
 */
package com.soltavan.contact.util;

import android.content.Context;
import android.widget.EditText;

import java.util.TimerTask;

final class ShowInputMethodTask extends TimerTask {

    /**
     * 搜索
     *
     */
    final EditText queryText;// 搜索框

    /**
     * 上下文
     *
     */
    final Context context;

    /**
     * 初始化
     *
     * @param context:上下文
     * @param queryText:实例
     */
    ShowInputMethodTask(Context context, EditText queryText) {
        this.context = context;
        this.queryText = queryText;
    }

    /**
     * 显示输入法
     *
     */
    @Override
    public void run() {

        // 显示输入法
        AndroidDevice.showInputMethodForQuery(context, queryText);
        cancel();
    }
}
