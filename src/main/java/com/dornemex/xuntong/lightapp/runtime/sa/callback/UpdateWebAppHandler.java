package com.dornemex.xuntong.lightapp.runtime.sa.callback;

public interface UpdateWebAppHandler {
    /**
     * update applies the downloaded package to the page. getVersion reports the version of the
     * package the page runs, -1 when none.
     */
    void update();

    int getVersion();
}
