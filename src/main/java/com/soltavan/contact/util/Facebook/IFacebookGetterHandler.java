/*
 * Receives the thumbnail list and result code after each query.
 */
package com.soltavan.contact.util.Facebook;

import java.util.ArrayList;

public interface IFacebookGetterHandler {
	void onFBThumbnailQueryComplete(final ArrayList queryResult,final int aQueryRet);
}
