/*
 * Request for the undertakers of an action. getParams sends the action, eid and appId fields, set
 * through Lombok accessors, as parameters in that order. initRequest uses mode 1 and the
 * action-undertaker path, and the class does not override getJsonBody.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.dornemex.eas.eclite.support.net.Parameter;
import com.dornemex.eas.eclite.support.net.Request;

import lombok.Data;

/**
 * @ClassName GetActionUnderTakersReq
 */
@Data
public class GetActionUnderTakersReq extends Request {

    private String mAction;

    private String mEid;

    private String mAppId;

    @Override
    public Parameter[] getParams() {
        return Parameter
            .add("action", mAction)
            .add("eid", mEid)
            .add("appId", mAppId)
            .toArray();
    }

    @Override
    public void initRequest() {
        setMode(1);
        setRequestUrl(3, "openapi/client/v1/actionundertaker/getactionundertakers");
    }
}
