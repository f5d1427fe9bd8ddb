/*
 * Fetches the ids of external persons updated since a timestamp. The constructor stores ts, which
 * is sent as updateTime, and Gson maps the reply into Resp, which holds an update time, a more
 * flag and a list of ids.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtUpdatePersonsRequest extends PureJSONRequest<ExtUpdatePersonsRequest.Resp> {

    private long ts;

    public ExtUpdatePersonsRequest(long ts, Response.ResponseCallback<Resp> event) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/extUpdatePersonIds"), event);
        this.ts = ts;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("updateTime", ts);
        return object.toString();
    }

    @Override
    protected Resp parse(String result) throws ParseException {
        return new Gson().fromJson(result, Resp.class);
    }

    /**
     * The class is static with public fields so that Gson can create it without an outer instance;
     * its field names must match the reply's JSON keys.
     */
    public static class Resp implements IProguardKeeper {
        public long updateTime;
        public boolean more;
        public List<String> list;
    }

}
