/*
 * Posts a caller-supplied body to a caller-supplied reminder URL and parses the reply as a JSON
 * array of strings.
 */
package com.galvonex.meeting.audio.request;

import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class RemindListRequest extends ObjectJsonRequest<List<String>> {

    public RemindListRequest(String url, Response.ResponseCallback<List<String>> callback, Object requestBody) {
        // The result class is null because parse below does its own Gson decoding with a
        // TypeToken.
        super(url, callback, requestBody, null);
    }

    @Override
    protected List<String> parse(String raw) throws ParseException {
        try {
            // A decoding error is printed and caught, so the callback gets an empty list instead
            // of a failure. A JSON null reply comes back from Gson as null.
            return GsonProvider.getGson().fromJson(raw, new TypeToken<List<String>>(){}.getType());
        } catch(Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }
}
