/*
 * Pairs a regex matcher with the numeric score it produced for a search hit.
 */
package com.soltavan.contact.logic.pysearch;

import java.util.regex.Matcher;

public class SearchResultData
{
    public Matcher mMatcher;
    public int mMatchValue;
}
