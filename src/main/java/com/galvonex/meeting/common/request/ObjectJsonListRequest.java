/*
 * Lets a JSON request parse its response body into a typed list. The constructor takes the generic
 * Type from a Gson TypeToken, and parse passes that Type to the shared Gson instance instead of a
 * Class. Empty results and syntax errors both surface as ParseException.
 */
package com.galvonex.meeting.common.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.lang.reflect.Type;
import java.util.List;

public class ObjectJsonListRequest<T> extends ObjectJsonRequest<List<T>> {

    private Type type;

    // No class is passed up; parsing uses the token's type instead.
    public ObjectJsonListRequest(String url, Response.ResponseCallback<List<T>> callback,
                                 Object requestObject, TypeToken typeToken) {
        super(url, callback, requestObject, (Class<List<T>>) null);
        type = typeToken.getType();
    }

    @Override
    protected List<T> parse(String response) throws ParseException {
        try {
            List<T> data = GsonProvider.getGson().fromJson(response, type);
            // Gson's fromJson returns null for an empty body, so an empty response fails here
            // instead of reaching the callback as null.
            if (data == null) {
                throw new ParseException(new Throwable());
            }

            return data;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            // The exception wraps the syntax error's cause, not the JsonSyntaxException itself.
            throw new ParseException(e.getCause());
        }
    }
}
