/*
 * Loads the partner users of a space by one blocking network request. The first argument must be a
 * PersonInitData holding a SpaceInfo. It returns the response's person list on success, and null
 * when the init data is null or the request fails.
 */
package com.galvonex.contact.commperson.persondatas;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.cooperativespace.request.LinkSpacePartnerUsersListRequest;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class SpacePersonDataLoader implements PersonDataLoader {
    @Override
    public List<PersonDetail> load(Object... dynamicObj) {
        PersonInitData personInitData = (PersonInitData) dynamicObj[0];
        if (personInitData != null) {
            SpaceInfo spaceInfo = (SpaceInfo) personInitData.getObject();
            LinkSpacePartnerUsersListRequest request = new LinkSpacePartnerUsersListRequest(null);
            String spaceId = spaceInfo.getId();
            String link_eid = spaceInfo.getEid();
            String userType = spaceInfo.getUserType();

            // Asks for one page of up to 10000 users, so one call is meant to cover the whole
            // space.
            request.setPage(1);
            request.setPartnerId(link_eid);
            request.setSize(10000);
            request.setSpaceId(spaceId);
            request.setUserType(userType);

            // executeSync blocks until the response arrives, so callers run it inside the
            // presenter's background load step.
            Response response = NetManager.getInstance().executeSync(request);
            if (response != null && response.isSuccess()) {
                return (List<PersonDetail>) response.getResult();
            }
        }
        return null;
    }

}
