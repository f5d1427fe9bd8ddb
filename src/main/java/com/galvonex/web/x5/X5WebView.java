/*
 * Wraps the X5 WebView so the rest of the code can drive it through the engine-neutral WebViewHost
 * interface. It adapts script evaluation, scrolling, size and hit-test queries to the X5 API and
 * forwards scroll changes to one optional listener registered through
 * setWebViewScrollChangedListener.
 */
package com.galvonex.web.x5;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebView;
import com.galvonex.web.view.WebHitTestResult;
import com.galvonex.web.view.ScrollListener;
import com.galvonex.web.view.WebViewHost;

public class X5WebView extends WebView implements WebViewHost{
    private ScrollListener scrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void evaluateScript(String script, final ValueCallback<String> callback) {
        // From KitKat on, the script is evaluated and the X5 value callback is relayed into the
        // platform callback; on older versions the script is only loaded as a URL and the callback
        // is never invoked.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            com.tencent.smtt.sdk.ValueCallback<String> proxy = new com.tencent.smtt.sdk.ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.onReceiveValue(value);
                }
            };
            evaluateJavascript(script, proxy);
        }else{
            loadUrl(script);
        }
    }

    @Override
    public void scrollToTop() {
        // Scrolling acts on the first child view, and nothing happens while the view has no child.
        if(getChildAt(0) == null){
            return;
        }
        getChildAt(0).scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            // The listener receives the engine's own web scroll offset along with the raw scroll
            // positions from onScrollChanged.
            scrollListener.onScrollChanged(getWebScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public int getWebWidth() {
        // Both size getters report 0 while the inner view is not available.
        return getView() != null ? getView().getWidth() : 0;
    }

    @Override
    public int getWebHeight() {
        return getView() != null ? getView().getHeight() : 0;
    }

    @Override
    public WebHitTestResult getWebHitTestResult() {
        HitTestResult result = getHitTestResult();
        if(result != null) {
            return WebHitTestResult.of(result.getType(), result.getExtra());
        }
        // A missing hit-test result is turned into an empty result, so callers never get null.
        return WebHitTestResult.empty();
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
