/*
 * Fetches the service-desk info. It takes the shared public URL parameters and builds the full URL
 * from the base address, those parameters and the service-desk path. It then queues a request with
 * the caller's callback and the same parameter map attached as its params.
 */
package com.galvonex.ui.model;

import com.oppo.im.config.UrlConstant;
import com.oppo.im.utils.UrlUtils;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CustomServiceRequest;

import java.util.List;
import java.util.Map;

public class CustomServiceModel {

    public void loadCustomServices(Response.ResponseCallback<List<CustomServiceRequest.CustomService>> callback) {
        Map<String, Object> params = UrlUtils.getUrlPublicParam();
        String url = UrlUtils.createIknowUrl(UrlConstant.IKNOW_URL_ADDRESS,
                params, "/c/public/service_desk/info");

        CustomServiceRequest request = new CustomServiceRequest(0, url, callback);
        request.setParam(params);
        NetManager.getInstance().enqueue(request);
    }
}
