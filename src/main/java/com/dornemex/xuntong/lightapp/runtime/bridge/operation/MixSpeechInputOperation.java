/*
 * Handles a voice input bridge request through the inherited voice-recognition logic and also
 * posts an empty JSON body to the api/screen/createSpeech endpoint. The extra call is fire and
 * forget: APIRequest's callbacks only log, its parse ignores the body and returns an empty string,
 * and nothing from it reaches the JavaScript response.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.util.Log;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;

public class MixSpeechInputOperation extends VoiceRecognizeOperation {

    private static final String TAG = MixSpeechInputOperation.class.getSimpleName();

    public MixSpeechInputOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest req, JsResponse resp) throws Exception {
        // The API request is queued only if super.dispose returns without throwing.
        super.dispose(req, resp);
        NetManager.getInstance().enqueue(new APIRequest());
    }

    /**
     * The request body is always the literal "{}", and the URL is built from the relative path by
     * UrlUtils.buildUrl.
     */
    public static class APIRequest extends PureJSONRequest<String> {

        public APIRequest() {
            super(UrlUtils.buildUrl("api/screen/createSpeech"), new Response.ResponseCallback<String>() {
                @Override
                protected void onSuccess(String data) {
                    Log.d(TAG, "onSuccess: ");
                }

                @Override
                protected void onFail(NetworkException e) {
                    Log.d(TAG, "onFail: ");
                }
            });
        }

        @Override
        public String getPureJSON() throws JSONException {
            return "{}";
        }

        /**
         * Returns an empty string whatever the server sends, so onSuccess never sees server data.
         */
        @Override
        protected String parse(String json) throws ParseException {
            return "";
        }
    }
}
