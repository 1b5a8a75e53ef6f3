/*
 * Integer ids for the app's style and theme resources, one constant per style. Code refers to them
 * by name, so a style is renamed here only together with the resource it names.
 */
package com.soltavan.contact;

public final class R$style {
    /**
     * The constants are declared alphabetically, so a constant's place in this list says nothing
     * about its value. Treat each value as an opaque id and never compute one from another.
     */
    public static final int BackgroundOnly=0x7f0e0003;
    public static final int ContactsSearchAnimation=0x7f0e0009;
    public static final int ContactsSearchTheme=0x7f0e0001;
    public static final int CustomTitleBackground=0x7f0e000f;
    public static final int DialtactsTheme=0x7f0e0000;
    public static final int DummyAnimation=0x7f0e000a;
    public static final int FullyTranslucent=0x7f0e0004;
    public static final int FullyTranslucent_QuickContact=0x7f0e0005;
    public static final int PreferenceTheme=0x7f0e0019;
    /**
     * The QuickActionBar constants form one set: a base style, PopDown and PopUp, and a Left,
     * Right and Center form of each of those two.
     */
    public static final int QuickActionBar=0x7f0e0010;
    public static final int QuickActionBar_PopDown=0x7f0e0011;
    public static final int QuickActionBar_PopDown_Center=0x7f0e0014;
    public static final int QuickActionBar_PopDown_Left=0x7f0e0012;
    public static final int QuickActionBar_PopDown_Right=0x7f0e0013;
    public static final int QuickActionBar_PopUp=0x7f0e0015;
    public static final int QuickActionBar_PopUp_Center=0x7f0e0018;
    public static final int QuickActionBar_PopUp_Left=0x7f0e0016;
    public static final int QuickActionBar_PopUp_Right=0x7f0e0017;
    public static final int QuickContact=0x7f0e0006;
    public static final int QuickContactAboveAnimation=0x7f0e0007;
    public static final int QuickContactBelowAnimation=0x7f0e0008;
    public static final int TallTitleBarTheme=0x7f0e0002;
    public static final int mulNumberSeletion=0x7f0e000c;
    public static final int myProgressDialog=0x7f0e000d;
    public static final int popupmenu=0x7f0e000b;
    public static final int translucent=0x7f0e000e;
}
