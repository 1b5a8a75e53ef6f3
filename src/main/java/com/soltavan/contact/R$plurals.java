/*
 * Integer ids for the app's plural string resources. Code should refer to them only by these
 * names.
 */
package com.soltavan.contact;

public final class R$plurals {
    public static final int groupDescrip=0x7f0d0000;
    public static final int groupDescripPhones=0x7f0d0001;
    public static final int listFoundAllContacts=0x7f0d0004;
    public static final int listTotalAllContacts=0x7f0d0003;
    public static final int listTotalPhoneContacts=0x7f0d0002;
    public static final int searchFoundContacts=0x7f0d0005;
}
