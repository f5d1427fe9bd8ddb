package com.galvonex.checkin.utils;

import com.galvonex.checkin.data.DAttendClockTokenBean;
import com.galvonex.checkin.request.DAttendGenTokenRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

/**
 * Asks the server for a sign token (token and server time), with which a sign that could not be
 * sent is kept offline and sent again later.
 */
public class SignTokenFetcher {

    public interface SignTokenCallback {
        /**
         * @param tokenBean null when the server answered with an empty body
         */
        void onSuccess(DAttendClockTokenBean tokenBean);

        void onFail(NetworkException e);
    }

    public static void fetchToken(final SignTokenCallback callback) {
        DAttendGenTokenRequest request = new DAttendGenTokenRequest(new Response.ResponseCallback<DAttendClockTokenBean>() {
            @Override
            protected void onSuccess(DAttendClockTokenBean data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFail(NetworkException e) {
                callback.onFail(e);
            }
        });
        NetManager.getInstance().enqueue(request);
    }
}
