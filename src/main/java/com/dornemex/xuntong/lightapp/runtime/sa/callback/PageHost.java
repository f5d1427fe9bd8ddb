package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * 页面容器
 */
public interface PageHost {
    void stopLoading();//停止加载

    /**
     * Use canGoBackOrForward to check that a move of the given steps is possible before calling
     * goBackOrForward.
     */
    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void reload();

    void openUrl(String url);

    /**
     * Hands the page's result to the activity that opened this page.
     */
    void setResult(String result);
}
