/*
 * Holds the integer id of the one raw resource file bundled with the app.
 */
package com.soltavan.contact;

public final class R$raw {
    public static final int unicode2pinyin=0x7f060000;
}
