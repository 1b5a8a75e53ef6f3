/*
 * Single callback signalling that some data has been updated.
 */
package com.soltavan.contact.logic.interfaces;

public interface IDataUpdate {
    void dataUpdated();
}
