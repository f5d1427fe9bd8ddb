package com.dornemex.xuntong.lightapp.runtime.sa.callback;

public interface UpdateWebAppHandler {
    /**
     * onPageReset signals a page reset. getLoadProgress reports the current load progress as an
     * int.
     */
    void onPageReset();

    int getLoadProgress();
}
