/*
 * Holds a page of mixed search results and supplies a Gson deserializer that reads the count,
 * hasMore and list fields. Every parsed SearchInfo is stamped with the search type the
 * deserializer was constructed with, so one instance is needed per result type.
 */
package com.galvonex.search.entity;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchInfoResult {
	public int count;
	public boolean hasMore;
	
	/**
	 * Gson maps the JSON key "list" onto infoList.
	 */
	@SerializedName("list")
	public List<SearchInfo> infoList = new ArrayList<>();
	
	public boolean loaded = false;

	/**
	 * True only when both arguments are non-null, the object is not JSON null, and the key exists
	 * with a non-null value; a key mapped to JSON null counts as absent.
	 */
	public static boolean isValueNotNull(JsonObject ob, String s) {
		return s != null && ob != null && !ob.isJsonNull() && ob.has(s) && !ob.get(s).isJsonNull();
	}

    /**
     * json反序列化辅助类，用于解析根据类型解析
     * 备注：SearchInfo与返回的json结构对应扩展性有欠缺，缺少类型字段，因此基于每次请求的类型来进行解析和指定类型
     */
    public static class SearchResultDeserializer implements JsonDeserializer {

        /**
         * Type code applied to every parsed item, replacing the SearchInfo default of contact.
         */
        private int searchType;

        public SearchResultDeserializer(int type) {
            this.searchType = type;
        }

        public SearchInfoResult parseResult(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
        	// A missing count or hasMore leaves 0 or false, and a missing list leaves an empty
        	// list, never null.
        	SearchInfoResult result = new SearchInfoResult();
        	// The root must be a JSON object, because Gson's getAsJsonObject throws for any other
        	// element.
        	JsonObject ob = json.getAsJsonObject();
            if (!ob.isJsonNull()) {
                ob = ob.getAsJsonObject();
                if (isValueNotNull(ob, "count")) {
                    result.count = ob.get("count").getAsInt();
                }
                if (isValueNotNull(ob, "hasMore")) {
                    result.hasMore = ob.get("hasMore").getAsBoolean();
                }
                result.infoList = new ArrayList<>();
                if (isValueNotNull(ob,"list") && !ob.get("list").isJsonNull()) {
                    JsonArray infos = ob.get("list").getAsJsonArray();
                    if (!infos.isJsonNull()) {
                        for (int i = 0; i < infos.size(); i++) {
                            // Each element is deserialized through the context, so any adapters
                            // registered on the same Gson instance apply; null results are
                            // skipped.
                            SearchInfo info = (SearchInfo) context.deserialize(infos.get(i), SearchInfo.class);
                            if (info != null) {
                            	// Overwrites whatever type the default gave; for example, a
                            	// deserializer built with 320 tags every item as a cloud-disk
                            	// file.
                            	info.searchType = searchType;
                            	result.infoList.add(info);
                            }
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // Gson calls this method, and the work is done in parseResult, which is public as
            // well.
            return parseResult(json, typeOfT, context);
        }

    }
	
}
