/*
 * Receives the x and y position of a touch moving over a popup.
 */
package com.soltavan.contact.logic.interfaces;

public interface IPopupTouchPosListener {
    void onMove(float x, float y);
}
