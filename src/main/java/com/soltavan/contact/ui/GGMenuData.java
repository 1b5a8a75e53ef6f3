/*
 * Constant tables that describe the GGMenu grids of each screen. Each menu is three parallel
 * arrays: TEXTS holds string resources, IMAGES holds drawables and IDS holds action ids. One index
 * ties a label, an icon and an id together, so all three arrays must keep the same length and
 * order. Action ids come in separate hundreds per screen, so ids of different menus never collide,
 * and the 500-range common ids recur in the recent, contact, group and fav menus. FavActivity
 * passes the FAV arrays to GGMenu.setMenuData and switches on the ids it gets back.
 */
package com.soltavan.contact.ui;

import com.soltavan.contact.R;

public class GGMenuData {
    public static final int GGMENU_DISABLE_GRIDVIEW_SCROLL_PARAM = 12;
	/**
	 * Column and row limits of 4 and 2.
	 */
	public static final int GGMENU_MAX_COLOUMNS = 4;
    public static final int GGMENU_MAX_ROWS = 2;
	public static final int GGMENU_PRE_ITEM_STRING = R.string.menu_previous;
    public static final int GGMENU_MORE_ITEM_STRING = R.string.menu_more;
	public static final int GGMENU_PRE_ITEM_IMAGE = R.drawable.ggmenu_item_pre;
    public static final int GGMENU_MORE_ITEM_IMAGE = R.drawable.ggmenu_item_more_x1;
	public static final int GGMENU_NULL_IMAGE = R.drawable.ggmenu_item_null;

    /**
     * Recent-screen ids in the 0 to 9 range. RECENT_MENU_IDS opens with dialsetting, quickdial and
     * clearall and continues with common ids.
     */
    public static final int recent_menu_none            = 0;
	public static final int recent_menu_all             = 1;
	public static final int recent_menu_incoming        = 3;
	public static final int recent_menu_missed          = 4;
	public static final int recent_menu_outgoing        = 5;
	public static final int recent_menu_prefernce       = 6;
	public static final int recent_menu_dialsetting     = 7;
	public static final int recent_menu_quickdial       = 8;
	public static final int recent_menu_clearall        = 9;
	
	/**
	 * Index i of RECENT_MENU_TEXTS, RECENT_MENU_IMAGES and RECENT_MENU_IDS describes one cell. For
	 * example, index 2 pairs menu_clearlist with ggmenu_recent_clear and recent_menu_clearall (9).
	 * Each of the three arrays holds 11 entries.
	 */
	public static final int[] RECENT_MENU_TEXTS = {
		R.string.menu_dialsetting,
		R.string.menu_quickdial,
		R.string.menu_clearlist,		
		R.string.common_menu_theme,
		R.string.common_menu_help,
		R.string.common_menu_report,
		R.string.common_menu_setting,
		R.string.common_menu_apprecommend,
		R.string.common_menu_share,
		R.string.common_menu_checkupdate,
		R.string.common_menu_exit
	};
	public static final int[] RECENT_MENU_IMAGES = {
		R.drawable.ggmenu_recent_dialsetting,
		R.drawable.ggmenu_recent_quickdial,
		R.drawable.ggmenu_recent_clear,	
		R.drawable.ggmenu_common_theme,
		R.drawable.ggmenu_common_help,
		R.drawable.ggmenu_common_feeb,
		R.drawable.ggmenu_common_setting,
		R.drawable.ggmenu_common_apprecommend,
		R.drawable.ggmenu_common_share,
		R.drawable.ggmenu_common_ver,
		R.drawable.ggmenu_common_exit
	};

	public static final int[] RECENT_MENU_IDS = {
		GGMenuData.recent_menu_dialsetting,
		GGMenuData.recent_menu_quickdial,
		GGMenuData.recent_menu_clearall,	
		GGMenuData.common_menu_theme,
		GGMenuData.common_menu_help,
		GGMenuData.common_menu_report,
		GGMenuData.common_menu_setting,
		GGMenuData.common_menu_apprecommend,
		GGMenuData.common_menu_share,
		GGMenuData.common_menu_checkupdate,
		GGMenuData.common_menu_exit
	};

	/**
	 * Contact-screen ids, 100 to 109. Position in CONTACT_MENU_IDS, not the value, decides where
	 * each id shows: contact_menu_bulkdelete is 101 but comes third, after contact_menu_combation
	 * (102).
	 */
	public static final int contact_menu_none           = 100;
	public static final int contact_menu_bulkdelete     = 101;
	public static final int contact_menu_combation      = 102;
	public static final int contact_menu_help           = 103;
	public static final int contact_menu_imexport       = 104;
	public static final int contact_menu_prefernce      = 105;
	public static final int contact_menu_share          = 106;
	public static final int contact_menu_theme          = 107;
	public static final int contact_menu_add            = 108;
	public static final int contact_menu_type           = 109;	
	/**
	 * Each contact array has thirteen entries. Index 7 pairs nav_menu_type_setting with
	 * ggmenu_nav_contact_type and contact_menu_type (109).
	 */
	public static final int[] CONTACT_MENU_TEXTS = {
		R.string.menu_add,
		R.string.menu_combination,
		R.string.menu_deletebatch,
		R.string.common_menu_theme,
		R.string.menu_importexport,
		R.string.common_menu_report,
		R.string.common_menu_setting,
		R.string.nav_menu_type_setting,
		R.string.common_menu_apprecommend,
		R.string.common_menu_help,		
		R.string.common_menu_share,
		R.string.common_menu_checkupdate,
		R.string.common_menu_exit
	};
	public static final int[] CONTACT_MENU_IMAGES = {
		R.drawable.ggmenu_contact_addnewcontact,
		R.drawable.ggmenu_contact_combine,
		R.drawable.ggmenu_contact_deletebatch,
		R.drawable.ggmenu_common_theme,
		R.drawable.ggmenu_contact_importexport,
		R.drawable.ggmenu_common_feeb,
		R.drawable.ggmenu_common_setting,
		R.drawable.ggmenu_nav_contact_type,
		R.drawable.ggmenu_common_apprecommend,
		R.drawable.ggmenu_common_help,
		R.drawable.ggmenu_common_share,
		R.drawable.ggmenu_common_ver,
		R.drawable.ggmenu_common_exit
	};
	public static final int[] CONTACT_MENU_IDS = {
		GGMenuData.contact_menu_add,
		GGMenuData.contact_menu_combation,
		GGMenuData.contact_menu_bulkdelete,
		GGMenuData.common_menu_theme,
		GGMenuData.contact_menu_imexport,
		GGMenuData.common_menu_report,
		GGMenuData.common_menu_setting,
		GGMenuData.contact_menu_type,
		GGMenuData.common_menu_apprecommend,
		GGMenuData.common_menu_help,	
		GGMenuData.common_menu_share,
		GGMenuData.common_menu_checkupdate,
		GGMenuData.common_menu_exit
	};  

	/**
	 * Group-screen ids, 200 to 206.
	 */
	public static final int group_menu_none            = 200;
	public static final int group_menu_addmember       = 201;
	public static final int group_menu_email           = 202;
	public static final int group_menu_managegroup     = 203;
	public static final int group_menu_setting         = 204;
	public static final int group_menu_sms             = 205;
	public static final int group_menu_updategroup     = 206;

	/**
	 * Each group array has twelve entries. Index 1 pairs menu_message with ggmenu_group_multisms
	 * and group_menu_sms (205), while menu_sendemail sits at index 2 with group_menu_email (202).
	 */
	public static final int[] GROUP_MENU_TEXTS = {
		R.string.menu_addcontact,
		R.string.menu_message,
		R.string.menu_sendemail,
		R.string.common_menu_theme,
		R.string.menu_manageGroups,	
		R.string.common_menu_report,
		R.string.common_menu_setting,
		R.string.common_menu_apprecommend,
		R.string.common_menu_help,
		R.string.common_menu_share,
		R.string.common_menu_checkupdate,
		R.string.common_menu_exit
	};
	public static final int[] GROUP_MENU_IMAGES = {
		R.drawable.ggmenu_group_addmember,
		R.drawable.ggmenu_group_multisms,
		R.drawable.ggmenu_contact_multimail,
		R.drawable.ggmenu_common_theme,
		R.drawable.ggmenu_group_create,
		R.drawable.ggmenu_common_feeb,
		R.drawable.ggmenu_common_setting,
		R.drawable.ggmenu_common_apprecommend,
		R.drawable.ggmenu_common_help,
		R.drawable.ggmenu_common_share,
		R.drawable.ggmenu_common_ver,
		R.drawable.ggmenu_common_exit
	};
	public static final int[] GROUP_MENU_IDS = {
		GGMenuData.group_menu_addmember,
		GGMenuData.group_menu_sms,
		GGMenuData.group_menu_email,
		GGMenuData.common_menu_theme,
		GGMenuData.group_menu_managegroup,	
		GGMenuData.common_menu_report,
		GGMenuData.common_menu_setting,
		GGMenuData.common_menu_apprecommend,
		GGMenuData.common_menu_help,
		GGMenuData.common_menu_share,
		GGMenuData.common_menu_checkupdate,
		GGMenuData.common_menu_exit
	};
		
	/**
	 * Favourites ids 301 to 303 are the only ids that FavActivity.handleMenuAction handles itself;
	 * every other id it receives goes to ContactLogic.onMenu.
	 */
	public static final int fav_menu_none              = 300;	 
	public static final int fav_menu_add               = 301;
	public static final int fav_delete_all             = 302;
	public static final int fav_delete_batch           = 303;
	
	/**
	 * Each fav array has eleven entries. Index 1 pairs menu_batch_delete with fav_delete_batch
	 * (303), which opens FavActivity's removal picker. Index 2 pairs menu_fav_delete_all with
	 * fav_delete_all (302), which asks for confirmation first. Reordering one array without the
	 * others would show one label over another action.
	 */
	public static final int[] FAV_MENU_TEXTS = {
		R.string.menu_addfav,
		R.string.menu_batch_delete,
		R.string.menu_fav_delete_all,
		R.string.common_menu_theme,
		R.string.common_menu_help,
		R.string.common_menu_report,
		R.string.common_menu_setting,
		R.string.common_menu_apprecommend,
		R.string.common_menu_share,
		R.string.common_menu_checkupdate,
		R.string.common_menu_exit
	};
	public static final int[] FAV_MENU_IMAGES = {
		R.drawable.ggmenu_fav_add,
		R.drawable.ggmenu_fav_del_batch,
		R.drawable.ggmenu_fav_del_all,
		R.drawable.ggmenu_common_theme,
		R.drawable.ggmenu_common_help,
		R.drawable.ggmenu_common_feeb,
		R.drawable.ggmenu_common_setting,
		R.drawable.ggmenu_common_apprecommend,
		R.drawable.ggmenu_common_share,
		R.drawable.ggmenu_common_ver,
		R.drawable.ggmenu_common_exit
	};
	/**
	 * Indexes 3 to 10 hold common ids, which FavActivity hands on to ContactLogic.onMenu.
	 */
	public static final int[] FAV_MENU_IDS = {
		GGMenuData.fav_menu_add,
		GGMenuData.fav_delete_batch,
		GGMenuData.fav_delete_all,
		GGMenuData.common_menu_theme,	
		GGMenuData.common_menu_help,
		GGMenuData.common_menu_report,
		GGMenuData.common_menu_setting,
		GGMenuData.common_menu_apprecommend,
		GGMenuData.common_menu_share,
		GGMenuData.common_menu_checkupdate,
		GGMenuData.common_menu_exit
	};
	
	/**
	 * Combination ids 401 to 403. The COMB arrays list them in reverse, so index 0 is
	 * comb_menu_number (403) and index 2 is comb_menu_email (401).
	 */
	public static final int comb_menu_none             = 400;	 
	public static final int comb_menu_email            = 401;
	public static final int comb_menu_name             = 402;
	public static final int comb_menu_number           = 403;
	
	public static final int[] COMB_MENU_TEXTS = {
		R.string.menu_comb_number,
		R.string.menu_comb_name,
		R.string.menu_comb_email
	};
	public static final int[] COMB_MENU_IMAGES = {
		R.drawable.ggmenu_comb_number,
		R.drawable.ggmenu_comb_name,
		R.drawable.ggmenu_comb_email
	};
	public static final int[] COMB_MENU_IDS = {
		GGMenuData.comb_menu_number,
		GGMenuData.comb_menu_name,
		GGMenuData.comb_menu_email
	};
	
	/**
	 * Ids 501 to 508, shared by the recent, contact, group and fav menus. Each menu places them at
	 * its own positions; for example, common_menu_help is index 4 in FAV_MENU_IDS but index 9 in
	 * CONTACT_MENU_IDS.
	 */
	public static final int common_menu_none           = 500;
	public static final int common_menu_theme          = 501;
	public static final int common_menu_help           = 502;
	public static final int common_menu_share          = 503;
	public static final int common_menu_apprecommend   = 504;
	public static final int common_menu_checkupdate    = 505;
	public static final int common_menu_report         = 506;
	public static final int common_menu_setting        = 507;
	public static final int common_menu_exit           = 508;
			
	/**
	 * A two-entry menu that reuses the group sms and email ids (205 and 202). Its strings and
	 * drawables match GROUP_MENU at indexes 1 and 2.
	 */
	public static final int[] GROUP_EDIT_MENU_TEXTS = {
		R.string.menu_message,
		R.string.menu_sendemail
	};
	public static final int[] GROUP_EDIT_MENU_IMAGES = {
		R.drawable.ggmenu_group_multisms,
		R.drawable.ggmenu_contact_multimail
	};
	public static final int[] GROUP_EDIT_MENU_IDS = {
		GGMenuData.group_menu_sms,
		GGMenuData.group_menu_email
	};
}
