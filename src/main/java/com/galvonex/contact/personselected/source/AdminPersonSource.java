/*
 * Fetches the app's administrators with a blocking network request and returns them as the person
 * list. The filter argument is ignored.
 */
package com.galvonex.contact.personselected.source;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.personselected.contract.PersonProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.FindAppAdminRequest;

import java.util.List;

public class AdminPersonSource implements PersonProvider {
    @Override
    public List<PersonDetail> queryPersons(String filter) {
        // No callback is passed, because the result is read from the synchronous response.
        FindAppAdminRequest request = new FindAppAdminRequest(null);
        // executeSync waits on the calling thread until the response arrives.
        Response<FindAppAdminRequest.AdminResult> response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess()) {
            FindAppAdminRequest.AdminResult result = response.getResult();
            List<PersonDetail> list = result.admins;
            return list;
        }
        // The result is null when there is no response or the request did not succeed, not an
        // empty list.
        return null;
    }
}
