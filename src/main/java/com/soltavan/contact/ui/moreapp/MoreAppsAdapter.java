/*
 * Holds the fixed list of promoted apps for the more-apps dialog. Each row is an AppListItem with
 * a title, an icon and a command ID. The click listener later maps a command ID to one of the
 * package constants. The list is built once, during construction, by static helpers, and the order
 * of the addAppItem calls sets each row's position. One row appears only when
 * ContactLogic.mLocaleLanguage equals 3, which shifts the positions of the rows after it.
 */
package com.soltavan.contact.ui.moreapp;

import android.content.Context;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactLogic;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多应用适配器
 */
public class MoreAppsAdapter extends IconListAdapter {

    /**
     * 启动器 ID
     */
    public static final int GO_LAUNCHER = 0;

    /**
     * 信息 ID
     */
    public static final int GO_SMS = 1;

    /**
     * 樱花动态壁纸ID
     */
    public static final int Sakura_Live_WallPaper = 2;

    /**
     * 烟花动态壁纸ID
     */
    public static final int Skyrocket_Live_WallPaper = 3;

    /**
     * 春天主题ID
     */
    public static final int GO_Contact_Spring_Theme = 4;

    /**
     * 三国归属地replace包ID, 仅用于中文版本
     */
    public static final int GO_Contact_Location_CH = 5;

    /**
     * 钱包主题ID
     */
    public static final int GO_Contact_Wallet_Theme = 6;

    /**
     * 冰蓝主题ID
     */
    public static final int GO_Contact_IceBlue_Theme = 7;

    /**
     * UFO主题ID
     */
    public static final int GO_Contact_UFO_Theme = 8;

    /**
     * 海边主题ID
     */
    public static final int GO_Contact_Beach_Theme = 9;

    /**
     * 启动器包名
     */
    public static final String GO_LAUNCHER_PACKAGE = "com.gau.go.launcherex";

    /**
     * 信息包名
     */
    public static final String GO_SMS_PACKAGE = "com.jb.gosms";

    /**
     * 樱花动态壁纸Market打开包名
     */
    public static final String Sakura_Live_WallPaper_PACKAGE =
            "com.reactor.livewallpaper.fallingsakura";

    /**
     * 烟花动态壁纸Market打开包名
     */
    public static final String Skyrocket_Live_WallPaper_PACKAGE =
            "com.AOI.hqq.LiveWallpaper_Skyrocket";

    /**
     * 春天主题包名
     */
    public static final String GO_Contact_Spring_Theme_PACKAGE =
            "com.soltavan.contact.theme.spring";

    /**
     * 三国归属地replace包, 仅用于中文版本
     */
    public static final String GO_Contact_Location_CH_PACKAGE = "com.soltavan.contact.numdb.chs";

    /**
     * 钱包主题包名
     */
    public static final String GO_Contact_Wallet_Theme_PACKAGE =
            "com.soltavan.contact.theme.wallet";

    /**
     * 冰蓝主题包名
     */
    public static final String GO_Contact_IceBlue_Theme_PACKAGE =
            "com.soltavan.contact.theme.iceblue";

    /**
     * UFO主题包名
     */
    public static final String GO_Contact_UFO_Theme_PACKAGE =
            "com.soltavan.contact.theme.ufo";

    /**
     * 海边主题包名
     */
    public static final String GO_Contact_Beach_Theme_PACKAGE =
            "com.soltavan.contact.theme.beach";

    /**
     * @param context 上下文
     * @param layoutResourceId 列表每行的布局
     */
    public MoreAppsAdapter(Context context, int layoutResourceId) {
        // The item list has to come from a static call, because it is passed to the superclass
        // constructor before the instance exists.
        super(context, layoutResourceId, getAppList(context, layoutResourceId));
    }

    /**
     * 检索指定索引的按钮ID
     * @param position 选项索引
     * @return 按钮ID
     */
    public int buttonToCommand(int position) {
        // Position must lie within the list, or ArrayAdapter.getItem throws. The cast holds
        // because createAppList adds only AppListItem objects.
        return ((AppListItem) getItem(position)).getCommand();
    }

    /**
     * 创建要显示的App列表
     * @param context 上下文
     * @param layoutResource 列表每行的布局
     * @return 列表适配器
     */
    protected static List getAppList(Context context, int layoutResource) {
        // Delegates to createAppList, which builds the list from the context's strings alone.
        return createAppList(context);
    }

    /**
     * 创建App列表
     *
     * @param context 上下文
     * @return 列表适配器
     */
    private static List createAppList(Context context) {
        // The capacity of 9 is only a sizing hint. The list ends up with seven or eight items and
        // grows if needed.
        List items = new ArrayList(9);

        // Call order fixes the row positions: the launcher row is at 0 and the SMS row at 1.
        addAppItem(items,
                context.getString(R.string.go_launcher_title),
                R.drawable.golauncher_ex_48,
                GO_LAUNCHER);

        addAppItem(items,
                context.getString(R.string.go_sms_title),
                R.drawable.go_sms_48,
                GO_SMS);

        // The three theme rows at positions 2 to 4 share the same themes icon and differ only in
        // title and command.
        addAppItem(items,
                context.getString(R.string.go_contact_beach_theme_title),
                R.drawable.themes,
                GO_Contact_Beach_Theme);

        addAppItem(items,
                context.getString(R.string.go_contact_ufo_theme_title),
                R.drawable.themes,
                GO_Contact_UFO_Theme);

        addAppItem(items,
                context.getString(R.string.go_contact_iceblue_theme_title),
                R.drawable.themes,
                GO_Contact_IceBlue_Theme);

        // This row is added only when mLocaleLanguage is 3. With it, the wallpapers sit at
        // positions 6 and 7. Without it, they sit at 5 and 6.
        if (ContactLogic.mLocaleLanguage == 3) {
            addAppItem(items,
                    context.getString(R.string.go_contact_threekingdoms_location_title),
                    R.drawable.themes,
                    GO_Contact_Location_CH);
        }

        addAppItem(items,
                context.getString(R.string.sakura_live_wallpaper_title),
                R.drawable.sakura_live_wp_48,
                Sakura_Live_WallPaper);

        addAppItem(items,
                context.getString(R.string.skyrocket_live_wallpaper_title),
                R.drawable.skyrocket_live_wp_48,
                Skyrocket_Live_WallPaper);

        return items;
    }

    /**
     * 新建对象并添加到集合的指定元素
     *
     * @param items 元素集合
     * @param title 标题
     * @param resource 图标ID
     * @param command 命令
     */
    protected static void addAppItem(List items, String title, int resource, int command) {
        // Rows are always wrapped as AppListItem, which is what the cast in buttonToCommand relies
        // on.
        AppListItem item = new AppListItem(title, resource, command);
        items.add(item);
    }

    /**
     * App列表使用元素
     */
    public static class AppListItem extends IconListItem {
        /**
         * Holds one of this class's int ID constants, which the click listener's switch matches
         * on.
         */
        private int command;

        /**
         * @param title 标题
         * @param resource 资源ID
         */
        public AppListItem(String title, int resource, int byCommand) {
            super(title, resource);
            this.command = byCommand;
        }

        /**
         * @return the command
         */
        public int getCommand() {
            return command;
        }
    }
}
