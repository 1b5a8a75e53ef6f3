/*
 * Shows the more-apps list in an alert dialog and opens store detail pages by package name. The
 * dialog and its click listener use the same adapter instance, so a tapped position maps to the
 * row that was shown.
 */
package com.soltavan.contact.ui.moreapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soltavan.contact.R;

/**
 * 更多应用
 *
 */
public class MoreAppTool {

    /**
     * 显示更多应用内容
     * @param context 上下文
     */
    public static void moreApps(Context context) {
        MoreAppsAdapter adapter = new MoreAppsAdapter(context,
                R.layout.morelist_item);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The listener gets the same adapter, because it resolves positions against that adapter's
        // list.
        builder.setAdapter(adapter, new MoreAppClickListener(
                adapter, context));
        builder.setTitle(R.string.moreapp_title);
        builder.show();
    }

    /**
     * 打开android市场
     * @param context 上下文
     * @param pkg 要打开选项对应的包名
     */
    static void openMarket(Context context, String pkg) {
        // The store URI carries the package name as the id query value.
        Uri uri = Uri.parse("market://details?id=" + pkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            // If no activity handles market URIs, startActivity throws. The empty catch swallows
            // that, so the tap just does nothing.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
