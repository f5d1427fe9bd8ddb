/*
 * Passes ids to the publicAccountInfos action as its one name-value parameter.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

/**
 * 批量获取公共号详情：ids is one JSON array string such as ["a","b"].
 */
public class PublicAccountPersonsRequest extends NetRequest {

    public String ids;

    @Override
    public void setup() {
        init(1, "ecLite/convers/pubacct/publicAccountInfos.action");
    }

    @Override
    public NameValuePair[] getParams() {
        // ids is passed as it stands, so it must already be a JSON array string.
        return NameValuePair.of("ids", ids).toArray();
    }
}
