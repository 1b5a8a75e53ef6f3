/*
 * Attribute id arrays for two custom attribute sets. The index constants beside each array give an
 * attribute's position in that array.
 */
package com.soltavan.contact;

public final class R$styleable {
    public static final int[] ContactsDataKind={0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005};
    /**
     * Each index constant points into the array with the same prefix. For example,
     * ContactsDataKind_icon is 2, which is the third id in ContactsDataKind.
     */
    public static final int ContactsDataKind_detailColumn=4;
    public static final int ContactsDataKind_detailSocialSummary=5;
    public static final int ContactsDataKind_icon=2;
    public static final int ContactsDataKind_mimeType=0;
    public static final int ContactsDataKind_remoteViews=1;
    public static final int ContactsDataKind_summaryColumn=3;
    public static final int[] EdgeTriggerView={0x7f010006, 0x7f010007};
    public static final int EdgeTriggerView_edgeWidth=0;
    public static final int EdgeTriggerView_listenEdges=1;
}
