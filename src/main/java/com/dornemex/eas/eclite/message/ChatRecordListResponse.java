/*
 * Decodes a reply whose "data" field holds a JSON array of chat records, appending one ChatRecord
 * built from each array element to the public chatRecords list.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.domain.ChatRecord;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatRecordListResponse extends InviteResult {

	public List<ChatRecord> chatRecords = new ArrayList<>();
	
	@Override
	protected void decodeBody(JSONObject rsp) throws Exception {
		// A JSON null or an empty "data" string leaves the list empty, while any other value must
		// be an array or getJSONArray throws.
		if(!rsp.isNull("data")&& rsp.optString("data").length()!=0){
			JSONArray list = rsp.getJSONArray("data");
			for(int i=0;i<list.length();i++){
				chatRecords.add(new ChatRecord((JSONObject)list.get(i)));
			}
		}
	}

}
