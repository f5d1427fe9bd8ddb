/*
 * Forwards a list of SendMessageItem entries to one or more ForwardTarget recipients by handing
 * routed copies to UploadSendQueue or SendQueueThread from inside AsyncUtils.runAsync tasks.
 * Callers fill the targets, the messages with their source groupId, the merge flag, the context
 * and an optional text through the setters, then call forward(). forward() sends to several
 * targets through sendToTargets, and to one target through forwardOneByOne or forwardMerged.
 * Merging asks the server for a mergeId in createMergedMessage and wraps it into one item with
 * buildMergeItem. applyTarget sets the routing fields of every outgoing item, and finishForward
 * sends finish broadcasts and may open the chat screen.
 */
package com.galvonex.im.forward;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MessageMenuBuilder;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.im.fetch.SendQueueThread;
import com.galvonex.im.fetch.UploadSendQueue;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.request.CreateMergeMsgRequest;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.UploadFileUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信息转发器
 *
 * 将一条或者多条信息批量发送给一个或者多个目标联系人
 *
 */
public class MessageForwarder {
    /**
     * Recipients of the forward; forward() does nothing when this is null or empty, and more than
     * one entry selects the multi-target path.
     */
    private List<ForwardTarget> targets;
    /**
     * Items to forward; forwardOneByOne sorts this same list in place and may change msgType on
     * its elements, and buildMergeItem rewrites name and content on its first items.
     */
    private List<SendMessageItem> msgs;
    /**
     * Optional extra text built by setTextContent; null means no text is sent, otherwise
     * sendTextTo queues a routed clone of it after the messages.
     */
    private SendMessageItem textItem;
    /**
     * Id of the chat the messages came from; createMergedMessage returns null when it is empty and
     * also uses it to load the group for the merged title.
     */
    private String groupId;
    /**
     * Only matters for a single target with more than one message: it selects merging unless the
     * first message has forwardType 100.
     */
    private boolean mergeForward;
    /**
     * When true, finishForward opens ChatActivity for the single target after queuing; the
     * multi-target path never opens it.
     */
    private boolean openChat = false;

    /**
     * Used only to start ChatActivity in finishForward, so it has to be set whenever openChat is
     * true.
     */
    private Context mContext;

    public List<ForwardTarget> getTargets() {
        return targets;
    }

    public List<SendMessageItem> getMsgs() {
        return msgs;
    }

    public void setContext(Context activity) {
        mContext = activity;
    }

    public void setTargets(List<ForwardTarget> targets) {
        this.targets = targets;
    }

    public void setOpenChat(boolean openChat) {
        this.openChat = openChat;
    }

    /**
     * ShareForwarder passes an empty groupId here, which makes createMergedMessage return null on
     * any merge attempt.
     */
    public void setMessages(List<SendMessageItem> msgs, String groupId) {
        this.msgs = msgs;
        this.groupId = groupId;
    }

    public void setMergeForward(boolean mergeForward) {
        this.mergeForward = mergeForward;
    }

    /**
     * 开始转发任务
     */
    public void forward() {
        // 如果不存在信息列表，直接返回
        if (msgs == null || msgs.size() == 0) {
            return;
        }
        // 如果目标不存在，直接返回
        if (targets == null || targets.size() == 0) {
            return;
        }

        // 如果指定转发给多个群聊或者个人，则需要将所有的信息进行合并一次发送
        if (targets.size() > 1) {
            // For several targets the group ban check is not applied; finishForward gets null, so
            // only the finish broadcasts are sent and no chat is opened.
            validateFiles(msgs);
            sendToTargets();
            finishForward(null);
        }
        // 如果仅指定转发给一个目标
        else {
            // A null single target stops here without sending or finishing.
            ForwardTarget target = targets.get(0);
            if (target == null) {
                return;
            }

            if (target instanceof Group) { // 判断是否在群聊被禁言的状态
                Group gp = (Group) target;
                // A banned group blocks forwarding unless the current user is its manager; the
                // toast is shown and nothing is sent or finished.
                if (gp.isGroupBanned() && !gp.isGroupManagerIsMe()) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.ext_352));
                    return;
                }
            }

            validateFiles(msgs);
            // Example: mergeForward true with three messages whose first forwardType is 100 goes
            // one by one; with any other forwardType the three are merged into one item. A single
            // message always goes one by one.
            if (mergeForward && msgs.size() > 1) {

                if(msgs.get(0)!=null && msgs.get(0).forwardType == 100){
                    forwardOneByOne(target);
                    AnalyticsTracker.trackEvent("chat", "click Message-related operations", "逐条转发   one-by-one forward_click");

                }else {
                    forwardMerged(target);
                    AnalyticsTracker.trackEvent("chat", "click Message-related operations", "合并转发  merge and forward_click");

                }

            } else {
                AnalyticsTracker.trackEvent("chat", "click Message-related operations", "逐条转发   one-by-one forward_click");
                forwardOneByOne(target);
            }
            // finishForward runs as soon as the task has been handed to AsyncUtils.runAsync,
            // without waiting for its result.
            finishForward(target);
        }
    }

    /**
     * Collects the distinct file and preview ids of all messages and passes them to
     * FileValidityChecker.updateValidity with false. Items without param are reloaded from the
     * message cache by groupId and msgId and converted with fromRecMsgForShare; those that cannot
     * be loaded are skipped.
     */
    private static void validateFiles(List<SendMessageItem> msgs) {
        if (ResourceUtils.isCollectionEmpty(msgs)) {
            return;
        }
        ArrayList<String> fileIds = new ArrayList<>();
        for (SendMessageItem item : msgs) {
            if (item.param != null) {
                collectFileIds(fileIds, item);
            } else {
                // 没有param时需要从数据库提取
                SendMessageItem msg = SendMessageItem.fromRecMsgForShare(
                        MsgCacheItem.loadMsg(item.groupId, item.msgId), 0);
                if (msg != null && msg.param != null) {
                    collectFileIds(fileIds, msg);
                }
            }
        }
        FileValidityChecker.updateValidity(false, fileIds);
    }

    /**
     * Parses the param JSON through FileMsgEntity and appends fileId and previewId when they are
     * non-empty; the contains checks keep ids unique, so two messages sharing one fileId add it
     * once.
     */
    private static void collectFileIds(List<String> fileIds, SendMessageItem msg) {
        FileMsgEntity fileMsgEntity = new FileMsgEntity();
        fileMsgEntity.paramJson = msg.param;
        fileMsgEntity.parseParam();
        if (!TextUtils.isEmpty(fileMsgEntity.fileId) && !fileIds.contains(fileMsgEntity.fileId)) {
            fileIds.add(fileMsgEntity.fileId);
        }
        if (!TextUtils.isEmpty(fileMsgEntity.previewId) && !fileIds.contains(fileMsgEntity.previewId)) {
            fileIds.add(fileMsgEntity.previewId);
        }
    }

    /**
     * For several targets, more than one message is first merged into a single message, which is
     * then cloned for each target. A failure anywhere is printed and reported as false, and the
     * remaining targets are skipped.
     */
    private void sendToTargets() {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    if (msgs == null || msgs.size() == 0) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }

                    SendMessageItem item;
                    // Two or more messages are sent to every target as one merged item, which
                    // needs groupId; without it createMergedMessage returns null and false is
                    // emitted.
                    if (msgs.size() > 1) {
                        item = createMergedMessage();
                    } else {
                        item = msgs.get(0);
                    }

                    if (item == null) {
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }

                    for (ForwardTarget target : targets) {
                        // Each target gets its own clone, so applyTarget for the next target
                        // cannot change the routing of a copy already queued.
                        SendMessageItem newItem = (SendMessageItem) item.clone();

                        // 类型为 4 的消息按类型 8 转发
                        if (newItem.msgType == 4) {
                            newItem.msgType = 8;
                        }
                        applyTarget(newItem, target);
                        // An item that needs an upload and whose param JSON has no file_id yet
                        // goes to UploadSendQueue; everything else, including items with empty
                        // param, goes straight to SendQueueThread. Unparsable param JSON throws
                        // into the catch below.
                        if (newItem.isNeedUpload() && !TextUtils.isEmpty(newItem.param) && !new JSONObject(newItem.param).has("file_id")) {
                            UploadSendQueue.getInstance().submit(newItem);
                        } else {
                            SendQueueThread.getInstance().submit(newItem);
                        }

                        // The optional text follows each target's message. A copy of textItem is
                        // targeted every time.
                        sendTextTo(target);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * Does nothing when no text was set; a failed clone prints its trace and skips the text for
     * this target only.
     */
    private void sendTextTo(ForwardTarget target) {
        if (textItem == null) {
            return;
        }
        // Each call routes its own copy of textItem, so earlier queued texts keep their target.
        SendMessageItem text;
        try {
            text = (SendMessageItem) textItem.clone();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        applyTarget(text, target);
        SendQueueThread.getInstance().submit(text);
    }

    /**
     * 根据目标的属性，对信息的目标属性字段设置不同的值
     *
     * @param to     实际发送的信息条目
     * @param target 信息转发目标
     */
    private void applyTarget(SendMessageItem to, ForwardTarget target) {
        // Both routing fields are cleared first so an item never keeps an earlier destination; a
        // target that is neither Group nor PersonDetail leaves both empty.
        to.groupId = "";
        to.toUserId = "";

        if (target instanceof Group) {
            to.groupId = target.getTargetId();
        } else if (target instanceof PersonDetail) {
            // A fake PersonDetail is addressed through groupId like a group, not through toUserId.
            if (target.isFake()) {
                to.groupId = target.getTargetId();
            } else {
                to.toUserId = target.getTargetId();
            }
        }
    }

    /**
     * 逐条对消息进行转发
     *
     * @param target 转发给单个联系人
     */
    private void forwardOneByOne(ForwardTarget target) {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                // 对信息按照先后顺序进行排列, 目前这个方法只会用于逐条转发，不会用于合并转发
                if (msgs.size() > 1) {
                    // Sorts the shared msgs list itself by sendTime compared as strings; null
                    // items and empty sendTime sort as an empty string, so they come first.
                    Collections.sort(msgs, new Comparator<Object>() {
                        public int compare(Object arg0, Object arg1) {
                            return compareBySendTime((SendMessageItem) arg0, (SendMessageItem) arg1);
                        }

                        public int compareBySendTime(SendMessageItem arg0, SendMessageItem arg1) {
                            String arg0SendTime = arg0 != null && !TextUtils.isEmpty(arg0.sendTime) ? arg0.sendTime : "";
                            String arg1SendTime = arg1 != null && !TextUtils.isEmpty(arg1.sendTime) ? arg1.sendTime : "";
                            return arg0SendTime.compareTo(arg1SendTime);
                        }
                    });
                }
                // Repeats the condition forward() used to choose this path for mergeForward; when
                // true every item is reloaded from the message cache instead of sending the passed
                // object.
                boolean isForwadOneByOne = mergeForward && msgs.size() > 1 && msgs.get(0) != null && msgs.get(0).forwardType == 100;

                for (SendMessageItem msg : msgs) {
                    if (msg == null) {
                        continue;
                    }
                    // 类型为 4 的消息按类型 8 转发
                    if (msg.msgType == 4) {
                        // The change is made on the item held in msgs itself, before any reload
                        // replaces msg with a fresh object.
                        msg.msgType = 8;
                    }

                    if (isForwadOneByOne) {
                        msg = SendMessageItem.fromRecMsgForShare(
                                MsgCacheItem.loadMsg(msg.groupId, msg.msgId), 0);
                        // Messages missing from the cache are skipped without stopping the loop.
                        if (msg == null) {
                            continue;
                        }
                    }

                    applyTarget(msg, target);
                    if (msg.isNeedUpload() && !TextUtils.isEmpty(msg.param) && !new JSONObject(msg.param).has("file_id")) {
                        UploadSendQueue.getInstance().submit(msg);
                    } else {
                        SendQueueThread.getInstance().submit(msg);
                    }

                    // After queuing, items of types 4, 8 or 7 are also passed to
                    // UploadFileUtils.uploadSendItem with 4; since type 4 was turned into 8 above,
                    // type 4 can only reach here on a reloaded item.
                    if (msg.msgType == 4
                            || msg.msgType == 8
                            || msg.msgType == 7) {
                        UploadFileUtils.uploadSendItem(msg, 4);
                    }

                    // Submissions are spaced 150 ms apart in sorted order when several items are
                    // sent; a single item is sent without a pause.
                    if (msgs.size() > 1) {
                        Thread.sleep(150);
                    }
                }
                // The text is queued once, after all messages for this target.
                sendTextTo(target);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        });
    }

    /**
     * Builds one merged item, routes it to the target and queues it, followed by the optional
     * text. When merging yields null, nothing is queued but the emitter still completes;
     * exceptions are only printed.
     */
    private void forwardMerged(ForwardTarget target) {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    SendMessageItem item = createMergedMessage();
                    if (item != null) {
                        applyTarget(item, target);
                        SendQueueThread.getInstance().submit(item);
                        sendTextTo(target);
                    }
                    emitter.onNext(new Object());
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置要发送的文字的内容
     */
    public void setTextContent(String text, WeakReference<ForwardDialog> dialog) {
        // Null or empty text clears textItem, so no text is sent.
        if (TextUtils.isEmpty(text)) {
            textItem = null;
            return;
        }
        textItem = new SendMessageItem();
        textItem.msgType = 2;
        textItem.content = text;

        // Only a single Group target with groupType 2 gets a text bound to that group, with mark
        // blocks from the dialog and built params; otherwise textItem stays a plain item that
        // sendTextTo routes later. This reads targets, so setTargets has to be called first.
        if (targets != null && targets.size() == 1 && targets.get(0) instanceof Group && ((Group) targets.get(0)).groupType == 2) {
            Group group = (Group) targets.get(0);
            textItem.groupId = group.groupId;
            // The dialog is held weakly; if it has been collected, the text is built without mark
            // blocks.
            if (dialog != null && dialog.get() != null) {
                textItem.markBlocks = dialog.get().getMarkBlocks();
                SendMessageItem.parseNotifyParamsByMarkBlocks(textItem, group.groupId);
            }
            textItem = SendMessageItem.buildSendMessageItemParam(textItem, false, true);
        }
    }

    private void finishForward(ForwardTarget target) {
        // null marks the multi-target path: only the two finish broadcasts are sent, one through
        // the application context and one through the local broadcaster.
        if (target == null) {
            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
            ResourceUtils.getLocalBroadcaster().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
            return;
        }
        if (openChat) {
            Intent intent = new Intent();
            if (target instanceof Group) {
                Group group = ((Group) target);
                intent.putExtra("groupId", group.groupId);
                intent.putExtra("header", group);
                intent.putExtra("title", group.groupName);
                // A group with exactly one participant also passes that participant's id as
                // userId.
                if (group.paticipant.size() == 1) {
                    intent.putExtra("userId", group.paticipant.get(0).id);
                }
            } else if (target instanceof PersonDetail) {
                PersonDetail pd = (PersonDetail) target;
                // A fake person is shown in ChatActivity as a minimal Group built from its id,
                // name and photo.
                if (pd.isFake) {
                    Group fake = new Group();
                    fake.groupId = pd.id;
                    fake.groupName = pd.name;
                    fake.photoUrl = pd.photoUrl;

                    intent.putExtra("groupId", fake.groupId);
                    intent.putExtra("header", fake);
                    intent.putExtra("title", fake.groupName);
                } else {
                    intent.putExtra("userId", pd.id);
                    intent.putExtra("personDetail", pd);
                    intent.putExtra("title", pd.name);
                    intent.putExtra("hasOpened", pd.hasOpened());
                    intent.putExtra("defaultPhone", pd.defaultPhone);
                    intent.putExtra("menu", (Serializable) pd.menu);
                }
            }

            intent.setClass(mContext, ChatActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP makes Android close activities above an existing
            // ChatActivity in the task instead of stacking a new one above them.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
        }

        // The finish broadcasts are sent whether or not the chat was opened.
        MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        ResourceUtils.getLocalBroadcaster().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
    }

    /**
     * 将多条信息合并成为一条信息
     *
     * 需要设定 groupId，否则不进行合并
     *
     */
    private SendMessageItem createMergedMessage() {
        // 不存在任何消息，返回
        if (this.msgs == null || this.msgs.size() == 0) {
            return null;
        }
        // Without a source groupId no merge is attempted; every failure of the server call below
        // also gives null.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<String> msgIds = new ArrayList<>();
        // msgIds are collected in the order of msgs as passed, while the time-sorted list from
        // sortByTime feeds only the preview in buildMergeItem.
        List<SendMessageItem> newList = MessageMenuBuilder.sortByTime(this.msgs);
        for (int i = 0; i < this.msgs.size(); i++) {    // 遍历所有信息，找到所有要合并的信息的信息id
            SendMessageItem item = this.msgs.get(i);
            msgIds.add(item.msgId);
            if (item.msgType == 4
                    || item.msgType == 8
                    || item.msgType == 7) {
                // Messages of types 4, 8 or 7 are loaded from the cache and passed to
                // UploadFileUtils.uploadRecMessage before the merge request.
                UploadFileUtils.uploadRecMessage(MsgCacheItem.loadMsg(item.groupId, item.msgId));
            }
        }
        // 将所有信息id上传到服务器做合并
        CreateMergeMsgRequest request = new CreateMergeMsgRequest(null);
        request.setParam(this.groupId, msgIds);
        // executeSync returns the response directly to the calling thread; both callers invoke
        // this from inside AsyncUtils.runAsync.
        Response response = NetManager.getInstance().executeSync(request);
        // The response must succeed and carry a non-empty mergeId; otherwise null is returned.
        if (response.isSuccess() && response.getResult() != null && !TextUtils.isEmpty(((CreateMergeMsgRequest.MergeIdResult) response.getResult()).mergeId)) {
            return buildMergeItem(((CreateMergeMsgRequest.MergeIdResult) response.getResult()).mergeId, this.groupId, newList);

        }
        return null;
    }

    /**
     * 构造一条合并消息的信息内容
     *
     * @param groupId 信息发送到的群组
     * @param msgs    要合并的所有信息
     * @return 合并消息的信息内容
     */
    private SendMessageItem buildMergeItem(String mergeId, String groupId, List<SendMessageItem> msgs) {
        if (TextUtils.isEmpty(mergeId)) {
            return null;
        }
        // The source group must be in the cache. Its groupType picks the title: type 1 formats
        // ext_346 with the group name and the current user's name, any other type formats ext_348
        // with the group name.
        Group group = Cache.loadGroup(groupId);
        if (group == null) {
            return null;
        }
        SendMessageItem newItem = new SendMessageItem();
        // The merged item carries type 16, a fixed content string, and a param JSON holding
        // mergeId, title and preview content.
        newItem.msgType = 16;
        newItem.content = ResourceUtils.getStringById(R.string.ext_345);
        try {
            JSONObject object = new JSONObject();
            object.put("mergeId", mergeId);

            if (group.groupType == 1) {
                object.put("title", String.format(ResourceUtils.getStringById(R.string.ext_346), group.groupName, Me.get().name));
            } else {
                object.put("title", String.format(ResourceUtils.getStringById(R.string.ext_348), group.groupName));
            }

            String content = "";
            // 只取前三条信息作为预览
            for (int i = 0; i < msgs.size() && i < 3; i++) {

                // The preview uses at most the first three messages, and an item without a name
                // gets the current user's name; these writes change the list's items themselves.
                if (TextUtils.isEmpty(msgs.get(i).name)) {
                    msgs.get(i).name = Me.get().name;
                }

                // Newlines are removed so each entry takes one line; e.g. names A and B with
                // contents "h\ni" and "ok" give "A: hi\nB: ok\n".
                msgs.get(i).content = msgs.get(i).content.replace("\n", "");

                content = content + msgs.get(i).name + ": " + msgs.get(i).content + "\n";
            }
            object.put("content", content);
            // If JSON building throws, the item is still returned, with param left unset.
            newItem.param = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newItem;
    }
}
