package com.soltavan.contact.ui.moreapp;

/**
 * App列表使用元素
 */
public class MoreAppsAdapter$AppListItem extends IconListAdapter$IconListItem {
    /**
     * Command ID that MoreAppClickListener matches against the MoreAppsAdapter constants. It is
     * set once, at construction.
     */
    private int command;

    /**
     * @param title 标题
     * @param resource 资源ID
     */
    public MoreAppsAdapter$AppListItem(String title, int resource, int byCommand) {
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
