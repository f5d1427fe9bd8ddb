/*
 * Builds a file-query request whose path is chosen by the caller and whose JSON body is a single
 * params object that the setters fill key by key. The constructor stores the path and creates
 * params, and setActionPath can replace the path; setup and getFullPath both read apiPath at the
 * moment they run. getJsonBody hands back the live params object, so every setter must run before
 * the body is taken, and any later setter still changes it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FileQueryRequest extends NetRequest {

	protected String apiPath;
	private String networkId;
	private int pageSize;
	private String fileId;
	private int pageIndex;
	private boolean desc;
	private int sort;
	private String filter;
	private String docBoxId;
	private String threadId;
	private String dedicatorId;
	private String fileExt;
	/**
	 * Holds every value set so far; a key set twice keeps only the last value.
	 */
	private JSONObject params;
	
	@Override
	public void setup() {
		setMode(2);
		// init receives whatever apiPath holds at this moment, so setActionPath must run before
		// setup for a new path to reach init.
		init(6, apiPath);
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		return params;
	}

	@Override
	public String getFullPath() {
		// The full path is the caller's apiPath exactly as given, with nothing added here.
		return apiPath;
	}

	@Override
	public NameValuePair[] getParams() {
		// Every parameter goes in the JSON body, so this returns an empty array.
		return new NameValuePair[] {};
	}

	@Override
	public void setActionPath(String actionPath) {
		apiPath = actionPath;
	}
	public FileQueryRequest(String apiPath){
		this.apiPath = apiPath;
		params = new JSONObject();
	}
	
	/**
	 * @param networkId
	 *            the networkId to set
	 */
	public void setNetworkId(String networkId) throws JSONException {
		this.networkId = networkId;
		// Each setter writes under its own key, and a null String value removes that key, as
		// org.json's put does.
		this.params.put("networkId", networkId);
	}
	/**
	 * @param pageSize
	 *            the pageSize to set
	 */
	public void setPageSize(int pageSize) throws JSONException {
		this.pageSize = pageSize;
		this.params.put("pageSize", pageSize);
	}

	/**
	 * @param fileId
	 *            the fileId to set
	 */
	public void setFileId(String fileId) throws JSONException {
		this.fileId = fileId;
		this.params.put("fileId", fileId);
	}
	/**
	 * @param pageIndex
	 *            the pageIndex to set
	 */
	public void setPageIndex(int pageIndex) throws JSONException {
		this.pageIndex = pageIndex;
		this.params.put("pageIndex", pageIndex);
	}

	/**
	 * @param desc
	 *            the desc to set
	 */
	public void setDesc(boolean desc) throws JSONException {
		this.desc = desc;
		this.params.put("desc", desc);
	}

	/**
	 * @param filter
	 *            the filter to set
	 */
	public void setFilter(String filter) throws JSONException {
		this.filter = filter;
		this.params.put("filter", filter);
	}


	/**
	 * @param docBoxId
	 *            the docBoxId to set
	 */
	public void setDocBoxId(String docBoxId) throws JSONException {
		this.docBoxId = docBoxId;
		this.params.put("docBoxId", docBoxId);
	}

	/**
	 * @param dedicatorId
	 *            the dedicatorId to set
	 */
	public void setDedicatorId(String dedicatorId) throws JSONException {
		this.dedicatorId = dedicatorId;
		this.params.put("dedicatorId", dedicatorId);
	}
	/**
	 * @param fileExt
	 *            the fileExt to set
	 */
	public void setFileExt(String fileExt) throws JSONException {
		this.fileExt = fileExt;
		this.params.put("fileExt", fileExt);
	}

	/**
	 * From here on, the setters write only into params and keep no field, except setSort and
	 * setThreadId.
	 */
	public void setType(String type) throws JSONException {
		this.params.put("type", type);
	}

	public void setSort(int sort) throws JSONException {
		this.sort = sort;
		this.params.put("sort", sort);
	}
	
	public void setQryType(int sort) throws JSONException {
		// The argument is stored under qryType; neither the sort field nor the sort key changes.
		this.params.put("qryType", sort);
	}
	
	public void setThreadId(String threadId) throws JSONException {
		this.threadId = threadId;
		this.params.put("threadId", threadId);
	}
	
	public void setSaveType(String saveType) throws JSONException {
		this.params.put("saveType", saveType);
	}

	public void setCategory(int category) throws JSONException {
		this.params.put("category", category);
	}

	public void setUploadFlag(String uploadFlag) throws JSONException {
		this.params.put("uploadFlag", uploadFlag);
	}

	public void setUploadMode(int uploadMode) throws JSONException {
		this.params.put("uploadMode", uploadMode);
	}

	public void setUserId(String userId) throws JSONException {
		this.params.put("userId", userId);
	}

	public void setRequestFlag(boolean requestFlag) throws JSONException {
		this.params.put("requestFlag", requestFlag);
	}
}
