/*
 * Receives a search's result list together with a String argument.
 */
package com.soltavan.contact.logic.interfaces;

import java.util.ArrayList;

public interface ISearchHandle {
    void OnSearchOver(ArrayList arrayList, String str);
}
