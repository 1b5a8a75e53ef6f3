/*
 * Handles taps on rows of the more-apps dialog. It turns the tapped row position into a command ID
 * through the shared adapter, then opens the store page of the package constant that matches that
 * ID. Commands with no case do nothing.
 */
package com.soltavan.contact.ui.moreapp;

import android.content.Context;
import android.content.DialogInterface;

final class MoreAppClickListener implements DialogInterface.OnClickListener {
    final MoreAppsAdapter adapter;
    final Context context;

    MoreAppClickListener(MoreAppsAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Here `which` is the row position, and rows are not in ID order, so it must go through
        // buttonToCommand. For example, position 2 holds the beach theme row and yields 9. If the
        // locale-only row is absent, position 5 yields the sakura wallpaper (2).
        switch (adapter.buttonToCommand(which)) {
            case MoreAppsAdapter.GO_LAUNCHER:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_LAUNCHER_PACKAGE);
                break;
            case MoreAppsAdapter.GO_SMS:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_SMS_PACKAGE);
                break;
            case MoreAppsAdapter.Sakura_Live_WallPaper:
                MoreAppTool.openMarket(context, MoreAppsAdapter.Sakura_Live_WallPaper_PACKAGE);
                break;
            case MoreAppsAdapter.Skyrocket_Live_WallPaper:
                MoreAppTool.openMarket(context, MoreAppsAdapter.Skyrocket_Live_WallPaper_PACKAGE);
                break;
            case MoreAppsAdapter.GO_Contact_Spring_Theme:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_Contact_Spring_Theme_PACKAGE);
                break;
            case MoreAppsAdapter.GO_Contact_Location_CH:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_Contact_Location_CH_PACKAGE);
                break;
            case MoreAppsAdapter.GO_Contact_Wallet_Theme:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_Contact_Wallet_Theme_PACKAGE);
                break;

            case MoreAppsAdapter.GO_Contact_IceBlue_Theme:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_Contact_IceBlue_Theme_PACKAGE);
                break;
            case MoreAppsAdapter.GO_Contact_UFO_Theme:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_Contact_UFO_Theme_PACKAGE);
                break;
            case MoreAppsAdapter.GO_Contact_Beach_Theme:
                MoreAppTool.openMarket(context, MoreAppsAdapter.GO_Contact_Beach_Theme_PACKAGE);
                break;
            // Any command without a case falls through here and the tap has no effect.
            default:
                break;
        }
    }
}
