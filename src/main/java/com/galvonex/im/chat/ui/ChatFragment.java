package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MultiForwardModeDialog;
import com.galvonex.im.chat.adapter.ChatAdapterWrapper;
import com.galvonex.im.chat.adapter.actions.ChatAdapterHost;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.adapter.provider.impl.FileMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.appshare.BusinessCardMsgProvider;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.adapter.actions.AudioController;
import com.galvonex.im.chat.adapter.provider.CharExprMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.AdaptiveCardMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.AppShareMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.ImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.JrmfRpMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.MergeMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.MiniProgramMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.MultiImageTextMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.RedPacketMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.SmartDocumentMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.TextLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.TracelessMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.UnKnowMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.VideoMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.YZJCallMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.reply.ReplyImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.reply.ReplyLinkMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.voice.VoiceMsgProvider;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.adapter.provider.impl.ImageMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.SystemMsgProvider;
import com.galvonex.im.chat.adapter.provider.impl.TextMsgProvider;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.holder.SendMessageHolder;
import com.galvonex.im.event.RecMessageListEvent;
import com.galvonex.im.fetch.FetchMsgManager;
import com.galvonex.im.fetch.SendMsgManager;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.robot.other.RobotInfoActivity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.web.ui.WebLauncher;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.util.ActivityIntentTools;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;
import java.io.File;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.picker.builder.GalleryBuilder;
import java.util.Map;
import java.util.UUID;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.euterpelib.VoiceCallback;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.filemanager.FileExplorerLauncher;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.domain.KdFileInfo;

/**
 * The chat screen of one group (or one person, by "userId"): the message list, the input box and
 * what the message rows and their long-press menu ask of it. Opened by ChatActivity with the intent
 * extras ("groupId", "userId") as its arguments.
 */
public class ChatFragment extends KDBaseFragment implements MarkBlockHelper.MarkBlockHost, AudioController.AudioControllerHost {

    private static final int PAGE_SIZE = 50;
    private static final int MAX_TEXT_LENGTH = 2000;
    private static final int REQUEST_PICK_MEDIA = 4;
    private static final int REQUEST_PICK_FILE = 5;
    private static final int REQUEST_PICK_LOCATION = 6;
    private static final int REQUEST_AT_MEMBER = 7;

    public ChatAdapterWrapper chatAdapter;
    /** The message menu that is open, if any; rows ignore taps while it shows. */
    public PopupWindow popupDialog;
    /** Persons of the group by id, for the quick-expression rows. */
    public final Map<String, PersonDetail> personDetailCache = new HashMap<>();

    private final List<RecMessageItem> messages = new ArrayList<>();
    private final ChatDataStore dataStore = new ChatDataStore();
    private ChatAdapterHost adapterHost;
    private RecyclerView recyclerView;
    private EditText inputEdit;
    private TextView titleView;
    /** The input row, and the bar that takes its place while messages are picked (multi-select). */
    private View inputBar;
    private View multiSelBar;
    private Group group;
    private String groupId;
    private String userId;
    private RecMessageItem replyMsg;
    /** The mentions in the input, as MarkBlockHelper keeps them. */
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> atPersons;
    private int systemWindowInsetTop;
    /** The recorder of the voice message being held, and when it started. */
    private VoiceManager voiceManager;
    private long recordStart;
    /** The player of the voice messages shown, and the proximity sensor that turns it to the earpiece. */
    private AudioController audioController;
    private AudioController.AudioSensorManager audioSensorManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        groupId = args.getString("groupId");
        userId = args.getString("userId");
        dataStore.groupId = groupId;
        dataStore.userId = userId;
        dataStore.messages = new ArrayList<>();

        titleView = view.findViewById(R.id.tv_title);
        recyclerView = view.findViewById(R.id.recycler_view);
        inputEdit = view.findViewById(R.id.chat_bottom_edit_input);
        final View btnSend = view.findViewById(R.id.chat_bottom_btn_send);
        inputBar = view.findViewById(R.id.input_box_container);
        multiSelBar = view.findViewById(R.id.msg_more_bottom);
        view.findViewById(R.id.merge_msg).setOnClickListener(v -> onMergeClick());
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            systemWindowInsetTop = insets.getSystemWindowInsetTop();
            return insets;
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(null);
        chatAdapter = new ChatAdapterWrapper(messages);
        chatAdapter.setDataStore(dataStore);
        adapterHost = new ChatAdapterHost(this, chatAdapter, dataStore, recyclerView);
        chatAdapter.register(TextMsgEntity.class, new TextMsgProvider(this, adapterHost.chatRecallHandler.callback));
        chatAdapter.register(ImageMsgEntity.class, new ImageMsgProvider(this, adapterHost.chatForwardHandler.listener));
        chatAdapter.register(FileMsgEntity.class, new FileMsgProvider(this, adapterHost.chatCopyHandler.listener));
        chatAdapter.register(SystemMsgEntity.class, new SystemMsgProvider(this, adapterHost.systemMsgHandler.systemMsgListener));
        chatAdapter.register(CharExprMsgEntity.class, new CharExprMsgProvider(this));
        chatAdapter.register(ReplyImageMsgEntity.class, new ReplyImageMsgProvider(this, adapterHost.chatRecallHandler.callback));
        chatAdapter.register(ReplyLinkMsgEntity.class, new ReplyLinkMsgProvider(this, adapterHost.chatRecallHandler.callback));
        audioController = new AudioController();
        audioController.init(this);
        audioSensorManager = new AudioController.AudioSensorManager(getActivity(), audioController);
        audioSensorManager.initSensors();
        chatAdapter.register(VoiceMsgEntity.class, new VoiceMsgProvider(this, audioController));
        chatAdapter.register(VideoMsgEntity.class, new VideoMsgProvider(this, adapterHost.chatLifecycleHandler.videoClickListener));
        chatAdapter.register(TextLinkMsgEntity.class, new TextLinkMsgProvider(this, adapterHost.tth5ClickHandler.clickListener));
        chatAdapter.register(MultiImageTextMsgEntitiy.class, new MultiImageTextMsgProvider(this, adapterHost.chatEventRouter.chatListener));
        chatAdapter.register(ImageTextMsgEntity.class, new ImageTextMsgProvider(this, adapterHost.chatEventRouter.chatListener));
        chatAdapter.register(YZJCallMsgEntity.class, new YZJCallMsgProvider(this, adapterHost.chatRecallHandler.callback));
        chatAdapter.register(RedPacketMsgEntity.class, new RedPacketMsgProvider(this, adapterHost.redPacketHandler.redPacketListener));
        chatAdapter.register(BusinessCardMsgEntity.class, new BusinessCardMsgProvider(this, adapterHost.chatSelectionHandler.listener));
        chatAdapter.register(AppShareMsgEntity.class, new AppShareMsgProvider(this, adapterHost.chatInputHandler.shareCallback));
        chatAdapter.register(MiniProgramMsgEntity.class, new MiniProgramMsgProvider(this, adapterHost.miniProgramHandler));
        chatAdapter.register(JrmfRpMsgEntity.class, new JrmfRpMsgProvider(this, adapterHost.redPacketClickHandler));
        chatAdapter.register(TracelessMsgEntity.class, new TracelessMsgProvider(this, adapterHost.chatAvatarHandler.touchCallback));
        chatAdapter.register(SmartDocumentEntity.class, new SmartDocumentMsgProvider(this, adapterHost.smartDocumentHandler.smartDocumentListener));
        chatAdapter.register(AdaptiveCardMsgEntity.class, new AdaptiveCardMsgProvider(this, adapterHost.chatRecallHandler.callback));
        chatAdapter.register(MergeMsgEntitiy.class, new MergeMsgProvider(this, adapterHost.mergeMsgHandler.mergeMsgListener, dataStore.itemLongClickListener));
        chatAdapter.register(UnKnowMsgEntitiy.class, new UnKnowMsgProvider(this, adapterHost.chatTextHandler.lowVersionListener));
        dataStore.onItemClickListener = this::onItemClick;
        dataStore.itemLongClickListener = this::onItemLongClick;
        recyclerView.setAdapter(chatAdapter);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                btnSend.setEnabled(s.length() > 0);
                // "@" typed in a group opens the member picker; the pick comes back as a mention.
                if (count == 1 && s.toString().substring(start).startsWith("@") && group != null && group.groupType == 2) {
                    Intent intent = AtMemberActivity.createIntent(getActivity(), groupId);
                    intent.putExtra("isEnterAtByHand", true);
                    getActivity().startActivityForResult(intent, REQUEST_AT_MEMBER);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        MarkBlockHelper.attachWatcher(inputEdit, this);
        btnSend.setOnClickListener(v -> onClickSend());
        view.findViewById(R.id.chat_bottom_btn_more).setOnClickListener(
                v -> GalleryBuilder.from(getActivity()).start(REQUEST_PICK_MEDIA));
        view.findViewById(R.id.chat_bottom_btn_file).setOnClickListener(
                v -> FileExplorerLauncher.startFileExplorer(getActivity(), REQUEST_PICK_FILE, new FEConfig()));
        view.findViewById(R.id.chat_bottom_btn_location).setOnClickListener(v -> getActivity().startActivityForResult(
                new Intent(getActivity(), ChatSelectLocationActivity.class), REQUEST_PICK_LOCATION));
        view.findViewById(R.id.chat_bottom_btn_voice).setOnTouchListener(this::onVoiceTouch);

        EventBus.getDefault().register(this);
        loadGroupAndMessages();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        if (adapterHost != null) {
            adapterHost.onDestroy();
        }
        audioSensorManager.unregisterSensor();
        audioController.release();
        super.onDestroyView();
    }

    /** Reads the group and its newest messages from the local store, off the main thread. */
    private void loadGroupAndMessages() {
        final String gid = groupId;
        ConcernExecutor.getDbThreadPool().execute(() -> {
            final Group loaded = TextUtils.isEmpty(gid) ? null : Cache.loadGroup(gid);
            final List<RecMessageItem> loadedMsgs = new ArrayList<>();
            if (!TextUtils.isEmpty(gid)) {
                for (RecMessageItem item : MsgCacheItem.loadGroupLatestMsgs(gid, PAGE_SIZE)) {
                    loadedMsgs.add(ChatMessageHelper.transMsg(item));
                }
            }
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }
                group = loaded;
                dataStore.group = loaded;
                if (loaded != null) {
                    dataStore.groupType = loaded.groupType;
                    titleView.setText(loaded.groupName);
                    adapterHost.menuDialog.setGroup(loaded);
                }
                messages.clear();
                messages.addAll(loadedMsgs);
                notifyDataSetChanged();
                scrollToBottom();
                fetchNewMessages();
            });
        });
    }

    /** Pulls the messages after the newest one shown (the latest page when none is) from the server and shows them. */
    private void fetchNewMessages() {
        FetchMsgManager fetcher = new FetchMsgManager(groupId, userId, null, new FetchMsgManager.FetchListener() {
            @Override
            public void onMsgsLoaded(List<RecMessageItem> loaded, String direction, int bizType, boolean noShow, int hasUnShowMsg) {
                if (isAdded()) {
                    onNewMsgEvent(new RecMessageListEvent(loaded));
                }
            }

            @Override
            public void onError(int errorCode, String entity, int bizType) {
            }
        });
        fetcher.setGroup(group);
        fetcher.setPersistMsgs(true);
        fetcher.fetchMsgList(messages.isEmpty() ? "" : messages.get(messages.size() - 1).msgId, FetchMsgManager.getFetchType(), 101);
    }

    private void onClickSend() {
        CharSequence content = inputEdit.getText();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (content.length() > MAX_TEXT_LENGTH) {
            Toast.makeText(getActivity(), R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }
        SendMessageItem item = replyMsg != null
                ? com.galvonex.im.chat.helper.ChatMessageHelper.buildReplyItem(replyMsg, dataStore.getMembers())
                : new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = 2;
        item.content = content.toString();
        item.markBlocks = markBlocks == null ? null : new ArrayList<>(markBlocks);
        replyMsg = null;
        inputEdit.setText("");
        SendMessageItem.parseNotifyParamsByMarkBlocks(item, groupId, false,
                mentioned -> send(SendMessageItem.buildSendMessageItemParam(mentioned, false, true)));
    }

    /** The picked images go out one message each, as the picker returns them (ChatActivity forwards the result). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_AT_MEMBER) {
            MarkBlockHelper.applyReplyIntent(inputEdit, this, data);
        }
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_PICK_FILE) {
            sendFiles(data.<FileInfo2>getParcelableArrayListExtra("extra_select_data"));
        } else if (resultCode == Activity.RESULT_OK && data != null && requestCode == REQUEST_PICK_LOCATION) {
            sendLocation((KDLocation) data.getSerializableExtra("location"), data.getStringExtra("picid"));
        }
        if (requestCode != REQUEST_PICK_MEDIA || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<BMediaFile> files = (List<BMediaFile>) data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA");
        for (int i = 0; files != null && i < files.size(); i++) {
            SendMessageItem item = new SendMessageItem();
            item.groupId = groupId;
            item.toUserId = userId;
            item.msgType = 4;
            item.content = MsgContentConstants.IMAGE_NORMAL_CONTENT;
            item.param = String.format(Locale.US, "{\"bgType\":\"0\",\"msgType\":%1d}", 4);
            item.localPath = files.get(i).getPath();
            item.msgLen = (int) new File(item.localPath).length();
            item.getBundle().putBoolean("isOriginImage", data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false));
            item.publicId = "";
            send(item);
        }
    }

    /** The picked files are uploaded, then go out one file message each, naming the file stored. */
    private void sendFiles(List<FileInfo2> files) {
        List<String> paths = new ArrayList<>();
        for (int i = 0; files != null && i < files.size(); i++) {
            paths.add(files.get(i).getFilePath());
        }
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> stored) {
                for (KdFileInfo info : stored) {
                    SendMessageItem item = com.galvonex.im.chat.helper.ChatMessageHelper.buildFileMessage(info);
                    item.groupId = groupId;
                    item.toUserId = userId;
                    send(item);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                Toast.makeText(getActivity(), R.string.file_send_fail, Toast.LENGTH_SHORT).show();
            }
        });
        request.setFilePaths(paths);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * The place picked on the map goes out as a shared location (the cloudhub://sharelocation link
     * that ShareMessageHandler opens), with the map's snapshot as its picture.
     */
    private void sendLocation(KDLocation loc, String picId) {
        String url = Uri.parse("cloudhub://sharelocation").buildUpon()
                .appendQueryParameter("lat", String.valueOf(loc.getLatitude()))
                .appendQueryParameter("lon", String.valueOf(loc.getLongitude()))
                .appendQueryParameter("featurename", TextUtils.isEmpty(loc.getFeatureName()) ? "" : loc.getFeatureName())
                .appendQueryParameter("address", TextUtils.isEmpty(loc.getAddress()) ? "" : loc.getAddress()).build().toString();
        SendMessageItem item = SendMessageItem.fromWebForShare(url, loc.getFeatureName(), loc.getAddress(),
                TextUtils.isEmpty(picId) ? null : YzjRemoteUrlAssembler.assembleThumbnailUrl(picId, null), getString(R.string.click_location));
        item.groupId = groupId;
        item.toUserId = userId;
        send(item);
    }

    /**
     * Held down, the voice button records (AMR, into the voice folder); let go, the recording goes
     * out as a voice message of its length in seconds. A cancelled touch drops it.
     */
    private boolean onVoiceTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            recordStart = SystemClock.elapsedRealtime();
            voiceManager = new VoiceManager(getActivity());
            voiceManager.startRecording(3, new VoiceCallback() {
                @Override
                public void onResultText(String text) {
                }

                @Override
                public void onRecordResult(String fileName, boolean isSuccess, long duration) {
                    int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
                    SendMessageItem item = com.galvonex.im.chat.helper.ChatMessageHelper.buildVoiceMessage(
                            new File(CommonConstants2.getBaseUrl(), fileName).getPath(), null, seconds, UUID.randomUUID().toString());
                    if (isSuccess && item != null) {
                        item.groupId = groupId;
                        item.toUserId = userId;
                        item.getBundle().putString("Voice", item.localPath);
                        send(item);
                    }
                }
            }, CommonConstants2.getBaseUrl(), true);
        } else if (voiceManager != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            voiceManager.stopRecording(event.getAction() == MotionEvent.ACTION_UP);
            voiceManager = null;
        }
        return true;
    }

    /** Shows the message at once as being sent, then hands it to the send queue. */
    private void send(SendMessageItem item) {
        if (TextUtils.isEmpty(item.msgId)) {
            item.msgId = java.util.UUID.randomUUID().toString();
        }
        if (item.msgType != 9) {
            RecMessageItem local = ChatMessageHelper.transMsg(item.changeToRec(null));
            replaceOrAdd(item.msgId, local);
            scrollToBottom();
        }
        SendMsgManager.getInstance().sendMessage(item);
    }

    private void replaceOrAdd(String msgId, RecMessageItem msg) {
        int pos = indexOf(msgId);
        if (pos >= 0) {
            messages.set(pos, msg);
        } else {
            messages.add(msg);
        }
        notifyDataSetChanged();
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).msgId, msgId)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isThisChat(String msgGroupId) {
        return !TextUtils.isEmpty(msgGroupId) && TextUtils.equals(msgGroupId, groupId);
    }

    /** A sent message replaces its local copy, with the server's id and time. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsgEvent(SendMessageHolder event) {
        SendMessageResponse response = event.getSendMessage();
        if (response == null || response.getSendMessageItem() == null) {
            return;
        }
        SendMessageItem item = response.getSendMessageItem();
        if (!isThisChat(item.groupId) && !(TextUtils.isEmpty(groupId) && TextUtils.equals(item.toUserId, userId))) {
            return;
        }
        if (TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(response.getGroupId())) {
            groupId = response.getGroupId();
            dataStore.groupId = groupId;
        }
        if (item.msgType == 9) {
            return;
        }
        RecMessageItem msg = item.changeToRec(response.isOk() ? response : null);
        if (!response.isOk()) {
            msg.status = 5;
        }
        int pos = indexOf(item.msgId);
        if (pos >= 0) {
            messages.remove(pos);
        }
        replaceOrAdd(msg.msgId, ChatMessageHelper.transMsg(msg));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsgEvent(RecMessageListEvent event) {
        if (event.recMessages == null) {
            return;
        }
        boolean atBottom = !recyclerView.canScrollVertically(1);
        boolean changed = false;
        for (RecMessageItem item : event.recMessages) {
            if (item != null && isThisChat(item.groupId) && item.msgType != 9) {
                int pos = indexOf(item.msgId);
                RecMessageItem msg = ChatMessageHelper.transMsg(item);
                if (pos >= 0) {
                    messages.set(pos, msg);
                } else {
                    messages.add(msg);
                }
                changed = true;
            }
        }
        if (changed) {
            notifyDataSetChanged();
            if (atBottom) {
                scrollToBottom();
            }
        }
    }

    private void scrollToBottom() {
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    private void onItemClick(View v) {
        if (!dataStore.selectable || !(v.getTag() instanceof RecMessageItem)) {
            return;
        }
        RecMessageItem item = (RecMessageItem) v.getTag();
        if (!dataStore.messages.remove(item)) {
            dataStore.messages.add(item);
        }
        notifyDataSetChanged();
    }

    private boolean onItemLongClick(View v) {
        if (dataStore.selectable || !(v.getTag() instanceof RecMessageItem)) {
            return false;
        }
        RecMessageItem item = (RecMessageItem) v.getTag();
        adapterHost.showBubbleMenu(item, group, false, false, messages.indexOf(item), v);
        return true;
    }

    /** True when the fragment handled back itself: leaving multi-select. */
    public boolean onBackPressed() {
        if (dataStore.selectable) {
            onClickCancel(null);
            return true;
        }
        return false;
    }

    public void notifyDataSetChanged() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /** Rebinds the row of the message with this id. */
    public void refreshMessage(String msgId) {
        int pos = indexOf(msgId);
        if (pos >= 0) {
            chatAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void updateProgress(int status, long curPositionTime, long durationTime, String msgId) {
        int pos = indexOf(msgId);
        if (pos >= 0) {
            messages.get(pos).curPositionTime = curPositionTime;
            messages.get(pos).durationTime = durationTime;
            setPlayState(status, msgId);
        }
    }

    @Override
    public void setPlayState(int status, String msgId) {
        int pos = indexOf(msgId);
        if (pos >= 0) {
            messages.get(pos).status = status;
            chatAdapter.notifyItemChanged(pos);
        }
    }

    @Override
    public void registerSensor() {
        audioSensorManager.registerSensor();
    }

    @Override
    public List<RecMessageItem> getMessages() {
        return messages;
    }

    @Override
    public String getPublicId() {
        return isPublicAccount() ? group.publicId : null;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    public int getSystemWindowInsetTop() {
        return systemWindowInsetTop;
    }

    public void showPopupWindow(PopupWindow popupWindow) {
        this.popupDialog = popupWindow;
    }

    /** An ordinary one-to-one or group chat, as opposed to public accounts and other kinds. */
    public boolean isChatNormal() {
        return group != null && group.isChatNormal();
    }

    public boolean isPublicAccount() {
        return group != null && group.isPublicAccount();
    }

    /** Whether the user still belongs to the group: a group the user left is disabled. */
    public boolean isInGroup() {
        return group != null && group.isEnable();
    }

    public boolean canForward(RecMessageItem msg) {
        return msg != null && ChatMessageHelper.ifCanRelay(msg);
    }

    // ---- message actions of the long-press menu ----

    public void resendMessage(RecMessageItem msg) {
        int pos = indexOf(msg.msgId);
        if (pos >= 0) {
            messages.remove(pos);
        }
        SendMessageItem item = SendMessageItem.fromRecMsgForShare(msg, 0);
        item.groupId = groupId;
        item.toUserId = userId;
        item.msgId = null;
        send(item);
    }

    public void resendMessage(SendMessageItem item) {
        if (TextUtils.isEmpty(item.groupId)) {
            item.groupId = groupId;
        }
        send(item);
    }

    public void deleteMessage(RecMessageItem msg) {
        int pos = indexOf(msg.msgId);
        if (pos >= 0) {
            messages.remove(pos);
            notifyDataSetChanged();
        }
        final String gid = groupId;
        ConcernExecutor.getDbThreadPool().execute(() -> Cache.deleteMessage(gid, msg));
    }

    /**
     * Sends the withdraw event (type 9, "withdrawMsg") for the message; the list shows it withdrawn
     * once the server's event comes back.
     */
    public void withdrawMessage(RecMessageItem msg, boolean reEdit) {
        SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = userId;
        item.msgType = 9;
        item.content = "";
        try {
            JSONObject param = new JSONObject();
            param.put("type", "withdrawMsg");
            param.put("msgId", msg.msgId);
            item.param = param.toString();
        } catch (JSONException e) {
            return;
        }
        if (reEdit) {
            setInputText(inputEdit, msg.content);
        }
        send(item);
    }

    /** Sends the next text as a reply to the message. */
    public void replyMessage(RecMessageItem msg) {
        replyMsg = msg;
        inputEdit.requestFocus();
    }

    public void replyToMessage(TextMsgEntity msg) {
        replyMessage(msg);
    }

    /** Puts the message's text into the input, as a quote. */
    public void quoteMessage(RecMessageItem msg) {
        String quote = "「" + ChatMessageHelper.getMsgContentForShowing(msg) + "」\n";
        inputEdit.getText().insert(0, quote);
        inputEdit.setSelection(inputEdit.length());
    }

    public void enterMultiSelect(RecMessageItem msg) {
        dataStore.selectable = true;
        dataStore.messages.clear();
        if (msg != null) {
            dataStore.messages.add(msg);
        }
        refreshMultiSelUi();
    }

    /** Leaves multi-select. */
    public void onClickCancel(View view) {
        dataStore.selectable = false;
        dataStore.messages.clear();
        refreshMultiSelUi();
    }

    private void refreshMultiSelUi() {
        notifyDataSetChanged();
        multiSelBar.setVisibility(dataStore.selectable ? View.VISIBLE : View.GONE);
        inputBar.setVisibility(dataStore.selectable ? View.GONE : View.VISIBLE);
    }

    /** The picked messages, in the list's order. */
    private List<RecMessageItem> getSelectedMessages() {
        List<RecMessageItem> selected = new ArrayList<>();
        for (RecMessageItem msg : messages) {
            if (dataStore.messages.contains(msg)) {
                selected.add(msg);
            }
        }
        return selected;
    }

    /** One picked message is forwarded as it is; several ask how: one by one or merged (MultiForwardModeDialog). */
    private void onMergeClick() {
        List<RecMessageItem> selected = getSelectedMessages();
        if (selected.size() == 1) {
            ActivityIntentTools.forwardMessage(getActivity(), selected.get(0), 0, group, group != null && !group.isExtGroup());
            onClickCancel(null);
        } else if (selected.size() > 1) {
            MultiForwardModeDialog dialog = new MultiForwardModeDialog();
            Bundle args = new Bundle();
            args.putSerializable("msgs", new ArrayList<>(selected));
            args.putSerializable("group", group);
            dialog.setArguments(args);
            dialog.show(getActivity().getSupportFragmentManager(), "multi_forward_mode_df");
        }
    }

    /** Forwards the selected messages as one merged message, then leaves multi-select. */
    public void mergeForward() {
        ActivityIntentTools.forwardMergeMessages(getActivity(), getSelectedMessages(), group, 1);
        onClickCancel(null);
    }

    public void onMarkLater() {
        Toast.makeText(getActivity(), R.string.todo_later_tips1, Toast.LENGTH_SHORT).show();
    }

    public void onFavoriteSuccess() {
        notifyDataSetChanged();
    }

    public void onScheduleAdded(Object result) {
        notifyDataSetChanged();
    }

    /** Saves the image of the message as one of the user's emoticons. */
    public void collectEmotion(RecMessageItem msg) {
        if (msg instanceof FileMsgEntity) {
            FileMsgEntity file = (FileMsgEntity) msg;
            CustomEmotionModel.getInstance().addCustomEmotion(file.name, file.fileId);
        }
    }

    /** Files go to the group's file space, where they are sorted into folders. */
    public void moveFileToFolder(RecMessageItem msg) {
        com.galvonex.chatfile.ui.GroupFileMainActivity.start(getActivity(), groupId,
                group != null && group.isGroupManagerIsMe(), 0);
    }

    public void removeSystemMsg(SystemMsgEntity msg) {
        deleteMessage(msg);
    }

    /** A read traceless (burn after reading) message goes away once its view closes. */
    public void onTracelessClosed(RecMessageItem msg) {
        deleteMessage(msg);
    }

    // ---- navigation asked for by the message rows ----

    public void previewImage(ImageMsgEntity msg, View from) {
        MultiImagesFrameActivity.startSingleImage(getActivity(), SendMessageItem.getMsgImageUrl(msg));
    }

    public void openWebPage(String url, String title) {
        WebLauncher.openUrlWithTitle(getActivity(), url, title);
    }

    public void openMenu(XtMenu menu, RecMessageItem msg, int position, Group group) {
        WebLauncher.openMenu(getActivity(), menu);
    }

    public static void openXtMenu(Activity activity, XtMenu menu, AppShareMsgEntity msg, int position, Group group, View from) {
        WebLauncher.openMenu(activity, menu);
    }

    /** Opens the link or file that an action of the message names. */
    public void performMessageAction(RecMessageItem msg, String content) {
        WebLauncher.openUrl(getActivity(), content);
    }

    /** Puts the text into the input box. */
    public void showFullScreenText(String content) {
        setInputText(inputEdit, content);
    }

    public void openSubjectReplies(String msgGroupId, String rootMsgId) {
        startActivity(SubjectRepliesActivity.newIntent(getActivity(), msgGroupId, rootMsgId));
    }

    /**
     * A "chatdetail" link: opens the group's chat at the message (or the person's chat when there
     * is no group).
     */
    public void openChatDetail(String detailGroupId, String personId, boolean fromSearch, String msgId) {
        if (!TextUtils.isEmpty(detailGroupId)) {
            ActivityIntentTools.openChatWithMsg(getActivity(), detailGroupId, msgId, null);
        } else if (!TextUtils.isEmpty(personId)) {
            ActivityIntentTools.openChatWithUser(getActivity(), personId);
        }
    }

    /** Opens the one-to-one chat with the person. */
    public void openThread(String personId, Bundle extras) {
        ActivityIntentTools.openChatWithUser(getActivity(), personId);
    }

    public void onPersonClick(String personId, PersonDetail person) {
        onPersonAvatarClick(personId, person);
    }

    public void onPersonAvatarClick(String personId, PersonDetail person) {
        if (dataStore.selectable) {
            return;
        }
        openPersonInfo(getActivity(), personId, person, group != null ? group.groupType : 0,
                group != null && group.isLinkSpaceGroup());
    }

    /** In a group, a long press on a sender's avatar mentions them in the input. */
    public void onAvatarLongClick(String name, String personId) {
        if (group == null || group.groupType != 2 || TextUtils.isEmpty(name)) {
            return;
        }
        inputEdit.getText().insert(inputEdit.getSelectionStart() < 0 ? inputEdit.length() : inputEdit.getSelectionStart(), "@" + name + " ");
    }

    public static void openPersonInfo(Activity activity, String personId, PersonDetail person, int groupType, boolean linkSpace) {
        if (person != null) {
            ActivityIntentTools.openPersonInfo(activity, person, linkSpace);
        } else if (!TextUtils.isEmpty(personId)) {
            ActivityIntentTools.openPersonInfoById(activity, personId);
        }
    }

    public static void openRobotDetail(Activity activity, RobotCtoModel robot, String groupId, Group group) {
        RobotInfoActivity.startRobotInfo(activity, robot, groupId, group != null && group.isGroupManagerIsMe());
    }

    public static void openRobotModelDetail(Activity activity, RobotCtoModel robot, String groupId, Group group) {
        openRobotDetail(activity, robot, groupId, group);
    }

    public static void openRobotDetailById(Activity activity, String robotId, String groupId, Group group) {
        RobotCtoModel robot = RobotDao.queryRobot(groupId, robotId);
        if (robot != null) {
            openRobotDetail(activity, robot, groupId, group);
        }
    }

    /** A robot link that is not one of the group's robots opens as a web page. */
    public static void openRobotMiniApp(Activity activity, String scheme, String groupId, Group group) {
        WebLauncher.openUrl(activity, scheme);
    }

    /** Goes back to the chat screen below the given one. */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    // ---- input text ----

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
    public android.content.res.Resources getResources2() {
        return getResources();
    }

    @Override
    public boolean isAtAllEnabled() {
        return group != null && (group.isGroupManagerIsMe() || !group.isOnlyManagerCanAtAll());
    }

    @Override
    public Map<String, String> getNameToUserIdMap() {
        return null;
    }

    public static void setInputText(EditText editText, String text) {
        editText.setText(text == null ? "" : text);
        editText.setSelection(editText.length());
    }

    /**
     * Removes the reply block's text from the input text and moves the blocks behind it back by its
     * length. A block that does not lie inside the text leaves it as it is.
     */
    public static String removeReplyText(String text, MarkBlock replyBlock, List<MarkBlock> markBlocks) {
        if (text == null || replyBlock == null) {
            return text;
        }
        int start = replyBlock.getStart();
        int end = start + replyBlock.getLength();
        if (start < 0 || replyBlock.getLength() <= 0 || end > text.length()) {
            return text;
        }
        if (markBlocks != null) {
            for (MarkBlock block : markBlocks) {
                if (block != null && block != replyBlock && block.getStart() >= end) {
                    block.setStart(block.getStart() - replyBlock.getLength());
                }
            }
        }
        return text.substring(0, start) + text.substring(end);
    }
}
