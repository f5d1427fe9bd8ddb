/*
 * Sends the organisation ids to openaccess/org/getOrgs as one comma-separated string in a signed
 * request. setOrgIds must run before getJsonBody, because the loop dereferences the list and
 * throws on null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import java.util.List;

import org.json.JSONObject;

public class OrgsRequest extends SignedNetRequest {

    private List<String> orgIds;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/org/getOrgs");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();

        StringBuilder sb = new StringBuilder();
        // For ["a","b"], the builder holds "a,b," and lastIndexOf finds index 3 at the end, so the
        // trim leaves "a,b". An empty list gives "".
        for (String id : orgIds) {
            sb.append(id).append(",");
        }
        // drop the trailing separator
        int index = sb.lastIndexOf(",");
        if (index > 0) {
            if (index == sb.length() - 1) {
                sb.setLength(sb.length() - 1);
            }
        }
        object.put("orgIds", sb.toString());
        return object;
    }

    public void setOrgIds(List<String> orgIds) {
        this.orgIds = orgIds;
    }
}
