/*
 * Sends a request built from the app info to the getCsPubByAppid open-access endpoint. The
 * response is parsed into CsPubAppModel and handed to the given callback.
 */
package com.galvonex.web.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;
import com.galvonex.web.request.info.RequestAppInfo;
import com.galvonex.web.request.model.CsPubAppModel;

public class CsPubAppRequest {
    public static void fetchCsPubApp(RequestAppInfo info, Response.ResponseCallback<CsPubAppModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl("openaccess/lightapp/getCsPubByAppid"), callback, CsPubAppModel.class, info)
                .send();
    }
}
