/*
 * Moves staff into an organisation. The JSON body holds eid and nonce at the top level, plus
 * "data": a Gson string built from eid, longName, orgId and the staff list, which is named
 * "array". setOpenId replaces the staff list with one entry, so it has to run before the body is
 * built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingDepartmentRequest extends NetRequest {

    public String eid;
    public String nonce;
    public String longName;
    public String orgId;
    public List<Staff> staffList;

    @Override
    public void setup() {
        init(3, "openaccess/person/moveorg");
    }

    @Override
    public NameValuePair[] getParams() {
        return null;
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    private class Data implements Serializable {
        public String eid;
        public String longName;
        public String orgId;
        public List<Staff> array;

        public Data(String eid, String longName, List<Staff> array, String orgId) {
            this.eid = eid;
            this.longName = longName;
            this.array = array;
            this.orgId = orgId;
        }
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        json.put("nonce", nonce);
        // "data" is sent as a JSON string, not a nested object; Gson's default settings leave null
        // fields out of that string.
        json.put("data", new Gson().toJson(new Data(eid, longName, staffList, orgId)));
        return json;
    }

    /**
     * Reuses the list if it already exists, so afterwards it holds exactly one Staff and any
     * earlier entries are dropped.
     */
    public void setOpenId(String openId) {
        if (staffList == null) {
            staffList = new ArrayList<>();
        } else {
            staffList.clear();
        }
        staffList.add(new Staff(openId));
    }


    /**
     * Each staff entry serialises as an object whose only key is "openId".
     */
    private class Staff implements Serializable {
        public String openId;

        public Staff(String openId) {
            this.openId = openId;
        }

    }
}
