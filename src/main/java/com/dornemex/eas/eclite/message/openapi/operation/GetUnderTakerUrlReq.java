/*
 * Request for an undertaker URL. getParams passes the id, sn and extras fields as its three
 * parameters. initRequest sets mode 1 and the intent endpoint path, and the class does not
 * override getJsonBody.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

/**
 * @ClassName GetUnderTakerUrlReq
 */
@Data
public class GetUnderTakerUrlReq extends Request {

    private String mId;

    private String mSn;

    private String mExtras;

    @Override
    public Parameter[] getParams() {
        return Parameter
            .add("id", mId)
            .add("sn", mSn)
            .add("extras", mExtras)
            .toArray();
    }

    @Override
    public void initRequest() {
        setMode(1);
        setRequestUrl(3, "openapi/client/v1/intent/getundertakerurl");
    }
}
