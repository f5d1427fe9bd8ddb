/*
 * Fetches the persons the server lists under the "unallotPersons" org id and maps each entry to a
 * locally cached PersonDetail. One shared instance is created lazily, using double-checked locking
 * on the volatile field.
 */
package com.galvonex.contact.personselected.presenter;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.message.openserver.GetClientOrgPersonsRequest;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;

import java.util.ArrayList;
import java.util.List;

public class UnallotPersonManager {

    private static volatile UnallotPersonManager instance;
    public static UnallotPersonManager getInstance() {
        if (instance == null) {
            synchronized (UnallotPersonManager.class) {
                if (instance == null)
                    instance = new UnallotPersonManager();
            }
        }
        return instance;
    }

    /**
     * Always returns a non-null list. It is empty when the response fails, carries no entries, or
     * none of its person ids are in the cache, because uncached ids are skipped.
     */
    public List<PersonDetail> loadUnallotPersons() {

        GetClientOrgPersonsRequest request = new GetClientOrgPersonsRequest();
        request.orgId = "unallotPersons";

        OrgPeronsResponse response = new OrgPeronsResponse();
        NetClient.send(request, response);

        List<PersonDetail> lst = new ArrayList<>();
        if (response.isOk() && response.unallotPersons != null) {
            lst = new ArrayList<>();
            for (OrgInfo item : response.unallotPersons) {
                PersonDetail detail = Cache.getPersonByNumber(item.personId);
                if (detail != null) lst.add(detail);
            }
        }

        return lst;
    }
}
