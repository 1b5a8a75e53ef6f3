package com.soltavan.contact.logic.pysearch;

import android.util.Log;

import com.soltavan.contact.logic.model.ContactField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings({"unchecked","rawtypes"})
public class SearchTool {
    private static final int MODE_PINYIN = 1;
    private static final int MODE_FIRST = 2;
    private static final int MODE_SEARCH_FIELD = 3;

    // Escapes regex metacharacters so each typed key character matches itself literally; a
    // backslash becomes two.
    public static String getEscapeChar(char ch) {
        //all characters which may have magic meaning in Regex must be escaped at here
        switch (ch) {
        case '[':
        case ']':
        case '(':
        case ')':
        case '$':
        case '.':
        case '*':
        case '+':
        case '?':
        case '|':
        case '^':
        case '{':
        case '}':
            return "\\" + ch; //NOI18N
        case '\\':
            return "\\\\"; //NOI18N
        default:
            return "" + ch; //NOI18N
        }
    }

    // Scores without recording match ranges, which is the form searchWithMode uses.
    public static int getMatchValueByModuleL(String dest, String moduleStr) //、获取匹配值,moduleStr正则匹配字符串
    {
        return getMatchValueByModule(dest, moduleStr, null, false);
    }

    /** Returns the match value (0 if nothing matched); matched ranges are recorded in cfield when one is given */
    public static int getMatchValueByModule(String dest,
                                                  String moduleStr,
                                                  ContactField cfield,
                                                  boolean locate)
    {
        // moduleStr is compiled as a regex, so it must already be escaped; matching ignores case.
        Pattern p = Pattern.compile(moduleStr, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(dest);
        int matchValue = 0;
        if (cfield != null) {
            // Clears ranges from an earlier search, so the list stays null when nothing matches.
            cfield.mActivePosList = null;
        }
        for (; m.find();) {
            ActivePosInfo posItem = new ActivePosInfo();
            posItem.mStartPos = m.start();
            posItem.mEndPos = m.end();
            if (locate && cfield != null) {
                // Widens the match by one character on each side where the string has room.
                posItem.mStartPos = (posItem.mStartPos-1)>=0 ? (posItem.mStartPos-1) : posItem.mStartPos;
                posItem.mEndPos = (posItem.mEndPos+1)<=dest.length() ? (posItem.mEndPos+1) : posItem.mEndPos;
                String tmpStr = dest.substring(posItem.mStartPos, posItem.mEndPos);
                // Maps the widened text back onto cfield.m_Value: the first character found there
                // sets the start, the last sets the end.
                posItem.mStartPos = -1;
                posItem.mEndPos = -1;
                String tmpStr2 = cfield.m_Value;
                int tmpLength = tmpStr2.length();
                for (int i=0; i<tmpLength; i++) {
                    if (tmpStr.indexOf(tmpStr2.charAt(i)) != -1) {
                        if (posItem.mStartPos == -1) {
                            posItem.mStartPos = i;
                        } else {
                            posItem.mEndPos = i+1;
                        }
                    }
                }
                // No character found highlights the first character; a single hit highlights just
                // that character.
                if (posItem.mStartPos==-1 && posItem.mEndPos==-1) {
                    posItem.mStartPos = 0;
                    posItem.mEndPos = 1;
                } else if (posItem.mStartPos!=-1 &&posItem.mEndPos==-1) {
                    posItem.mEndPos = posItem.mStartPos + 1;
                }
            }
            if (cfield != null) {
                if (cfield.mActivePosList == null) {
                    cfield.mActivePosList = new ArrayList();
                }
                cfield.mActivePosList.add(posItem);
            }
            // only the first match sets the value; shorter destination strings score higher
            int matchValueTmp = matchValue * 10 + Math.max(1, 64 - dest.length());
            if (matchValue == 0) {
                matchValue = matchValueTmp;
            }
            Log.i("SearchTool", "Match Dest="+dest+"ModuleStr="+moduleStr);
        }
        return matchValue;
    }
    
    /**
     * Given a search key, return desired object list ordered by match value
     * 
     * @param key key to search
     * @return desired object list
     */
    //如果搜索字符串为0，则返回总表，如果为（A-Z,a-z,0-9）返回搜索拼音
    public static List search(List list, String key)
    {      
        // if search key is null or empty string, return the entire list
    	if (key == null || key.length() == 0) //搜索字段为空，则返回总的list
    	{
            // Returns the caller's own list, not a copy.
            return list;
        }
        
        char firstChar = key.charAt(0);
        // Letters and digits search the pinyin form; other characters, such as CJK ideographs,
        // which have no case, search the raw field.
        if (Character.isUpperCase(firstChar) || Character.isLowerCase(firstChar) || Character.isDigit(firstChar)) 
        {
        	return searchByPinyin(list, key);
        }else  
        {
        	return searchBySearchField(list, key);
        }     
    }
    
    /**
     * Given a search key, return desired objects whose pinyin string contains the key. The objects are ordered by
     * the match results in the pinyin string
     * 
     * @param key key to search
     * @return desired objects list
     * */
    public static List searchByPinyin(List list, String key)
    {
        return searchWithMode(list, key, MODE_PINYIN);
    }
    
    /**
     * Given a search key, return desired objects whose syllabus string contains the key. The objects are ordered by
     * the match results in the syllabus string
     * 
     * @param key key to search
     * @return desired objects list
     * */
    public static List searchByFirstLetters(List list, String key)
    {
        return searchWithMode(list, key, MODE_FIRST);
    }
    
    /**
     * Given a search key, return desired objects whose search field string contains the key. The objects are ordered by
     * the match results in the search field string
     * 
     * @param key key to search
     * @return desired objects list
     * */
    public static List searchBySearchField(List list, String key)
    {
        // skip pinyin searching and specify test string as the searchfield of realtime searching object
        return searchWithMode(list, key, MODE_SEARCH_FIELD);
    }
    
    private static List searchWithMode(List list, String key, int mode)
    {
        // only the three known search modes are supported
    	if ((mode != MODE_PINYIN && mode != MODE_FIRST) 
                && (mode != MODE_SEARCH_FIELD)) 
    	{
    		// Unreachable from the public methods, which pass only the three private modes.
    		return null;
    	}
        int l = key.length();
        String searchKey = null;
       if (l > 0) 
       {
        StringBuffer strbuf = new StringBuffer(); //NOI18N
            // Characters must appear in order with any gap, e.g. key "ab" matches "aXXb" but not
            // "ba".
            strbuf.append(getEscapeChar(key.charAt(0))); //如 123 的正则就是 1.*?2.*?3
            for (int i = 1; i < l; i++) //拼接正权字符串
            {
                strbuf.append(".*?"); //NOI18N
                strbuf.append(getEscapeChar(key.charAt(i)));
            }
            searchKey = strbuf.toString();
        
        // initialize the match list
        List matchList = new ArrayList();
        
        // determine the content string
        String content = null;
        for (int i = 0; i < list.size(); i++) 
        {
            // Every element must be a PinyinSearchable, or the cast throws ClassCastException.
            PinyinSearchable keyObj = (PinyinSearchable) list.get(i);
            if (mode == MODE_PINYIN) 
            {
                content = keyObj.getPinyin();
            } else if (mode == MODE_FIRST) 
            {
                content = keyObj.getFirstLetters();
            } else if (mode == MODE_SEARCH_FIELD) 
            {
                content = keyObj.getSearchField();
            }
            if (content != null) 
            {
                int matchCount = getMatchValueByModuleL(content, searchKey);
                if (matchCount > 0) 
                {
                    matchList.add(new Content(matchCount, keyObj));
                }
            }
        }
        
        // sort the match list in match count descending order
        Collections.sort(matchList, new ContentDescComparator());
        
        // generate result
        List result = new ArrayList();
        
        for (int i = 0; i < matchList.size(); i++) 
        {
            Object matchValue = ((Content) matchList.get(i)).getValue();
            if (matchValue instanceof PinyinSearchable) 
            {
                result.add((PinyinSearchable) matchValue);
            }
        }
        
        return result;
    }
     // An empty key returns the input list unchanged.
     return list;
  }
}
