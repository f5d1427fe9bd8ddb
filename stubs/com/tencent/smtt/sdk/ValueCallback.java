/*
 * Stand-in for the X5 web engine (com.tencent.smtt), which is not served: its types hand on to
 * android.webkit. Only the members that the app calls.
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
