/*
 * Callback that hands back one int telling which choice a check dialog produced.
 */
package com.galvonex.face.callback;

public interface ResultListener {
    void onCheckResult(int which);

}
