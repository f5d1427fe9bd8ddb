/*
 * Receives IMServiceProxy connection codes: 0 when bound, 1 after disconnect.
 */
package com.galvonex.imsdk.service;

public interface StatusListener {

    void onStatusChanged(int status);
}
