/*
 * Supplies the call log as an untyped ArrayList.
 */
package com.soltavan.contact.logic.interfaces;

import java.util.ArrayList;

public interface ICallLogHandle {
    ArrayList GetCalllogList();
}
