package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.melvenix.android.dao.PersonCache;

/**
 * Fetches the public accounts (subscription and service accounts) the user can see and stores
 * them in the person cache, where the subscription list and the chats read them.
 */
public class PublicAccountListLoader {

    public interface LoadCallback {
        /** hasNew is true when the server sent at least one account. */
        void onSuccess(boolean hasNew);

        void onFail(String error);
    }

    /** The public-account list request: "data" is the array of accounts. */
    public static class PublicAccountListRequest extends NetRequest {
        @Override
        public void setup() {
            init(1, "ecLite/convers/pubacct/publicAccountList.action");
        }

        @Override
        public NameValuePair[] getParams() {
            return new NameValuePair[0];
        }
    }

    public static void load(final LoadCallback callback) {
        ConcernExecutor.getGeneralThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                PublicAccountPersonsResponse response = new PublicAccountPersonsResponse();
                NetClient.sendRequest(new PublicAccountListRequest(), response);
                if (!response.isOk()) {
                    if (callback != null) {
                        callback.onFail(response.getError());
                    }
                    return;
                }
                if (!response.persons.isEmpty()) {
                    PersonCache.getInstance().saveAll(response.persons, false);
                }
                if (callback != null) {
                    callback.onSuccess(!response.persons.isEmpty());
                }
            }
        });
    }
}
