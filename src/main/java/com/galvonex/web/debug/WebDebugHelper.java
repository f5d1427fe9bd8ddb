package com.galvonex.web.debug;

import android.content.Context;
import android.webkit.WebView;

/**
 * Debug builds: lets the web views' pages be inspected from a desktop browser's developer tools.
 */
public class WebDebugHelper {

    public static void initDebug(Context context) {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
