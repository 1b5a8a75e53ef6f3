/*
 * Carries one theme's catalogue entry as ThemeSkin builds it: id, saved value, icon path and
 * bitmap, package and apk names, author, animation flag and per-language descriptions, along with
 * public checked, built-in and installed flags.
 */
package com.soltavan.contact.ui.theme;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ThemeSkinData {
    /**
     * ThemeSkin gives entries read from the Theme.xml asset architecture 1 and its built-in
     * entries architecture 2.
     */
    public final static int DEFAULT_THEME_ARCHITECTURE = 1;
    public final static int CUR_THEME_ARCHITECTURE = 2;

    public boolean mbIsChecked = false;
    public boolean mbIsDefaultTheme = false; //是否是默认主题
	
    public int architecture; //主题版本
    private int id;
    private String value;
    private Bitmap icon;
    private String iconPath = null;
    /**
     * Raw map from a language key to description text, filled by addDecriptions; a repeated key
     * replaces the earlier text.
     */
    private HashMap descriptions = new HashMap();
    public String theme_name;
    private String packageName; //apk包名
    private String apk; //apk安装文件名
    private boolean animate;
    private String author = null;

    public boolean mbIsInstall = false; //是否安装
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue(){
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIconPath(){
       return iconPath;
    }

    public void setIconPath(String iconPath) {
       this.iconPath = iconPath;
    }

    /**
     * Falls back to the "en" entry when the language has none, and returns null when neither
     * exists; for example, with only en stored, a request for fr gets the English text.
     */
    public String getDecription(String language) {
        String description = (String)descriptions.get(language);
        if(description == null){
            description = (String)descriptions.get("en");
        }
       return description;
    }

    public void addDecriptions(String language, String description) {
    	descriptions.put(language, description);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApk() {
        return apk;
    }

    public void setApk(String apk) {
        this.apk = apk;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
    }

    public boolean getIsAnimate() {
       return animate;
    }

    public void setIsAnimate(boolean isAnimate) {
        this.animate = isAnimate;
    }

    public void setAuthor(String value) {
        this.author = value;
    }

    public String getAuthor() {
        return author;
    }

    /**
     * Returns theme_name only for an installed theme and null otherwise, so callers must handle
     * null.
     */
    public String getDispName() {
        String dispName = null;
        if(mbIsInstall) {
           dispName = theme_name;
        }
        return dispName;
    }
}
