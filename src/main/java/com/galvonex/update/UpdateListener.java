/*
 * Callback contract receiving a version string and integer result code.
 */
package com.galvonex.update;

public interface UpdateListener {

    void onUpdateResult(String version, int resultCode);
}
