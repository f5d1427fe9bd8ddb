/*
 * Describes a GET request for one page of a group's shared files, built by constructor, public
 * fields and setup. The JSON body and the query parameters carry the same fields. The body leaves
 * out any field still at its default, while getParams lists every field.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class GroupFileListRequest extends NetRequest {

	public String groupId;
	public int fileOffset = 0;
	public String sort;
	/**
	 * Page size. The body sends it only when it differs from 20.
	 */
	public int limit = 20;
	public int folderOffset;
	public String type;
	/** The folder whose files are listed, and where its page starts; both left out when unset. */
	public String fileId;
	public int offset;

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject object = new JSONObject();
		object.put("groupId", groupId);
		if (!StringUtils2.isEmpty(type)) {
			object.put("type", type);
		}
		
		if (!StringUtils2.isBlank(sort)) {
            object.put("sort", sort);
        }
		
		if (fileOffset != 0) {
			object.put("fileOffset", fileOffset);
		}
		if (folderOffset != 0) {
			object.put("folderOffset", folderOffset);
		}
		if (limit != 20) {
			object.put("limit", limit);
		}
		if (!StringUtils2.isEmpty(fileId)) {
			object.put("fileId", fileId);
		}
		if (offset != 0) {
			object.put("offset", offset);
		}
		return object;
	}

	/** One folder's files of every type, by fileId. */
	public GroupFileListRequest() {
		// Leaves type unset, so no type filter is sent.
		init(6, "docrest/v1/group/file/list/type");
	}

	public GroupFileListRequest(int fileType) {
		// The type name is set before init, and typeName picks it from the numeric code.
		this.type = typeName(fileType);
		init(6, "docrest/v1/group/file/list/type");
	}

	@Override
	public NameValuePair[] getParams() {
		return NameValuePair.of("groupId", groupId).add("sort", sort).addInt("fileOffset",fileOffset)
				.addInt("folderOffset", folderOffset).addInt("limit", limit).add("type", type)
				.add("fileId", fileId).addInt("offset", offset).toArray();
	}

	@Override
	public void setup() {
		// Only the HTTP method is chosen here, because the endpoint is already set in the
		// constructors.
		setMethod("GET");
	}

	@Override
	public NameValuePair[] getHeaders() {
		return NameValuePair.of("openToken", EmpAccountManager.getInstance().getOpenToken()).toArray();
	}

	/**
	 * Maps 0 to "doc", 1 to "img", 4 to "other" and 5 to "allfolder". Every other code, 2 and 3
	 * included, also falls back to "doc".
	 */
	private String typeName(int fileType) {
		switch (fileType) {
		case 0:// 文档
			return "doc";
		case 1:// 图片
			return "img";
		case 5:// 文件夹
			return "allfolder";
		case 4:// 其他
			return "other";
		}
		return "doc";
	}
}
