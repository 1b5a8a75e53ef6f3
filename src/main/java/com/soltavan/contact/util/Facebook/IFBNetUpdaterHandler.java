/*
 * Callback for the end of a FacebookNetUpdater picture walk.
 */
package com.soltavan.contact.util.Facebook;

public interface IFBNetUpdaterHandler {
	void onAllFBDataUpdated(boolean aSuccess);
}
