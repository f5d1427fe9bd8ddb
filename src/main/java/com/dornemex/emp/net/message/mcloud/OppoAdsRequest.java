/*
 * Requests one open-screen ad and wraps it in the same List<CommonAdList> shape that the other ad
 * requests produce. Callers get a single list holding one index module with one full-screen ad.
 * getHeaders adds the openToken from EmpAccountManager to the base headers.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OppoAdsRequest extends Request<List<CommonAdList>> {
	public String adId;
	
	public OppoAdsRequest(Response.ResponseCallback<List<CommonAdList>> callback) {
		super(0, UrlUtils.buildDefaultUrl("/cloudplatform/adRunTimeRest/getOpenScreen"), callback);
	}
	
	@Override
	protected List<CommonAdList> parse(String content) throws ParseException {
		try {
			// The body must be a single JSON object, and any parse failure, including a non-object
			// body, is rethrown as ParseException.
			JSONObject json = new JSONObject(content);		
			List<CommonAdList> list = new ArrayList<CommonAdList>();
			CommonAdList adList = new CommonAdList();
			List<CommonAd> ads = new ArrayList<CommonAd>();
			
			CommonAd ad = new CommonAd();
			// Fields absent from the body keep the optString and optLong defaults, so a missing
			// endTime becomes 0.
			ad.pictureUrl = json.optString("imgUrl");
			ad.detailUrl = json.optString("linkUrl");
			ad.startTime = json.optLong("startTime");
			ad.endTime = json.optLong("endTime");
			ad.key = json.optString("adid");
			ad.type = 1;
			ad.location = "index";
			ad.bFullScreen = true;
			
			ads.add(ad);
			
			adList.ads = ads;
			adList.module = "index";
			list.add(adList);
			
			return list;
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}
	
	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> header = super.getHeaders();
		header.put("openToken", EmpAccountManager.getInstance().getOpenToken());
		return header;
	}
}
