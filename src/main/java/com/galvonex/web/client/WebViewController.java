/*
 * Shared client contract: page listener and app id setters, plus event-handler acceptance and the
 * WeakListenerModel callback.
 */
package com.galvonex.web.client;

import com.melvenix.android.ui.model.WeakListenerModel;
import com.dornemex.xuntong.lightapp.runtime.callback.ResultListener;
import com.galvonex.web.hybrid.WebEventHandler;

public interface WebViewController extends WeakListenerModel.Callback2, WebEventHandler.HandlerListener {

    void setPageListener(ResultListener listener);

    void setAppId(String appId);
}
