/*
 * Prefetches recent messages for chat groups in the background and retries groups whose prefetch
 * could not finish. preFetchGroups sends each group through retryPreFetch, which calls
 * preFetchGroup and acts on its result code: -2 when the group is the one on screen, 0 when it is
 * up to date or the request succeeded, and -1 when the request failed. Failed requests are retried
 * after 5 seconds against a per-group budget kept in an errorMap. Groups that were on screen are
 * parked in retryEntries and checked again by the shared runnable a second later, unless the
 * screen reports through markLoopClosed or onFetchResult that it fetched them itself. The methods
 * here update the shared maps and set under the class lock.
 */
package com.galvonex.im.fetch;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.MsgSliceDao;
import com.melvenix.android.data.GroupUpdate;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.settings.CalendarSettings;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.util.EventBus;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.common.util.MainThread;
import com.galvonex.im.client.MessageConverter;
import com.galvonex.im.upload.slice.MsgSliceEntity;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.result.MsgResult;
import com.galvonex.imsdk.request.EventMsgListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.log.Logger;
import com.galvonex.model.MessageListResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.BackgroundExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MsgFetchHelper {

    /**
     * Groups whose prefetch was deferred because they were on screen, keyed by groupId; the
     * runnable uses the stored time to skip entries younger than one second.
     */
    public static Map<String, RetryEntry> retryEntries = new HashMap<>();
    /**
     * Count of failed screen fetches per open group, as reported to onFetchResult; it is capped at
     * 4 and then cleared.
     */
    public static Map<String, Integer> errorCounts = new HashMap<>();

    /**
     * Groups the screen has fetched itself; the runnable drops any retry entry whose key is in
     * this set instead of prefetching again.
     */
    public static HashSet<String> loopClosedGroups = new HashSet<>();

    public static synchronized void markLoopClosed(String groupId) {
        Logger.d("im-msgList", "在界面拉取消息 记录闭环信息 groupId = " + groupId);
        loopClosedGroups.add(groupId);
    }

    /**
     * Handles the screen's own fetch result. Success clears the group's retry state. A failure on
     * the open group adds one to its count; up to 4 failures each repost GroupUpdate when a retry
     * entry exists and schedule a scan. The fifth failure clears the count, so a sixth failure
     * counts from 1 again. A failure for a group no longer on screen schedules a single prefetch
     * after 5 seconds.
     */
    public static synchronized void onFetchResult(Group group, String groupId, boolean ret) {
        // A null group returns before any state changes, even when ret is true.
        if (group == null) {
            return;
        }
        if (ret) {
            removeRetry(groupId);
            Logger.d("im-msgList", "在界面拉取消息 成功 groupId = " + group.groupId);
        } else {
            Logger.d("im-msgList", "在界面拉取消息 失败 groupId = " + group.groupId);
            if (isCurrentGroup(groupId)) {
                int errorCount = 0;
                if (errorCounts.containsKey(groupId)) {
                    errorCount = errorCounts.get(groupId);
                }
                errorCount++;
                if (errorCount <= 4) {
                    if (retryEntries.containsKey(groupId)) {
                        Logger.d("im-msgList", "在界面拉取消息 失败，发送event bug，提醒重新拉取 groupId = " + group.groupId +", errorCount = " + errorCount);
                        EventBus.post(new GroupUpdate(group));
                    }
                    postRetryTask();
                    Logger.d("im-msgList", "在界面拉取消息 失败，次数增加 groupId = " + group.groupId +", errorCount = " + errorCount);
                    errorCounts.put(groupId, errorCount);
                } else {
                    errorCounts.remove(groupId);
                }

            } else {
                Logger.d("im-msgList", "在界面拉取消息 失败，界面销毁在拉取 groupId = " + group.groupId);
                Map<String, Integer> errorMap = new HashMap<>();
                // A budget of 1 drops to 0 in the retryPreFetch callback, which then returns, so
                // this retry is one attempt with no follow-up bookkeeping.
                errorMap.put(group.groupId, 1);
                scheduleRetry(errorMap, group);
            }
        }
    }

    private static boolean isCurrentGroup(String groupId) {
        // An empty current id means no group is open, so the result is false.
        return !TextUtils.isEmpty(CurrentGroupHolder.getInstance().getCurrentGroupId())
                && TextUtils.equals(CurrentGroupHolder.getInstance().getCurrentGroupId(), groupId);
    }

    /**
     * Clears both the deferral entry and the failure count; each caller in this class runs it
     * while holding the class lock.
     */
    private static void removeRetry(String groupId) {
        if (retryEntries.containsKey(groupId)) {
            retryEntries.remove(groupId);
        }
        if (errorCounts.containsKey(groupId)) {
            errorCounts.remove(groupId);
        }
    }

    /**
     * Waits 5 seconds on the main handler, then moves to the background executor so the slice
     * lookup and request in preFetchGroup run off the main thread.
     */
    private static void scheduleRetry(Map<String, Integer> errorMap, Group group) {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        retryPreFetch(errorMap, group);
                    }
                });
            }
        }, 5000);
    }

    /**
     * Runs the shared runnable on the background executor after 1 second; each call posts its own
     * run, so several quick failures lead to several scans.
     */
    private static void postRetryTask() {
        MainThread.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BackgroundExecutor.getInstance().execute(runnable);
            }
        }, 1000);

    }

    /**
     * A parked group together with the time, in milliseconds, at which it was parked.
     */
    private static class RetryEntry {

        public Group group;
        public long time;

        public RetryEntry(Group group, long time) {
            this.group = group;
            this.time = time;
        }
    }

    /**
     * Scans retryEntries, drops groups the screen has already fetched, and prefetches the others
     * again.
     */
    public static Runnable runnable = new Runnable() {
        @Override
        public void run() {

            Map<String, Integer> errorMap = new HashMap<>();
            List<Group> retryGroups = new ArrayList<>();
            synchronized(MsgFetchHelper.class) {
                Set<String> keys = retryEntries.keySet();
                if (keys.size() == 0) {
                    return;
                }
                // Iterates over a copy of the keys because removeRetry removes entries from
                // retryEntries inside the loop.
                Set<String> keyCopies = new ArraySet<>();
                keyCopies.addAll(keys);
                for (String key : keyCopies) {
                    RetryEntry entry = retryEntries.get(key);
                    if (entry == null) {
                        continue;
                    }
                    // Entries parked less than a second ago are left for a later scan; Math.abs
                    // also counts a backward clock change as elapsed time.
                    if (Math.abs(System.currentTimeMillis() - entry.time) > 1000) {
                        if (loopClosedGroups.contains(key)) {
                            Logger.d("im-msgList", "界面拉取了，删除 groupId = " + entry.group.groupId);
                            removeRetry(key);
                        } else {
                            // The budget of 1 makes the callback return right after logging, so
                            // the entry stays parked until onFetchResult succeeds or
                            // markLoopClosed is called for the group.
                            errorMap.put(entry.group.groupId, 1);
                            Logger.d("im-msgList", "界面没拉取，重试 groupId = " + entry.group.groupId);
                            retryGroups.add(entry.group);
                        }
                    }
                }
            }
            // Prefetches start after the lock is released, so slice lookups and request dispatch
            // do not hold the class lock; callbacks that run synchronously take it again, which
            // Java allows because its monitors are reentrant.
            for (Group retryGroup : retryGroups) {
                retryPreFetch(errorMap, retryGroup);
            }
        }
    };

    public static void preFetchGroups(List<Group> groups) {
        // Nothing is prefetched while CalendarSettings is disabled or the list is null.
        if (!CalendarSettings.isEnabled()) {
            return;
        }
        if (groups == null) {
            return;
        }
        Map<String, Integer> errorMap = new HashMap<>();
        for (Group group : groups) {
            if (group == null) {
                continue;
            }
            // A budget of 2 gives one attempt plus one retry. The first callback drops it to 1 and
            // acts; on -1 it stores 1 and schedules a retry, whose callback drops it to 0 and
            // returns. The groups share one map, but each has its own key.
            errorMap.put(group.groupId, 2);
            retryPreFetch(errorMap, group);
        }
    }

    /**
     * Wraps preFetchGroup with retry bookkeeping driven by a per-group budget in errorCount, which
     * is decremented once per callback.
     */
    private static void retryPreFetch(final Map errorCount, Group group) {
        MsgFetchHelper.preFetchGroup(group, new PreFetchCallback() {
            @Override
            public void onPreFetched(Group group, int state) {
                synchronized (MsgFetchHelper.class) {
                    Integer count = (Integer) errorCount.get(group.groupId);
                    count = count - 1;
                    Logger.d("im-msgList", "提前拉取消息 groupId = "+ group.groupId +", errorCount = " + count +"， result = " + state);
                    if (count <= 0) {
                        return;
                    }
                    // -2 means the group is on screen: it is parked and a scan is scheduled one
                    // second later.
                    if (state == -2) {
                        retryEntries.put(group.groupId, new RetryEntry(group, System.currentTimeMillis()));
                        postRetryTask();
                    } else if (state == -1) {
                        // Only a -1 result writes the decremented budget back, so the next
                        // callback sees the reduced value.
                        errorCount.put(group.groupId, count);
                        scheduleRetry(errorCount, group);
                    } else if (state == 0) {
                        // Results 0 and any other code both end retrying for the group.
                        removeRetry(group.groupId);
                    } else {
                        removeRetry(group.groupId);
                    }
                }
            }
        });
    }

    /**
     * Reports -2 synchronously for the open group, reports 0 synchronously when it is up to date,
     * and otherwise requests messages newer than the anchor from the latest stored slice.
     */
    private static void preFetchGroup(final Group group, final PreFetchCallback callback) {
        if (!TextUtils.isEmpty(CurrentGroupHolder.getInstance().getCurrentGroupId())
                && TextUtils.equals(CurrentGroupHolder.getInstance().getCurrentGroupId(), group.groupId)) {
            callback.onPreFetched(group, -2);
            return;
        }
        MsgSliceEntity latestSlice = MsgSliceDao.getLatestSlice(group.groupId);
        String updateFlag = null;
        if (latestSlice != null) {
            // The slice's newer end is the prefetch anchor: endMsgId when beginMsgTime is before
            // endMsgTime, else beginMsgId.
            if (latestSlice.beginMsgTime.compareTo(latestSlice.endMsgTime) < 0) {
                updateFlag = latestSlice.endMsgId;
            } else {
                updateFlag = latestSlice.beginMsgId;
            }
        }
        // A matching anchor means nothing new, so the result is 0; this also holds when there is
        // no slice and group.updateFlag is null, because TextUtils.equals treats two nulls as
        // equal.
        if (TextUtils.equals(group.updateFlag, updateFlag)) {
            callback.onPreFetched(group, 0);
            return;
        }
        final String groupId = group.groupId;
        final int groupType = group.groupType;
        final String sinceMsgId = updateFlag;
        if (!AppAdminChecker.isAdmin()) {
            // This path never calls the callback, so retryPreFetch gets no result and leaves the
            // retry state as it is.
            ImCoreConfig.getInstance().getMessageApi().fetchPreFetchMsgs(groupId, updateFlag, new ImCallback<MsgResult<YunMessage>>() {
                @Override
                public void onResult(MsgResult<YunMessage> data) {
                    int count = 0;
                    Response<MessageListResult> response = null;
                    try {
                        response = MessageConverter.toMsgListResponse(data, true);
                        if (response.isSuccess()) {
                            try {
                                // If the result or its list is null, the exception is caught here
                                // and count stays 0.
                                count = response.getResult().messageList.size();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.f("yzj-im", "IMClient preFetch success, count = " + count + ", groupId = " + groupId);
                            if (response.getResult().messageList != null && response.getResult().messageList.size() > 0) {
                                // Messages are cached under the "new" type, with the anchor as
                                // their since id.
                                Cache.cacheMessages(groupId, "new", sinceMsgId, response.getResult().messageList, "msg_list");
                                // Only groups of type 1 have their unread state refreshed from the
                                // returned msgs.
                                if (groupType == 1) {
                                    FetchMsgManager.updateUnreadState(groupId, response.getResult().msgs);
                                }
                            }
                        } else {
                            Logger.f("yzj-im", "IMClient preFetch fail, groupId = " + groupId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Runs a synchronous "newest" request on the prefetch executor for up to 20 messages
            // after the anchor.
            ConcernExecutor.getPreFetchExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    PreFetchMsgRequest myRequest = new PreFetchMsgRequest(AppConfig.host + "/", null);
                    myRequest.setType("newest");
                    myRequest.setParams(groupId, sinceMsgId, 20);
                    Response networkResponse = NetManager.getInstance().executeSync(myRequest);
                    NetManager.logResponse(myRequest, networkResponse);

                    // The result is reported before parsing, so 0 means only that the request
                    // succeeded, even if nothing is cached afterwards.
                    callback.onPreFetched(group, networkResponse.isSuccess() ? 0 : -1);
                    if (networkResponse.isSuccess()) {
                        Response<MessageListResult> response = MessageConverter.parseMsgResponse((String) networkResponse.getResult(), true);
                        int count = 0;
                        if (response != null && response.isSuccess() && response.getResult() != null
                                && response.getResult().messageList != null && response.getResult().messageList.size() > 0) {
                            count = response.getResult().messageList.size();
                            Logger.f("yzj-im", "IMClient preFetch success, count = " + count + ", groupId = " + groupId);
                            String since = sinceMsgId;
                            // When the server reports more messages, the page is cached with an
                            // empty since instead of the anchor, and compensateEventMsg fetches
                            // event messages starting from the anchor.
                            if (response.getResult().hasMore) {
                                since = "";
                                compensateEventMsg(groupId, sinceMsgId);
                            }
                            Cache.cacheMessages(groupId, "newest", since, response.getResult().messageList, "msg_list");
                            if (groupType == 1) {
                                FetchMsgManager.updateUnreadState(groupId, response.getResult().msgs);
                            }
                        } else {
                            Logger.f("yzj-im", "IMClient preFetch success, count = " + count + ", groupId = " + groupId);
                        }
                    } else {
                        Logger.f("yzj-im", "IMClient preFetch fail, groupId = " + groupId);
                    }
                }
            });
        }

    }

    /**
     * Receives the result code from preFetchGroup: -2 for the open group, -1 for a failed request,
     * 0 for up to date or success.
     */
    public interface PreFetchCallback {
        void onPreFetched(Group group, int result);
    }

    /**
     * Pages through event messages after msgId. Each page that is not empty is cached on the cache
     * executor, and when hasMore is set the next page starts from the last message's id. The chain
     * ends on an empty page, a failed parse, a last item without an id, or a network failure,
     * since onFail does nothing.
     */
    public static void compensateEventMsg(final String groupId, final String msgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(msgId)) {
            return;
        }
        NetManager.getInstance().enqueueWithLog(true, new EventMsgListRequest(groupId, msgId, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                final Response<MessageListResult> response = MessageConverter.parseMsgResponse(data, false);
                if (response == null || !response.isSuccess() || response.getResult() == null
                        || response.getResult().messageList == null) {
                    return;
                }
                Logger.f("yzj-im", "IMClient compensateEventMsg success, count = " + response.getResult().messageList.size());
                if (response.getResult().messageList.size() > 0) {
                    ConcernExecutor.getCacheExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Event pages are cached with an empty type and an empty since id,
                            // under their own source tag.
                            Cache.cacheMessages(groupId, "", "", response.getResult().messageList, "compensate_event_msg_list");
                        }
                    });
                    if (response.getResult().hasMore) {
                        RecMessageItem recMessageItem = response.getResult().messageList.get(response.getResult().messageList.size() - 1);
                        if (recMessageItem == null || TextUtils.isEmpty(recMessageItem.msgId)) {
                            return;
                        }
                        compensateEventMsg(groupId, recMessageItem.msgId);
                    }

                }

            }

            @Override
            protected void onFail(NetworkException e) {

            }
        }));
    }
}
