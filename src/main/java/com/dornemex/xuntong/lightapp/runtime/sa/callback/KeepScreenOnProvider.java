package com.dornemex.xuntong.lightapp.runtime.sa.callback;

public interface KeepScreenOnProvider {
    /**
     * Switches full-screen mode on or off.
     */
    void setFullScreen(boolean fullScreen);
}
