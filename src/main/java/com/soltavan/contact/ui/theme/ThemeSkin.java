/*
 * Resolves which skin the contacts UI uses and maps each UI part to the XML file that styles it,
 * as a lazily created singleton over Skin. getInstance builds the instance and reads the saved
 * theme name from ContactSettings to pick a built-in skin or a context for another installed
 * package. notifySkinChanged goes the other way: it writes the chosen theme back into
 * ContactSettings, swaps skinContext and hands the final id to Skin. initThemeSkinDatas fills the
 * list of ThemeSkinData entries from the two built-in skins and the Theme.xml asset, and the
 * lookup and existence checks then read that list.
 */
package com.soltavan.contact.ui.theme;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.soltavan.contact.R;
import com.soltavan.contact.logic.ContactSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ThemeSkin extends Skin {
    /**
     * Single shared instance, created by initThemeSkin or getInstance, whichever runs first, and
     * not replaced afterwards.
     */
    private static ThemeSkin instance = null;
    /**
     * Written only through setVersionCode; parseVersionCode returns the asset's number without
     * storing it here.
     */
    private int versionCode;

    public final static String THEME_ICON_ID = "theme_icon";
    public final static String THEME_FILE = "Theme.xml";

    public static final int SKIN_GO = 0;

    /**
     * Shares the value 0 with SKIN_GO, so the default skin reads the go file set from
     * SKIN_FILES_BY_THEME and notifySkinChanged saves it under the name "go".
     */
    public static final int SKIN_DEFAULT = 0;
    public final static int SKIN_DARK = 1;
    public final static int SKIN_NONE = -1;
    /**
     * Marks a theme taken from another package in loadCurrentSkin until InitCurSkinId gives it
     * that theme's own id.
     */
    public final static int SKIN_OTHER = 999;
    /**
     * Count of built-in skins: any theme below it is served from SKIN_FILES_BY_THEME, and
     * isExistSkin reports it present without a package check. It must equal the length of the
     * SKIN_ arrays below and the number of rows in SKIN_FILES_BY_THEME.
     */
    public final static int NUM_SELF_THEME = 2;
    public final static String SKIN_VALUE_DEFAULT = "default";


    /**
     * SKIN_ICONS, SKIN_DECRS, SKIN_VALUES and SKIN_IDS are parallel: index 0 describes the go skin
     * and index 1 the dark skin, and initThemeSkinDatas walks them together.
     */
    public final static String[] SKIN_ICONS = new String[] {"go.jpg", "dark.jpg"};
    // string resource ids of the built-in skin names
    public final static int[] SKIN_DECRS = new int[] {R.string.skin_go_description, R.string.skin_dark_description};
    /**
     * Names saved in ContactSettings for the built-in skins; loadCurrentSkin also accepts
     * SKIN_VALUE_DEFAULT and maps it to the go index.
     */
    public final static String[] SKIN_VALUES = new String[] {"go", "dark"};
    public final static int[] SKIN_IDS = new int[] {SKIN_GO, SKIN_DARK};

    /**
     * Each of these ids from 0 to 34 equals the position of its file in DEFAULT_SKIN_FILES and in
     * each row of SKIN_FILES_BY_THEME; for example DIALPANEL_ID 26 matches skin/dialpanel.xml and
     * CALLTOPBAR_ID 31 matches skin/dialtopbar.xml.
     */
    public final static int COMBATIONACTIVITY_ID = 5;
    public final static int DIALPANEL_ID = 26;
    public final static int CONTACTLIST_TOPBAR_ID = 3;
    public final static int CALLTOPBAR_ID = 31;
    public final static int BOTTOMBAR_ID = 0;
    public final static int DIAL_BUTTONS_ID = 1;
    public final static int FAVCONTACT_ID = 2;
    public final static int DIAL_LIST_ITEM_ID = 4;
    public final static int CONTACT_LIST = 6;
    public final static int CONTACTPHOTO_ID = 7;
    public final static int RECENT_LIST_GROUP_ITEM_ID = 8;
    public final static int RECENT_LIST_CHILD_ITEM_ID = 9;
    public final static int RECENT_LIST_ITEM_ID = 10;
    public final static int GROUPMAIN_ID = 11;
    public static final int GROUPLIST_ID = 12;
    public static final int GROUPMEMBER_ID = 13;
    public final static int GROUPMANAGE_ID = 14;
    public final static int GROUPDRAGCONTACT_ID = 16;
    public final static int GROUPMANAGELIST_ID = 15;
    public final static int COMBATION_LIST_ID = 18;
    public final static int COMBATION_LIST_ITEM_ID = 33;
    public final static int CONTACT_LIST_SORT = 17;
    public final static int CONTACT_LIST_POSITION = 19;
    public final static int SPEEDDIAL_SETTING = 21;
    public final static int SEARCH_BOX = 20;
    public final static int SPEEDDIAL_SETTING_ITEM = 22;
    public final static int CONTACT_DETAIL_MAIN_ID = 23;
    public final static int CONTACTMAIN_ID = 24;
    public final static int RECENTCALL_ID = 25;
    public final static int DIAL_NEWNUMBER_LISTITEM = 27;
    public final static int GROUP_CONTACT_TITLE = 28;
    public final static int THEME_COLOR = 29;

    public final static int DIAL_LIST_RECENTCALL_ITEM_ID = 30;
    public final static int FAVLISTITEM_ID = 32;

    public final static int CONTACT_SELECT_ID = 34;

    public static final String ROOT_VIEW_ID = "Theme.RootViewID";
    public static final String CONTACT_VIEW_ID = "Theme.ContactListViewID";

    /**
     * Files for any theme at or above NUM_SELF_THEME, such as SKIN_OTHER; it holds the same 35
     * entries in the same order as each row of SKIN_FILES_BY_THEME, because getSkinFilePath uses
     * one fileIndex for both.
     */
    private static final String[] DEFAULT_SKIN_FILES = new String[] {
            "skin/bottombar.xml",
            "skin/dial_buttons.xml",
            "skin/favcontact.xml",
            "skin/topbar.xml",
            "skin/dial_list_item.xml",
            "skin/combcontact.xml",
            "skin/contact_list.xml",
            "skin/contactphoto.xml",
            "skin/recent_calls_list_group_item.xml",
            "skin/recent_calls_list_child_item.xml",
            "skin/recent_calls_list_item.xml",
            "skin/group.xml",
            "skin/grouplist.xml",
            "skin/member_list.xml",
            "skin/groupmanage.xml",
            "skin/group_manage_listitem.xml",
            "skin/dragcontact.xml",
            "skin/contact_list_sort.xml",
            "skin/combation_repeat_item.xml",
            "skin/list_position.xml",
            "skin/search_edittext.xml",
            "skin/speeddial_setting.xml",
            "skin/speeddial_listitem.xml",
            "skin/contact_detail.xml",
            "skin/contact.xml",
            "skin/recentcall.xml",
            "skin/dialpanel.xml",
            "skin/dial_newnumber_listitem.xml",
            "skin/group_contact_title.xml",
            "skin/theme_color.xml",
            "skin/dial_list_recentcall_item.xml",
            "skin/dialtopbar.xml",
            "skin/favlistitem.xml",
            "skin/combation_list_item.xml",
            "skin/contact_selection.xml"
    };

    /**
     * Row 0 is the go set, which the default skin also uses, and row 1 is the dark set;
     * getSkinFilePath picks the row by theme value.
     */
    private final static String[][] SKIN_FILES_BY_THEME = new String[][] {
            new String[] {
                "skin/go/bottombar.xml",
                "skin/go/dial_buttons.xml",
                "skin/go/favcontact.xml",
                "skin/go/topbar.xml",
                "skin/go/dial_list_item.xml",
                "skin/go/combcontact.xml",
                "skin/go/contact_list.xml",
                "skin/go/contactphoto.xml",
                "skin/go/recent_calls_list_group_item.xml",
                "skin/go/recent_calls_list_child_item.xml",
                "skin/go/recent_calls_list_item.xml",
                "skin/go/group.xml",
                "skin/go/grouplist.xml",
                "skin/go/member_list.xml",
                "skin/go/groupmanage.xml",
                "skin/go/group_manage_listitem.xml",
                "skin/go/dragcontact.xml",
                "skin/go/contact_list_sort.xml",
                "skin/go/combation_repeat_item.xml",
                "skin/go/list_position.xml",
                "skin/go/search_edittext.xml",
                "skin/go/speeddial_setting.xml",
                "skin/go/speeddial_listitem.xml",
                "skin/go/contact_detail.xml",
                "skin/go/contact.xml",
                "skin/go/recentcall.xml",
                "skin/go/dialpanel.xml",
                "skin/go/dial_newnumber_listitem.xml",
                "skin/go/group_contact_title.xml",
                "skin/go/theme_color.xml",
                "skin/go/dial_list_recentcall_item.xml",
                "skin/go/dialtopbar.xml",
                "skin/go/favlistitem.xml",
                "skin/go/combation_list_item.xml",
                "skin/go/contact_selection.xml"
            },
            new String[] {
                "skin/dark/bottombar.xml",
                "skin/dark/dial_buttons.xml",
                "skin/dark/favcontact.xml",
                "skin/dark/topbar.xml",
                "skin/dark/dial_list_item.xml",
                "skin/dark/combcontact.xml",
                "skin/dark/contact_list.xml",
                "skin/dark/contactphoto.xml",
                "skin/dark/recent_calls_list_group_item.xml",
                "skin/dark/recent_calls_list_child_item.xml",
                "skin/dark/recent_calls_list_item.xml",
                "skin/dark/group.xml",
                "skin/dark/grouplist.xml",
                "skin/dark/member_list.xml",
                "skin/dark/groupmanage.xml",
                "skin/dark/group_manage_listitem.xml",
                "skin/dark/dragcontact.xml",
                "skin/dark/contact_list_sort.xml",
                "skin/dark/combation_repeat_item.xml",
                "skin/dark/list_position.xml",
                "skin/dark/search_edittext.xml",
                "skin/dark/speeddial_setting.xml",
                "skin/dark/speeddial_listitem.xml",
                "skin/dark/contact_detail.xml",
                "skin/dark/contact.xml",
                "skin/dark/recentcall.xml",
                "skin/dark/dialpanel.xml",
                "skin/dark/dial_newnumber_listitem.xml",
                "skin/dark/group_contact_title.xml",
                "skin/dark/theme_color.xml",
                "skin/dark/dial_list_recentcall_item.xml",
                "skin/dark/dialtopbar.xml",
                "skin/dark/favlistitem.xml",
                "skin/dark/combation_list_item.xml",
                "skin/dark/contact_selection.xml"
            }
    };

    /**
     * Root of the last parsed Theme.xml: parseVersionCode sets it as a side effect, and
     * initThemeSkinDatas reads it and then sets it back to null.
     */
    private Element themeXmlRoot = null;
    /**
     * ThemeSkinData entries in the order they were added: after initThemeSkinDatas the go and dark
     * entries sit at positions 0 and 1, followed by the asset entries and any added by
     * AddNewTheme. It stays null until one of those two methods runs.
     */
    private ArrayList themeSkinDatas = null;

    /**
     * Private, so instances come only from initThemeSkin or getInstance.
     */
    private ThemeSkin(Context context) {
        super(context);
    }

    /**
     * Maps the saved theme name to currentSkin and skinContext. A null name, "default" and "go"
     * give 0 and "dark" gives 1, all with appContext; any other name is treated as a package name.
     */
    private void loadCurrentSkin() {
        int currtVersion = 0;
        String theme_name = ContactSettings.SettingStruct.mThemeSelect;
        // Starts from the app's own context, so every built-in branch leaves it set.
        skinContext = appContext;
        if (theme_name == null) theme_name = SKIN_VALUE_DEFAULT;
        if (theme_name.equals(SKIN_VALUE_DEFAULT)) {
            currentSkin = SKIN_DEFAULT;
         } else if (theme_name.equals(SKIN_VALUES[SKIN_GO])) {
            currentSkin = SKIN_GO;
        } else if (theme_name.equals(SKIN_VALUES[SKIN_DARK])) {
            currentSkin = SKIN_DARK;
        } else {//new added theme
            Resources resource = null;
            try {
                // Throws NameNotFoundException when no package of that name is installed, which
                // the catch below turns into the default skin.
                skinContext = appContext.createPackageContext(theme_name, Context.CONTEXT_IGNORE_SECURITY);
                resource = skinContext.getResources();
                // getIdentifier returns 0 when the package has no string named architecture, which
                // leaves currtVersion at 0 and falls back to the default skin.
                int architectureId = resource.getIdentifier("architecture", "string", theme_name);
                if (architectureId != 0) {
                    String versionCode = skinContext.getResources().getString(architectureId);
                    currtVersion = 0;
                    // A value that is not an integer is ignored and also leaves 0.
                    try {
                        currtVersion = Integer.valueOf(versionCode);
                    } catch (Exception e) {

                    }
                }
                // Only architecture 2 or above is accepted: "2" gives SKIN_OTHER and keeps the
                // package's context, while "1" or a missing value restores appContext and
                // SKIN_DEFAULT.
                if (currtVersion >= 2) {
                    currentSkin = SKIN_OTHER;
                }
                else
                {
                    skinContext = appContext;
                    currentSkin = SKIN_DEFAULT;
                }
            } catch (PackageManager.NameNotFoundException e) {
                skinContext = appContext;
                currentSkin = SKIN_DEFAULT;
            }
        }
    }

    /**
     * Creates the singleton without reading the saved theme; if this runs before getInstance,
     * getInstance returns this instance and loadCurrentSkin is never called for it.
     */
    public static void initThemeSkin(Context context) {
        if(instance == null) {
            instance = new ThemeSkin(context);
        }
    }

    /**
     * The first call here builds the instance and resolves the saved skin; later calls return the
     * same object and ignore the context.
     */
    public static ThemeSkin getInstance(Context context) {
        if(instance == null) {
            instance = new ThemeSkin(context);
            instance.loadCurrentSkin();
        }
        return instance;
    }

    @Override
	protected String getSkinFilePath(int theme, int fileIndex) {
		// theme must not be negative. For example, theme 1 with fileIndex 0 gives
		// skin/dark/bottombar.xml, while SKIN_OTHER (999) with fileIndex 3 gives skin/topbar.xml.
		if (theme < NUM_SELF_THEME)
			return SKIN_FILES_BY_THEME[theme][fileIndex];
		return DEFAULT_SKIN_FILES[fileIndex];
	}

    public void setVersionCode(int versionCode)
    {
        this.versionCode = versionCode;
    }

    public int getVersionCode()
    {
        return versionCode;
    }

    @Override
    public void notifySkinChanged(int theme) {
        // Nothing to do when the requested theme is already current, so Skin is not notified
        // again.
        if(currentSkin == theme) 
            return;

        if(theme == SKIN_DEFAULT) {
            skinContext = appContext;
            // 0 is saved as "go", which loadCurrentSkin reads back as 0 on the next start.
            ContactSettings.SettingStruct.mThemeSelect = SKIN_VALUES[SKIN_GO];
        }
        else if(theme == SKIN_DARK){
            skinContext = appContext;
            ContactSettings.SettingStruct.mThemeSelect = SKIN_VALUES[SKIN_DARK];
        }
        else{
            try {
                // Looked up by id, not by list position. A missing id gives null and the resulting
                // NullPointerException lands in the generic catch, as it does when the list is
                // still null.
                ThemeSkinData skindata = getThemeSkinData(theme);
                ContactSettings.SettingStruct.mThemeSelect = skindata.getPackageName();
                skinContext = appContext.createPackageContext(skindata.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // Any failure falls back to the built-in default with the app's own resources, and
                // that fallback id is what Skin receives.
                skinContext = appContext;
                theme = SKIN_DEFAULT;
            } catch (Exception e) {
                skinContext = appContext;
                theme = SKIN_DEFAULT;
            }
        }
        super.notifySkinChanged(theme);
    }



    public ArrayList getThemeSkinDatas() {
        return themeSkinDatas;
    }

    /**
     * Creates the list on first use and appends without checking for an existing id; the return
     * value is the new size, one more than the index the entry landed at.
     */
    public int AddNewTheme(ThemeSkinData themeSkinData) {
        if(themeSkinDatas == null){
            themeSkinDatas = new ArrayList();
        }
        themeSkinDatas.add(themeSkinData);
        return themeSkinDatas.size();
    }

    public boolean isExistSkin(int theme) {
        boolean result = false;
        // Built-in themes are always reported present.
        if(theme < NUM_SELF_THEME){
            result = true;
        }
        else{
            try {
                // Unlike getThemeSkinData, this reads by list position, so with the two built-ins
                // first, isExistSkin(2) checks the third entry. A bad index, a null list or an
                // uninstalled package each end in a catch and leave result false.
                ThemeSkinData skindata = (ThemeSkinData) themeSkinDatas.get(theme);
                appContext.createPackageContext(skindata.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
                result = true;
            }
            catch(PackageManager.NameNotFoundException e){

            }
            catch(Exception e){

            }
        }
        return result;
    }

    public void initThemeSkinDatas() {
        // Built-in entries are added only while the list is still null. Their theme_name and
        // package name both hold the localized description string, and they carry architecture 2.
        if(themeSkinDatas == null){
            themeSkinDatas = new ArrayList();
            for(int i = 0; i < SKIN_VALUES.length; i++){
                ThemeSkinData themedata = new ThemeSkinData();
                themedata.architecture = ThemeSkinData.CUR_THEME_ARCHITECTURE;
                themedata.setId(SKIN_IDS[i]);
                themedata.theme_name = appContext.getString(SKIN_DECRS[i]);
                themedata.setPackageName(appContext.getString(SKIN_DECRS[i]));
                themedata.setIconPath(SKIN_ICONS[i]);
                themedata.mbIsDefaultTheme = true;
                themedata.mbIsInstall = true;
                themeSkinDatas.add(themedata);
            }

        }
        // Runs on every call, so a second call appends the asset's ThemeData entries again after
        // the first set.
        try {
            int assetVersion = parseVersionCode(appContext.getAssets().open(THEME_FILE));

            // Entries load only when the parse produced a root and versionCode came out nonzero; a
            // missing or empty versionCode attribute gives 0 and skips them.
            if( (themeXmlRoot != null) && (assetVersion != 0) ) {
                loadThemeDatas(themeXmlRoot, themeSkinDatas);
            }
        } catch (Exception e) {

        }
        // Cleared in every case, so the next parse starts from null.
        themeXmlRoot = null;
    }

    /**
     * Parses the stream with DOM and, as a side effect, stores the document root in themeXmlRoot
     * for the caller. It returns versionCode as an int, so versionCode="3" gives 3.
     */
    private int parseVersionCode(InputStream inputStream) {

        int version = 0;

        Document doc;
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            doc = docBuilder.parse(inputStream);
            themeXmlRoot = doc.getDocumentElement();
            String versionText = themeXmlRoot.getAttribute("versionCode");
            // getAttribute yields an empty string when the attribute is absent, which keeps
            // version at 0.
            if((versionText != null) && (! versionText.equals("")))
            {
                // A non-numeric value throws here and the generic catch returns 0, although
                // themeXmlRoot has already been set.
                version = Integer.valueOf(versionText);
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Appends one ThemeSkinData per ThemeData element found anywhere under root, in document
     * order, each with architecture 1. getElementsByTagName searches all descendants, so each
     * child tag is read from its first match at any depth.
     */
    private void loadThemeDatas(Element root, ArrayList themeDatas) {
        NodeList nl = root.getElementsByTagName("ThemeData");
        if (nl != null) {
            for (int i = 0; i < nl.getLength(); i++) {
                Element themeDataElement = (Element) nl.item(i);
                ThemeSkinData themeData = new ThemeSkinData();
                themeData.architecture = ThemeSkinData.DEFAULT_THEME_ARCHITECTURE;

                NodeList idNodeList = themeDataElement.getElementsByTagName("id");
                if ((idNodeList != null) && (idNodeList.getLength() > 0)) {
                    Element idElement = (Element) idNodeList.item(0);
                    // An empty tag has no first child and throws here, as do empty value, package,
                    // apk, language, animate and author tags. The exception ends the whole load in
                    // initThemeSkinDatas, and entries added before it are kept.
                    String id = idElement.getFirstChild().getNodeValue();
                    themeData.setId(Integer.valueOf(id));
                }
                else{
                    // A missing id gives 0, the same id as the built-in go entry, which
                    // findThemeSkinData finds first.
                    themeData.setId(0);
                }

                NodeList valueNodeList = themeDataElement.getElementsByTagName("value");
                if ((valueNodeList != null) && (valueNodeList.getLength() > 0)) {
                    Element valueElement = (Element) valueNodeList.item(0);
                    themeData.setValue(valueElement.getFirstChild().getNodeValue());
                }

                NodeList iconNodeList = themeDataElement.getElementsByTagName("icon");
                if ((iconNodeList != null) && (iconNodeList.getLength() > 0)) {
                    Element iconElement = (Element) iconNodeList.item(0);
                    Node node = iconElement.getFirstChild();
                    // Only the icon tag tolerates an empty element, and then iconPath stays null.
                    if(node != null) {
                        themeData.setIconPath(node.getNodeValue());
                    }
                }

                NodeList apkNodeList = themeDataElement.getElementsByTagName("package");
                if ((apkNodeList != null) && (apkNodeList.getLength() > 0)) {
                    Element apkElement = (Element) apkNodeList.item(0);
                    themeData.setPackageName(apkElement.getFirstChild().getNodeValue());
                }

                apkNodeList = themeDataElement.getElementsByTagName("apk");
                if ((apkNodeList != null) && (apkNodeList.getLength() > 0)) {
                    Element apkElement = (Element) apkNodeList.item(0);
                    themeData.setApk(apkElement.getFirstChild().getNodeValue());
                }

                NodeList descriptionNodeList = themeDataElement.getElementsByTagName("description");
                if ((descriptionNodeList != null) && (descriptionNodeList.getLength() > 0)) {
                    // Once any description tag exists, every language element inside this
                    // ThemeData is read and keyed by its name attribute; a later element with the
                    // same name replaces the earlier text.
                    NodeList languageNodeList = themeDataElement.getElementsByTagName("language");
                    for(int j = 0; j < languageNodeList.getLength(); j++) {
                        if(languageNodeList.item(j).getNodeType() == Node.ELEMENT_NODE) {
                            Element languageElement = (Element) languageNodeList.item(j);

                            String description = languageElement.getFirstChild().getNodeValue();

                            String language = languageElement.getAttribute("name");
                            themeData.addDecriptions(language, description);
                        }
                    }
                }

                NodeList isAnimateNodeList = themeDataElement.getElementsByTagName("animate");
                if ((isAnimateNodeList != null) && (isAnimateNodeList.getLength() > 0)) {
                    Element isAnimateElement = (Element) isAnimateNodeList.item(0);
                    // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives
                    // true and "yes" gives false.
                    themeData.setIsAnimate(Boolean.valueOf(isAnimateElement.getFirstChild().getNodeValue()));
                }
                else{
                    // With no animate tag the theme defaults to animating.
                    themeData.setIsAnimate(true);
                }

                NodeList authorNodeList = themeDataElement.getElementsByTagName("author");
                if(authorNodeList != null && authorNodeList.getLength() > 0) {
                    Element authotElement = (Element)authorNodeList.item(0);
                    themeData.setAuthor(authotElement.getFirstChild().getNodeValue());
                }

                themeDatas.add(themeData);
            }
        }
    }

    public ThemeSkinData getThemeSkinData(int id) {
        return findThemeSkinData(id);
    }

    /**
     * Linear scan that returns the first entry whose id matches, or null if none does; it throws
     * if the list has not been created yet.
     */
    private ThemeSkinData findThemeSkinData(int id) {
        for(int i = 0; i < themeSkinDatas.size(); i++) {
            if(((ThemeSkinData) themeSkinDatas.get(i)).getId() == id) {
                return (ThemeSkinData) themeSkinDatas.get(i);
            }
        }
        return null;
    }

    @Override
    public int getCurrentSkin() {
        // Refreshes the cached currentSkin from Skin; every branch below returns that same value.
        currentSkin = super.getCurrentSkin();
        if(currentSkin >= NUM_SELF_THEME)
        {
            if (currentSkin != SKIN_OTHER) {
                return currentSkin;
            }
        }
        return currentSkin;
    }

    /**
     * Replaces only SKIN_OTHER, as set by loadCurrentSkin for a package theme, with the caller's
     * id: currentSkin 999 and themeid 5 give 5, and any other current value is left alone.
     */
    public void InitCurSkinId(int themeid)
    {
        if(currentSkin == SKIN_OTHER)
        {
            currentSkin = themeid;
        }
    }
}
