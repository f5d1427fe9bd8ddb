/*
 * Frame layout that picks between an X5-based and a system web view and builds the matching
 * WebControl on demand. init sets x5Mode from WebDebugConfig. On first call, getWebControl
 * inflates the layout for that mode, finds the host view by R.id.web_merge_wv, and wraps it in
 * X5WebViewBuilder or SysWebViewDelegate. The context must be an Activity, since getWebControl and
 * setKeyboardListening cast it to one.
 */
package com.galvonex.web.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnedex.im.R;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.utils.EmptyViewUtils;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.web.hybrid.WebLogger;
import com.galvonex.web.sys.SysWebView;
import com.galvonex.web.sys.SysWebViewDelegate;
import com.galvonex.web.x5.X5WebView;
import com.galvonex.web.x5.X5WebViewBuilder;


public class SampleWebView extends FrameLayout {

    private static final String TAG = "SampleWebView";

    private boolean x5Mode;

    /**
     * 全局的键盘事件监听
     */
    private boolean keyboardListening;

    private WebControl webControl;

    public SampleWebView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SampleWebView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        Logger2.info(TAG, "init: ");

        // A setting of 0 means choose automatically: X5 only when canLoadX5 reports true and
        // shouldUseX5 agrees. Any other value is compared with 1, so 1 forces X5 and, e.g., 2
        // gives the system view.
        int x5Mode = WebDebugConfig.getInstance().getWebCoreSetting();

        if (x5Mode == 0) {
            this.x5Mode = QbSdk.canLoadX5(AppContext.getApplication())
                    && WebDebugConfig.getInstance().shouldUseX5();
        } else {
            this.x5Mode = x5Mode == 1;
        }
    }

    public WebControl getWebControl() {
        // Built only once; changing x5Mode after the first call does not replace the inflated view
        // or the control.
        if (webControl == null) {
            Logger2.debug(TAG, "getWebControl: isX5 = " + x5Mode);

            inflate(getContext(), x5Mode ? R.layout.web_merge_x5_web : R.layout.web_merge_sys_web,
                    this);

            // The cast below to X5WebView or SysWebView must match the layout inflated for the
            // same x5Mode.
            WebViewHost webView = (WebViewHost) findViewById(R.id.web_merge_wv);
            if (x5Mode) {
                webControl = new X5WebViewBuilder((Activity) getContext(), (X5WebView) webView);
            } else {
                webControl = new SysWebViewDelegate((Activity) getContext(), (SysWebView) webView);
            }
        }
        return webControl;
    }

    public boolean isX5Mode() {
        return x5Mode;
    }

    public void setX5Mode(Boolean x5Mode) {
        // Passing null keeps the current mode.
        if (x5Mode != null) {
            this.x5Mode = x5Mode;
        }
    }

    /**
     * 设置全局的键盘事件监听
     */
    public void setKeyboardListening(boolean listening) {
        // The listener is added or removed only when the state changes, so repeated calls with the
        // same value do nothing.
        if (listening && !this.keyboardListening) {
            EmptyViewUtils.addKeyboardListener((Activity) getContext(), this);
            this.keyboardListening = true;
        } else if (!listening && this.keyboardListening) {
            EmptyViewUtils.removeKeyboardListener((Activity) getContext(), this);
            this.keyboardListening = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WebLogger.logMessage(
                "SampleWebView.onAttachedToWindow isX5=" + x5Mode + ",context=" + getContext());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        WebLogger.logMessage(
                "SampleWebView.onDetachedFromWindow isX5=" + x5Mode + ",context=" + getContext());
    }

    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
        WebLogger.logMessage(
                "SampleWebView.attachViewToParent isX5=" + x5Mode + ",context=" + getContext());
    }

}
