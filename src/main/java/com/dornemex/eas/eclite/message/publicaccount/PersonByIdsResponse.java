/*
 * Decodes the data array into PersonDetail objects through PersonDetailHelper.json2PersonDetail,
 * one per element, appended to persons in order.
 */
package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The persons of a PersonByIdsRequest; "data" is their array, each read as a PersonDetail.
 */
public class PersonByIdsResponse extends InviteResult {

    public List<PersonDetail> persons = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONArray array = json.optJSONArray("data");
        // The array != null test in the loop condition makes a missing or non-array data run zero
        // times, leaving persons empty.
        for (int i = 0; array != null && i < array.length(); i++) {
            persons.add(PersonDetailHelper.json2PersonDetail(array.getJSONObject(i)));
        }
    }
}
