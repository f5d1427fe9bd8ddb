/*
 * Stand-in for the X5 web engine (com.tencent.smtt), which is not served: the X5 view is a frame
 * around an android.webkit.WebView, and its clients are handed the platform view's callbacks.
 * Only the members that the app calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A FrameLayout holding one platform WebView that fills it, with each call going to that inner
 * view. ClientAdapter and ChromeAdapter turn platform callbacks into calls on the app's clients
 * and hand those clients this outer view in place of the inner one.
 */
public class WebView extends FrameLayout {
    private final android.webkit.WebView view;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner view is built from the context alone, so the attributes and style given to
        // this frame never reach it.
        view = new android.webkit.WebView(context);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(view.getSettings());
    }

    public static class HitTestResult {
        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    /** No X5 core runs, so there is never an X5 crash to describe. */
    public static String getCrashExtraMessage(Context context) {
        return "";
    }

    public View getView() {
        return view;
    }

    public WebSettings getSettings() {
        return settings;
    }

    public void loadUrl(String url) {
        view.loadUrl(url);
    }

    public String getUrl() {
        return view.getUrl();
    }

    public String getOriginalUrl() {
        return view.getOriginalUrl();
    }

    public String getTitle() {
        return view.getTitle();
    }

    public void reload() {
        view.reload();
    }

    public void stopLoading() {
        view.stopLoading();
    }

    public boolean canGoBack() {
        return view.canGoBack();
    }

    public void goBack() {
        view.goBack();
    }

    public boolean canGoBackOrForward(int steps) {
        return view.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        view.goBackOrForward(steps);
    }

    public void clearHistory() {
        view.clearHistory();
    }

    public void destroy() {
        removeView(view);
        view.destroy();
    }

    /** The X5 core's extension: none, since the stand-in runs on the platform web view. */
    public com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    @SuppressWarnings("deprecation")
    public android.graphics.Picture capturePicture() {
        return view.capturePicture();
    }

    public int getWebScrollY() {
        return view.getScrollY();
    }

    /**
     * Type codes are Android's HitTestResult constants, copied as they are.
     */
    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = view.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        view.evaluateJavascript(script, callback);
    }

    public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
        view.evaluateJavascript(script, callback);
    }

    public void addJavascriptInterface(Object object, String name) {
        view.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        view.removeJavascriptInterface(name);
    }

    public void setDownloadListener(final DownloadListener listener) {
        view.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    public void setWebViewClient(final WebViewClient client) {
        view.setWebViewClient(client == null ? null : new ClientAdapter(client));
    }

    public void setWebChromeClient(final WebChromeClient client) {
        view.setWebChromeClient(client == null ? null : new ChromeAdapter(client));
    }

    private static com.tencent.smtt.export.external.interfaces.WebResourceRequest request(final WebResourceRequest request) {
        return new com.tencent.smtt.export.external.interfaces.WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return request.getUrl();
            }

            @Override
            public boolean isForMainFrame() {
                return request.isForMainFrame();
            }
        };
    }

    private class ClientAdapter extends android.webkit.WebViewClient {
        private final WebViewClient client;

        ClientAdapter(WebViewClient client) {
            this.client = client;
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView v, WebResourceRequest request) {
            // Android calls this request overload only from API 24, and the String overload is not
            // overridden, so on older platforms the client is never consulted. The client gets
            // only the URL, not the redirect or main-frame flags.
            return client.shouldOverrideUrlLoading(WebView.this, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(android.webkit.WebView v, String url, Bitmap favicon) {
            client.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView v, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onLoadResource(android.webkit.WebView v, String url) {
            client.onLoadResource(WebView.this, url);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView v, String url, boolean isReload) {
            client.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(android.webkit.WebView v, WebResourceRequest request) {
            // The client's status code and reason phrase are not copied; only MIME type, encoding,
            // data and headers are.
            com.tencent.smtt.export.external.interfaces.WebResourceResponse response =
                    client.shouldInterceptRequest(WebView.this, request(request));
            if (response == null) {
                return null;
            }
            WebResourceResponse result = new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getData());
            Map<String, String> headers = response.getResponseHeaders();
            if (headers != null) {
                result.setResponseHeaders(headers);
            }
            return result;
        }

        @Override
        public void onReceivedError(android.webkit.WebView v, WebResourceRequest request, final WebResourceError error) {
            // Android calls this overload only from API 23, and for subframe and subresource
            // errors too; main-frame filtering happens in the client's default.
            client.onReceivedError(WebView.this, request(request),
                    new com.tencent.smtt.export.external.interfaces.WebResourceError() {
                        @Override
                        public int getErrorCode() {
                            return error.getErrorCode();
                        }

                        @Override
                        public CharSequence getDescription() {
                            return error.getDescription();
                        }
                    });
        }

        @Override
        public void onReceivedHttpError(android.webkit.WebView v, WebResourceRequest request, WebResourceResponse response) {
            client.onReceivedHttpError(WebView.this, request(request),
                    new com.tencent.smtt.export.external.interfaces.WebResourceResponse(response.getMimeType(),
                            response.getEncoding(), response.getStatusCode(), response.getReasonPhrase(),
                            response.getResponseHeaders(), response.getData()));
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView v, final SslErrorHandler handler, final SslError error) {
            // The SslError handed to the client answers only the primary error code.
            client.onReceivedSslError(WebView.this, new com.tencent.smtt.export.external.interfaces.SslErrorHandler() {
                @Override
                public void proceed() {
                    handler.proceed();
                }

                @Override
                public void cancel() {
                    handler.cancel();
                }
            }, error::getPrimaryError);
        }
    }

    private class ChromeAdapter extends android.webkit.WebChromeClient {
        private final WebChromeClient client;

        ChromeAdapter(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView v, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView v, String title) {
            client.onReceivedTitle(WebView.this, title);
        }

        @Override
        public boolean onConsoleMessage(final android.webkit.ConsoleMessage message) {
            // The message level is not carried over.
            return client.onConsoleMessage(new com.tencent.smtt.export.external.interfaces.ConsoleMessage() {
                @Override
                public String message() {
                    return message.message();
                }

                @Override
                public int lineNumber() {
                    return message.lineNumber();
                }

                @Override
                public String sourceId() {
                    return message.sourceId();
                }
            });
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            client.onGeolocationPermissionsShowPrompt(origin, callback::invoke);
        }

        @Override
        public void onShowCustomView(View customView, CustomViewCallback callback) {
            client.onShowCustomView(customView, callback::onCustomViewHidden);
        }

        @Override
        public void onHideCustomView() {
            client.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView v, String url, String message, JsResult result) {
            return client.onJsAlert(WebView.this, url, message, jsResult(result));
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView v, String url, String message, JsResult result) {
            return client.onJsConfirm(WebView.this, url, message, jsResult(result));
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView v, String url, String message, String defaultValue,
                                  final JsPromptResult result) {
            return client.onJsPrompt(WebView.this, url, message, defaultValue,
                    new com.tencent.smtt.export.external.interfaces.JsPromptResult() {
                        @Override
                        public void confirm(String value) {
                            result.confirm(value);
                        }

                        @Override
                        public void confirm() {
                            result.confirm();
                        }

                        @Override
                        public void cancel() {
                            result.cancel();
                        }
                    });
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView v, android.webkit.ValueCallback<Uri[]> callback,
                                         final FileChooserParams params) {
            // Only mode and accept types reach the client; the capture flag, title and filename
            // hint are dropped.
            return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                @Override
                public int getMode() {
                    return params.getMode();
                }

                @Override
                public String[] getAcceptTypes() {
                    return params.getAcceptTypes();
                }
            });
        }

        private com.tencent.smtt.export.external.interfaces.JsResult jsResult(final JsResult result) {
            return new com.tencent.smtt.export.external.interfaces.JsResult() {
                @Override
                public void confirm() {
                    result.confirm();
                }

                @Override
                public void cancel() {
                    result.cancel();
                }
            };
        }
    }
}
