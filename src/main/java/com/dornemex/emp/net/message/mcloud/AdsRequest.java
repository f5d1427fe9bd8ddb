/*
 * Fetches ad lists for one location. getParams sends the caller-set location plus identity fields
 * taken from the current Me, and parse turns the JSON array body into CommonAdList objects through
 * CommonAdList.getAdList.
 */
package com.dornemex.emp.net.message.mcloud;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdsRequest extends Request<List<CommonAdList>> {
	/**
	 * Always sent as the location parameter, and stays the empty string unless the caller assigns
	 * it before the request runs.
	 */
	public String location = "";
	private boolean allValidAds = false;
	private String eid;
	private String openid;
	private boolean isAdmin = false;
	
	public AdsRequest(Response.ResponseCallback<List<CommonAdList>> callback) {
		super(1, UrlUtils.buildDefaultUrl("/adware/rest/ad/ads.json"), callback);
	}
	
	@Override
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("location", location);
		// Without a current Me, only location is sent. eid and openid are added only when
		// non-empty, so an empty openId omits that key entirely.
		if (Me.get() != null) {			
			if (!TextUtils.isEmpty(Me.get().open_eid)) {
				map.put("eid", Me.get().open_eid);
			}   
			if (!TextUtils.isEmpty(Me.get().openId)) {
				map.put("openid", Me.get().openId);
			}
			map.put("isAdmin", String.valueOf(Me.get().isAdmin()));
		}
		return map;
	}
	
	@Override
	protected List<CommonAdList> parse(String content) throws ParseException {
		try {
			//解析data
			JSONArray json = new JSONArray(content);		
			return CommonAdList.getAdList(json);
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
}
