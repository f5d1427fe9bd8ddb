/*
 * Parses the group-list reply into a page of Group objects along with count, updateTime,
 * unreadTotal and a more flag. decode is the main path. It runs Gson with GroupListDeserializer
 * and copies the fields of the parsed instance onto this one. decodeBody and parseGroup offer an
 * org.json path, and parseGroup is also public for single-group use. Deserializing drops the
 * cached persons named in updatePerson, so parsing has a side effect on PersonCache.
 */
package com.dornemex.eas.eclite.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.groupchat.model.remote.GroupDeserializer;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.search.tools.RecMessageItemAdapter;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.MessageException;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupListResponse extends InviteResult {
	
	private int count;
	private String updateTime;
	private int unreadTotal;
	private boolean more = false;
	/** extra data the IM channel's group list result carries with the page */
	private String extraInfo;
	private List<Group> groups = new LinkedList<Group>();
	
	/**
	 * Set only by the boolean constructor.
	 */
	public boolean useExt = false;

	public GroupListResponse() {

	}

	// ext参数用来区别 是否使用包含ext 参数的接口返回的内容
	public GroupListResponse(boolean ext) {
		useExt = ext;
	}
	
	@Override
	public void decode(byte[] b) throws Exception {
		if (isException()){
			throw new MessageException(ResourceUtils.getStringById(R.string.search_response_msg_error) + error);
		}
		String content = new String(b, "UTF-8");
		Logger2.info("HttpRemoter", "返回消息(" + getClass().getSimpleName() + "):" + content);
		
		GsonBuilder gsonBuilder = new GsonBuilder();
		// GroupListDeserializer is an inner class, so each decode creates it bound to this
		// instance. It still returns a fresh GroupListResponse.
		gsonBuilder.registerTypeAdapter(GroupListResponse.class, new GroupListDeserializer());//自定义Json解析器
		gsonBuilder.registerTypeAdapter(Group.class, new GroupDeserializer());//自定义Json解析器
		gsonBuilder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemAdapter());//自定义Json解析器
		Gson gson = gsonBuilder.create();
		// Gson returns a separate object, so its results must be copied onto this instance field
		// by field. extraInfo and useExt are not copied.
		GroupListResponse response = gson.fromJson(content, GroupListResponse.class);
		
		this.count = response.count;
		this.updateTime = response.updateTime;
		this.unreadTotal = response.unreadTotal;
		this.more = response.more;
		this.groups = response.groups;
		
		this.error = response.error;
		this.errorCode = response.errorCode;
		this.success = response.success;
	}
	
	@Override
	protected void decodeBody(JSONObject rsp) throws Exception {
		JSONObject data = rsp.getJSONObject("data");
		count = getInt(data, "count");
		updateTime = getString(data, "updateTime");
		more = data.optBoolean("more", false);
		unreadTotal = data.optInt("unreadTotal", 0);
		
		// "list" is required here. A missing list throws.
		JSONArray groupArray = data.getJSONArray("list");
		
		for (int i = 0; i < groupArray.length(); i++) {
			groups.add(parseGroup(groupArray.getJSONObject(i)));
		}
	}

	/**
	 * One group of the list, as the server writes it; GroupResponse reads a single group the same way.
	 */
	public static Group parseGroup(JSONObject groupJSON) throws Exception {
		// Logs the whole group JSON before reading it.
		Logger2.info("groupInfo", groupJSON.toString());
		Group group = new Group();
		
		group.groupId = getString(groupJSON, "groupId");
		group.groupType = getInt(groupJSON, "groupType");
		group.groupName = getString(groupJSON, "groupName");
		group.unreadCount = getInt(groupJSON, "unreadCount");
		//设置群头像
		 group.headerUrl = groupJSON.optString("headerUrl");
		 
		// 未读数为负时纠正为0
		if (group.unreadCount < 0) {
			group.unreadCount = 0;
		}
		
		// The notification settings are read only when a "param" object is present.
		JSONObject param=groupJSON.optJSONObject("param");
		if (param!=null){
			group.notifyDesc=param.optString("notifyDesc");
			group.oppoNotifyStatus = param.optString("oppoNotifyStatus");
			group.notifyType = param.optInt("notifyType");
		}
		
		group.status = getInt(groupJSON, "status");
		group.lastMsgId = getString(groupJSON, "lastMsgId");
		group.lastMsgSendTime = getString(groupJSON, "lastMsgSendTime");
		group.tag = getString(groupJSON, "tag");
		group.subTag = getString(groupJSON, "subTag");
		group.menuStr = getString(groupJSON, "menu");
		// fold is written as 1 or 0 only when the key exists. Otherwise the Group keeps its own
		// value.
		if(groupJSON.has("fold")){
		    group.fold=getBoolean(groupJSON, "fold")?1:0;
		}
		group.manager = groupJSON.optInt("manager", 0);
		// This has to run after the plain lastMsgId and lastMsgSendTime reads, because a non-null
		// lastMsg overwrites both with the message's own values.
		if(groupJSON.has("lastMsg") && !groupJSON.isNull("lastMsg")){
			group.lastMsg = RecMessageItem.parse(groupJSON.getJSONObject("lastMsg"));
			group.lastMsgId = group.lastMsg.msgId;
			group.lastMsgSendTime = group.lastMsg.sendTime;
		}
		group.groupClass = groupJSON.optString("groupClass");
		if(groupJSON.has("appUpdateTime") && !groupJSON.isNull("appUpdateTime"))
			group.appUpdateTime = getString(groupJSON, "appUpdateTime");
		if(groupJSON.has("extendUpdateTime") && !groupJSON.isNull("extendUpdateTime"))
			group.extendUpdateTime = getString(groupJSON, "extendUpdateTime");
		// Ids are appended to the Group's existing participant list.
		if(groupJSON.has("participantIds") && !groupJSON.isNull("participantIds")){
			JSONArray array = groupJSON.getJSONArray("participantIds");
			for(int j =0;j<array.length();j++){
				group.paticipantIds.add(array.getString(j));
			}
		}
		group.managerIds = getString(groupJSON, "managerIds");
		return group;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	/**
	 * Returns the same list as getGroups.
	 */
	public List<Group> getGroupList() {
		return groups;
	}

	public boolean hasMore() {
		return more;
	}

	/**
	 * Same value as hasMore.
	 */
	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
	
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setUnreadTotal(int unreadTotal) {
        this.unreadTotal = unreadTotal;
    }

    /**
     * Builds a GroupListResponse from the raw Gson tree. The top-level keys "success", "errorCode"
     * and "data" must exist, since a missing one makes get return null and the call fails.
     */
    public class GroupListDeserializer implements JsonDeserializer<GroupListResponse> {
	    @Override
	    public GroupListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
	        return parse(json, typeOfT, jsonDeserializationContext);
	    }
	 
	    public GroupListResponse parse(JsonElement json, Type typeOfT, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
			GroupListResponse response = new GroupListResponse();
	        JsonObject result = json.getAsJsonObject();
	        response.success = result.get("success").getAsBoolean();
	        //error值为null时，get("error")得到JsonNull，需要跳过
	        if (result.has("error") && !result.get("error").isJsonNull()) {
				response.error = result.get("error").getAsString();
			}
			response.errorCode = result.get("errorCode").getAsInt();
			// A failed reply without error text gets a resource string as its error.
			if (!response.success && response.error == null) {
				response.error = ResourceUtils.getStringById(R.string.ext_265);
			}
	        JsonElement data = result.get("data");
	        // When data is JSON null, count, updateTime, unreadTotal and more keep their defaults,
	        // and groups stays the instance's empty list.
	        if (!data.isJsonNull()) {
	        	JsonObject object = data.getAsJsonObject();
	        	// Inside data, the keys "count", "updateTime", "unreadTotal", "more" and "list"
	        	// must all exist.
	        	response.count = object.get("count").getAsInt();
	        	response.updateTime = object.get("updateTime").getAsString();
	        	response.unreadTotal = object.get("unreadTotal").getAsInt();
	        	// 未读总数为负时纠正为0
	        	if (response.unreadTotal < 0) {
	        		response.unreadTotal = 0;
				}
	        	response.more = object.get("more").getAsBoolean();
	        	// Each parse builds a fresh list, so groups never mixes two replies.
	        	response.groups = new LinkedList<Group>();
	        	if (!object.get("list").isJsonNull()) {
	        		JsonArray array = object.get("list").getAsJsonArray();
	        		if (!array.isJsonNull()) {
	        			for (int index = 0; index < array.size(); index++) {
	        				// Each element goes through the registered GroupDeserializer via the
	        				// context.
	        				response.groups.add(jsonDeserializationContext.<Group>deserialize(array.get(index), Group.class));
	        			}
	        		}
	        	}
	        	// The persons listed in updatePerson are removed from the cache in one batch,
	        	// which presumably makes them load again later.
	        	if (ConcernExecutor.isValueNotNull(object, "updatePerson")) {
	            	JsonArray array = object.getAsJsonArray("updatePerson");
	            	List<String> personIdList = new ArrayList<>();
	            	for (int i = 0; i < array.size(); i++) {
	            		personIdList.add(array.get(i).getAsString());
	            	}
	            	PersonCache.getInstance().deleteBatch(personIdList);
	            }
	        }
	        return response;
	    }
	}
}
