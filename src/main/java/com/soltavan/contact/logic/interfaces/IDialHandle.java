/*
 * Dials a single number and returns an int.
 */
package com.soltavan.contact.logic.interfaces;

public interface IDialHandle {
    int dialSingleNumber(String number);
}
