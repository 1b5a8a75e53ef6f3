/*
 * Describes one search hit: the matched ContactField, which kind of data it is, and the matched
 * span as start and end offsets. The start and end begin at -1, and the type begins at 0 until
 * set.
 */
package com.soltavan.contact.logic.model;

public class ContactSearchResultItem {
    public static int DATAITEMTYPE_DEFINE_START = 0;
    public static int DATAITEMTYPE_NAME = 1;
    public static int DATAITEMTYPE_EMAIL = 2;
    public static int DATAITEMTYPE_PHONE = 3;
    public static int DATAITEMTYPE_ADDR = 4;
    public static int DATAITEMTYPE_DEFINE_END = 5;
    private ContactField field;
    private int matchEnd;
    private int matchStart;
    private int dataItemType;

    public ContactSearchResultItem() {
        this.dataItemType = 0;
        this.matchStart = -1;
        this.matchEnd = -1;
        this.field = null;
    }

    public ContactField GetField() {
        return this.field;
    }

    public int GetMatchStart() {
        return this.matchStart;
    }

    /**
     * Returns end minus start, so start 2 and end 5 gives 3. Before any setter runs, both are -1
     * and the length is 0.
     */
    public int GetMatchLength() {
        return this.matchEnd - this.matchStart;
    }

    public int GetDataItemType() {
        return this.dataItemType;
    }

    public void SetDataItemType(int type) {
        // Only the values 1 to 4 pass this check, and only when assertions are enabled; otherwise
        // any value is stored.
        assert (type > DATAITEMTYPE_DEFINE_START && type < DATAITEMTYPE_DEFINE_END);
        this.dataItemType = type;
    }

    public void SetMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public void SetMatchEnd(int matchEnd) {
        // Checks against the current start, so SetMatchStart must be called before SetMatchEnd.
        assert (matchEnd > this.matchStart);
        this.matchEnd = matchEnd;
    }

    public void SetField(ContactField field) {
        this.field = field;
    }
}
