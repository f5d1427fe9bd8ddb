/*
 * Network request that confirms a scan login against a given URL, sending the caller's parameter
 * map plus an openToken header. Success is decided by status code alone. parseNetworkResponse
 * turns HTTP 200 into a success carrying 200; any other code, say 500, becomes an error whose
 * message is that code as text.
 */
package com.galvonex.scan;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.net.HttpURLConnection;
import java.util.Map;

public class ScanLoginSuccessRequest extends Request<Integer>{

	private Map<String, String> mParams;
	
	public ScanLoginSuccessRequest(String url, Response.ResponseCallback<Integer> callback) {
		super(1, url, callback);
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
		return headers;
	}
	
	/**
	 * Must be called before enqueueing, since getParams returns this map as is.
	 */
	public void setParameter(Map<String, String> param){
		mParams = param;
	}
	
	@Override
	protected Integer parse(String result) throws ParseException {
		return null;
	}
	
	@Override
	public Response parseNetworkResponse(HttpResponse response) {
		int statusCode = response.getStatusCode();
		Response success = statusCode == HttpURLConnection.HTTP_OK ? Response.success(statusCode) : Response.error(new NetworkException(String.valueOf(statusCode)));
		return success;
	}


}
