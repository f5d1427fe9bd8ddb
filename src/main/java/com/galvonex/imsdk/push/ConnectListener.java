/*
 * Receives the connect-success, incoming-text, failure and close events of a push connection.
 */
package com.galvonex.imsdk.push;

interface ConnectListener {

    void onSuccess();

    void onMessage(String text);

    void onFailure(String msg);

    void onClosed(String msg);
}
