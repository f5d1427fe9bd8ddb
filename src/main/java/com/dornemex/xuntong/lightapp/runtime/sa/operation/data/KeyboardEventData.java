package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Keyboard state and sizes sent to the page (event keyboardChange); visible is 1 or 0.
 */
public class KeyboardEventData implements IProguardKeeper {
    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
