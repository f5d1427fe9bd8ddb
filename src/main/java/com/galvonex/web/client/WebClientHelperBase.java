/*
 * Client helper contract: WebViewController plus error-listener attachment and hybrid interception
 * setup; WebClientCallback exposes a helper.
 */
package com.galvonex.web.client;

import com.dornemex.xuntong.lightapp.runtime.sa.callback.ErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;

public interface WebClientHelperBase extends ErrorListener.Attachable, WebViewController {

    interface WebClientCallback {
        WebClientHelperBase getClientHelper();
    }

    void setInterceptCallback(HybridConstants callback);

}
