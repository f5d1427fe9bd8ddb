/*
 * Answers a JavaScript query for the web view's top padding by reading it from the host's
 * PaddingProvider and returning it as a JSON object with a paddingTop field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ui;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.callback.PaddingProvider;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewPaddingTopOperation extends DataOperation<IProguard, PaddingProvider> {


    @Override
    protected void handle(IProguard jsData, PaddingProvider paddingProvider) {

        // The request payload is not read, and without a provider no success callback is made.
        if (paddingProvider != null) {

            int paddingTop = paddingProvider.getPaddingTop();

            JSONObject result = new JSONObject();

            try {
                result.put("paddingTop", paddingTop);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            callbackSuccess(result);

        }

    }

}
