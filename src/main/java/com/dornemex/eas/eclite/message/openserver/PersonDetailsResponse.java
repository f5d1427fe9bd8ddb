/*
 * Turns the "data" array of user IDs into PersonDetail objects looked up in local caches, not read
 * from the response. The flag given to the constructor picks the lookup. When it is true,
 * PersonCache is searched by wb user ID; otherwise Cache is searched by user ID. IDs with no match
 * are skipped, so the list can be shorter than the array.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.dao.PersonCache;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonDetailsResponse extends InviteResult {

    public ArrayList<PersonDetail> list= new ArrayList<PersonDetail>();
    private final boolean fromDao;

    public PersonDetailsResponse(boolean fromDao) {
        this.fromDao = fromDao;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        if (json.has("data") && !json.isNull("data")) {
            // A "data" value that is not an array gives null here, and the length call below then
            // throws a NullPointerException.
            JSONArray jArray=json.optJSONArray("data");
            for (int i = 0; i < jArray.length(); i++) {
                PersonDetail person;
                if (fromDao) {
                    person = PersonCache.getInstance().getByWbUserId(jArray.optString(i), true);
                } else {
                    person = Cache.getPersonByUserId(jArray.optString(i));
                }
                if (person != null)
                    list.add(person);
            }
        }
    }
}
