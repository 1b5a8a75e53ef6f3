package com.soltavan.contact.logic.pysearch;

public abstract class PinyinSearchable implements Searchable
{

    /**
     * By default the pinyin form is the search field itself
     */
    public String getPinyin()
    {
        return this.getSearchField();
    }
    
    /**
     * Falls back to getPinyin, so overriding getPinyin alone changes both pinyin and first-letter
     * search.
     */
    public String getFirstLetters()
    {
        return this.getPinyin();
    }
}
