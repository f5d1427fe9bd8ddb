/*
 * A system WebView that also serves as the platform-neutral WebViewHost. It picks a
 * script-evaluation path by API level, reports scroll changes to one optional listener, and turns
 * hit-test results into WebHitTestResult values.
 */
package com.galvonex.web.sys;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.galvonex.web.view.ScrollListener;
import com.galvonex.web.view.WebHitTestResult;
import com.galvonex.web.view.WebViewHost;

public class SysWebView extends WebView implements WebViewHost {
    /**
     * Null until set, so scroll events are dropped before a listener is registered.
     */
    private ScrollListener scrollListener;

    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void evaluateScript(String script, ValueCallback<String> callback) {
        // evaluateJavascript exists from API 19. Below that, the script goes through loadUrl, so
        // it must be a javascript: URL, and the callback is never invoked.
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(script, callback);
        } else {
            loadUrl(script);
        }
    }

    @Override
    public void scrollToTop() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The listener receives the current getScrollY() first, then the four raw offsets,
            // after the platform has handled the scroll.
            scrollListener.onScrollChanged(getScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public int getWebHeight() {
        return getHeight();
    }

    @Override
    public WebHitTestResult getWebHitTestResult() {
        HitTestResult hitTestResult = getHitTestResult();
        // When there is no hit-test result, callers get WebHitTestResult.empty() instead of null.
        if (hitTestResult != null) {
            return WebHitTestResult.of(hitTestResult.getType(), hitTestResult.getExtra());
        }
        return WebHitTestResult.empty();
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }
}
