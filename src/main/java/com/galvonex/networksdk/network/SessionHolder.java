/*
 * Mutable holder for the current session string, shared by NetManager and the engine; it is null
 * until setSession is called.
 */
package com.galvonex.networksdk.network;

public class SessionHolder {

    private String session;

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

}
