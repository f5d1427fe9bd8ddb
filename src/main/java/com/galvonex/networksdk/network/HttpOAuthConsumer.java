/*
 * OAuth consumer that signs OkHttp requests with the SDK's consumer key and secret taken from
 * NetworkSdkContext when it is constructed.
 */
package com.galvonex.networksdk.network;

import se.akerfeldt.okhttp.signpost.OkHttpOAuthConsumer;
import com.galvonex.networksdk.NetworkSdkContext;

public class HttpOAuthConsumer extends OkHttpOAuthConsumer {

    public HttpOAuthConsumer() {
        super(NetworkSdkContext.getInstance().consumerKey(), NetworkSdkContext.getInstance().consumerSecret());
    }

    @Override
    protected String generateTimestamp() {
        // Timestamp in whole seconds; for example, 1700000000123 ms gives "1700000000".
        return Long.toString(System.currentTimeMillis() / 1000L);
    }
}
