/*
 * Static helpers that create untyped ArrayList instances, either empty or filled with the given
 * elements in order.
 */
package com.soltavan.contact.data.collect;

import java.util.ArrayList;
import java.util.Collections;

public class Lists {

    public Lists() {
    }

    public static ArrayList newArrayList() {
        return new ArrayList();
    }

    public static ArrayList newArrayList(Object... elements) {
        
        // Leaves about ten percent plus five spare slots, so 10 elements give a capacity of 11 + 5
        // = 16.
        ArrayList list = new ArrayList(elements.length * 110 / 100 + 5);
        Collections.addAll(list, elements);
        return list;
    }
}
