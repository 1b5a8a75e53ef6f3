/*
 * Static helper that returns a new, empty, untyped HashMap.
 */
package com.soltavan.contact.data.collect;

import java.util.HashMap;

public class Maps {

    public Maps() {
    }

    public static HashMap newHashMap() {
        return new HashMap();
    }
}
