package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * Payload of the page's webViewScrollChange event.
 */
public class WebViewScrollData implements IProguardKeeper {
}
