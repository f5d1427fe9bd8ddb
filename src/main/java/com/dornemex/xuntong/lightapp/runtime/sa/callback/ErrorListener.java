/*
 * Receives error codes with text descriptions, and an Attachable object is handed the
 * ErrorListener bound to it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * error回调
 */
public interface ErrorListener {
    interface Attachable {//实现此接口，表示此类对象可以绑定ErrorListener
        void onAttached(ErrorListener errorListener);
    }

    void onError(int code, String descr);
}
