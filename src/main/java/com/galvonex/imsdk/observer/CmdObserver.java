package com.galvonex.imsdk.observer;

/**
 * Receives the commands that the IM connection pushes. ImCoreConfig.addPushObserver registers one;
 * each push reaches onCmd through dispatchPush.
 */
public abstract class CmdObserver {

    public abstract void onCmd(String cmd, String content);

    /** Whether the observer takes commands for the company eid. */
    public abstract boolean accept(String eid);

    public void dispatchPush(String cmd, String content) {
        onCmd(cmd, content);
    }
}
