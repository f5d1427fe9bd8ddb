/*
 * Sends a JSON body holding an extids string and a getCrm flag to the external-contact endpoint,
 * and turns the reply's "extperson" array into a list of PersonDetail. getPureJSON reads the
 * public fields, so setParam or direct assignment must happen before the body is built. Each array
 * entry goes through PersonInfo, which converts it to a PersonDetail.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExtPersonsByExtIdsRequest extends PureJSONRequest<GetExtPersonsByExtIdsRequest.PersonListResult> {

    public String extids;
    /**
     * Defaults to false, so a request built without setParam asks for no CRM data.
     */
    public boolean getCrm = false;

    public GetExtPersonsByExtIdsRequest(Response.ResponseCallback<PersonListResult> callback) {
        super(UrlUtils.buildUrl("openaccess/extcontact/getextpersonsbyextids"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // extids goes out as the single string given; with org.json, a null value drops the key
        // from the body.
        object.put("extids", extids);
        object.put("getCrm", getCrm);
        return object.toString();
    }

    public void setParam(String extids, boolean getCrm) {
        this.extids = extids;
        this.getCrm = getCrm;
    }

    /**
     * A JSONException, such as a missing "extperson" array, fails the request with a
     * ParseException.
     */
    @Override
    protected PersonListResult parse(String data) throws ParseException {
        PersonListResult result = new PersonListResult();
        try {
            JSONObject obj = new JSONObject(data);
            JSONArray personList = obj.getJSONArray("extperson");
            // persons is created only after the array is found, so an empty "extperson" array
            // gives an empty list.
            result.persons = new ArrayList<>();
            for (int i = 0; i < personList.length(); i++) {
                JSONObject json = personList.optJSONObject(i);
                // optJSONObject returns null for entries that are not objects, and those entries
                // are skipped.
                if (json != null) {
                    PersonInfo info = new PersonInfo(json);
                    result.persons.add(info.parserToPerson(null));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }

    public class PersonListResult {
        public List<PersonDetail> persons;
    }
}
