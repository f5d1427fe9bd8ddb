/*
 * Sends the department id and a count limit, then builds a PersonPage from the reply's total and
 * its persons array. Each person object is first read as a PersonInfo and then converted by
 * parserToPerson into a PersonDetail. setOrgId and setCount must be called before the body is
 * built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.domain.PersonPage;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches up to count persons of a department (-1 for all) and the department's total; the data
 * is {"total": n, "persons": [...]}.
 */
public class GetPersonByOrgId extends PureJSONRequest<PersonPage> {

    private String orgId;
    /**
     * Keeps -1 unless setCount is called, and is sent as is.
     */
    private int count = -1;

    public GetPersonByOrgId(Response.ResponseCallback<PersonPage> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/getPersonsByOrgId"), callback);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("orgId", orgId);
        json.put("count", count);
        return json.toString();
    }

    @Override
    protected PersonPage parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            List<PersonDetail> persons = new ArrayList<>();
            JSONArray array = json.optJSONArray("persons");
            // A missing persons array gives an empty list, not a failure.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        // Elements that are not objects are skipped.
                        persons.add(new PersonInfo(item).parserToPerson(null));
                    }
                }
            }
            // When total is missing or not a number, the number of parsed persons is used instead;
            // three persons and no total give 3. A total that is present is kept even if it
            // differs from the list size.
            return new PersonPage(json.optInt("total", persons.size()), persons);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
