/*
 * Size, scroll-to-top and scroll listener access for a web view.
 */
package com.galvonex.web.view;

public interface WebViewSizeProvider extends
        ScrollListener.ScrollListenerSetter,
        WebHitTestResult.WebHitTestResultProvider {

    int getWebHeight();

    int getWebWidth();

    void scrollToTop();
}
