package com.galvonex.func.scan.net;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.oppo.im.net.CommonRequest;

import io.reactivex.Observable;

/**
 * Posts the scan-to-login calls and parses the answer into the given type.
 */
public class ScanNet {

    @SuppressWarnings("unchecked")
    public static <T> Observable<Response<T>> sendPostRequest(String url, Class<T> type) {
        CommonRequest<T> request = new CommonRequest<T>(url, null)
                .setParam(null)
                .setTypeClass(type);
        return NetManager.getInstance().executeRx(request);
    }
}
