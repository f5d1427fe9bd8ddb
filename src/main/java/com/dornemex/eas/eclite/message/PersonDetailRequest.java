/*
 * Requests a public account's information by id; the id given to the constructor is the only
 * parameter sent to the publicAccountInfo action.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 公共号详情
 */
public class PersonDetailRequest extends NetRequest {

    private String id;


    public PersonDetailRequest(String id) {
        this.id = id;
    }

    @Override
    public NameValuePair[] getParams() {
    	return NameValuePair.of("id", id).toArray();
    }

    @Override
    public void setup() {
        init(1, "ecLite/convers/pubacct/publicAccountInfo.action");
    }
}
