/*
 * One view type combining the bridge view, size, container and hit-test contracts.
 */
package com.galvonex.web.view;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.BridgeWebView;

public interface WebViewHost extends BridgeWebView,
        WebViewSizeProvider,
        WebViewContainer,
        WebHitTestResult.WebHitTestResultProvider {

}
