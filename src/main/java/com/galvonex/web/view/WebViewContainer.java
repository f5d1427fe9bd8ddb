package com.galvonex.web.view;

import android.webkit.ValueCallback;

/**
 * The page-level calls that the control makes on either engine's view.
 */
public interface WebViewContainer {

    void evaluateScript(String script, ValueCallback<String> callback);

    void scrollToTop();

    void loadUrl(String url);

    String getTitle();

    boolean canGoBack();

    void goBack();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    void stopLoading();

    void clearHistory();

    void destroy();
}
