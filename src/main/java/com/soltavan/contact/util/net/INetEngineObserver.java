/*
 * Callback through which a finished HTTP request hands its outcome back to the code that started
 * it.
 */
package com.soltavan.contact.util.net;

import org.apache.http.HttpEntity;

/**
 * Receives the answer of an HttpDown request: the HTTP status (0 when none came), the body, and
 * the error text when the request failed.
 */
public interface INetEngineObserver {
	void binaryPostResponse(int status, HttpEntity entity, String errorItem);
}
