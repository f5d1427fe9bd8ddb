/*
 * Stand-in for the X5 engine's view extension (com.tencent.smtt), which is not served. The stand-in
 * web view runs on the platform view and has no X5 core, so it hands out no extension.
 */
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.Canvas;

public interface IX5WebViewExtension {

    void snapshotVisible(Canvas canvas, boolean invalidateContent, boolean showScrollbars,
                         boolean showTitleBar, boolean showDrawingLayer);
}
