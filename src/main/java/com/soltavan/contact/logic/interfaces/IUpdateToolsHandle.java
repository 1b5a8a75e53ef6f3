package com.soltavan.contact.logic.interfaces;

/**
 * Receives the result of an update check as an int code.
 */
public interface IUpdateToolsHandle {
    void OnUpdateCheckResult(int result);
}
