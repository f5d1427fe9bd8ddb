/*
 * Tracks which groups and people the user follows. Follow checks read id sets from ConcernCache,
 * while add, remove and query requests go to the message-assist concern endpoints through
 * NetManager. syncConcerns refreshes the cache only when the stored update time is older than the
 * given time. It parses the response on a ConcernExecutor pool thread, replaces the three cached
 * id sets, posts an EmptyEvent and records the new time.
 */
package com.galvonex.im;

import android.text.TextUtils;

import com.galvonex.common.util.StringUtils2;
import com.galvonex.im.event.EmptyEvent;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：关注相关管理类
 */
public class ConcernManager {

    public static boolean isFollowedGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return false;
        }
        Set<String> groupIds = ConcernCache.getConcernGroupIds();
        return groupIds != null && groupIds.contains(groupId);
    }

    public static boolean isFollowedPerson(String personId) {
        if (TextUtils.isEmpty(personId)) {
            return false;
        }
        // Person ids ending in "_ext" live in their own cached set, matching the split
        // syncConcerns makes when it fills the cache; a null set answers false.
        Set<String> personIds = personId.endsWith("_ext") ?
                ConcernCache.getConcernExtIds() : ConcernCache.getConcernPersonIds();
        return personIds != null && personIds.contains(personId);
    }

    /**
     * Sends {"personId": id} to the addPerson endpoint; the cached sets are not touched here, so
     * isFollowedPerson changes only after a later sync.
     */
    public static void addConcernPerson(String personId, Response.ResponseCallback<String> callback) {
        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("personId", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = dataJson.toString();
        JSONRequest jsonRequest = new JSONRequest("openapi/client/v1/msgassist/concern/addPerson", data, callback);
        NetManager.getInstance().enqueue(jsonRequest);
    }

    /**
     * Same request shape as addConcernPerson but against delPerson, and it likewise leaves the
     * cache as it is.
     */
    public static void removeConcernPerson(String personId, Response.ResponseCallback<String> callback) {
        final JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("personId", personId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = dataJson.toString();
        JSONRequest jsonRequest = new JSONRequest("openapi/client/v1/msgassist/concern/delPerson", data, callback);
        NetManager.getInstance().enqueue(jsonRequest);
    }

    /**
     * Sends no body; the callback gets the raw response string, which syncConcerns parses as a
     * JSON array.
     */
    private static void queryConcernPersons(Response.ResponseCallback<String> callback) {
        JSONRequest jsonRequest = new JSONRequest("openapi/client/v1/msgassist/concern/queryPersons", null, callback);
        NetManager.getInstance().enqueue(jsonRequest);
    }

    /**
     * 同步关注，仅当上次同步时间早于 currTime 时请求
     */
    public static void syncConcerns(long currTime) {
        // Example: a stored time of 500 and currTime 500 returns at once, while currTime 501 goes
        // on to query.
        if (ConcernCache.getConcernRuleUpdateTime() >= currTime) {
            return;
        }

        queryConcernPersons(new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(final String response) {
                ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray jsonArray = null;
                        try {
                            jsonArray = new JSONArray(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If the body is not a JSON array, the cached sets keep their old values,
                        // but the update time below is still advanced.
                        if (jsonArray != null) {
                            Set<String> groupIds = null;
                            Set<String> internalPersonIds = null;
                            Set<String> externalPersonIds = null;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                if (jsonObject == null) {
                                    continue;
                                }

                                int type = jsonObject.optInt("type");
                                // Only entries with type 1 are counted; every other entry is
                                // skipped whole.
                                if (type != 1) {
                                    continue;
                                }

                                // One entry may supply both a groupId and a personId, and each
                                // non-empty value goes to its own set.
                                String groupId = jsonObject.optString("groupId");
                                if (!StringUtils2.isNullOrEmpty(groupId)) {
                                    if (groupIds == null) {
                                        groupIds = new HashSet<>();
                                    }
                                    groupIds.add(groupId);
                                }

                                String personId = jsonObject.optString("personId");
                                if (!StringUtils2.isNullOrEmpty(personId)) {
                                    if (personId.endsWith("_ext")) {
                                        if (externalPersonIds == null) {
                                            externalPersonIds = new HashSet<>();
                                        }
                                        externalPersonIds.add(personId);
                                    } else {
                                        if (internalPersonIds == null) {
                                            internalPersonIds = new HashSet<>();
                                        }
                                        internalPersonIds.add(personId);
                                    }
                                }
                            }
                            // Sets are created lazily, so a kind with no ids is written as null,
                            // which the isFollowed methods read as not followed. Example:
                            // [{"type":1,"personId":"a_ext"},{"type":2,"groupId":"g"}] stores
                            // {a_ext} as external ids and null for groups and internal persons.
                            ConcernCache.setConcernGroupIds(groupIds);
                            ConcernCache.setConcernExtIds(externalPersonIds);
                            ConcernCache.setConcernPersonIds(internalPersonIds);
                            // Posted after all three writes, so subscribers read the new sets.
                            EventBus.getDefault().post(new EmptyEvent());
                        }
                        // Runs even when parsing failed, so a bad body blocks further syncs until
                        // a call with a later currTime.
                        ConcernCache.setConcernRuleUpdateTime(currTime);
                    }
                });
            }

            // The failure is ignored and the update time is not advanced, so a later syncConcerns
            // with the same currTime queries again.
            @Override
            protected void onFail(NetworkException error) {
            }
        });
    }
}
