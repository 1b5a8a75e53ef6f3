package com.soltavan.contact.logic.pysearch;

/**
 * Holds one highlighted character range within a searched contact field.
 */
public class ActivePosInfo
{
    /**
     * Inclusive start index of the range.
     */
    public int mStartPos;
    /**
     * Exclusive end index, one past the last highlighted character.
     */
    public int mEndPos;

    public ActivePosInfo()
    {
       
    }
}
