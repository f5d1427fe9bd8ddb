/*
 * Marker for clients that expose their WebClientHelperBase; it adds no members.
 */
package com.galvonex.web.client;

public interface WebViewClientHook extends WebClientHelperBase.WebClientCallback {
}
