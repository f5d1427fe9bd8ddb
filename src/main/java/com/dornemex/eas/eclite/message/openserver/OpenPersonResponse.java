/*
 * Decodes the first element of the data array into a PersonDetail through PersonDetailHelper. The
 * detail is null when the array is empty.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenPersonResponse extends InviteResult {

	private PersonDetail personDetail;

	public OpenPersonResponse() {
		setOpen(true);
	}

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        // getJSONArray throws when data is missing or not an array, so a malformed body fails
        // instead of yielding null.
        JSONArray jsonArray=body.getJSONArray("data");
        if(jsonArray.length()>0){
            // Elements after index 0 are ignored.
            JSONObject obj=jsonArray.getJSONObject(0);
            personDetail = PersonDetailHelper.json2PersonDetail(obj);
        }else{
            personDetail=null;
        }
    }
	
	public PersonDetail getPersonDetail() {
		return personDetail;
	}

}
