/*
 * Sends the account id and the subscribe flag, both set through setters, as a JSON body to the
 * subscribe action; getParams returns no name-value parameters.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONObject;

/**
 * 订阅或取消订阅公共号：data 1 subscribes, 0 unsubscribes.
 */
public class SubscribePublicAccountRequest extends NetRequest {

    private String id;
    /**
     * Defaults to 0, so a request built without setData carries data 0.
     */
    private int data;

    @Override
    public void setup() {
        // setMode(2) is called before init, in the same order as the other body-only requests
        // here.
        setMode(2);
        init(1, "ecLite/convers/pubacct/subscribe.action");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        // A null id is dropped from the body, while data is always written because it is a
        // primitive int.
        body.put("id", id);
        body.put("data", data);
        return body;
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setData(int data) {
        this.data = data;
    }
}
