/*
 * Fills the sender part of a chat message row from a message item and the chat's data store: the
 * avatar, name, department, status icon, robot marker, follow mark and badge. bind splits on the
 * sender id. Bot ids are looked up in the local robot store, and any other sender is resolved to a
 * person detail from the store's members. Senders that can't be resolved go to a shared static
 * loader, which gathers ids on the main looper and after 100 quiet milliseconds loads persons,
 * groups and robots in batches; saved robots are announced with a RobotsUpdatedEvent. Avatar taps
 * use plain click listeners for unresolved senders and a gesture detector for resolved persons.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.IdentityTypes;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.sync.PersonLoader;
import com.galvonex.im.ConcernManager;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.group.event.RobotsUpdatedEvent;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.EmojiAliasTable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the row's views, looked up once in the constructor, so bind can run again for another
 * message on the same views.
 */
public class ChatMessageViewHolder {
    /**
     * Attached to the avatar; shows either the removed-robot text badge or the leave state, and
     * each bind path hides it before deciding.
     */
    public BadgeView badgeView;
    private Activity activity;
    private ChatFragment chatFragment;

    private ImageView avatarView;
    private TextView nameView;
    private TextView deptView;
    private ImageView statusIconView;
    private View robotView;
    private View attentionIconView;

    public ChatMessageViewHolder(ChatFragment chatFragment, View view) {
        this.chatFragment = chatFragment;
        // Captured once and reused for the badge, the gesture detector and every navigation call
        // made from the avatar.
        this.activity = chatFragment.getActivity();

        avatarView = view.findViewById(R.id.person_chat_avatar);
        badgeView = new BadgeView(activity, avatarView);

        nameView = view.findViewById(R.id.chatting_msg_item_username);
        deptView = view.findViewById(R.id.chatting_msg_item_userdept);
        statusIconView = view.findViewById(R.id.chatting_msg_item_status_icon);
        robotView = view.findViewById(R.id.chatting_msg_item_robot);
        attentionIconView = view.findViewById(R.id.iv_attention_icon);
    }

    public void bind(final RecMessageItem item, final ChatDataStore dataStore) {
        if (item == null) {
            return;
        }
        // Clears handlers left by an earlier bind, so a reused avatar never opens the previous
        // message's sender.
        avatarView.setOnTouchListener(null);
        avatarView.setOnClickListener(null);
        avatarView.setOnLongClickListener(null);
        // The one exempted bot id skips the robot path and is treated like any other sender, both
        // here and when the loader sorts ids.
        if (IdentityTypes.isBotId(item.fromUserId) && !"BOT-11000".equals(item.fromUserId)) {
            if (nameView != null) {
                ActivityUtils.clearDrawables(nameView);
            }
            badgeView.hide();
            if (robotView != null) {
                robotView.setVisibility(View.VISIBLE);
            }
            if (deptView != null) {
                deptView.setVisibility(View.GONE);
            }
            if (statusIconView != null) {
                statusIconView.setVisibility(View.GONE);
            }
            attentionIconView.setVisibility(View.GONE);

            // Keyed by group and sender id; null means the robot is not stored locally yet and
            // must be fetched.
            RobotCtoModel data = RobotDao.queryRobot(dataStore.groupId, item.fromUserId);
            //判断robotModel对象是否为空
            if (data != null) {
                ImageLoader.loadAvatar(MelvenixApplication.getContext(),
                        RobotCtoModel.formatRealImgUrl(data.robotImg),
                        avatarView);

                final RobotCtoModel robotModel = data;
                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatFragment.openRobotDetail(activity, robotModel, dataStore.groupId, dataStore.group);
                    }
                });
                // Always returns true, consuming the long press even when it does nothing; the
                // mention action needs reply == 1, a non-blank robot name and a chat context.
                avatarView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (robotModel.reply == 1 && !StringUtils2.isBlank(robotModel.getRobotName()) && FoldUtils.isChatContext(activity)) {
                            chatFragment.onAvatarLongClick(robotModel.getRobotName(), robotModel.getRobotId());
                        }
                        return true;
                    }
                });

                if (nameView != null) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setText(robotModel.robotName);
                }

                //如果机器人已被删除，则显示已移除标记
                if (robotModel.softDel == 1) {
                    BaseHolder.applyTextBadge(badgeView,
                            true,
                            R.string.group_robot_removed,
                            (int) MelvenixApplication.getContext().getResources().getDimension(R.dimen.app_main_item_head_height));
                }
            } else {
                // Unknown robot: shows the default image and hides the name, and the click still
                // opens the detail screen by id until the fetch below fills the store.
                avatarView.setImageResource(R.drawable.common_img_people);

                avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatFragment.openRobotDetailById(activity, item.fromUserId, dataStore.groupId, dataStore.group);
                    }
                });
                if (nameView != null) {
                    nameView.setVisibility(View.GONE);
                    nameView.setText(null);
                }
                // The group id is stored on the shared loader and travels with each queued id, so
                // fetched robots are saved under the group they were queued for.
                PersonInfoLoader.getInstance().setGroupId(dataStore.groupId);
                PersonInfoLoader.getInstance().enqueueUserId(item.fromUserId);
            }
        } else {
            if (robotView != null) {
                robotView.setVisibility(View.GONE);
            }
            // A one-element array lets getPersonDetail hand back a second string in position[0],
            // which bindSenderName prefers over the person's name.
            String[] position = new String[1];
            PersonDetail personDetail = ChatMessageHelper.getPersonDetail(item.fromUserId, dataStore.getMembers(), dataStore.getMemberDetails(), position);
            if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
                // Both a missing detail and a detail without a name are queued. enqueueUserId
                // leaves the loader's group alone, so the entry carries the group last given to
                // setGroupId.
                PersonInfoLoader.getInstance().enqueueUserId(item.fromUserId);
            }

            // The name and department are only filled in for rows where isLeftShow is true.
            if (item.isLeftShow()) {
                bindSenderName(item, dataStore, personDetail, position[0]);
            }

            bindAvatar(personDetail, dataStore, item);
            updateWorkStatus(personDetail);
            // When a detail exists, the follow mark is only updated while the admin checker
            // enables attention marks.
            if (personDetail != null) {
                if (AppAdminChecker.isAttentionMarkEnabled()) {
                    // 显示关注小标记
                    attentionIconView.setVisibility(ConcernManager.isFollowedPerson(personDetail.id) ? View.VISIBLE : View.GONE);
                }
            } else {
                // 隐藏关注小标记
                attentionIconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts from hidden, empty name and department views. The name becomes visible for group
     * types 2, 4 and 6. For type 3 it needs a non-default direction and a person id not starting
     * with "XT-" or "EXT_". Example: type 3 with id "EXT_a" gets its text set but stays hidden.
     */
    private void bindSenderName(RecMessageItem item, final ChatDataStore dataStore, PersonDetail personDetail, String position) {
        if (item == null) {
            return;
        }

        nameView.setVisibility(View.GONE);
        deptView.setVisibility(View.GONE);

        nameView.setText("");
        deptView.setText("");

        // A store plus either a detail or a non-blank nickname is needed before any visibility
        // rule is checked.
        if (dataStore != null && (null != personDetail || !StringUtils2.isBlank(item.nickname))) {
            if (dataStore.groupType == 2 || dataStore.groupType == 4 || dataStore.groupType == 6) {
                nameView.setVisibility(View.VISIBLE);
            } else if (dataStore.groupType == 3) {
                if (!MsgContentConstants.isDefaultMsgType(item.direction) && personDetail != null
                        && !personDetail.id.startsWith("XT-")
                        && !personDetail.id.startsWith("EXT_")) {
                    nameView.setVisibility(View.VISIBLE);
                }
            }
        }

        // 如果个人信息有了，需要带上个人信息的名称
        if (personDetail != null) {
            // Writes into the message item itself, so a later bind of the same item without a
            // detail still has this name as its nickname.
            item.nickname = personDetail.name;
        }
        // The position name wins when it is non-empty, otherwise personDetail.name is used, or the
        // message nickname without a detail. If all are missing, name is null and shows as "".
        String name = TextUtils.isEmpty(position) ? personDetail != null ? personDetail.name : item.nickname : position;

        setTextOrEmpty(nameView, name);
        // Later steps override this colour: red when the org flag matches the external-group
        // string, then the mr colour for a visible external member. The last colour set is the one
        // shown.
        nameView.setTextColor(activity.getResources().getColor(R.color.fc2));
        if (null != personDetail && TextUtils.equals(ResourceUtils.getString(R.string.ext_group), personDetail.getOrgFlagForOPPO())) {
            nameView.setTextColor(ColorStateList.valueOf(Color.RED));
        }

        // External person who is also in the store's external member set: the label goes on the
        // right, and the company name fills the department line only while the name is visible.
        if (null != personDetail && personDetail.isExtPerson() && dataStore != null && dataStore.isExtMember(personDetail.wbUserId)) {
            ActivityUtils.setRightDrawable(nameView, R.drawable.contact_tip_wai_label);
            if (nameView.getVisibility() == View.VISIBLE) {
                deptView.setVisibility(View.VISIBLE);
                setTextOrEmpty(deptView, personDetail.company_name);
                nameView.setTextColor(activity.getResources().getColor(R.color.mr));
            }
        } else {
            // For other senders the label is cleared, and a non-external member's department is
            // copied from the store's member record onto the detail.
            ActivityUtils.clearDrawables(nameView);
            if (null != personDetail && dataStore != null && !dataStore.isExtMember(personDetail.wbUserId) && dataStore.getMember(personDetail.wbUserId) != null) {
                personDetail.department = dataStore.getMember(personDetail.wbUserId).department;
            }
        }

        // This can replace a company name set above with the department. In group type 1 groups
        // that FileLinkUtils marks as external, the department line is hidden again.
        if (null != personDetail && dataStore != null && dataStore.isShowDepartment() && !StringUtils3.isEmpty(personDetail.department)) {
            deptView.setVisibility(View.VISIBLE);
            deptView.setText(personDetail.department);
            if (dataStore.group != null && dataStore.group.groupType == 1 && FileLinkUtils.isExtGroup(dataStore.groupId)) {
                deptView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps null to an empty string so callers can pass optional fields directly.
     */
    private void setTextOrEmpty(TextView textView, String text) {
        textView.setText(text == null ? "" : text);
    }

    private void updateWorkStatus(final PersonDetail personDetail) {
        if (statusIconView == null) {
            return;
        }
        // Hidden first, so each early return below leaves no icon from an earlier bind.
        statusIconView.setVisibility(View.GONE);
        if (personDetail == null) {
            return;
        }
        if (TextUtils.isEmpty(personDetail.workStatusJson)) {
            return;
        }
        StatusInfo statusInfo = new StatusInfo(personDetail.workStatusJson);
        // A status with no emoji or no type is skipped, and so is one of type "custom"; only typed
        // statuses with an emoji map to an icon.
        if (TextUtils.isEmpty(statusInfo.getEmoji()) || TextUtils.isEmpty(statusInfo.getType()) || TextUtils.equals(statusInfo.getType(), "custom")) {
            return;
        }
        Integer resource = EmojiAliasTable.getEmojiResId(statusInfo);
        // The lookup may return null or a negative id for unmapped statuses; both leave the icon
        // hidden.
        if (resource != null && resource >= 0) {
            statusIconView.setVisibility(View.VISIBLE);
            statusIconView.setImageResource(resource);
        }

    }

    private void bindAvatar(final PersonDetail personDetail, final ChatDataStore dataStore, final RecMessageItem item) {
        badgeView.hide();
        avatarView.setImageResource(R.drawable.common_img_people);
        avatarView.setOnTouchListener(null);
        avatarView.setOnClickListener(null);
        avatarView.setOnLongClickListener(null);

        // Unresolved sender: a plain click handler stands in for the gesture detector, and the
        // method returns before any photo load or leave badge.
        if (personDetail == null || TextUtils.isEmpty(personDetail.name)) {
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FoldUtils.isChatContext(activity)) {
                        // The current user is passed as their own record; anyone else is read from
                        // the person cache by number.
                        chatFragment.onPersonAvatarClick(item.fromUserId,
                                Me.get().isCurrentMe(item.fromUserId) ? Me.get().getMe() : Cache.getPersonByNumber(item.fromUserId));
                    }
                }
            });
            return;
        }

        // The spec parameter is 180 here.
        final String realPhotoUrl =
                ImageLoader.appendSpecParam(personDetail.photoUrl, 180);
        // Precedence makes this (hasOpened >> 2) & 1, bit 2. Example: hasOpened = 4 gives 1, so
        // the plain photoUrl is used; hasOpened = 3 gives 0, so the URL with the spec parameter is
        // used.
        boolean setChanged = personDetail.hasOpened >= 0 && (personDetail.hasOpened >> 2 & 0x01) == 1;
        String photoUrl = setChanged ? personDetail.photoUrl : realPhotoUrl;
        // The leave badge is skipped for empty names.
        if (!personDetail.isAcitived() && !StringUtils2.isEmpty(personDetail.name)) {
            BaseHolder.applyLeaveState(badgeView,
                    true,
                    (int) MelvenixApplication.getContext().getResources().getDimension(R.dimen.app_main_item_head_height));
        }

        ImageLoader.loadAvatar(MelvenixApplication.getContext(), photoUrl, avatarView);
        // A new detector is built on every bind, so lastTapTime, and with it the throttle, starts
        // over for each bound message.
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(activity, new GestureDetector.SimpleOnGestureListener() {
            long lastTapTime = 0;
            final int minClickInterval = 1000;

            // Returning true for the down event makes the touch listener claim the gesture, so the
            // later events reach the detector.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                long now = SystemClock.elapsedRealtime();
                // Single tap, long press and double tap share this one-second throttle. Example:
                // an action at 50000 ms sets lastTapTime; a tap at 50800 is ignored and one at
                // 51200 is accepted. elapsedRealtime counts from boot, so the first tap passes
                // right away.
                if (now > lastTapTime && (now - lastTapTime) > minClickInterval) {
                    lastTapTime = now;
                    if (activity != null && chatFragment != null) {
                        if (FoldUtils.isChatContext(activity)) {
                            chatFragment.onPersonAvatarClick(item.fromUserId, Me.get().isCurrentMe(item.fromUserId) ? Me.get().getMe() : Cache.getPersonByNumber(item.fromUserId));
                        }
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                long now = SystemClock.elapsedRealtime();
                // The long-press mention only applies to left-shown rows with a non-blank name,
                // and it checks the activity type instead of FoldUtils.
                if (now > lastTapTime && (now - lastTapTime) > minClickInterval) {
                    lastTapTime = now;
                    if (item.isLeftShow()) {
                        if (!StringUtils2.isBlank(personDetail.name)
                                && (activity instanceof FoldHomeMainActivity || activity instanceof ChatActivity)) {
                            chatFragment.onAvatarLongClick(personDetail.name, personDetail.wbUserId);
                        }
                    }
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                long now = SystemClock.elapsedRealtime();
                if (now > lastTapTime && (now - lastTapTime) > minClickInterval) {
                    lastTapTime = now;
                    // Opens group search for this person, with the admin flag set when the current
                    // user manages the group, then plays the slide-in transition.
                    String groupId = dataStore.groupId;
                    String reportedPersonId = personDetail.id;
                    String personName = personDetail.name;
                    boolean canAdmin = dataStore.group != null && dataStore.group.isGroupManagerIsMe();
                    if (activity != null) {
                        SearchNavigator.openGroupSearch(activity, groupId, reportedPersonId,
                                personName, canAdmin, true);
                        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                    }
                }
                return true;
            }
        });
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result decides whether the avatar keeps receiving the gesture,
                // and it takes the place of click handling for resolved persons.
                return gestureDetector.onTouchEvent(event);
            }
        };
        avatarView.setOnTouchListener(onTouchListener);
    }

    // 合并短时间内的用户ID请求，延迟100ms后按类型批量加载
    private static class PersonInfoLoader {

        /**
         * Created on first use and shared by every view holder, so the pending ids, the group and
         * the flush timer are common to all rows.
         */
        private static PersonInfoLoader instance;

        static PersonInfoLoader getInstance() {
            if (instance == null) {
                instance = new PersonInfoLoader();
            }
            return instance;
        }

        /**
         * A set, so an id queued by many rows within one batch is requested once.
         */
        private Set<String> pendingIds = new HashSet<>();
        /**
         * Runs on the main looper. Message 0 adds one queued entry and message 1 flushes the
         * batch, so pendingIds and batchGroupId are only changed from these cases.
         */
        private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // entry[0] is the queued id and entry[1] is the group that was set when it
                        // was queued.
                        String[] entry = (String[]) msg.obj;
                        // A change of group sends the pending batch first.
                        if (!pendingIds.isEmpty() && !TextUtils.equals(entry[1], batchGroupId)) {
                            handler.removeMessages(1);
                            // Flushes inline, before batchGroupId changes, so the old batch's
                            // robots are saved under their own group.
                            handleMessage(Message.obtain(handler, 1));
                        }
                        batchGroupId = entry[1];
                        pendingIds.add(entry[0]);
                        // Each new id restarts the 100 ms timer. Example: ids at 0, 60 and 130 ms
                        // flush together at about 230 ms.
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, 100);
                        break;
                    case 1:
                        final List<String> personIds = new ArrayList<>();
                        final List<String> groupIds = new ArrayList<>();
                        final List<String> robotIds = new ArrayList<>();
                        // Sorting order: bot ids other than the exempted one go to robots, ids
                        // ending with the group suffix go to groups, and the rest go to persons
                        // unless they start with "XT-"; empty ids and "XT-" ids are dropped.
                        for (String item : pendingIds) {
                            if (!TextUtils.isEmpty(item)) {
                                if (IdentityTypes.isBotId(item) && !"BOT-11000".equals(item)) {
                                    robotIds.add(item);
                                } else if (item.endsWith(AppConfig.GROUP_ID_SUFFIX)) {
                                    groupIds.add(item);
                                } else if (!item.startsWith("XT-")) {
                                    personIds.add(item);
                                }
                            }
                        }
                        // Cleared before any load starts, so ids queued while loads run form the
                        // next batch.
                        pendingIds.clear();
                        if (personIds.size() > 0) {
                            PersonLoader.getInstance().loadPersonsDefault(personIds);
                        }
                        if (groupIds.size() > 0) {
                            // Groups load on the general pool, off the main thread.
                            ConcernExecutor.getGeneralThreadPool().submit(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityIntentTools.loadGroups(groupIds);
                                }
                            });
                        }

                        if (robotIds.size() > 0) {
                            // Copied now because a later enqueue can change batchGroupId before
                            // the network callback runs.
                            final String robotGroupId = batchGroupId;
                            RobotApi.getRobotsByIds(robotIds, new Response.ResponseCallback<List<RobotCtoModel>>() {
                                @Override
                                protected void onSuccess(List<RobotCtoModel> data) {
                                    // A null or empty result saves nothing, and onFail is empty; a
                                    // robot still missing from the store is queued again the next
                                    // time a row binds it.
                                    if (data != null && data.size() > 0) {
                                        final List<RobotCtoModel> robots = data;
                                        //缓存机器人信息
                                        ConcernExecutor.getGroupRobotThreadPool().submit(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The group is the one the batch's ids were
                                                // queued under.
                                                RobotDao.saveRobots(robotGroupId, robots);
                                                // Posted after the save on the robot pool thread, so
                                                // listeners that read the store find the new robots.
                                                EventBus.post(new RobotsUpdatedEvent());
                                            }
                                        });
                                    }
                                }

                                @Override
                                protected void onFail(NetworkException e) {
                                }
                            });
                        }
                        break;
                }
                return true;
            }
        });
        /**
         * The group stamped onto each new entry by enqueueUserId.
         */
        private String groupId;
        /**
         * The group of the ids now waiting in pendingIds.
         */
        private String batchGroupId;

        void enqueueUserId(String id) {
            // Posts a message instead of touching the set, so all batching happens in the handler;
            // the group is fixed into the entry at call time.
            Message message = Message.obtain();
            message.obj = new String[]{id, groupId};
            message.what = 0;
            handler.sendMessage(message);
        }

        /**
         * Affects only ids queued after this call; entries already posted keep the group they
         * carry.
         */
        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }
    }
}
