package com.soltavan.contact.ui;

/**
 * Codes telling which detail row button was used: SMS, dial or email.
 */
public final class ContactDetailAdapter$OperateType {
    public static final int TYPE_SMS =1;
    public static final int TYPE_DIAL = 2;
    public static final int TYPE_EMAIL = 3;
}
