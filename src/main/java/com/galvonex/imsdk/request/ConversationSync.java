/*
 * Holds one page of a conversation sync response: count, update time, whether more pages follow,
 * total unread count, the conversations and the updated people. fromJson2 parses JSON through one
 * shared Gson. Its registered adapters build this object, each conversation in it and each nested
 * message, with one adapter per level handing inner elements to the next.
 */
package com.galvonex.imsdk.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.deserializer.ConversationDeserializer;
import com.galvonex.imsdk.request.deserializer.ConversationSyncDeserializer;
import com.galvonex.imsdk.request.deserializer.MessageDeserializer;

import java.util.LinkedList;
import java.util.List;

public class ConversationSync {

	private int count;
	private String updateTime;
	private boolean more = false;
	private int unreadTotal;
	/**
	 * Starts as an empty list so callers get a list before any parsing; the deserializer replaces
	 * it with a list it builds itself.
	 */
	private List<GroupEntity> conversations = new LinkedList<>();
	private List<String> updatePersons;

	public int getCount() {
		return count;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public boolean isMore() {
		return more;
	}

	public int getUnreadTotal() {
		return unreadTotal;
	}

	public List<GroupEntity> getConversations() {
		return conversations;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setMore(boolean more) {
		this.more = more;
	}

	public void setUnreadTotal(int unreadTotal) {
		this.unreadTotal = unreadTotal;
	}

	public void setConversations(List<GroupEntity> conversations) {
		this.conversations = conversations;
	}

	public List<String> getUpdatePersons() {
		return updatePersons;
	}

	public void setUpdatePersons(List<String> updatePersons) {
		this.updatePersons = updatePersons;
	}

	/**
	 * Does not read or change this instance: it returns a separate object built by
	 * ConversationSyncDeserializer, so callers must use the return value.
	 */
	public ConversationSync fromJson2(String json) {
        return getGson().fromJson(json, ConversationSync.class);
    }

    private static Gson gson = null;

    /**
     * Built once on first use. The method is synchronized so concurrent first calls cannot create
     * two instances, and every later call returns the same Gson with the three adapters
     * registered.
     */
    private static synchronized Gson getGson() {
        if (gson == null) {
            GsonBuilder gb = new GsonBuilder();
            gb.registerTypeAdapter(ConversationSync.class, new ConversationSyncDeserializer());
            gb.registerTypeAdapter(GroupEntity.class, new ConversationDeserializer());
            gb.registerTypeAdapter(YunMessage.class, new MessageDeserializer());
            gson = gb.create();
        }
        return gson;
    }
}
