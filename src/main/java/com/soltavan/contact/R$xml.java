/*
 * Integer ids of the app's XML resources, one constant per file. Code refers to each one by name,
 * not by value.
 */
package com.soltavan.contact;

public final class R$xml {
    public static final int backuppreference=0x7f050000;
    public static final int contactpreference=0x7f050001;
    public static final int dialpreference=0x7f050002;
    public static final int displaypreference=0x7f050003;
    public static final int languagepreference=0x7f050004;
    public static final int mainpreference=2131034117;
}
