/*
 * Callback that receives a text result on finish, failure or update, plus a Registrar that accepts
 * such a listener.
 */
package com.dornemex.xuntong.lightapp.runtime.callback;

public interface ResultListener {
    void onFinished(String info);

    void onFailed(String info);

    void onUpdated(String info);


    interface Registrar{
        void register(ResultListener resultListener);
    }
}
