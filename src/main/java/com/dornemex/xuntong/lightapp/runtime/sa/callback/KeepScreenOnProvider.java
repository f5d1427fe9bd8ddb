package com.dornemex.xuntong.lightapp.runtime.sa.callback;

public interface KeepScreenOnProvider {
    /**
     * Keeps the screen on (true) or lets it turn off again (false).
     */
    void setWakeLockEnabled(boolean enable);
}
