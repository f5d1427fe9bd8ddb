/*
 * Routes taps on chat message content (rich images, links, @-mentions, reply schemes, phone
 * numbers, message actions) to the screen that should handle them, choosing the route by the
 * concrete type of the host activity. The first constructor takes an adapter host and reads the
 * group and groupId from its adapterData on every call. The second fixes the activity, fragment,
 * groupId and group up front. Callers use the single `callback` instance. Most of its methods
 * first return if the activity is gone. URLs pass through `UrlChecker` before being opened either
 * inside the chat fragment or through `WebLauncher`.
 */
package com.galvonex.im.chat.adapter.actions;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.service.CurrentGroupHolder;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlChecker;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.pin.ui.PinListActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

//用于处理消息和应用内可以执行的操作
public class ChatMessageListener {
    /**
     * Host activity. Its runtime type decides most routes: chat or foldable home goes to
     * `chatFragment`, and thread-reply or pin screens get their own handlers.
     */
    private final Activity activity;
    /**
     * Used only when the host is a chat-type activity. With the first constructor it comes from
     * the adapter host.
     */
    private ChatFragment chatFragment;
    /**
     * Non-null only with the first constructor. When set, group and groupId are read from
     * `chatContext.adapterData` at each call instead of the two fields below.
     */
    private ChatAdapterHost chatContext;

    /**
     * Set only by the second constructor. With the first constructor both stay null and are never
     * read.
     */
    private String groupId;
    private Group group;

    /**
     * Adapter constructor. Leaves groupId and group null, so every group lookup goes through
     * `ctx.adapterData`.
     */
    public ChatMessageListener(ChatAdapterHost ctx){
        this.chatContext = ctx;
        this.chatFragment = ctx.chatFragment;
        this.activity = ctx.mActivity;
    }

    /**
     * Constructor for screens without an adapter host. `chatContext` stays null, so `showItemMenu`
     * does nothing here.
     */
    public ChatMessageListener(Activity activity, ChatFragment chatFragment, String groupId, Group group){
        this.activity = activity;
        this.chatFragment = chatFragment;
        this.groupId = groupId;
        this.group = group;
    }

    public interface TextMsgCallback{
        void insertText(String text);
        void forwardText(String text);
        void showCopyDialog(String content);
        void showItemMenu(RecMessageItem item, View view);
        void handleMessageAction(RecMessageItem item,String type);
        void openWebUrl(String url,String title);
        void handleScheme(String pkg,String scheme,boolean isUser);
        void onRichImageClick(RecMessageItem item, String imageId);
    }

    /**
     * Shared instance handed to message views. Its methods read the listener's fields, so it must
     * not be used before construction finishes.
     */
    public TextMsgCallback callback = new TextMsgCallback() {
        @Override
        public void onRichImageClick(RecMessageItem item, String imageId) {
            if (!isActivityAlive()) {
                return;
            }
            // Opening images needs the picture permission. Without it a toast is shown and nothing
            // opens.
            if (!UpmPermissions.isPictureAllowedLegacy()) {
                Toast.makeText(activity, R.string.fm_file_no_read_perm, Toast.LENGTH_SHORT).show();
                return;
            }
            // A thread shows all pictures of the message; elsewhere the tapped one opens alone.
            if (activity instanceof SubjectRepliesActivity) {
                ((SubjectRepliesActivity) activity).showRichTextImages(item, imageId);
            } else {
                MultiImagesFrameActivity.startSingleImage(activity, YzjRemoteUrlAssembler.assembleImageUrl(imageId, "big"));
            }
        }

        @Override
        public void forwardText(final String content) {
            if(!isActivityAlive()){
                return;
            }
            // Picks the target group. The adapter's current group wins when an adapter host
            // exists, otherwise the group fixed at construction is used.
            if (chatContext != null){
                CurrentGroupHolder.getInstance().sendTextToGroup(activity,
                        content, chatContext.adapterData.group);
            }else {
                CurrentGroupHolder.getInstance().sendTextToGroup(activity, content, group);
            }
        }

        @Override
        public void showItemMenu(RecMessageItem item, View view) {
            if(!isActivityAlive()){
                return;
            }
            // The bubble menu needs the adapter host, so with the second constructor a long-press
            // on text shows nothing.
            if (chatContext != null) {
                chatContext.showBubbleMenu(item, chatContext.adapterData.group,true,false,0,view);
            }
        }

        @Override
        public void openWebUrl(String url,String title) {
            if(!isActivityAlive()){
                return;
            }
            checkAndOpenUrl(url,title);
        }

        @Override
        public void showCopyDialog(final String content) {
            if(!isActivityAlive()){
                return;
            }
            // Dialog with an empty title and the tapped text as its body. Only the second button
            // has a listener, and it dials `content` as a phone number.
            DialogUtils.createDialogWithTwoTexts(activity, "", content,
                    ResourceUtils.getStringById(R.string.cancel), null,
                    ResourceUtils.getStringById(R.string.ext_353), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            CommonUtils.dialPhone(activity, content);
                        }
                    });
        }

        @Override
        public void insertText(String content) {
            if(!isActivityAlive()){
                return;
            }
            // Full-screen text is only available in chat or foldable-home hosts. In any other
            // activity the call is ignored.
            if(activity instanceof ChatActivity|| activity instanceof FoldHomeMainActivity){
                chatFragment.showFullScreenText(content);
            }
        }

        @Override
        public void handleScheme(String pkg, final String scheme,boolean isUser) {
            if(!isActivityAlive()){
                return;
            }
            // `pkg` selects the kind of tapped span. Values other than the three cases fall to
            // default and do nothing.
            switch (pkg){
                // For a bot id, a stored robot record opens its detail page and a missing one
                // opens the robot mini app.
                case "__android_local_reply":
                    // 机器人
                    if (IdentityTypes.isBotId(scheme)) {
                        Group group;
                        String groupId;
                        if (chatContext != null){
                            group = chatContext.adapterData.group;
                            groupId = chatContext.adapterData.groupId;
                        }else {
                            group = ChatMessageListener.this.group;
                            groupId = ChatMessageListener.this.groupId;
                        }
                        // Here the robot lookup runs on the calling thread, unlike the "at"
                        // branch, which moves the same lookup onto the DB pool.
                        RobotCtoModel robotModel = RobotDao.queryRobot(groupId,scheme);
                        if (robotModel != null) {
                            ChatFragment.openRobotModelDetail(activity, robotModel,groupId,group);
                        } else {
                            ChatFragment.openRobotMiniApp(activity, scheme,groupId,group);
                        }
                        //非机器人
                    } else {
                        // In a chat context this opens a thread for the id, in
                        // SubjectRepliesActivity it opens the person, and in any other activity
                        // nothing happens.
                        if(FoldUtils.isChatContext(activity)){
                            chatFragment.openThread(scheme,null);
                        }else if(activity instanceof SubjectRepliesActivity){
                            ((SubjectRepliesActivity)activity).openPersonChat(scheme,null);
                        }
                    }
                    break;
                case "link":
                    // The scheme string is passed as-is with a null callback, so the handler's
                    // result is not observed here.
                    AppSchemeHandler.handleSchemeWithCallback(activity, scheme, null);
                    break;
                case "at":
                    // Example: scheme "all", an empty scheme, or `isUser` true all skip the branch
                    // entirely.
                    if (!isUser && !TextUtils.isEmpty(scheme) && !scheme.equals("all")) { //@所有人暂时不处理
                        final String userId = scheme;
                        //根据用户或者机器人的id，从缓存中进行查找展示
                        ConcernExecutor.getDbThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                if(IdentityTypes.isBotId(userId)){
                                    // Declared final so the UI-thread runnables below can capture
                                    // them.
                                    final Group group;
                                    final String groupId;
                                    if (chatContext != null){
                                        group = chatContext.adapterData.group;
                                        groupId = chatContext.adapterData.groupId;
                                    }else {
                                        group = ChatMessageListener.this.group;
                                        groupId = ChatMessageListener.this.groupId;
                                    }
                                    final RobotCtoModel robotModel = RobotDao.queryRobot(groupId,userId);
                                    if (robotModel != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatFragment.openRobotModelDetail(activity, robotModel,groupId,group);
                                            }
                                        });
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ChatFragment.openRobotMiniApp(activity, userId,groupId,group);
                                            }
                                        });
                                    }
                                }else{
                                    // The user counts as known if the cache finds them with either
                                    // flag value. If neither lookup finds them, nothing opens.
                                    boolean existed = (PersonCache.getInstance().getByWbUserId(userId, false) != null) || (PersonCache.getInstance().getByWbUserId(userId, true) != null);
                                    if (!existed) {
                                        return;
                                    }
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 打开某人会话
                                            if(FoldUtils.isChatContext(activity)){
                                                chatFragment.openThread(userId,null);
                                            }else if(activity instanceof SubjectRepliesActivity){
                                                ((SubjectRepliesActivity)activity).openPersonChat(userId,null);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void handleMessageAction(RecMessageItem item, final String content) {
            // Unlike the other entry points, this one has no activity-alive check. Only the
            // picture permission gates it.
            if (!UpmPermissions.isPictureAllowedLegacy()) {
                Toast.makeText(activity, R.string.fm_file_no_read_perm, Toast.LENGTH_SHORT).show();
                return;
            }
            // Routes by host: a chat context goes to the fragment, while thread replies and pin
            // list open the message themselves. Any other host ignores the action.
            if(FoldUtils.isChatContext(activity)){
                chatFragment.performMessageAction(item, content);
            }else if(activity instanceof SubjectRepliesActivity){
                ((SubjectRepliesActivity)activity).openMessage(item, content);
            }else if(activity instanceof PinListActivity){
                ((PinListActivity)activity).openMessage(item, content);
            }
        }
    };

    /**
     * `UrlChecker` classifies the URL and calls back exactly one of three methods. All three do
     * the same thing: ignore a blank URL, then open it in `chatFragment` for chat or foldable-home
     * hosts and via `WebLauncher` otherwise. The classification only changes the debug log line.
     */
    private void checkAndOpenUrl(final String url,final String title){
        new UrlChecker(activity,new UrlChecker.UrlCallback() {
            @Override
            public void onExternalUrl(final String url) {
                Logger2.debug("asos","checkUrl==>openWebUrl");
                if(StringUtils2.isBlank(url)){
                    return;
                }
                if(activity instanceof ChatActivity
                        || activity instanceof FoldHomeMainActivity
                ){
                    chatFragment.openWebPage(url,title);
                }else{
                    WebLauncher.openUrlWithTitle(activity,url,title);
                }
            }
            @Override
            public void onInAppUrl(final String url) {
                Logger2.debug("asos","checkUrl==>loadUrl");
                if(StringUtils2.isBlank(url)){
                    return;
                }
                if(activity instanceof ChatActivity
                        || activity instanceof FoldHomeMainActivity
                ){
                    chatFragment.openWebPage(url,title);
                }else{
                    WebLauncher.openUrlWithTitle(activity,url,title);
                }
            }
            @Override
            public void onInvalidUrl(final String url) {
                Logger2.debug("asos","checkUrl==>Error");
                if(StringUtils2.isBlank(url)){
                    return;
                }

                if(activity instanceof ChatActivity
                        || activity instanceof FoldHomeMainActivity
                ){
                    chatFragment.openWebPage(url,title);
                }else{
                    WebLauncher.openUrlWithTitle(activity,url,title);
                }
            }
        }).openUrl(url);
    }

    /**
     * True only while there is an activity that is not finishing. Callbacks use it to avoid
     * showing UI on a closing screen.
     */
    private boolean isActivityAlive(){
        return activity != null && !activity.isFinishing();
    }
}
