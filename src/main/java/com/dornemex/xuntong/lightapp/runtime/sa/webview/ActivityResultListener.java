package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Intent;

/**
 * Receives the page's activity results; returning false drops the listener after the call.
 */
public interface ActivityResultListener {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
