/*
 * Looks up one person's detail by id, checking the local person cache first and asking the server
 * only when the cache has no entry. A server result is written back into the cache so later
 * lookups stay local. The result, or null when it cannot be found, reaches the callback once the
 * background task finishes.
 */
package com.galvonex.contact.sync;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountPersonsRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountPersonsResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;

import org.json.JSONArray;

/**
 * 获取人员的详细信息
 */
public class PersonDetailFetcher {

    public interface PersonDetailCallback {
        void onPersonDetail(PersonDetail detail);
    }

    public void fetchPersonDetail(final String personId, final PersonDetailCallback callback) {

        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Set by run on the background thread and read by success afterwards.
            PersonDetail personDetail;

            @Override
            public void success(Object result) {
                if (personDetail != null) {
                    callback.onPersonDetail(personDetail);
                } else {
                    callback.onPersonDetail(null);
                }
            }

            @Override
            public void run(Object state) throws AbsException {
                personDetail = PersonCache.getInstance().findByPersonId(personId);
                if (personDetail == null) {
                    PublicAccountPersonsRequest personRequest = new PublicAccountPersonsRequest();
                    JSONArray idsArray = new JSONArray();
                    idsArray.put(personId);
                    // The server takes ids as a JSON array string, so the single id is wrapped,
                    // e.g. "p1" becomes ["p1"].
                    personRequest.ids = idsArray.toString();
                    PublicAccountPersonsResponse personResponse = new PublicAccountPersonsResponse();
                    NetClient.execute(personRequest, personResponse);
                    if (personResponse.isSuccess()) {
                        // Only the first returned person is used and stored in the cache.
                        personDetail = personResponse.persons.get(0);
                        PersonCache.getInstance().insertOrUpdate2(personDetail);
                    }
                }
            }

            @Override
            public void fail(Object state, AbsException exception) {
                // Errors thrown in the background are reported as a null detail, the same as a
                // lookup that found nothing.
                callback.onPersonDetail(null);
            }
        });
    }
}
