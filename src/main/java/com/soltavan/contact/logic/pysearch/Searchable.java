package com.soltavan.contact.logic.pysearch;

/**
 * Supplies the text each contact exposes for searching.
 */
public interface Searchable {
    /**
     * Field matched directly when the key is not pinyin-style.
     */
    public String getSearchField();
}
