package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The external contacts of an ExtPersonsByIdsRequest; "data" holds them under "extperson".
 */
public class ExtPersonsByIdsResponse extends InviteResult {

    public List<PersonInfo> extPersonList = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray array = json.getJSONObject("data").optJSONArray("extperson");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            extPersonList.add(new PersonInfo(array.getJSONObject(i)));
        }
    }
}
