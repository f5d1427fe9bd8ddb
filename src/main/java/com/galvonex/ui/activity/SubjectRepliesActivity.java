/*
 * Shows one message's reply thread inside a group chat as a single list: the root message at
 * position 0, a reply-count row at position 1, and replies from position 2 onward, kept in
 * send-time order. Once the enter animation ends, a background thread reads the group, nicknames,
 * participants, the root and cached reply ids from local stores; pages of replies are then fetched
 * from the network, merged in and cached back. Main-thread EventBus handlers keep the list current
 * as replies are sent, received, withdrawn or get new quick expressions and reply counts. A text
 * box sends replies carrying @-mention mark blocks, and a multi-select mode collects or forwards
 * chosen messages after a file-validity check.
 */
package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MessageMenuBuilder;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ReplyMsgStore;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MsgQuickExpr;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.widget.DoubleClickListener;
import com.alnedex.im.R;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.ChatEventListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.QuickExprViews;
import com.galvonex.im.chat.adapter.ReplyListUtils;
import com.galvonex.im.chat.adapter.actions.AudioController;
import com.galvonex.im.chat.adapter.actions.FileMsgClickHandler;
import com.galvonex.im.chat.adapter.actions.MergeMsgHandler;
import com.galvonex.im.chat.adapter.actions.ShareMessageHandler;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.AppShareMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.FileMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MsgViewHelper;
import com.galvonex.im.chat.adapter.viewholder.TextMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.voice.NewVoiceMsgHolder;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.chat.holder.SendMessageHolder;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.ChatMsgBubbleView;
import com.galvonex.im.client.MessageConverter;
import com.galvonex.im.event.CompensateWholeMsgChgEvent;
import com.galvonex.im.event.ReceiveQuickExprEvent;
import com.galvonex.im.event.RecMessageListEvent;
import com.galvonex.im.event.SystemMsgEvent;
import com.galvonex.im.fetch.FavoriteHelper;
import com.galvonex.im.fetch.SendMsgManager;
import com.galvonex.imsdk.entity.MsgExtData;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.model.MessageListResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.MsgReplyListRequest;
import com.galvonex.ui.view.FlowLayout1;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.EmptyViewUtils;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.galvonex.web.ui.WebLauncher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 讨论组详情
 */
public class SubjectRepliesActivity extends ChatSlideUpDownActivity implements ChatEventListener, AudioController.AudioControllerHost, MarkBlockHelper.MarkBlockHost {

    /**
     * Intent extra keys: newIntent writes both values and onCreate reads them back into mGroupId
     * and replyRootMsgId.
     */
    private static final String EXTRA_GROUP_ID = "groupId";
    private static final String EXTRA_SUBJECT_MSG_ID = "replyRootMsgId";
    /**
     * Always this activity, set first thing in onCreate; host interfaces reach it through
     * getActivity, and dialogs, toasts and launchers use it as their context.
     */
    private Activity activity;
    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;
    private String mGroupId;
    private String replyRootMsgId;
    /**
     * Group nicknames loaded on the background thread in loadSubjectData; bind uses them to
     * resolve a sender when personCache has no entry.
     */
    private HashMap<String, String> nicknameMap;
    /**
     * Display-name to user-id map built from the participant list; MarkBlockHelper reads it
     * through getNameToUserIdMap when it resolves @ mentions.
     */
    private Map<String, String> nameToUserIdMap;
    private RecyclerView recyclerView;
    /**
     * Replies in send-time order; addReplyMsgs re-sorts after each merge, and reply index i always
     * appears at adapter position i + 2.
     */
    private final List<RecMessageItem> replyMsgs = new ArrayList<>();
    /**
     * Null until loaded from the database or the network; a withdraw event can replace it with a
     * system message. Written on a background thread in loadSubjectData and on the main thread
     * elsewhere.
     */
    private RecMessageItem rootMsg;
    /**
     * Last popup handed over through showPopupWindow; onBackPressed dismisses it before anything
     * else.
     */
    private PopupWindow popupWindow;
    private View moreBottom;
    private View collectionMsgView, mergeMsgView;
    private ImageView mergeMsgImage, collectionMsgImage;
    private TextView titleView;
    private View inputBoxContainer;
    private Group group;
    /**
     * When true, rows show checkboxes, clicks toggle selection, long-press menus are off and the
     * bottom collect/forward bar is visible.
     */
    private boolean multiSelMode;
    /**
     * Mention and rich-text blocks of the current input, kept up to date through the MarkBlockHost
     * setters and attached to each outgoing reply in onClickSend.
     */
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> atPersons;
    /**
     * Set only when the reply-list response carries an explicit null rootMsg; the root row then
     * shows a deleted placeholder and the count row counts the loaded replies.
     */
    private boolean rootMsgDeleted;
    /**
     * Map from user id to person details, handed to MarkBlockHelper.buildNameMap and read when
     * binding senders, quick expressions and head long-presses.
     */
    private final Map<String, PersonDetail> personCache = new HashMap<>();
    private View watermarkView;

    /**
     * Builds the launch intent; groupId and rootMsgId become mGroupId and replyRootMsgId, which
     * every load and event filter depends on.
     */
    public static Intent newIntent(Context context, String groupId, String rootMsgId) {
        Intent intent = new Intent(context, SubjectRepliesActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        intent.putExtra(EXTRA_SUBJECT_MSG_ID, rootMsgId);
        return intent;
    }

    @Override
    protected int getScrollViewId() {
        return R.id.recycler_view;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_subject_replies;
    }

    /**
     * 8dp, in pixels, added below the status-bar inset so the sliding panel never touches it; a
     * 72px inset gives a top margin of 72 plus this value.
     */
    private int extraTopMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        extraTopMargin = DensityUtils.dip2px(this, 8);
        // The controller plays the root voice message and reports back through updateProgress and
        // setPlayState; the sensor manager switches output by proximity and is unregistered again
        // in onPause.
        audioController = new AudioController();
        audioController.init(this);
        audioSensorManager = new AudioController.AudioSensorManager(this.activity, audioController);
        audioSensorManager.initSensors();

        // Saves the top system inset for getSystemWindowInsetTop and pushes the drag layout below
        // it each time insets are applied.
        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, (v, insets) -> {
            systemWindowInsetTop = insets.getSystemWindowInsetTop();
            int topMargin = insets.getSystemWindowInsetTop() + extraTopMargin;
            dragLayout.setTopMargin(topMargin);
            return insets;
        });

        // On an unfolded foldable phone a spare area is visible; tapping it hides the keyboard if
        // it is showing, otherwise it behaves like Back.
        View spaceView = findViewById(R.id.ll_space_foldscreen);
        if (FoldUIConfigUtils.isFoldPhone(getActivity()) && FoldUIConfigUtils.isUnFoldStatus(getActivity())) {
            spaceView.setVisibility(View.VISIBLE);
            spaceView.setOnClickListener(v -> {
                if (ActivityHelper.isSoftInputShown(SubjectRepliesActivity.this)){
                    ActivityHelper.hideSoftInput(SubjectRepliesActivity.this);
                } else {
                    onBackPressed();
                }
            });
        }

        // The reply screen reuses the chat bottom bar but keeps only text and emoji input, so the
        // tab row and delete action are hidden.
        findViewById(R.id.chat_bottom_ll_tab).setVisibility(View.GONE);
        findViewById(R.id.delete_msg).setVisibility(View.GONE);
        inputEditText = findViewById(R.id.chat_bottom_edit_input);
        emojiButton = findViewById(R.id.chat_bottom_btn_face_2);
        recyclerView = findViewById(R.id.recycler_view);
        moreBottom = findViewById(R.id.msg_more_bottom);
        collectionMsgView = findViewById(R.id.collection_msg);
        mergeMsgView = findViewById(R.id.merge_msg);
        mergeMsgImage = findViewById(R.id.merge_msg_image_view);
        collectionMsgImage = findViewById(R.id.collection_msg_image_view);

        final View btnSend = findViewById(R.id.chat_bottom_btn_send);
        inputBoxContainer = findViewById(R.id.input_box_container);
        watermarkView = findViewById(R.id.ll_watermark);
        final View titleBarView = findViewById(R.id.fl_title_bar);
        titleView = findViewById(R.id.tv_title);

        emojiButton.setOnClickListener(this::onClickExpr);
        collectionMsgView.setOnClickListener(v -> onCollectionClick(v));
        mergeMsgView.setOnClickListener(v -> onMergeClick(v));
        btnSend.setOnClickListener(v -> onClickSend(v));
        DoubleClickListener titleBarTouchListener = new DoubleClickListener();
        titleBarTouchListener.setCallback(() -> scrollToTop());
        titleBarView.setOnTouchListener(titleBarTouchListener);
        emojiButton.setVisibility(View.VISIBLE);
        dragLayout.addTouchTarget(inputEditText);
        dragLayout.addTouchTarget(btnSend);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // No item animator, so the many notifyItemChanged calls from audio progress and selection
        // redraw rows in place without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(new SubjectRepliesAdapter());
        // Any touch on the list closes the input panel; returning false leaves the touch to the
        // list so scrolling still works.
        recyclerView.setOnTouchListener((v, event) -> onRecyclerTouch(v, event));
        inputEditText.setHint(R.string.enter_reply_content);
        // The watcher keeps markBlocks and atPersons in step with the text through the
        // MarkBlockHost methods of this activity.
        MarkBlockHelper.attachWatcher(inputEditText, this);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSend.setEnabled(s.length() > 0);
                // count == 1 with the text at start beginning with '@' means the one inserted
                // character is '@'; typing '@' after "hi" gives start 2 and substring "@". Only
                // group type 2 opens the member picker, with request code 1.
                if (count == 1 && s.toString().substring(start).startsWith("@")) {
                    if (group != null && group.groupType == 2) {
                        Intent intent = AtMemberActivity.createIntent(activity, mGroupId);
                        intent.putExtra("isEnterAtByHand", true);
                        startActivityForResult(intent, 1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Turns emoji aliases in the edited text into image spans after every change.
                EmojiAliasTable.setEmojiSpans(activity, s, null);
            }
        });

        // Registered here and unregistered in onDestroy; handlers compare against mGroupId and
        // replyRootMsgId, which are read from the intent right after.
        EventBus.getDefault().register(this);
        mGroupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
        replyRootMsgId = getIntent().getStringExtra(EXTRA_SUBJECT_MSG_ID);
    }

    private int systemWindowInsetTop;

    /**
     * Called by a double tap on the title bar.
     */
    private void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
        hideInputPanel();
    }

    private boolean onRecyclerTouch(View v, MotionEvent event) {
        hideInputPanel();
        return false;
    }


    /**
     * Pauses any playing voice message and drops the proximity sensor; the controller registers it
     * again through registerSensor when playback needs it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (audioController.isPlaying()) {
            audioController.onPause();
        }
        unregisterAudioSensors();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        audioController.release();
    }

    /**
     * Request code 1 is the @ member picker; a chosen member is inserted as a mention, and the
     * keyboard returns 50ms later even when the pick is cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                MarkBlockHelper.applyReplyIntent(inputEditText, this, data);
            }
            inputEditText.postDelayed(this::showKeyboard, 50);
        }
    }

    /**
     * Back closes things in order: an open popup, then multi-select mode, and only then the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (multiSelMode) {
            multiSelMode = false;
            refreshMultiSelUi();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Loading waits until the enter animation ends, so the background read never competes with the
     * open animation.
     */
    @Override
    protected void onEnterAnimationEnd() {
        EmptyViewUtils.showWatermark(this, watermarkView);
        loadSubjectDataAsync();
    }

    @Override
    public void onSlideDismissed() {
        hideInputPanel();
    }

    @Override
    protected void onBeforeExit() {
        hideInputPanel();
    }

    /**
     * When the keyboard appears, the list jumps to its last row so the newest reply stays visible
     * above the input.
     */
    @Override
    protected void onKeyboardShown() {
        super.onKeyboardShown();
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    @Override
    public int getSystemWindowInsetTop() {
        return systemWindowInsetTop;
    }

    @Override
    public void showPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Audio callbacks only concern the root message, the one voice message this screen can play,
     * so only position 0 is refreshed.
     */
    @Override
    public void updateProgress(int status, long curPositionTime, long durationTime, String msgId) {
        if (rootMsg != null && TextUtils.equals(rootMsg.msgId, msgId)) {
            rootMsg.status = status;
            rootMsg.curPositionTime = curPositionTime;
            rootMsg.durationTime = durationTime;
            notifyItemChanged(0);
        }
    }

    @Override
    public void setPlayState(int status, String msgId) {
        if (rootMsg != null && TextUtils.equals(rootMsg.msgId, msgId)) {
            rootMsg.status = status;
            notifyItemChanged(0);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void notifyItemChanged(int pos) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(pos);
        }
    }
    @Override
    public void registerSensor() {
        audioSensorManager.registerSensor();
    }

    private void unregisterAudioSensors() {
        audioSensorManager.unregisterSensor();
    }

    /**
     * Returns a new empty list on each call; the replies are not handed out through this host
     * method.
     */
    @Override
    public List<RecMessageItem> getMessages() {
        return new ArrayList<>(0);
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<PersonDetail> getAtPersons() {
        return atPersons;
    }

    @Override
    public void setAtPersons(List<PersonDetail> atPersons) {
        this.atPersons = atPersons;
    }

    @Override
    public Resources getResources2() {
        return getResources();
    }

    @Override
    public boolean isAtAllEnabled() {
        return group != null && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }

    @Override
    public String getPublicId() {
        return null;
    }

    @Override
    public Map<String, String> getNameToUserIdMap() {
        return nameToUserIdMap;
    }

    /**
     * Applies a pushed quick-expression or reply-count change to the root or a reply of this
     * group, then redraws that one row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageChangeDirectPushEvent(ReceiveQuickExprEvent event) {
        Logger2.writeToChannel("yzj-im", "SubjectRepliesActivity onMessageChangeDirectPushEvent, event = " + event);
        if (event.quickExpr == null) {
            return;
        }
        final MsgExtData msgExtData = event.quickExpr;
        if (TextUtils.isEmpty(msgExtData.msgId)) {
            return;
        }

        // group message
        final boolean isThisMsg = msgExtData.groupId != null && msgExtData.groupId.equals(mGroupId);
        if (!isThisMsg) {
            return;
        }

        // Single-element array used as an out parameter: findMsgPosition writes the adapter
        // position into it, or -1 when the message is not shown.
        final int[] posRef = new int[1];
        final RecMessageItem msg = findMsgPosition(msgExtData.msgId, posRef);
        if (msg == null) {
            return;
        }

        if ("quickExpr".equals(msgExtData.dataKey) && msgExtData.quickExpr != null) {
            if (msg.quickExprs == null) {
                msg.quickExprs = new ArrayList<>();
            }

            // Adds and removes compare by MsgQuickExpr equality on expression and person, so a
            // repeated add never creates a second chip.
            final MsgQuickExpr quickExpr = new MsgQuickExpr(msgExtData.quickExpr.expr, msgExtData.quickExpr.personId);
            if ("add".equals(msgExtData.quickExpr.action)) {
                if (!msg.quickExprs.contains(quickExpr)) {
                    msg.quickExprs.add(quickExpr);
                }
            } else if ("del".equals(msgExtData.quickExpr.action)) {
                msg.quickExprs.remove(quickExpr);
            }
        } else if ("replyCount".equals(msgExtData.dataKey)) {
            msg.replyCount = msgExtData.replyCount;
        }
        notifyItemChanged(posRef[0]);
    }

    /**
     * Handles the result of a reply sent from this screen: it dismisses the loading dialog that
     * doSend showed, toasts an error, or adds the sent message to the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsgEvent(SendMessageHolder msgEvent) {
        Logger2.writeInfo("yzj-im", "SubjectRepliesActivity onSendMsgEvent");
        if (msgEvent.getSendMessage() == null) {
            return;
        }
        final SendMessageResponse sendMsg = msgEvent.getSendMessage();
        final SendMessageItem item = sendMsg.getSendMessageItem();
        if (!TextUtils.equals(item.groupId, mGroupId)) {
            return;
        }
        LoadingDialogHelper.getInstance().dismiss();
        if (!sendMsg.isOk()) {
            Toast.makeText(activity, sendMsg.getError(), Toast.LENGTH_SHORT).show();
            return;
        }
        // The sent item is converted to a received-message form so it can share the list and
        // holders with fetched replies; anything replying to a different root is ignored.
        final RecMessageItem msg = item.changeToRec(sendMsg);
        if (msg != null && replyRootMsgId.equals(msg.replyRootMsgId)) {
            addReplyMsg(msg);
            notifyDataSetChanged();
            if (recyclerView.getAdapter() != null) {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        }
    }

    /**
     * Picks out, from a batch of incoming messages, those whose reply root is this thread and
     * merges them into the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsgEvent(RecMessageListEvent msgEvent) {
        Logger2.writeInfo("yzj-im", "SubjectRepliesActivity onNewMsgEvent");
        if (replyRootMsgId == null || msgEvent.recMessages == null) {
            Logger2.writeInfo("yzj-im", "SubjectRepliesActivity onNewMsgEvent, return 1");
            return;
        }
        final List<RecMessageItem> hits = new ArrayList<>();
        for (RecMessageItem item : msgEvent.recMessages) {
            if (item == null) {
                continue;
            }
            if (replyRootMsgId.equals(item.replyRootMsgId)) {
                hits.add(item);
            }
        }
        Logger2.writeInfo("yzj-im", "SubjectRepliesActivity onNewMsgEvent, hits.size = " + hits.size());
        if (hits.size() > 0) {
            addReplyMsgs(hits);
            //当前是否滚到底部
            boolean atBottom = !recyclerView.canScrollVertically(1);
            notifyDataSetChanged();
            //如果之前已经滚到底部,新增的消息需要滚到底部
            if (atBottom) {
                // Posted so the scroll runs after the new rows are laid out, otherwise the last
                // position may not exist yet.
                recyclerView.post(() -> scrollToBottom());
            }
        }
    }

    private void scrollToBottom() {
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Handles a withdrawal notice; a withdrawn reply is removed by RecMessageItem equality with
     * the incoming system message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgWithdrawnEvent(SystemMsgEvent evt) {
        if (evt.systemMsg == null || evt.systemMsg.msgId == null) {
            return;
        }
        // 如果是根消息被撤回了, 替换为withdrawMsg系统消息
        if (rootMsg != null && evt.systemMsg.msgId.equals(rootMsg.msgId)) {
            rootMsg = evt.systemMsg;
            notifyItemChanged(0);
            // A withdrawn root hides the input box, because refreshRootVisibility treats a
            // withdrawMsg system root like a missing one.
            refreshRootVisibility();
        } else if (replyMsgs.remove(evt.systemMsg)) {
            notifyDataSetChanged();
        }
    }

    /**
     * Applies a full resync of one message: its quick expressions are replaced wholesale and its
     * reply count overwritten, unlike the incremental add/del push.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(CompensateWholeMsgChgEvent msgEvent) {
        Logger2.writeToChannel("yzj-im", "SubjectRepliesActivity onCompensateWholeMsgChgEvent, event = " + msgEvent);
        if (TextUtils.isEmpty(msgEvent.msgId)) {
            return;
        }
        // group message
        final boolean isThisMsg = msgEvent.groupId != null && msgEvent.groupId.equals(mGroupId);
        if (!isThisMsg) {
            return;
        }

        final int[] posRef = new int[1];
        final RecMessageItem msg = findMsgPosition(msgEvent.msgId, posRef);
        if (msg == null) {
            return;
        }
        if (msg.quickExprs == null) {
            msg.quickExprs = new ArrayList<>();
        }
        msg.quickExprs.clear();
        msg.quickExprs.addAll(msgEvent.msgQuickExprs);
        msg.replyCount = msgEvent.replyCount;
        notifyItemChanged(posRef[0]);
    }


    /**
     * Public handler for the cancel button: it leaves multi-select first; with the input panel
     * open it hides it and exits 100ms later so the panel can close first.
     */
    public void onClickCancel(View view) {
        if (multiSelMode) {
            multiSelMode = false;
            refreshMultiSelUi();
        } else if (isInputPanelShown()) {
            hideInputPanel();
            new Handler().postDelayed(this::exit, 100);
        } else {
            exit();
        }
    }

    /**
     * Sends the input as a text reply (msgType 2) to the root; it needs non-empty text of at most
     * 2000 characters and a loaded root message.
     */
    private void onClickSend(View view) {
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;// ignore
        }
        final CharSequence content = inputEditText.getText();
        // The limit is inclusive: 2000 characters are sent, 2001 only show a toast.
        if (content.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }
        if (rootMsg == null) {
            return;
        }
        final SendMessageItem item = ChatMessageHelper.buildReplyItem(rootMsg, null);
        if (item.isMe()) {
            // When the root is my own message the reply target person is cleared.
            item.replyPersonId = "";
        }
        item.groupId = mGroupId;
        item.content = content.toString();
        item.msgType = 2;
        item.markBlocks = markBlocks;
        // Notify targets are worked out from the mark blocks first; doSend runs only once this
        // helper hands back the finished item.
        SendMessageItem.parseNotifyParamsByMarkBlocks(item, mGroupId, false, this::doSend);
    }

    /**
     * Clears the input and shows a loading dialog that onSendMsgEvent dismisses when the send
     * result for this group arrives.
     */
    private void doSend(SendMessageItem item) {
        final SendMessageItem item2 = SendMessageItem.buildSendMessageItemParam(item, false, true);
        SendMsgManager.getInstance().send(item2);
        inputEditText.setText("");
        LoadingDialogHelper.getInstance().show(activity, null, true, true);
    }

    /**
     * Collects the selected messages: filter type 2 keeps those that can be collected and sent,
     * and file messages pass the validity check before collectSelected runs.
     */
    private void onCollectionClick(View view) {
        List<RecMessageItem> selectedMsgItems = getSelectedMessages(2);
        if (selectedMsgItems.size() == 0) {
            Toast.makeText(activity, R.string.all_msg_cannot_collection, Toast.LENGTH_SHORT).show();
        } else {
            checkFileValidityThen(selectedMsgItems, new Runnable() {
                @Override
                public void run() {
                    collectSelected(selectedMsgItems);
                }
            });
        }

    }

    /**
     * Returns the chosen message id to the caller with RESULT_OK, then goes through onClickCancel;
     * in multi-select mode that only leaves the mode instead of closing.
     */
    public void goBackToMsg(RecMessageItem msg) {
        Intent data = new Intent();
        data.putExtra("go_back_to_msg_id", msg.msgId);
        setResult(RESULT_OK, data);
        onClickCancel(null);
    }

    /**
     * Forward button: nothing selected does nothing, one message is forwarded directly, and
     * several open the forward-mode dialog with the messages and group as arguments.
     */
    private void onMergeClick(View view) {
        List<RecMessageItem> selectedMsgItems = getSelectedMessages(0);
        if (selectedMsgItems.size() == 0) {
            return;
        } else if (selectedMsgItems.size() == 1) {
            checkFileValidityThen(selectedMsgItems, new Runnable() {
                @Override
                public void run() {
                    forwardSingleMsg(selectedMsgItems.get(0));
                }
            });
        } else {
            checkFileValidityThen(selectedMsgItems, new Runnable() {
                @Override
                public void run() {
                    MultiForwardModeDialog dialog = new MultiForwardModeDialog();
                    final Bundle args = new Bundle();
                    // The list built by getSelectedMessages is an ArrayList, so the cast to
                    // Serializable holds.
                    args.putSerializable("msgs", (Serializable) selectedMsgItems);
                    args.putSerializable("group", group);
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "multi_forward_mode_df");
                }
            });
        }
    }

    /**
     * Runs loadSubjectData on the shared general thread pool, off the main thread.
     */
    private void loadSubjectDataAsync() {
        ConcernExecutor.getGeneralThreadPool().execute(() -> loadSubjectData());
    }

    /**
     * Runs on a worker thread and writes group, nicknameMap, nameToUserIdMap and rootMsg directly,
     * posting every UI change with runOnUiThread. Without a local root it fetches the thread from
     * the network from the start; with one it shows cached replies, then fetches onward.
     */
    private void loadSubjectData() {
        group = XTMessageDataHelper.loadGroup(mGroupId, null, false);
        nicknameMap = GroupNicknameStore.getNicknamesByGroupId(mGroupId);

        final List<PersonDetail> participantList = XTMessageDataHelper.loadPaticipant(mGroupId);
        nameToUserIdMap = MarkBlockHelper.buildNameMap(mGroupId, participantList, personCache);

        // 根消息
        rootMsg = MsgCacheItem.loadMsg(mGroupId, replyRootMsgId, true);
        runOnUiThread(() -> refreshRootVisibility());
        Logger2.writeDebug("ferris", "get rootReplyMsg from db done, isNull ? " + (rootMsg == null));

        if (rootMsg == null) {
            runOnUiThread(() -> fetchRepliesFromStart());
        } else {
            // 回复消息列表
            runOnUiThread(() -> notifyDataSetChanged());
            // Out parameter filled by the reply store with the token for the next page after the
            // cached ids.
            String[] nextPageTokenRef = new String[1];
            final List<String> replyMsgIds = ReplyMsgStore.getMsgIdsByReplyRootMsgId(mGroupId, replyRootMsgId, nextPageTokenRef);
            // This local list shadows the replyMsgs field; it is only merged into the field later,
            // on the main thread, by onDbRepliesLoaded.
            final List<RecMessageItem> replyMsgs = MsgCacheItem.loadMsg(mGroupId, replyMsgIds, true);
            Logger2.writeDebug("ferris", "get replyMsgs from db done, count = " + (replyMsgs != null ? replyMsgs.size() : 0));
            runOnUiThread(() -> onDbRepliesLoaded(replyMsgs, nextPageTokenRef));
        }
    }

    private void fetchRepliesFromStart() {
        fetchReplies("");
    }

    /**
     * Merges cached replies, then asks the network for replies after the stored page token, or
     * from the start when there is no token.
     */
    private void onDbRepliesLoaded(List<RecMessageItem> replyMsgs, String[] nextPageTokenRef) {
        if (replyMsgs != null && replyMsgs.size() > 0) {
            addReplyMsgs(replyMsgs);
            notifyDataSetChanged();
        }

        final String messageId = !TextUtils.isEmpty(nextPageTokenRef[0]) ? nextPageTokenRef[0] : "";
        fetchReplies(messageId);
    }

    /**
     * Requests one page of replies to the root starting after messageId, where "" means the first
     * page. Results are cached on a background thread, merged into the list, and the next page is
     * requested while the server reports more and the page was not empty.
     */
    private void fetchReplies(final String messageId) {
        NetManager.getInstance().enqueue(new MsgReplyListRequest(mGroupId, replyRootMsgId, messageId,
                new Response.ResponseCallback<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        // The response is read twice: the converter gives the message list, and a
                        // raw JSONObject gives more, groupId and rootMsg.
                        final MessageListResult listResult = MessageConverter.parseMessageListResponse(result, false).getResult();
                        final List<RecMessageItem> replyMsgs = listResult.messageList;
                        Logger2.writeDebug("ferris", "get reply msgs from network done, count = " + (replyMsgs == null ? 0 : replyMsgs.size()));
                        if (replyMsgs != null && replyMsgs.size() > 0) {
                            ConcernExecutor.getGeneralThreadPool().execute(() -> cacheReplies(replyMsgs));
                        }

                        // 解析是否有更多, 解析根消息
                        boolean more = false;
                        JSONObject resultObj = null;
                        if (result != null) {
                            try {
                                resultObj = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (resultObj != null) {
                            final JSONObject rootMsgObj = resultObj.optJSONObject("rootMsg");
                            final String groupId = resultObj.optString("groupId");
                            more = resultObj.optBoolean("more");
                            if (rootMsgObj != null) {
                                final RecMessageItem rootMsg = MessageConverter.parseRecMessage(rootMsgObj);
                                if (rootMsg != null) {
                                    rootMsg.groupId = groupId;
                                    Logger2.writeDebug("ferris", "retrieve root msg from network done ");
                                    // The network copy of the root replaces the current one and is
                                    // cached so the next open finds it locally.
                                    SubjectRepliesActivity.this.rootMsg = rootMsg;
                                    ConcernExecutor.getGeneralThreadPool().execute(() -> cacheRootMsg(rootMsg));
                                }
                            } else if (resultObj.has("rootMsg") && resultObj.isNull("rootMsg")) {
                                rootMsgDeleted = true;// 根消息被删除
                            }
                        }

                        if (replyMsgs != null && replyMsgs.size() > 0) {
                            addReplyMsgs(replyMsgs);
                        }
                        refreshRootVisibility();
                        notifyDataSetChanged();

                        // Each page continues from its last message: a page of 20 with more=true
                        // requests again after the 20th reply's msgId, and an empty page ends the
                        // chain.
                        if (more && replyMsgs != null && replyMsgs.size() > 0) {
                            final RecMessageItem lastItem = replyMsgs.get(replyMsgs.size() - 1);
                            if (lastItem != null && !TextUtils.isEmpty(lastItem.msgId)) {
                                fetchReplies(lastItem.msgId);
                            }
                        }
                    }

                    private void cacheReplies(List<RecMessageItem> replyMsgs) {
                        // Both cache helpers write into the group's message cache with the
                        // "reply_msg_list" tag, so replies and the root can be read back by
                        // loadSubjectData.
                        Cache.saveMessages(mGroupId, "", "", replyMsgs, "reply_msg_list");
                    }

                    private void cacheRootMsg(RecMessageItem rootMsg) {
                        final List<RecMessageItem> msgAsList = new ArrayList<>(1);
                        msgAsList.add(rootMsg);
                        Cache.saveMessages(mGroupId, "", "", msgAsList, "reply_msg_list");
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // A failed page only shows the error; the chain of page requests stops
                        // there.
                        Toast.makeText(activity, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }
                })
        );
    }

    /**
     * Starts multi-select from the long-pressed message: the selection is cleared and that message
     * pre-selected when it can show a checkbox.
     */
    public void enterMultiSelect(RecMessageItem msgItem) {
        multiSelMode = true;
        selectedMsgIds.clear();
        if (com.dornemex.eas.eclite.model.mapper.ChatMessageHelper.showCheckboxInMultiSelMode(msgItem)) {
            selectedMsgIds.add(msgItem.msgId);
        }
        refreshMultiSelUi();
        if (isInputPanelShown()) {
            hideInputPanel();
        }
    }

    /**
     * Enables or disables both bottom actions along with their icons; called after each selection
     * toggle.
     */
    private void setActionsEnabled(boolean enabled) {
        collectionMsgView.setEnabled(enabled);
        mergeMsgView.setEnabled(enabled);
        mergeMsgImage.setEnabled(enabled);
        collectionMsgImage.setEnabled(enabled);
    }

    /**
     * Builds validity-check entries only for file messages (msgType 8 and a FileMsgEntity) that
     * carry a non-empty fileId, each paired with its parsed send time.
     */
    private List<ValidCheckData> buildValidCheckData(List<RecMessageItem> selectedItems) {
        List<ValidCheckData> result = new ArrayList<>();
        for (RecMessageItem item : selectedItems) {
            if (item.msgType == 8 && item instanceof FileMsgEntity) {
                FileMsgEntity fileItem = (FileMsgEntity) item;
                String fileId = fileItem.fileId;
                if (!TextUtils.isEmpty(fileId)) {
                    result.add(ValidCheckData.make(fileId, DateUtils.parseTime(fileItem.sendTime)));
                }
            }
        }
        return result;
    }

    /**
     * Runs the follow-up right away when no file needs checking; otherwise it runs only when
     * FileValidityChecker invokes its callback.
     */
    private void checkFileValidityThen(List<RecMessageItem> selectedItems, Runnable onValidityChecked) {
        List<ValidCheckData> checkDataList = buildValidCheckData(selectedItems);
        if (ResourceUtils.isCollectionEmpty(checkDataList)) {
            if (onValidityChecked != null) {
                onValidityChecked.run();
            }
        } else {
            FileValidityChecker.check(checkDataList, new Runnable() {
                @Override
                public void run() {
                    if (onValidityChecked != null) {
                        onValidityChecked.run();
                    }
                }
            });
        }
    }

    /**
     * Cancel handler for the partial-collect dialog; cancelling needs no action, so it is empty.
     */
    private static void onCancelCollect(View v) {
    }

    /**
     * One message goes through the single-favorite call; several are saved together with the group
     * id, avatar and name, which are empty strings while the group is not loaded.
     */
    private void collectMessages(List<RecMessageItem> messages) {
        if (messages.size() == 1) {
            FavoriteHelper.addFavorite(this, messages.get(0), () -> onCollectSingleDone());
        } else {
            String groupId = mGroupId;
            String groupBanner = (group != null ? group.headerUrl : "");
            String groupName = (group != null ? group.groupName : "");
            FavoriteHelper.addFavorites(this, messages, groupId, groupBanner, groupName, () -> onCollectMultiDone());
        }
    }

    private void onCollectSingleDone() {
        Toast.makeText(activity, R.string.collection_succ, Toast.LENGTH_SHORT).show();
    }

    private void onCollectMultiDone() {
        Toast.makeText(activity, R.string.collection_succ, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancel handler for the partial-merge dialog; it is empty for the same reason.
     */
    private static void onCancelMerge(View v) {
    }

    /**
     * 返回选择的消息
     * filterType: 0 全部, 1 可合并转发, 2 可收藏
     */
    private List<RecMessageItem> getSelectedMessages(int filterType) {
        // Candidates are the root first, then replies in list order, and a message counts only if
        // its msgId is in selectedMsgIds. Filter 2 needs both collectable and sendable; any filter
        // other than 0, 1 or 2 returns an empty list.
        final List<RecMessageItem> selectedMsgItems = new ArrayList<>();
        final List<RecMessageItem> msgItems = new ArrayList<>();
        if (rootMsg != null) {
            msgItems.add(rootMsg);
        }
        if (replyMsgs != null) {
            msgItems.addAll(replyMsgs);
        }
        for (int i = 0; i < msgItems.size(); i++) {
            final RecMessageItem item = msgItems.get(i);
            if (item == null) {
                continue;
            }
            if (selectedMsgIds.contains(item.msgId)) {
                if (filterType == 0) {
                    selectedMsgItems.add(item);
                } else if (filterType == 1) {
                    if (ChatMessageHelper.isSendable(item, false)) {
                        selectedMsgItems.add(item);
                    }
                } else if (filterType == 2) {
                    boolean isSelectable = com.dornemex.eas.eclite.model.mapper.ChatMessageHelper.isCanCollection(item);
                    boolean isSendable = isSelectable && ChatMessageHelper.isSendable(item, true);
                    if (isSelectable && isSendable) {
                        selectedMsgItems.add(item);
                    }
                }
            }
        }
        return selectedMsgItems;
    }

    /**
     * A full redraw is needed because every row shows or hides its checkbox; the bottom bar and
     * title follow the mode.
     */
    private void refreshMultiSelUi() {
        notifyDataSetChanged();
        moreBottom.setVisibility(multiSelMode ? View.VISIBLE : View.GONE);
        titleView.setText(multiSelMode ? R.string.chat_subject_multi_sel_mode : R.string.chat_subject);
    }

    /** A message action in a reply opens its link, as it does in the chat. */
    public void openMessage(RecMessageItem item, String content) {
        WebLauncher.openUrl(this, content);
    }

    /**
     * Does nothing until the group has loaded, since the person page needs its type and link-space
     * flag.
     */
    public void openPersonChat(String userId, PersonDetail detail) {
        if (group != null) {
            ChatFragment.openPersonInfo(this, userId, detail, group.groupType, group.isLinkSpaceGroup());
        }
    }

    /**
     * Selection is held by msgId, so it survives list re-sorts and reloads; the set is cleared
     * only when multi-select starts again.
     */
    private final Set<String> selectedMsgIds = new HashSet<>();

    /**
     * Wraps one message in a list so it goes through the same merge and sort as a batch.
     */
    private void addReplyMsg(RecMessageItem msg) {
        final List<RecMessageItem> listWithOneItem = new ArrayList<>(1);
        listWithOneItem.add(msg);
        addReplyMsgs(listWithOneItem);
    }

    /**
     * ReplyListUtils.mergeInto merges the batch into the list, and Collections.sort, which is
     * stable, then restores send-time order.
     */
    private void addReplyMsgs(List<RecMessageItem> msgs) {
        ReplyListUtils.mergeInto(replyMsgs, msgs, 0);
        Collections.sort(replyMsgs, (a, b) -> compareBySendTime(a, b));
    }

    /**
     * Compares sendTime as text, with a null message or null time treated as "" so it sorts first;
     * the order matches time order only when all values share one fixed-width format.
     */
    private static int compareBySendTime(RecMessageItem a, RecMessageItem b) {
        String aSendTime = a == null || a.sendTime == null ? "" : a.sendTime;
        String bSendTime = b == null || b.sendTime == null ? "" : b.sendTime;
        return aSendTime.compareTo(bSendTime);
    }

    /**
     * The reply box is shown only when a real root message exists; no root (still loading or
     * deleted) or a withdrawn root hides it.
     */
    private void refreshRootVisibility() {
        if (rootMsg == null) {
            inputBoxContainer.setVisibility(View.GONE);
        } else if (rootMsg instanceof SystemMsgEntity && "withdrawMsg".equals(((SystemMsgEntity) rootMsg).sysType)) {
            inputBoxContainer.setVisibility(View.GONE);
        } else {
            inputBoxContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up a message by id: the root gives position 0, reply index i gives position 2 + i (the
     * third reply, i = 2, is position 4), and no match gives -1 with a null result. msgId must be
     * non-null.
     */
    private RecMessageItem findMsgPosition(String msgId, int[] posRef) {
        int pos = -1;
        RecMessageItem msg = null;
        // The do/while(false) lets a root match break out before the reply scan.
        do {
            if (rootMsg != null) {
                if (msgId.equals(rootMsg.msgId)) {
                    pos = 0;
                    msg = rootMsg;
                    break;
                }
            }
            if (replyMsgs != null) {
                for (int i = 0; i < replyMsgs.size(); i++) {
                    RecMessageItem item = replyMsgs.get(i);
                    if (item == null) {
                        continue;
                    }
                    if (msgId.equals(item.msgId)) {
                        pos = 2 + i;
                        msg = item;
                        break;
                    }
                }
            }
        } while (false);
        if (posRef != null && posRef.length > 0) {
            posRef[0] = pos;
        }
        return msg;
    }

    /**
     * True only when a group id is set, the group has loaded, and its type is 2, the type where
     * mentions and the member picker are offered.
     */
    private boolean isGroupTypeTwo() {
        if (!TextUtils.isEmpty(mGroupId) && group != null && group.groupType == 2) {
            return true;
        }
        return false;
    }

    /**
     * Builds a minimal person with only id and name, which is what the mention insertion needs.
     */
    private void insertAtPerson(String name, String id) {
        final PersonDetail pd = new PersonDetail();
        pd.wbUserId = id;
        pd.name = name;

        final List<PersonDetail> list = new ArrayList<>(1);
        list.add(pd);
        MarkBlockHelper.insertAtPersons(inputEditText, this, list);
    }

    /**
     * Forwarding outside the company is allowed only when the group is loaded and is not external;
     * afterward multi-select ends.
     */
    private void forwardSingleMsg(RecMessageItem msg) {
        boolean canForwardOut = group != null && !group.isExtGroup();
        ActivityIntentTools.forwardMessage(this, msg, 0, group, canForwardOut);
        multiSelMode = false;
        refreshMultiSelUi();
    }

    /**
     * If some selected messages cannot be merged, asks whether to forward just the mergeable ones:
     * with 5 selected and 3 mergeable, the dialog appears and confirming forwards those 3. Request
     * code 101 goes with the merge forward.
     */
    public void mergeForward() {
        List<RecMessageItem> allSelected = getSelectedMessages(0);
        List<RecMessageItem> mergeable = getSelectedMessages(1);
        if (mergeable.size() < allSelected.size()) {
            DialogUtils.createDefaultDialog((Context) activity, "",
                    getString(R.string.part_of_merge_msg_cannot_merge), ResourceUtils.getString(R.string.cancel),
                    view -> onCancelMerge(view), getString(R.string.ext_498), view -> onConfirmPartialMerge(mergeable, view));
        } else {
            ActivityIntentTools.forwardMergeMessages(activity, mergeable, group, 101);
        }
    }

    /**
     * After confirming: none left shows a toast, one is forwarded singly, two or more are
     * merge-forwarded.
     */
    private void onConfirmPartialMerge(List<RecMessageItem> mergeable, View view) {
        if (mergeable.size() == 0) {
            SafeToast.showShortToast(this, getString(R.string.all_msg_cannot_merge));
        } else if (mergeable.size() == 1) {
            forwardSingleMsg(mergeable.get(0));
        } else {
            ActivityIntentTools.forwardMergeMessages(activity, mergeable, group, 101);
        }
    }

    /**
     * Compares the collectable count with the whole selection: 4 selected and 3 collectable shows
     * a confirm dialog, and confirming collects the 3 and leaves multi-select.
     */
    private void collectSelected(List<RecMessageItem> collectable) {
        if (collectable.size() == selectedMsgIds.size()) {
            collectMessages(collectable);
            multiSelMode = false;
            refreshMultiSelUi();
        } else {
            DialogUtils.createDefaultDialog((Context) activity, "",
                    getString(R.string.part_of_merge_msg_cannot_collection),
                    ResourceUtils.getString(R.string.cancel), view -> onCancelCollect(view), getString(R.string.ext_577),
                    view -> onConfirmPartialCollect(collectable, view));
        }
    }

    private void onConfirmPartialCollect(List<RecMessageItem> collectable, View view) {
        collectMessages(collectable);
        multiSelMode = false;
        refreshMultiSelUi();
    }

    /**
     * Opens the image viewer for a rich-text message (msgType 23) over all its image blocks,
     * starting at the clicked one. Blocks [text, image A, text, image B] with B clicked give two
     * images and index 1; an unmatched id starts at 0.
     */
    public void showRichTextImages(RecMessageItem item, String clickedImageId) {
        if (item.msgType == 23) {
            TextMsgEntity entity = new TextMsgEntity(item);
            if (entity.markBlocks != null) {
                ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                int currentIndex = 0;
                for (int i = 0; i < entity.markBlocks.size(); i++) {
                    MarkBlock block = entity.markBlocks.get(i);
                    if ("image".equals(block.getType())) {
                        ImageInfo info = new ImageInfo();
                        info.idOnServer = block.getData();
                        info.fileId = block.getData();
                        info.ext = "jpg";
                        info.groupId = mGroupId;
                        info.fromServer = 1;
                        imageInfos.add(info);
                        if (clickedImageId != null && clickedImageId.equals(block.getData())) {
                            currentIndex = imageInfos.size() - 1;
                        }
                    }
                }
                // Sharing from the viewer follows the same rule as forwarding: the group must be
                // loaded and not external.
                boolean canShare = group != null && !group.isExtGroup();
                if (activity != null && !activity.isFinishing()) {
                    MultiImagesFrameActivity.startWithGroupId(activity, "", imageInfos, currentIndex, canShare, mGroupId);
                }
            }
        }
    }

    /**
     * Lays out the thread as root (position 0), reply-count row (position 1) and replies (position
     * 2 onward); the holders read the activity's fields directly.
     */
    class SubjectRepliesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the root, 1 a reply, and anything else (type 2) the count row.
            if (viewType == 0) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_reply_item_root, parent, false);
                return new RootViewHolder(v);
            } else if (viewType == 1) {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_reply_item_reply, parent, false);
                return new ReplyViewHolder(v);
            } else {
                final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_reply_item_count, parent, false);
                return new ReplyCountViewHolder(v);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            // Reply rows index into replyMsgs with pos - 2 to skip the root and count rows.
            final int itemType = getItemViewType(pos);
            if (itemType == 0) {
                ((RootViewHolder) holder).bind(rootMsg, pos);
            } else if (itemType == 1) {
                ((ReplyViewHolder) holder).bind(replyMsgs.get(pos - 2), pos);
            } else {
                ((ReplyCountViewHolder) holder).bindCount();
            }
        }

        @Override
        public int getItemCount() {
            // Always at least 2, so the root and count rows exist even before anything loads; 3
            // replies give 5 rows.
            return 2 + replyMsgs.size();// 根 + 回复计数 + 回复列表
        }

        @Override
        public int getItemViewType(int pos) {
            if (pos == 0) {
                return 0; // 根
            } else if (pos == 1) {
                return 2; // 回复计数
            } else {
                return 1; // 回复消息
            }
        }

        /**
         * Shared binding for root and reply rows: time, text, sender, selection checkbox and
         * quick-expression chips, plus the click, long-press and head gestures.
         */
        class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            ImageView headImage;
            TextView nameView;
            TextView timeView;
            TextView deptView;
            TextView contentView;
            FlowLayout1 quickExprLayout;
            ImageView checkboxView;
            ChatMsgBubbleView bubbleView;

            public MessageViewHolder(View itemView) {
                super(itemView);
                headImage = (ImageView) itemView.findViewById(R.id.iv_head);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                deptView = (TextView) itemView.findViewById(R.id.tv_dept);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                quickExprLayout = (FlowLayout1) itemView.findViewById(R.id.flow_quick_expr);
                checkboxView = itemView.findViewById(R.id.iv_checkbox);
                bubbleView = (ChatMsgBubbleView) itemView.findViewById(R.id.message_content);
                // The bubble and the whole row take clicks for selection toggling; the bubble and
                // the text take long-presses for the message menu.
                bubbleView.setOnLongClickListener(this);
                bubbleView.setOnClickListener(this);
                this.itemView.setOnClickListener(this);
                contentView.setOnLongClickListener(this);
                headImage.setOnClickListener(this::onHeadClick);
                headImage.setOnLongClickListener(this::onHeadLongClick);
            }

            /**
             * Opens the sender's profile; only root and reply rows get here, so position 0 means
             * root and every other position maps to pos - 2.
             */
            private void onHeadClick(View v) {
                final int pos = getLayoutPosition();
                RecMessageItem msg = pos == 0 ? rootMsg : replyMsgs.get(pos - 2);
                if (msg != null) {
                    SubjectRepliesActivity.this.openPersonChat(msg.fromUserId, null);
                }
            }

            /**
             * In group type 2, a long-press on another member's avatar inserts an @ mention of
             * them; my own messages and senders missing from personCache are not consumed.
             */
            private boolean onHeadLongClick(View v) {
                if (!isGroupTypeTwo()) {
                    return false;
                }
                final int pos = getLayoutPosition();
                RecMessageItem msg = pos == 0 ? rootMsg : replyMsgs.get(pos - 2);
                if (msg != null) {
                    if (Me.get().isCurrentMe(msg.fromUserId)) {
                        return false;
                    }
                    PersonDetail pd = personCache.get(msg.fromUserId);
                    if (pd == null) {
                        return false;
                    }
                    SubjectRepliesActivity.this.insertAtPerson(pd.name, pd.wbUserId);
                }
                return true;
            }

            /**
             * Holders are recycled, so every visual state, checkbox and chips included, is set on
             * each bind.
             */
            public void bind(RecMessageItem msg, int pos) {
                if (msg == null) {
                    return;
                }
                boolean showCheckBoxInMultiSelMode = com.dornemex.eas.eclite.model.mapper.ChatMessageHelper.showCheckboxInMultiSelMode(msg);
                boolean showSelection = multiSelMode;
                if (showSelection) {
                    // INVISIBLE rather than GONE keeps rows that cannot be selected aligned with
                    // the selectable ones.
                    checkboxView.setVisibility(showCheckBoxInMultiSelMode ? View.VISIBLE : View.INVISIBLE);
                } else {
                    checkboxView.setVisibility(View.GONE);
                }
                final boolean selected = selectedMsgIds.contains(msg.msgId);
                checkboxView.setImageResource(selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
                bubbleView.setIsMergeMode(multiSelMode);

                MsgViewHelper.setTime(timeView, msg.sendTime);
                bindText(msg);

                // The participant cache is tried first; otherwise the person is resolved from the
                // sender id and the group nicknames.
                PersonDetail pd = personCache.get(msg.fromUserId);
                if (pd == null) {
                    pd = ChatMessageHelper.getPersonDetail(msg.fromUserId, null, nicknameMap, null);
                }
                bindPerson(pd);
                // Chips from a previous message are cleared before new ones are built.
                quickExprLayout.removeAllViews();
                quickExprLayout.setVisibility(View.GONE);
                if (msg.quickExprs != null && msg.quickExprs.size() > 0) {
                    List exprs = QuickExprViews.groupPersonsByExpr(msg.quickExprs, personCache);
                    if (exprs != null && exprs.size() > 0) {
                        int[] measureSpecs = ChatMessageHelper.getMeasureSpecs(SubjectRepliesActivity.this.activity, View.MeasureSpec.EXACTLY);
                        quickExprLayout.setVisibility(View.VISIBLE);
                        // The row is measured at the screen size so the chip layout knows its real
                        // width and can wrap chips into lines.
                        itemView.measure(measureSpecs[0], measureSpecs[1]);
                        quickExprLayout.setLimitMeasureMaxWidth(quickExprLayout.getMeasuredWidth());
                        // A trailing "_add_" entry becomes the last chip in the loop below.
                        exprs.add(new Pair("_add_", null));
                        for (int i = 0; i < exprs.size(); i++) {
                            Pair item = (Pair) exprs.get(i);
                            View view = QuickExprViews.createExprView(SubjectRepliesActivity.this.activity, null, quickExprLayout,
                                    3, i, item, msg, exprs, null);
                            quickExprLayout.addView(view);
                        }
                        quickExprLayout.measure(measureSpecs[0], measureSpecs[1]);
                    }
                }
            }

            /**
             * No menu in multi-select mode, on a deleted root or on system messages such as a
             * withdraw notice; otherwise the replies menu opens for the pressed message.
             */
            @Override
            public boolean onLongClick(View v) {
                if (multiSelMode) {
                    return false;
                }
                if ((this instanceof RootViewHolder) && rootMsgDeleted) {
                    return false;
                }
                final int pos = getLayoutPosition();
                RecMessageItem msg = pos == 0 ? rootMsg : replyMsgs.get(pos - 2);
                if (msg instanceof SystemMsgEntity) {
                    return false;
                }
                MessageMenuBuilder builder = new MessageMenuBuilder(activity, null);
                builder.setGroup(SubjectRepliesActivity.this.group);
                builder.setRecMsg(msg);
                builder.showRepliesMenu(v);
                return true;
            }

            /**
             * Clicks do nothing outside multi-select; inside it they toggle messages that may show
             * a checkbox, enable the bottom actions while anything is selected, and redraw just
             * that row.
             */
            @Override
            public void onClick(View v) {
                if (!multiSelMode) {
                    return;
                }
                int pos = getLayoutPosition();
                final RecMessageItem msg = pos == 0 ? rootMsg : replyMsgs.get(pos - 2);
                if (!com.dornemex.eas.eclite.model.mapper.ChatMessageHelper.showCheckboxInMultiSelMode(msg)) {
                    return;
                }
                if (selectedMsgIds.contains(msg.msgId)) {
                    selectedMsgIds.remove(msg.msgId);
                } else {
                    selectedMsgIds.add(msg.msgId);
                }
                setActionsEnabled(selectedMsgIds.size() > 0);
                notifyItemChanged(pos);
            }

            /**
             * Binds text messages only; other types leave contentView to the root holder's rich
             * container.
             */
            private void bindText(RecMessageItem item) {
                if (!(item instanceof TextMsgEntity)) {
                    return;
                }
                final TextMsgEntity msg = (TextMsgEntity) item;
                contentView.setTag(msg);
                ChatMessageListener.TextMsgCallback logic = new ChatMessageListener(activity, null, mGroupId, group).callback;
                SpannableString sp = EmojiAliasTable.buildEmojiText(MelvenixApplication.getContext(), msg.content);
                // True when the message replies directly to the root; the rich-text builder gets
                // the negation.
                boolean isRootReplyMsg = TextUtils.equals(item.replyMsgId, item.replyRootMsgId);
                int textTailWhiteSpaceWidth = 0;
                // For rich text (msgType 23), the measured text width is the trailing white-space
                // width passed to the builder.
                if (item.msgType == 23){
                    int[] measureSpecs = ChatMessageHelper.getMeasureSpecs(SubjectRepliesActivity.this.activity, View.MeasureSpec.EXACTLY);
                    itemView.measure(measureSpecs[0], measureSpecs[1]);
                    Logger2.writeDebug("ferris", "SubjectRepliesActivity BaseVH bindText, itemView measuredWidth=" + itemView.getMeasuredWidth()
                            + ", tvContent measuredWidth=" + contentView.getMeasuredWidth());
                    int contentViewWidth = contentView.getMeasuredWidth();
                    // On a foldable phone that is not folded, the width grows by 150dp more.
                    if (com.oppo.im.autosize.fold.FoldUIConfigUtils.isFoldPhone(activity)
                            && !com.oppo.im.autosize.fold.FoldUIConfigUtils.isFoldStatus(activity)){
                        // 折叠屏展开时额外加宽150dp
                        textTailWhiteSpaceWidth = contentView.getMeasuredWidth() + DensityUtils.dip2px(itemView.getContext(), 150);
                    }else {
                        textTailWhiteSpaceWidth = contentViewWidth;
                    }
                }
                sp = TextMsgHolder.buildRichTextFlagged(SubjectRepliesActivity.this, msg, sp, R.color.fc32,
                        contentView, textTailWhiteSpaceWidth, logic, !isRootReplyMsg);
                boolean noMarkBlocks = msg.markBlocks == null;
                // Links and text actions are wired to the chat message callbacks; noMarkBlocks
                // tells the linkifier when the message has no mark blocks.
                ActivityUtils.linkifyTextWithCallbacks(activity, contentView,
                        sp, (content) -> onTextSelect(logic, content), "", (content) -> onTextAction(logic, msg, content), R.color.fc32, noMarkBlocks,
                        (t) -> onTextShare(logic, t), (c) -> onTextOther(logic, c), this::onLinkClick);
            }

            /**
             * These four handlers forward to the chat text callback and skip the call when it is
             * null.
             */
            private void onTextSelect(ChatMessageListener.TextMsgCallback logic, String content) {
                if (logic != null) {
                    logic.insertText(content);
                }
            }

            private void onTextAction(ChatMessageListener.TextMsgCallback logic, TextMsgEntity msg, String content) {
                if (logic != null) {
                    logic.showItemMenu(msg, contentView);
                }
            }

            private void onTextShare(ChatMessageListener.TextMsgCallback logic, String content) {
                if (logic != null) {
                    logic.openWebUrl(content, null);
                }
            }

            private void onTextOther(ChatMessageListener.TextMsgCallback logic, String content) {
                if (logic != null) {
                    logic.showCopyDialog(content);
                }
            }

            /**
             * Links pass through the app scheme handler first; whatever it hands back arrives in
             * handleLink.
             */
            private void onLinkClick(String url) {
                AppSchemeHandler.handleSchemeWithCallback(activity, url, (u, title, action) -> handleLink(url, u, title, action));
            }

            /**
             * Links on the app's own domain open at once; any other link first shows a confirm
             * dialog with the URL.
             */
            private void handleLink(String url, String u, String title, String action) {
                if (com.melvenix.android.util.UrlChecker.isOwnDomainUrl(u)) {
                    WebLauncher.openUrl(activity, u);
                } else {
                    DialogUtils.createDefaultDialog((Context) activity, u, activity.getString(R.string.open_outter_url_tips),
                            activity.getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                            activity.getString(R.string.sure), (view) -> openLinkUrl(u, view));
                }
            }

            private void openLinkUrl(String url, View view) {
                WebLauncher.openUrl(activity, url);
            }

            /**
             * A null person clears name and department and shows the default avatar. The literal
             * text "null" counts as empty, external members get a red name, and the root uses a
             * different name color from replies.
             */
            private void bindPerson(PersonDetail pd) {
                if (pd == null) {
                    nameView.setText(null);
                    deptView.setText(null);
                    Glide.with(headImage).clear(headImage);
                    headImage.setImageResource(R.drawable.common_img_people);
                } else {
                    if (!"null".equals(pd.name)) {
                        nameView.setText(pd.name);
                    } else {
                        nameView.setText(null);
                    }
                    if (TextUtils.equals(getResources().getString(R.string.ext_group), pd.getOrgFlagForOPPO())) {
                        nameView.setTextColor(0xFFFF0000);
                    } else {
                        if (this instanceof RootViewHolder) {
                            nameView.setTextColor(getResources().getColor(R.color.fc1));
                        } else {
                            nameView.setTextColor(getResources().getColor(R.color.fc2));
                        }
                    }
                    if (!"null".equals(pd.department)) {
                        deptView.setText(pd.department);
                    } else {
                        deptView.setText(null);
                    }
                    // The avatar is requested at a 180 size spec.
                    ImageLoader.loadAvatar(headImage.getContext(), ImageLoader.appendSpec(pd.photoUrl, 180), headImage);
                }
            }
        }

        /**
         * Reply rows also manage the divider under each reply.
         */
        class ReplyViewHolder extends MessageViewHolder {

            View divider;

            public ReplyViewHolder(View itemView) {
                super(itemView);
                divider = itemView.findViewById(R.id.divider);
            }

            @Override
            public void bind(RecMessageItem msg, int pos) {
                super.bind(msg, pos);
                // The last reply has no divider: with 3 replies the item count is 5, so position 4
                // hides it.
                if (pos == getItemCount() - 1) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Shows the reply count under the root.
         */
        class ReplyCountViewHolder extends RecyclerView.ViewHolder {

            TextView replyCountView;

            public ReplyCountViewHolder(View itemView) {
                super(itemView);
                replyCountView = (TextView) itemView.findViewById(R.id.tv_reply_count);
            }

            /**
             * A loaded root shows its replyCount, a deleted root shows how many replies are
             * loaded, and while the root is still loading the text is blank.
             */
            public void bindCount() {
                if (rootMsg == null) {
                    if (rootMsgDeleted) {
                        int count = replyMsgs == null ? 0 : replyMsgs.size();
                        replyCountView.setText(getString(R.string.msg_reply_count_2, count));
                    } else {
                        replyCountView.setText(null);
                    }
                } else {
                    replyCountView.setText(getString(R.string.msg_reply_count_2, rootMsg.replyCount));
                }
            }
        }

        /**
         * The root row adds a rich-content area for image, file, app-share, voice and merged
         * messages, and an expand button for long text.
         */
        class RootViewHolder extends MessageViewHolder {

            FrameLayout richContainer;
            View expandView;
            ContentHolder contentHolder;

            public RootViewHolder(View itemView) {
                super(itemView);
                richContainer = (FrameLayout) itemView.findViewById(R.id.fl_rich_type_container);
                expandView = itemView.findViewById(R.id.tv_expand);
                expandView.setOnClickListener(this::onExpandClick);
            }

            /**
             * Expanding lifts the line limit on the text for good and hides the button.
             */
            private void onExpandClick(View v) {
                contentView.setMaxLines(Integer.MAX_VALUE);
                expandView.setVisibility(View.GONE);
            }

            @Override
            public void bind(RecMessageItem item, int pos) {
                // A null root with the deleted flag shows the deleted placeholder; a null root
                // without it leaves the row unchanged, since the data is still loading.
                if (item == null) {
                    if (rootMsgDeleted) {
                        itemView.findViewById(R.id.tv_msg_deleted).setVisibility(View.VISIBLE);
                        quickExprLayout.setVisibility(View.GONE);
                        itemView.findViewById(R.id.content_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.person_info_container).setVisibility(View.GONE);
                        itemView.findViewById(R.id.bottom_margin).setVisibility(View.GONE);
                    }
                } else {
                    // Plain text (msgType 2) gets the pre-draw check for truncation; rich text
                    // (msgType 23) is always shown in full.
                    if (item.msgType == 2) {
                        contentView.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
                    }
                    if (item.msgType == 23) {
                        contentView.setMaxLines(Integer.MAX_VALUE);
                    }
                    super.bind(item, pos);
                    // The rich area starts hidden and ensureContentHolder shows it again for types
                    // that have a content holder.
                    richContainer.setVisibility(View.GONE);
                    if (item instanceof ImageMsgEntity) {
                        ensureContentHolder();
                        if (contentHolder == null) {
                            return;
                        }
                        final ImageMsgEntity msg = (ImageMsgEntity) item;
                        final ImageView imgView = richContainer.findViewById(R.id.iv_image);
                        // Without file permission the image is a placeholder and a tap only
                        // explains that reading is not allowed; otherwise a w280 thumbnail is
                        // loaded.
                        if (UpmPermissions.isFileAllowed()) {
                            final String fileId = msg.fileId;
                            final String url = YzjRemoteUrlAssembler.buildThumbnailUrl(fileId, "w280");
                            Glide.with(itemView.getContext()).load(url).into(imgView);
                            imgView.setOnClickListener((view) -> onImageClick(fileId, view));
                        } else {
                            imgView.setImageResource(R.drawable.no_perm_pic);
                            imgView.setOnClickListener((v) -> onNoPermClick(v));
                        }
                        imgView.setOnLongClickListener(this);
                    } else if (item instanceof FileMsgEntity) {
                        ensureContentHolder();
                        if (contentHolder == null) {
                            return;
                        }
                        FileMsgEntity entity = (FileMsgEntity) item;
                        ((FileMsgHolder) contentHolder).bind(entity, false);
                    } else if (item instanceof AppShareMsgEntity) {
                        ensureContentHolder();
                        if (contentHolder == null) {
                            return;
                        }
                        AppShareMsgEntity entity = (AppShareMsgEntity) item;
                        ((AppShareMsgHolder) contentHolder).bind(entity);
                    } else if (item instanceof VoiceMsgEntity) {
                        ensureContentHolder();
                        if (contentHolder == null) {
                            return;
                        }
                        VoiceMsgEntity entity = (VoiceMsgEntity) item;
                        ((NewVoiceMsgHolder) contentHolder).bind(entity, null);
                        // Voice messages get a rounded background and long-press on the voice and
                        // transcription views, so the menu works there too.
                        View parent = richContainer.findViewById(R.id.chatting_msg_item_voice);
                        parent.setBackgroundResource(R.drawable.roundrect_corner12_fc22);
                        parent.setOnLongClickListener(this);
                        parent.findViewById(R.id.transfer_content).setOnLongClickListener(this);
                    } else if (item instanceof SystemMsgEntity) {
                        // A withdrawn root shows the withdrawn text in a muted color and smaller
                        // font, with no chips.
                        if ("withdrawMsg".equals(((SystemMsgEntity) item).sysType)) {
                            contentView.setText(R.string.message_has_been_withdrawn);
                            contentView.setTextColor(SubjectRepliesActivity.this.activity.getResources().getColor(R.color.fc3));
                            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, SubjectRepliesActivity.this.activity.getResources().getDimension(R.dimen.common_font_fs5));
                            quickExprLayout.setVisibility(View.GONE);
                        }
                    } else if (item instanceof MergeMsgEntitiy) {
                        ensureContentHolder();
                        if (contentHolder == null) {
                            return;
                        }
                        MergeMsgEntitiy entity = (MergeMsgEntitiy) item;
                        ((MergeMsgHolder) contentHolder).bind(entity, false);
                    }
                }
            }

            /**
             * Receives the image's fileId from bind and opens the viewer with that single server
             * image.
             */
            private void onImageClick(String imgUrl, View view) {
                if (!TextUtils.isEmpty(imgUrl)) {
                    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.fromServer = 1;
                    imageInfo.idOnServer = imgUrl;
                    imageInfos.add(imageInfo);
                    MultiImagesFrameActivity.startWithGroup(activity, null, imageInfos, 0, false, null, false);
                }
            }

            private void onNoPermClick(View v) {
                Toast.makeText(activity, R.string.fm_file_no_read_perm, Toast.LENGTH_SHORT).show();
            }

            /**
             * Creates the holder on first use, then clears the plain text and shows the rich area;
             * if no holder fits the root type, the area stays hidden and bind stops.
             */
            private void ensureContentHolder() {
                if (contentHolder == null) {
                    createContentHolder();
                }
                if (contentHolder != null) {
                    contentView.setText(null);
                    richContainer.setVisibility(View.VISIBLE);
                }
            }

            /**
             * Inflates the layout that fits the root's type into the rich area and wraps it in the
             * matching holder. It runs only while contentHolder is null, so the type at first bind
             * decides the holder.
             */
            private void createContentHolder() {
                if (rootMsg instanceof ImageMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.msg_reply_item_root_image, richContainer, true);
                    contentHolder = new ContentHolder(richContainer);
                } else if (rootMsg instanceof FileMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_left_file_item, richContainer, true);
                    View parent = richContainer.getChildAt(0);
                    parent.setBackgroundResource(R.drawable.message_bubble_with_border);
                    parent.setOnLongClickListener(this);
                    FileMsgClickHandler logic = new FileMsgClickHandler(activity, mGroupId);
                    FileMsgClickHandler.FileMsgClickListener clickCallback = logic.listener;
                    contentHolder = new FileMsgHolder(richContainer, clickCallback);
                } else if (rootMsg instanceof AppShareMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_share_msg_item, richContainer, true);
                    richContainer.findViewById(R.id.chatcontent_share_app).setBackgroundResource(R.drawable.message_bubble_with_border);
                    richContainer.findViewById(R.id.share_msg_layout).setOnLongClickListener(this);
                    ShareMessageHandler logic = new ShareMessageHandler(activity, group);
                    ShareMessageHandler.ShareCallback clickCallback = logic.shareCallback;
                    contentHolder = new AppShareMsgHolder(activity, richContainer, clickCallback);
                } else if (rootMsg instanceof VoiceMsgEntity) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_left_voice_with_progress, richContainer, true);
                    contentHolder = new NewVoiceMsgHolder(activity, richContainer, audioController);
                } else if (rootMsg instanceof MergeMsgEntitiy) {
                    LayoutInflater.from(itemView.getContext()).inflate(R.layout.message_left_merge_item, richContainer, true);
                    View parent = richContainer.findViewById(R.id.fag_chatting_msg_item_mergemsg);
                    parent.setOnLongClickListener(this);
                    parent.setBackgroundResource(R.drawable.message_bubble_with_border);
                    MergeMsgHandler logic = new MergeMsgHandler(activity);
                    MergeMsgHandler.MergeMsgCallback clickCallback = logic.mergeMsgListener;
                    contentHolder = new MergeMsgHolder(activity, richContainer, clickCallback);
                }
            }

            // 第二行被省略时显示展开按钮, 并跳过本次绘制
            private final ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // getEllipsisCount on a line the layout does not have can throw, so each line
                    // is read on its own and failures count as 0. A layout whose second line is
                    // ellipsized shows the button and cancels this frame.
                    boolean needDraw = true;
                    final Layout layout = contentView.getLayout();
                    if (layout != null) {
                        int n0 = 0, n1 = 0, n2 = 0;
                        try {
                            n0 = layout.getEllipsisCount(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            n1 = layout.getEllipsisCount(1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            n2 = layout.getEllipsisCount(2);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger2.writeDebug("ferris", "SubjectRepliesActivity RootVH, onPreDrawListener.onPreDraw"
                                + ", n0=" + n0 + ", n1=" + n1 + ", n2=" + n2);
                        if (n1 > 0) {
                            expandView.setVisibility(View.VISIBLE);
                            needDraw = false;
                        }
                        // The listener removes itself after the first pass that has a layout;
                        // while the layout is null it stays attached and lets the frame draw.
                        contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    }
                    return needDraw;
                }
            };

        }
    }

}
