/*
 * Stops the shared speech recognizer from JavaScript and answers success at once. If no recognizer
 * exists at that moment, stopListening skips the call and success is still returned.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;

public class StopSpeechOperation extends BaseOperation {

    public StopSpeechOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        SpeechRecognizeService.getInstance().stopListening();
        response.setSuccess(true);
    }
}
