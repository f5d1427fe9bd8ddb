/*
 * Copies network details from the reply's data object into public fields, renaming some keys on
 * the way, such as networkName into name and networkPhotoUrl into networkphotourl.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

public class NetworkInfoResponse2 extends InviteResult{
	public String networkphotourl;
	public String userCount;
	public String name;
	public String creatorId;//圈主id
	public boolean memberInviteAllowed;// 是否允许成员邀请入网
	public boolean apply2JoinAllowed;// 是否允许申请入网
	public boolean allowMemberCount;
	public String networkGroupId;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// Without data, or with JSON-null data, every field keeps its default: null for strings
		// and false for booleans.
		if(!json.has("data")||json.isNull("data")){
			return;
		}
		networkphotourl = json.getJSONObject("data").optString("networkPhotoUrl");
		// userCount is kept as text. A missing key yields "" from optString and false from
		// optBoolean.
		userCount = json.getJSONObject("data").optString("userCount");
		name = json.getJSONObject("data").optString("networkName");
		memberInviteAllowed = json.getJSONObject("data").optBoolean("memberInviteAllowable");
		apply2JoinAllowed = json.getJSONObject("data").optBoolean("apply2JoinAllowable");
		creatorId = json.getJSONObject("data").optString("creatorId");
		allowMemberCount = json.getJSONObject("data").optBoolean("allowMemberCount");
		networkGroupId = json.getJSONObject("data").optString("networkGroupId");
		
	}
	

}
