/*
 * Keeps per-message change data (quick expressions, reply counts and pin flags) in step between
 * the server and the local stores. updateMessageChange compares each group's cached remote and
 * local change timestamps and, when the local one is behind, queries the server on the general
 * pool. It writes reply counts and pins through GeneralMsgChgStore, replaces quick expressions
 * through QuickExprStore, and posts a CompensateWholeMsgChgEvent for the currently open group.
 * toggleQuickExpr sends a single add or del action, and on success
 * handleOneQuickExprActionDataFlow posts a ReceiveQuickExprEvent and saves the change on the DB
 * pool. togglePin asks for confirmation before removing a pin and reports the server's success
 * flag to a PinResultCallback on the main thread.
 */
package com.galvonex.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.cache.GeneralMsgChgStore;
import com.dornemex.eas.eclite.cache.QuickExprStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.service.CurrentGroupHolder;
import com.alnedex.im.R;
import com.galvonex.im.event.ReceiveQuickExprEvent;
import com.galvonex.im.event.CompensateWholeMsgChgEvent;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.entity.MsgExtData;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.pin.request.RemoveOrAddPinRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ： 快捷表情、回复数、Pin标签的数据流转
 */
public class MessageChangeDataHelper {

    /**
     * 查询这些群自本地时间戳以来的消息变更（快捷表情、回复数、Pin）并落库
     *
     * @param groupIdSet 需要检查变更的群id
     */
    public static void updateMessageChange(Set<String> groupIdSet) {
        Logger2.writeToChannel("yzj-im", "MessageChangeDataHelper updateMessageChange");
        // A null or empty set returns before any cache read or request, so nothing is queried.
        if (groupIdSet == null || groupIdSet.size() == 0) {
            Logger2.writeToChannel("yzj-im", "MessageChangeDataHelper updateMessageChange, groupIdSet is null or empty, return");
            return;
        }
        final Context context = MelvenixApplication.getContext();
        for (final String groupId : groupIdSet) {
            if (TextUtils.isEmpty(groupId)) {
                continue;
            }
            // A remote timestamp of 0 means no pending change is known for this group. It is also
            // the value written back below once the group has caught up or the server rejected the
            // query, so such groups are skipped until a new remote time is cached.
            final long remoteMsgChgTs = ConcernCache.getRemoteMsgChangeTime(context, groupId);
            if (remoteMsgChgTs == 0) {
                continue;
            }
            long localMsgChgTs = ConcernCache.getLocalMsgChangeTime(context, groupId);
            // With no local timestamp the query starts 1000 ms before the remote one. For example,
            // remote 50000 gives startTime 49000, so only the last second of changes is requested
            // rather than the whole history.
            if (localMsgChgTs == 0) {
                Logger2.writeToChannel("yzj-im", "MessageChangeDataHelper updateMessageChange, localMsgChgTs of " + groupId + " is 0, use remoteMsgChgUpdateTime minus 1s as local ts");
                localMsgChgTs = remoteMsgChgTs - 1000;

            }
            // The local state is already at or past the remote change time, so there is nothing to
            // fetch.
            if (localMsgChgTs >= remoteMsgChgTs) {
                continue;
            }

            // Copied into a final local because the anonymous Runnable below captures it.
            final long startTime = localMsgChgTs;
            // Each group that needs catching up gets its own task; the request inside it runs
            // synchronously on the pool thread.
            ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("groupId", groupId);
                        jsonObject.put("startTime", startTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONRequest jsonRequest = new JSONRequest("xuntong/ecLite/convers/chg/queryMsgChgDetails.action", jsonObject.toString(), null);
                    com.galvonex.networksdk.network.Response response = NetManager.getInstance().executeSync(jsonRequest);
                    NetManager.logResponse(jsonRequest, response, true);

                    // A ServerException clears the remote timestamp, so this group is not queried
                    // again until a new remote time arrives. Any other failure leaves both
                    // timestamps as they were, so the next call retries from the same startTime.
                    if (!response.isSuccess()) {
                        if (response.getError() instanceof ServerException) {
                            ConcernCache.setRemoteMsgChangeTime(context, groupId, 0);
                        }
                        return;
                    }

                    JSONObject jsonObj = null;
                    try {
                        String result = (String) response.getResult();
                        // An unreadable body leaves jsonObj null, so neither timestamp moves and
                        // nothing is stored.
                        jsonObj = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (jsonObj != null) {
                        // 保存服务端的变更更新时间
                        long msgChgUpdateTime = jsonObj.optLong("msgChgUpdateTime");
                        // The local time is saved before the entries are parsed. optLong yields 0
                        // when the field is missing, which makes the next call fall back to remote
                        // minus 1000 ms.
                        ConcernCache.setLocalMsgChangeTime(context, groupId, msgChgUpdateTime);
                        // The remote time is cleared only when the server's update time has
                        // reached it. If a newer remote time was cached meanwhile, it survives and
                        // the next call fetches the rest.
                        if(msgChgUpdateTime >= ConcernCache.getRemoteMsgChangeTime(context, groupId)){
                            ConcernCache.setRemoteMsgChangeTime(context, groupId, 0);
                        }

                        JSONObject msgChgDataJson = jsonObj.optJSONObject("msgChgData");
                        if (msgChgDataJson == null) {
                            return;
                        }
                        // Each key is a msgId whose value is an array of entries, each tagged by
                        // dataKey.
                        Iterator<String> msgIdIterator = msgChgDataJson.keys();
                        while (msgIdIterator.hasNext()) {
                            String msgId = msgIdIterator.next();
                            if (TextUtils.isEmpty(msgId)) {
                                continue;
                            }

                            JSONArray jsonArray = msgChgDataJson.optJSONArray(msgId);
                            JSONObject quickExprJson = null;
                            // Stays 0 when the message has no replyCount entry, and the event
                            // below then carries 0.
                            int replyCount = 0;
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject singleDataJson = jsonArray.optJSONObject(i);
                                    if (singleDataJson != null) {
                                        String dataKey = singleDataJson.optString("dataKey");
                                        // Only the quickExpr entry is kept for later; if several
                                        // appear, the last one wins.
                                        if ("quickExpr".equals(dataKey)) {
                                            quickExprJson = singleDataJson;
                                        } else if ("replyCount".equals(dataKey)) {
                                            replyCount = singleDataJson.optInt("data");
                                            Logger2.dumpSilently("yzj-im", "SOURCE of replyCount chg: queryMsgChg, rc=" + replyCount);
                                            // Reply count and pin are written to the store as each
                                            // entry is read, while quick expressions are written
                                            // only after the loop, by parseQuickExprs.
                                            GeneralMsgChgStore.upsert(null, groupId, msgId,
                                                    "replyCount", replyCount + "");
                                        } else if ("pin".equals(dataKey)) {
                                            boolean pin = singleDataJson.optBoolean("pin");
                                            GeneralMsgChgStore.upsert(null, groupId, msgId,
                                                    "pin", pin + "");
                                        }
                                    }
                                }
                            }

                            // Called for every msgId even without a quickExpr entry, in which case
                            // the stored expressions for that message are replaced by an empty
                            // list.
                            List<MsgQuickExpr> msgQuickExprs = parseQuickExprs(groupId, msgId, quickExprJson);
                            // Only the group currently held by CurrentGroupHolder gets the
                            // compensation event; other groups receive their changes only through
                            // the stores.
                            if (groupId.equals(CurrentGroupHolder.getInstance().getCurrentGroupId())) {
                                EventBus.getDefault().post(new CompensateWholeMsgChgEvent(groupId, msgId, msgQuickExprs, replyCount));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the list from the entry's "data" array, skipping items that lack expr or personId,
     * then swaps it in as the full stored set for the message. A null entry yields an empty list,
     * which still goes through the swap.
     */
    private static List<MsgQuickExpr> parseQuickExprs(String groupId, String msgId, JSONObject quickExprJson) {
        List<MsgQuickExpr> msgQuickExprs = new ArrayList<MsgQuickExpr>();
        if (quickExprJson != null) {
            JSONArray quickExprJsonArray = quickExprJson.optJSONArray("data");
            if (quickExprJsonArray != null) {
                for (int i = 0; i < quickExprJsonArray.length(); i++) {
                    JSONObject quickExprDataJson = quickExprJsonArray.optJSONObject(i);
                    if (quickExprDataJson != null) {
                        String expr = quickExprDataJson.optString("expr");
                        String personId = quickExprDataJson.optString("personId");
                        if (!TextUtils.isEmpty(expr) && !TextUtils.isEmpty(personId)) {
                            MsgQuickExpr msgQuickExpr = new MsgQuickExpr(expr, personId);
                            msgQuickExprs.add(msgQuickExpr);
                        }
                    }
                }
            }
        }

        // A swap rather than a merge, so expressions missing from the server response are dropped
        // locally.
        QuickExprStore.swapAllByMsgId(null, groupId, msgId, msgQuickExprs);
        return msgQuickExprs;
    }

    /**
     * Treats the group as external when its id ends in "_ext", and resolves the current user's id
     * once so the success callback records the same person that sent the action.
     */
    private static void setQuickExpr(final String groupId, final String msgId, final String expr, final String action) {
        boolean isExtGroup = groupId != null && groupId.endsWith("_ext");
        final String personId = Me.get().getPersonIdOrExtId(isExtGroup);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("msgId", msgId);
            jsonObject.put("expr", expr);
            jsonObject.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent asynchronously. Only onSuccess changes local state, by building a quickExpr
        // MsgExtData from the sent values; a failure leaves the local state as it was.
        JSONRequest jsonRequest = new JSONRequest("xuntong/ecLite/convers/chg/setQuickExpr.action", jsonObject.toString(), new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                MsgExtData msgExtData = new MsgExtData();
                msgExtData.groupId = groupId;
                msgExtData.msgId = msgId;
                msgExtData.dataKey = "quickExpr";
                msgExtData.quickExpr = new MsgExtData.QuickExprInfo();
                msgExtData.quickExpr.expr = expr;
                msgExtData.quickExpr.action = action;
                msgExtData.quickExpr.personId = personId;
                handleOneQuickExprActionDataFlow(msgExtData, "set quick expr succ");
            }

            @Override
            protected void onFail(NetworkException exception) {

            }
        });
        NetManager.getInstance().enqueueWithLog(true, jsonRequest);
    }

    /**
     * 处理一个单独的快捷表情、回复数或Pin变更：发出事件并在后台落库
     *
     * @param msgExtData 变更数据
     * @param reason     调用原因，用于日志
     */
    public static void handleOneQuickExprActionDataFlow(final MsgExtData msgExtData, String reason) {
        // Shared entry for a single change, used by setQuickExpr's success callback with the "set
        // quick expr succ" reason.
        Logger2.writeToChannel("yzj-im", "MessageChangeDataHelper handleOneQuickExprActionDataFlow, reason: " + reason);
        // A null change or one without a groupId is dropped before any event or write.
        if (msgExtData == null || TextUtils.isEmpty(msgExtData.groupId)) {
            return;
        }
        // Posted before the store write runs on the DB pool, so a subscriber that reads the store
        // right away may not see this change yet.
        EventBus.getDefault().post(new ReceiveQuickExprEvent(msgExtData));
        ConcernExecutor.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A dataKey other than these three still produces the event above but writes
                // nothing.
                if ("quickExpr".equals(msgExtData.dataKey)) {
                    QuickExprStore.saveOneAction(msgExtData);
                } else if ("replyCount".equals(msgExtData.dataKey)) {
                    GeneralMsgChgStore.upsert(null, msgExtData.groupId, msgExtData.msgId,
                            "replyCount", msgExtData.replyCount + "");
                } else if ("pin".equals(msgExtData.dataKey)) {
                    GeneralMsgChgStore.upsert(null, msgExtData.groupId, msgExtData.msgId,
                            "pin", msgExtData.pin + "");
                }
            }
        });
    }

    /**
     * Pin标签的增加或取消功能
     *
     * @param context           上下文，用于弹出dialog
     * @param messageItem       消息体，取出groupId和msgId
     * @param hadPined          之前是否已经pin过
     * @param pinResultCallback 请求结果回调
     */
    public static void togglePin(final Context context, final RecMessageItem messageItem, final boolean hadPined, final PinResultCallback pinResultCallback) {
        // Removal needs a confirmation dialog, while adding sends the request at once; both paths
        // end in sendPinRequest.
        if (hadPined) {
            // 如果已经存在则弹出对话框，提示用户，取消pin的动作将会在对话框点击事件里面执行
            MyDialogBtnNormal dialogBtnNormal = new MyDialogBtnNormal(context);
            dialogBtnNormal.setCancelable(true);
            dialogBtnNormal.setCanceledOnTouchOutside(false);
            // configureTwoButtons shows the dialog, so the left button exists for its colour.
            dialogBtnNormal.configureTwoButtons(context.getString(R.string.pin_remove_title), context.getString(R.string.pin_remove_content), context.getString(R.string.cancel), null, context.getString(R.string.pin_remove1), view -> onRemovePinConfirmed(messageItem, pinResultCallback, view));
            dialogBtnNormal.setLeftBtnTextColor(R.color.tt_969799);
        } else {
            // 不存在pin标签则直接添加
            sendPinRequest(messageItem, "add", pinResultCallback);
        }
    }

    /**
     * 确认取消PIN
     *
     * @param messageItem
     * @param pinResultCallback
     * @param view
     */
    private static void onRemovePinConfirmed(RecMessageItem messageItem, PinResultCallback pinResultCallback, View view) {
        // The clicked view is ignored; only the message and callback matter.
        sendPinRequest(messageItem, "del", pinResultCallback);
    }

    /**
     * 发送PIN请求
     *
     * @param messageItem
     * @param action
     * @param pinResultCallback
     */
    private static void sendPinRequest(RecMessageItem messageItem, String action, PinResultCallback pinResultCallback) {
        RemoveOrAddPinRequest removeOrAddPinRequest = new RemoveOrAddPinRequest();
        removeOrAddPinRequest.groupId = messageItem.groupId;
        removeOrAddPinRequest.msgID = messageItem.msgId;
        removeOrAddPinRequest.action = action;
        // Sends the add or del request through Rx, and observes the response on the main thread so
        // the callback can touch UI.
        NetManager.getInstance().executeRx(removeOrAddPinRequest).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> notifyPinResult(pinResultCallback, response));
    }

    /**
     * The callback may be null, and it receives only the success flag, not the response body.
     */
    private static void notifyPinResult(PinResultCallback pinResultCallback, Response response) throws Exception {
        Logger2.writeToChannel("yzj-im", "pin, response.isSuccess() = " + response.isSuccess());
        if (pinResultCallback != null) {
            pinResultCallback.onResult(response.isSuccess());
        }
    }

    /**
     * Receives true when the pin request succeeded and false otherwise, on the main thread.
     */
    public interface PinResultCallback {
        public void onResult(boolean success);
    }

    /**
     * Chooses between add and del by whether the current user already reacted with this
     * expression, checking the given code first and then its alias-resolved name.
     */
    public static void toggleQuickExpr(RecMessageItem messageItem, String expr) {
        if (messageItem == null || TextUtils.isEmpty(expr)) {
            return;
        }

        String personId = Me.get().getPersonIdOrExtId(FileLinkUtils.isExtGroup(messageItem.groupId));
        MsgQuickExpr origin = new MsgQuickExpr(expr, personId);
        boolean exists = false;
        // A null reaction list counts as "not present", which leads to an add.
        if (messageItem.quickExprs != null && messageItem.quickExprs.contains(origin)) {
            exists = true;
        }

        if (!exists) {
            // When the code has an alias, the resolved name replaces expr here, and that name is
            // what gets sent, whether the action ends up as add or del.
            if (EmojiAliasTable.emojiCodeToName.containsKey(expr)) {
                // 兼容别名，换成真名再判断
                expr = EmojiAliasTable.emojiCodeToName.get(expr);
            }
            MsgQuickExpr target = new MsgQuickExpr(expr, personId);
            if (messageItem.quickExprs != null && messageItem.quickExprs.contains(target)) {
                exists = true;
            }
        }

        // An existing reaction from this user is removed, otherwise one is added.
        setQuickExpr(messageItem.groupId, messageItem.msgId, expr, exists ? "del" : "add");
    }
}
