/*
 * Gson deserializers for search hits: the outer one builds a SearchInfo and the nested one a
 * SearchMsgInfo, each from one JSON object. Nested group and message objects, and each messageList
 * entry, are handed back to the context, so the deserializers it holds for Group, RecMessageItem
 * and SearchMsgInfo do that work. For some message types the sender is resolved to a PersonDetail
 * through the SearchManager singleton. Highlight strings are copied into a fresh list.
 */
package com.galvonex.search.tools;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.entity.SearchMsgInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SearchInfoAdapter implements JsonDeserializer {

    /**
     * Declared raw, so deserialize returns Object; it only delegates to parse, which callers can
     * also use to get a typed result.
     */
    public static class SearchMsgInfoAdapter implements JsonDeserializer {

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            return parse(json, typeOfT, context);
        }
        public SearchMsgInfo parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            SearchMsgInfo info = new SearchMsgInfo();
            JsonObject obj = json.getAsJsonObject();

            if (SearchInfoResult.isValueNotNull(obj, "message")) {
                info.message = context.deserialize(obj.get("message"), RecMessageItem.class);
                // Here only msgType 8 or 15 triggers the sender lookup by fromUserId, while the
                // outer parse also accepts 17; a failed lookup leaves person unset.
                if(null != info.message
                        && (info.message.msgType == 8
                        || info.message.msgType == 15)){
                    PersonDetail p = SearchManager.getInstance().getPersonByNumber(info.message.fromUserId);
                    if(null != p){
                        info.person = p;
                    }
                }
            }
            /*关键词高亮*/
            if (SearchInfoResult.isValueNotNull(obj, "highlight")) {
                // A new list is created only when highlight passes the check; otherwise the field
                // keeps its SearchInfo default.
                info.highlight = new ArrayList<>();
                JsonArray hightlights = obj.get("highlight").getAsJsonArray();
                for (int i = 0; i < hightlights.size(); i++) {
                    info.highlight.add(hightlights.get(i).getAsString());
                }
            }
            return info;
        }
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        return parse(json, typeOfT, context);
    }


    /**
     * Reads group, message, highlight, messageNumFound, hasMore and messageList independently. Any
     * key that the isValueNotNull check rejects leaves that field at its SearchInfo default.
     */
    public SearchInfo parse(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SearchInfo info = new SearchInfo();
        JsonObject obj = json.getAsJsonObject();

        if (SearchInfoResult.isValueNotNull(obj, "group")) {
            info.group = context.deserialize(obj.get("group"),Group.class);
        }
        if (SearchInfoResult.isValueNotNull(obj, "message")) {
            info.message = context.deserialize(obj.get("message"), RecMessageItem.class);
            // msgType 8, 15 or 17 triggers a lookup of the sender by fromUserId; when no
            // PersonDetail is found, person keeps its previous value.
            if(null != info.message &&
                    (info.message.msgType == 8
                    || info.message.msgType == 15
                    ||info.message.msgType == 17)){
                PersonDetail p = SearchManager.getInstance().getPersonByNumber(info.message.fromUserId);
                if(null != p){
                    info.person = p;
                }
            }
        }
        /*关键词高亮*/
        if (SearchInfoResult.isValueNotNull(obj, "highlight")) {
            info.highlight = new ArrayList<>();
            JsonArray hightlights = obj.get("highlight").getAsJsonArray();
            for (int i = 0; i < hightlights.size(); i++) {
                info.highlight.add(hightlights.get(i).getAsString());
            }
        }
        /*messageNumFound*/
        if (SearchInfoResult.isValueNotNull(obj, "messageNumFound")) {
            info.messageNumFound = obj.get("messageNumFound").getAsInt();
        }
        /*hasMore*/
        if (SearchInfoResult.isValueNotNull(obj, "hasMore")) {
            info.hasMore = obj.get("hasMore").getAsBoolean();
        }
        if(SearchInfoResult.isValueNotNull(obj,"messageList")){
            JsonArray list = obj.get("messageList").getAsJsonArray();
            if(!list.isJsonNull()) {
                // Each entry is deserialized through the context as a SearchMsgInfo, and null
                // results are dropped, so the list can be shorter than the JSON array.
                info.messageList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    SearchMsgInfo searchMsgInfo = context.deserialize(list.get(i), SearchMsgInfo.class);
                    if (null != searchMsgInfo) {
                        info.messageList.add(searchMsgInfo);
                    }
                }
            }
        }
        return info;
    }
}
