/*
 * Posts the page's five signature values as one JSON object to the checkTicket endpoint and reads
 * a ticket from the JSON reply. Each setter fills one field, and getPureJSON builds the body from
 * the fields when the request is sent, so the setters must run before that.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a light-app page's JS config signature (appid, noncestr, timestamp, url) and, when it is
 * valid, returns the ticket the page then uses.
 */
public class CheckTicketRequest extends PureJSONRequest<String> {

    private String appid;
    private String noncestr;
    private String signature;
    private String timestamp;
    private String url;

    public CheckTicketRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("openaccess/lightapp/checkTicket"), callback);
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A field left null is dropped from the body, because org.json's put removes a key when it
        // is given null.
        json.put("appid", appid);
        json.put("noncestr", noncestr);
        json.put("signature", signature);
        json.put("timestamp", timestamp);
        json.put("url", url);
        return json.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        try {
            // A reply without "ticket" gives null rather than an empty string; a reply that is not
            // a JSON object becomes a ParseException.
            return new JSONObject(data).optString("ticket", null);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
