/*
 * Subclasses only map a theme number and file index to an asset path; everything else here parses,
 * caches and applies those files. Each file is parsed once per theme on first use and kept by
 * path, including a null for a file that failed, until notifySkinChanged empties the cache.
 * loadSkin walks to a section and pushes each entry's background, text colour and image onto
 * views, while getDrawable and getColor look up single entries for code that paints itself.
 */
package com.soltavan.contact.ui.theme;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads and applies skin files: XML assets of skinContext, named by getSkinFilePath. A file is
 * <pre>
 * &lt;Theme&gt;
 *   &lt;RootViewID&gt;&lt;TextView android:id="name" android:textColor="#FF000000"/&gt;&lt;/RootViewID&gt;
 *   &lt;ImageView android:id="addfav" android:src="@drawable/addicon_bg"/&gt;
 *   &lt;Color android:id="search_hightlight_color" android:textColor="#FFFF0000"/&gt;
 * &lt;/Theme&gt;
 * </pre>
 * loadSkin applies the entries of the section its root id names ("Theme.RootViewID") to the views
 * of that id under the root, an entry without android:id to the root itself. Values are "#AARRGGBB"
 * colours or "@drawable/name" resources of the skin's package.
 */
public abstract class Skin {
    /**
     * View ids are resolved in appContext's package and drawables in skinContext's; both start as
     * the given context.
     */
    protected Context appContext;
    protected Context skinContext;
    /**
     * 0 until notifySkinChanged sets it; passed to getSkinFilePath on every lookup.
     */
    protected int currentSkin;
    // parsed root element (or null when missing) by file path
    private final HashMap<String, Element> files = new HashMap<String, Element>();

    public Skin(Context context) {
        appContext = context;
        skinContext = context;
    }

    protected abstract String getSkinFilePath(int theme, int fileIndex);

    public void notifySkinChanged(int theme) {
        currentSkin = theme;
        // Cleared so the next lookup reads the files again for the new theme, even where two
        // themes share a path.
        files.clear();
    }

    public int getCurrentSkin() {
        return currentSkin;
    }

    public void loadSkin(View root, String rootId, int fileIndex) {
        Element section = getSkinFile(fileIndex);
        if (root == null || section == null) {
            return;
        }
        // The first name is the document's root element and is skipped. "Theme.RootViewID" leads
        // to the root's first RootViewID child, and a bare "Theme" applies the root's own
        // children.
        String[] path = rootId.split("\\.");
        for (int i = 1; i < path.length && section != null; i++) {
            section = firstChild(section, path[i]);
        }
        if (section == null) {
            return;
        }
        for (Node node = section.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                applyEntry(root, (Element) node);
            }
        }
    }

    /**
     * The entry's android:src, else its android:background; null when the skin has none.
     */
    public Drawable getDrawable(String viewClass, String name, int fileIndex) {
        Element entry = findEntry(viewClass, name, fileIndex);
        if (entry == null) {
            return null;
        }
        String value = entry.getAttribute("android:src");
        // getAttribute returns an empty string for a missing attribute, which is why the length is
        // tested rather than null.
        return toDrawable(value.length() > 0 ? value : entry.getAttribute("android:background"));
    }

    public Integer getColor(String tag, String name, String attr, int fileIndex) {
        Element entry = findEntry(tag, name, fileIndex);
        // Null when there is no entry or the attribute is not a "#" colour.
        return entry == null ? null : toColor(entry.getAttribute(attr));
    }

    private Element getSkinFile(int fileIndex) {
        String path = getSkinFilePath(currentSkin, fileIndex);
        if (files.containsKey(path)) {
            return files.get(path);
        }
        Element root = null;
        try {
            InputStream in = skinContext.getAssets().open(path);
            try {
                // The default factory is not namespace aware, so "android:id" and the like are
                // read as plain attribute names.
                root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                        .getDocumentElement();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // a skin without this file leaves the views as their layouts made them
        }
        // A failed read is cached too, so a missing file is tried only once per theme.
        files.put(path, root);
        return root;
    }

    private static Element firstChild(Element parent, String tag) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && tag.equals(node.getNodeName())) {
                return (Element) node;
            }
        }
        return null;
    }

    private Element findEntry(String tag, String name, int fileIndex) {
        Element file = getSkinFile(fileIndex);
        if (file == null) {
            return null;
        }
        // Searches every element of the tag in document order, across sections; the first one with
        // a matching android:id wins.
        NodeList entries = file.getElementsByTagName(tag);
        for (int i = 0; i < entries.getLength(); i++) {
            Element entry = (Element) entries.item(i);
            if (name.equals(entry.getAttribute("android:id"))) {
                return entry;
            }
        }
        return null;
    }

    private void applyEntry(View root, Element entry) {
        String id = entry.getAttribute("android:id");
        View view = root;
        if (id.length() > 0) {
            int resId = appContext.getResources().getIdentifier(id, "id", appContext.getPackageName());
            // An id name the app does not define, or a view that is not under root, drops the
            // whole entry.
            view = resId == 0 ? null : root.findViewById(resId);
        }
        if (view == null) {
            return;
        }
        // The background goes on any view; the text colour only on TextViews and their subclasses,
        // and src only on ImageViews.
        Drawable background = toDrawable(entry.getAttribute("android:background"));
        if (background != null) {
            view.setBackgroundDrawable(background);
        }
        Integer textColor = toColor(entry.getAttribute("android:textColor"));
        if (textColor != null && view instanceof TextView) {
            ((TextView) view).setTextColor(textColor.intValue());
        }
        Drawable src = toDrawable(entry.getAttribute("android:src"));
        if (src != null && view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(src);
        }
    }

    private static Integer toColor(String value) {
        try {
            // Only "#" values count as colours; the IllegalArgumentException that parseColor
            // throws on a bad value becomes null.
            return value.startsWith("#") ? Integer.valueOf(Color.parseColor(value)) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private Drawable toDrawable(String value) {
        if (value.length() == 0) {
            return null;
        }
        Integer color = toColor(value);
        if (color != null) {
            return new ColorDrawable(color.intValue());
        }
        if (!value.startsWith("@drawable/")) {
            return null;
        }
        Resources res = skinContext.getResources();
        // substring(10) drops the ten characters of "@drawable/". A name missing from the skin
        // package gives 0, and so null.
        int resId = res.getIdentifier(value.substring(10), "drawable", skinContext.getPackageName());
        return resId == 0 ? null : res.getDrawable(resId);
    }
}
