/*
 * Holds one entry's name, label and untyped member list, along with the list adapter that was
 * passed to its constructor.
 */
package com.soltavan.contact.ui;

import java.util.ArrayList;

class CombationEntry {
    public String name;
    public String label;
    public ArrayList members;
    
    CombationEntry(CombationListAdapter adapter) {
    	this.adapter = adapter;
    }
    
    
    final CombationListAdapter adapter;
    
}
