package com.galvonex.im.fetch;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.client.IMClient;
import com.galvonex.log.Logger;
import com.galvonex.model.MessageListResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * Fetches one page of messages for a chat and reports it to a FetchListener on the main thread; a
 * result may trigger further fetches in the same direction before the listener gets a final batch.
 */
public class FetchMsgManager {

    private String sessionId;
    private String mGroupId;
    private String mUserId;
    private boolean persistMsgs;
    private FetchListener listener;
    private Group group;

    /**
     * Maps each bizType code to a name used in logs; codes not listed here give null from
     * getBizName.
     */
    private static Map<Integer, String> bizNames = new HashMap<Integer, String>();

    static {
        bizNames.put(101, "BIZ_INIT_LATEST_PAGE");
        bizNames.put(102, "BIZ_INIT_LOOP_GET_ALL");
        bizNames.put(103, "BIZ_ON_NEW_MSG");
        bizNames.put(104, "BIZ_NEXT_PAGE");

        bizNames.put(200, "BIZ_PREV_PAGE");

        bizNames.put(300, "BIZ_JUMP");
        bizNames.put(301, "BIZ_JUMP_ENTER");
        bizNames.put(302, "BIZ_JUMP_ENTER_GET_OLD");
        bizNames.put(303, "BIZ_JUMP_ENTER_GET_LATEST");

        bizNames.put(400, "BIZ_FETCH_WITH_EMPTY_ID_ON_RECV_NEW_MSG");
        bizNames.put(401, "BIZ_JUMP_ENTER_MIDDLE_OLD_NEW");
        bizNames.put(500, "BIZ_GET_FIRST_PAGE_UNREAD_MSGS");
    }

    public FetchMsgManager(String groupId, String userId, String sessionId, FetchListener listener) {
        this.mGroupId = groupId;
        this.mUserId = userId;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    public void setPersistMsgs(boolean persistMsgs) {
        this.persistMsgs = persistMsgs;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public static String getBizName(int bizType) {
        return bizNames.get(bizType);
    }

    public void fetchMsgList(String msgId, String direction, final int bizType) {
        requestMsgList(msgId, direction, bizType, false);
    }

    /**
     * Session type is chosen by precedence: a non-empty sessionId gives 3 with mGroupId as uid,
     * else mUserId gives 2, else mGroupId gives 1. With all three empty nothing is requested and
     * the listener is never called.
     */
    public void requestMsgList(String msgId, String direction, final int bizType, boolean hasConcern) {
        Logger.d("yzj-im", "FetchMsgManager requestMsgList start, thread name = " + Thread.currentThread().getName());
        String uid;
        int sessionType = -1;
        int size = 20;
        boolean hidIndex;
        if (!TextUtils.isEmpty(sessionId)) {
            uid = mGroupId;
            sessionType = 3;
        } else if (!TextUtils.isEmpty(mUserId)) {
            uid = mUserId;
            sessionType = 2;
        } else if (!TextUtils.isEmpty(mGroupId)) {
            uid = mGroupId;
            sessionType = 1;
        } else {
            return;
        }

        // Recorded before the request goes out, so a queued retry for this group is dropped once
        // it sees the UI has fetched it.
        MsgFetchHelper.markLoopClosed(this.mGroupId);

        ResultCallback<Response<MessageListResult>> callBack = new ResultCallback<Response<MessageListResult>>() {
            @Override
            public void onResult(Response<MessageListResult> response) {
                Logger.d("yzj-im", "FetchMsgManager requestMsgList onCallBack start, thread name = " + Thread.currentThread().getName());
                if (response == null) {
                    return;
                }
                if (response.getResult() != null && CollectionUtils.isNotEmpty(response.getResult().messageList)) {
                    List<RecMessageItem> msgs = response.getResult().messageList;
                    // Sorted oldest first by sendTime string, so the last element is the newest
                    // message; this relies on sendTime strings ordering the same way as time.
                    Collections.sort(msgs, new Comparator<RecMessageItem>() {
                        @Override
                        public int compare(RecMessageItem o1, RecMessageItem o2) {
                            return o1.sendTime.compareTo(o2.sendTime);
                        }
                    });

                    RecMessageItem lastItem = msgs.get(msgs.size() - 1);
                    // When the chat is keyed only by user id, the group id is learned from the
                    // newest returned message and then used for caching and all later steps.
                    if (TextUtils.isEmpty(mGroupId)) {//关联用户id的情况，有可能为空，这时候应该用接口返回的groupId更新
                        mGroupId = lastItem.groupId;
                    }
                    //保存消息

                    String key = msgId;
                    // With more newest messages left on the server, the cache key is cleared and
                    // event messages after msgId are fetched separately, since this page does not
                    // join up with msgId.
                    if ("newest".equals(direction) && response.getResult().hasMore) {
                        IMClient.getInstance().compensateEventMsg(mGroupId, msgId);
                        key = "";
                    }
                    Cache.cacheMessages(mGroupId, direction, key, msgs, "msg_list");
                }
                // A null result counts as a failure and may start the retry handling in
                // MsgFetchHelper; this runs even when the list is empty.
                MsgFetchHelper.onFetchResult(group, mGroupId, response.getResult() != null);

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI start, thread name = " + Thread.currentThread().getName());
                        if (response.isSuccess() && response.getResult() != null) {
                            List<RecMessageItem> msgs = response.getResult().messageList;
                            // messageList is the full page used for paging; msgs is the list after
                            // event messages are removed, and only that goes to the listener.
                            List<RecMessageItem> realMsgs = response.getResult().msgs;
                            // Codes 102 and 103 keep paging while hasMore is set; admins never
                            // keep paging.
                            boolean continueFetch = bizType == 102
                                    || bizType == 103;
                            if (AppAdminChecker.isAdmin()) {
                                continueFetch = false;
                            }

                            List<RecMessageItem> ml = realMsgs == null ? new ArrayList<RecMessageItem>() : realMsgs;
                            Logger.f("yzj-im", String.format(Locale.US, "FetchMsgManager requestMsgList onCallBack runOnUI, 拉到%d条消息，过滤掉事件消息后为%d条",
                                    msgs == null ? 0 : msgs.size(), ml.size()));
                            if (msgs != null && msgs.size() > 0) {
                                RecMessageItem item = msgs.get(msgs.size() - 1);
                                // A full page of only event messages when paging down gives the UI
                                // nothing to show, so the next page is requested at once and the
                                // listener is not called.
                                if (response.getResult().isAllEventMsg
                                        && msgs.size() == response.getResult().count
                                        && bizType == 104
                                        && response.getResult().hasMore) {

                                    Logger.f("yzj-im", "FetchMsgManager requestMsgList onCallBack runOnUI, 下翻页且more=true，再拉，返回");
                                    fetchMsgList(item.msgId, direction, bizType);
                                    return;
                                }

                                if (continueFetch && response.getResult().hasMore) {
                                    // Partial batches go out with noShow true; only the last page
                                    // goes out with noShow false.
                                    listener.onMsgsLoaded(ml, direction, bizType, true, 0);
                                    fetchMsgList(item.msgId, direction, bizType);
                                    return;
                                }
                            }

                            // For a "middle" fetch the anchor message must be in the filtered
                            // list; otherwise the listener gets the local error
                            // "_android_local_no_exist" and nothing is loaded.
                            if (TextUtils.equals(direction, "middle")) {
                                int index = CommonUtils.indexOfFirst(ml, new CommonUtils.Condition<RecMessageItem>() {
                                    @Override
                                    public boolean checkCondition(RecMessageItem recMessageItem) {
                                        if (recMessageItem != null && recMessageItem.msgId != null
                                                && recMessageItem.msgId.equals(msgId))
                                            return true;
                                        return false;
                                    }
                                });
                                if (index == -1) {
                                    listener.onError(0, "_android_local_no_exist", bizType);
                                    return;
                                }
                            }
                            // The group's last message and unread state are updated only when the
                            // batch reaches the newest end: always for 101, and for 102/103 when
                            // fetching "newest" or when no more pages remain.
                            if (ml.size() > 0 && !TextUtils.isEmpty(mGroupId)
                                    && (bizType == 101
                                    || ((bizType == 102 ||
                                    bizType == 103)
                                    && ("newest".equals(direction) || !response.getResult().hasMore)))) {
                                RecMessageItem lastItem = ml.get(ml.size() - 1);
                                saveLastMsg(mGroupId, lastItem);
                                if (persistMsgs) {
                                    updateUnreadState(mGroupId, ml);
                                }
                            }
                            // For admins, the last argument tells the UI about unshown messages on
                            // a "newest" fetch: 2 when more remain, 1 when not, 0 for other
                            // directions.
                            if (AppAdminChecker.isAdmin()) {
                                int more = 0;
                                if ("newest".equals(direction)) {
                                    if (response.getResult().hasMore) {
                                        more = 2;
                                    } else {
                                        more = 1;
                                    }
                                }
                                listener.onMsgsLoaded(ml, direction, bizType, false, more);
                            } else {
                                // Nothing is sent here because the next page is already being
                                // fetched and the listener was called above.
                                if (continueFetch && response.getResult().hasMore) {
                                } else {
                                    listener.onMsgsLoaded(ml, direction, bizType, false, 0);
                                }
                            }
                        } else {
                            if (response.getError() != null) {
                                listener.onError(response.getError().getErrorCode(),
                                        response.getError().getErrorMessage(), bizType);
                            } else {
                                // With no error object a default NetworkException supplies the
                                // code and message, so onError is always called on failure.
                                NetworkException e = new NetworkException();
                                listener.onError(e.getErrorCode(), e.getErrorMessage(), bizType);
                            }
                        }
                    }
                });

            }
        };

        if (group != null) {
            Logger.d("im-msgList", "在界面拉取消息 开始拉取 groupId = " + group.groupId);
        }

        if (AppAdminChecker.isAdmin()) {
            hidIndex = false;
        } else {
            // Non-admin loop fetches (102/103) use pages of 100 instead of 20 to need fewer round
            // trips.
            hidIndex = (bizType == 102
                    || bizType == 103);
        }
        if (hidIndex) {
            size = 100;
        }
        IMClient.getInstance().fetchMessages(uid, sessionId, sessionType, msgId, direction, size, callBack);
    }

    /**
     * Sets item as the group's last message in the background, unless it is already the last
     * message or is not newer by sendTime.
     */
    public static void saveLastMsg(final String groupId, final RecMessageItem item) {
        if (item == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                XTMessageDataHelper mXTMsgHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, "");
                Group group = Cache.loadGroup(groupId);
                if (group == null) {
                    return;
                }
                if (TextUtils.equals(group.lastMsgId, item.msgId)) {
                    return;
                }
                group.groupId = groupId;
                // Equal or older sendTime leaves the stored last message as it is, so a late page
                // cannot roll the conversation preview back.
                if (group.lastMsg != null
                        && !TextUtils.isEmpty(group.lastMsg.sendTime)
                        && !TextUtils.isEmpty(item.sendTime)
                        && group.lastMsg.sendTime.compareTo(item.sendTime) >= 0) {
                    return;
                }

                group.lastMsg = item;

                mXTMsgHelper.updateGroup(group);
                e.onNext(new Object());
                e.onComplete();
            }
        });
    }

    /**
     * Resets the group's unread count to 0 when the newest message in the list is shown on the
     * left; an empty list changes nothing.
     */
    public static void updateUnreadState(final String groupId, final List<RecMessageItem> messages) {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                if (messages.size() > 0) {
                    RecMessageItem item = messages.get(messages.size() - 1);
                    if (item.isLeftShow()) {
                        XTMessageDataHelper mXTMsgHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
                        mXTMsgHelper.updateUnreadCount(groupId, 0);
                    }
                }
                e.onNext(new Object());
                e.onComplete();
            }
        });
    }

    public interface FetchListener {
        /**
         * noShow marks a partial batch while more pages follow; hasUnShowMsg is 0, 1 or 2 as set
         * in requestMsgList.
         */
        void onMsgsLoaded(List<RecMessageItem> messages, String direction, int bizType, boolean noShow, int hasUnShowMsg);

        void onError(int errorCode, String entity, int bizType);
    }

    /**
     * Admins use the "newest" fetch direction, everyone else "new".
     */
    public static String getFetchType() {
        return AppAdminChecker.isAdmin() ? "newest" : "new";
    }
}
