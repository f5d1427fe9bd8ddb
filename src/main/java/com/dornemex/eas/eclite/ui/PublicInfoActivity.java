/*
 * Shows the settings screen for a public account or robot, named by the "userId" extra, and lets
 * the user subscribe or unsubscribe and toggle pinning, do-not-disturb, folding and message push
 * for its conversation. onCreate finds the views, reads the extras and starts loading the account;
 * each load path ends in bindDetail, which sets section visibility and, through bindPersonInfo,
 * fills the views and attaches the switch listeners. Each switch listener sends one request, and
 * on failure revertSwitch puts the switch back without sending another. The shared group field
 * names the conversation; when it is null, obtainGroupId fetches an id and then retries the chosen
 * update. finish returns the subscription state to the caller in the result intent.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.toast.ToastHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.SetGroupTopResponse;
import com.dornemex.eas.eclite.message.ToggleGroupTopRequest;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountAckResponse;
import com.dornemex.eas.eclite.message.publicaccount.SubscribePublicAccountRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.IdentityTypes;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.PublicAccountFlag;
import com.galvonex.publicaccounts.requests.PublicAccountPushEnableRequest;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.ObtainGroupIdRequest;
import com.galvonex.request.SetGroupStatusRequest;
import com.galvonex.robot.request.RobotApi;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.NameFilterUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class PublicInfoActivity extends SwipeBackActivity {
    private ImageView avatarView;
    /**
     * Conversation for this account. It may be loaded from Cache by the groupId extra, replaced by
     * loadManagerStatus, or created by obtainGroupId with only groupId set. Null makes every
     * conversation update fetch an id first.
     */
    public Group group;
    /**
     * Created on first use in showUnreadBadge and reused after that.
     */
    private Badge badgeView;
    private TextView nameView;
    private TextView noteView;
    private TextView adminSummaryView;
    private TextView pushTipsView;
    private TextView badgeTagView;
    private View adminLayout;
    private View topLayout;
    private View disturbLayout;
    private View foldLayout;
    private View line0View;
    private Button unfollowButton;
    private LinearLayout rootLayout;
    private LinearLayout pushLayout;
    private SwitchCompat pushSwitch, topSwitch, disturbSwitch, foldSwitch;
    private LinearLayout userMessageLayout;
    /**
     * Starts as the "header" extra and is replaced by the detail loaded in loadPublicAccount;
     * bindPersonInfo and the request methods read this field.
     */
    private PersonDetail personDetail;
    /**
     * Overwritten in initData by extras.getString, which gives null when the key is missing;
     * isCurrentUser uses TextUtils.equals, which accepts null.
     */
    private String userId = "";
    private String groupId = "";
    private boolean fromChat = false;
    /**
     * Set in bindDetail from the loaded detail. It decides the button text, which sections appear,
     * the value sent by toggleSubscription and the extra returned by finish.
     */
    public boolean isSubscribed;
    /**
     * Taken from the header extra and written over the subscribe value of a detail fetched by
     * AppOpenHelper. It stays 0 when there is no header.
     */
    private int subscribeStatus = 0;
    private int managerStatus = 0;
    /**
     * Filled from the sticky event. bindDetail reads it only when a detail is bound, so an event
     * that arrives later does not change a badge that is already set up.
     */
    private boolean unreadFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtpublic_info);
        initActionBar(PublicInfoActivity.this);
        initViews();
        initData();
        // Registration comes after initData, and onDestroy undoes it. Because the subscriber is
        // sticky, the last posted PublicAccountFlag is delivered here at registration.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * True when the account id equals the logged-in user's id. In that case initData loads
     * nothing, and bindDetail only shows a failure toast.
     */
    private boolean isCurrentUser() {
        return TextUtils.equals(userId, Me.get().id);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.setting_title);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }
    
    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ly_publicinfo);
        adminLayout = findViewById(R.id.lay_admin_show);
        adminSummaryView = (TextView) findViewById(R.id.tx_admin_summary);
        nameView = (TextView) findViewById(R.id.public_info_name);
        avatarView = (ImageView) findViewById(R.id.iv_userhead);
        unfollowButton = (Button) findViewById(R.id.public_attention_unfollow_btn);
        noteView = (TextView) findViewById(R.id.portal_app_detail_con);
        userMessageLayout = (LinearLayout) findViewById(R.id.li_user_message);
        pushLayout = (LinearLayout) findViewById(R.id.li_enable_push);
        pushTipsView = (TextView) findViewById(R.id.tv_push_tips);
        badgeTagView = (TextView) findViewById(R.id.tv_badge_tag);
        pushSwitch = (SwitchCompat) findViewById(R.id.switch_push);
        topSwitch = (SwitchCompat) findViewById(R.id.switch_top);
        disturbSwitch = (SwitchCompat) findViewById(R.id.switch_disturb);
        foldSwitch = (SwitchCompat) findViewById(R.id.switch_fold);
        topLayout = findViewById(R.id.ll_group_top);
        line0View = findViewById(R.id.xtpub_line0);
        disturbLayout = findViewById(R.id.ll_enable_disturb);
        foldLayout = findViewById(R.id.ll_group_fold);
    }

    /**
     * Without extras, userId stays "" and group stays null. Only the isCurrentUser check below
     * then decides whether a load starts.
     */
    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("userId");
            groupId = extras.getString("groupId");
            fromChat = extras.getBoolean("isFromChat");
            personDetail = (PersonDetail) extras.getSerializable("header");
            // The cached group is looked up only for a non-empty groupId; otherwise it stays null
            // until another path sets it.
            if (!TextUtils.isEmpty(groupId)) {
                group = Cache.loadGroup(groupId);
            }
        }
        // Subscribe and manager values from the header are kept before the full detail arrives.
        // loadManagerStatus then runs in the background and may replace group.
        if (personDetail != null) {
            subscribeStatus = personDetail.subscribe;
            managerStatus = personDetail.manager;
            loadManagerStatus(personDetail);
        }
        // The root layout stays hidden until bindDetail makes it visible, so a failed load leaves
        // an empty screen plus a toast.
        if (!isCurrentUser()) {
            rootLayout.setVisibility(View.GONE);
            loadPublicAccount(userId);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPublicAccountUnreadEvent(PublicAccountFlag unreadFlag) {
        this.unreadFlag = unreadFlag.enabled;
    }

    /**
     * Runs on the io scheduler and emits at most one value: the manager flag of the first
     * participant of the group found by the account's number. A blank detail id, a missing group
     * or no participants complete with nothing emitted. With no observeOn, managerStatus is
     * written on the io thread, and errors are dropped silently.
     */
    private void loadManagerStatus(final PersonDetail detail) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                if (TextUtils.isEmpty(detail.id)) {
                    e.onComplete();
                    return;
                }
                // This replaces any group loaded by groupId in initData with the one found by the
                // account's number, when one is found; the field is set on the main thread.
                final Group found = Cache.loadGroupByNumber(detail.id);
                if (found != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            group = found;
                        }
                    });
                    List<PersonDetail> participants = XTMessageDataHelper.loadPaticipant(found.groupId);
                    if (participants != null && !participants.isEmpty()) {
                        e.onNext(participants.get(0).manager);
                    }
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onManagerStatus((Integer) o);
                    }

                    public void onManagerStatus(Integer integer) {
                        // Logs the value held before the assignment on the next line.
                        Logger2.debug("publicacc", "get the realManagerStatus from cache -- " + managerStatus);
                        managerStatus = integer;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Makes the root visible and shows or hides the sections for this detail. It is called again
     * after each successful subscription toggle so the screen matches the new state.
     */
    private void bindDetail(PersonDetail detail) {
        if (isCurrentUser() || detail == null) {
            SafeToast.showShortToast(PublicInfoActivity.this, R.string.loading_traceless_failed_im);
            return;
        }
        // For this one fixed account id, the name and note go through NameFilterUtils.translate
        // before they are shown. bindPersonInfo also hides the disturb row and its divider for the
        // same id.
        if (TextUtils.equals(detail.id, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
            detail.name = NameFilterUtils.translate(detail.name);
            detail.note = NameFilterUtils.translate(detail.note);
        }
        isSubscribed = detail.isPubAccSubscribed();
        rootLayout.setVisibility(View.VISIBLE);
        String accountName = detail.name;
        // 判断是否是管理员
        if (detail.manager == 1) {
            userMessageLayout.setVisibility(View.VISIBLE);
            if (unreadFlag) {
                showUnreadBadge();
            }
        } else {
            userMessageLayout.setVisibility(View.GONE);
        }
        // When the user manages this conversation, the admin summary replaces the unfollow button.
        // The format string gets the account name three times.
        if (group != null && group.manager == 1) {
            // 当前为公众号的资源管理员
            adminLayout.setVisibility(View.VISIBLE);
            adminSummaryView.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
            String txt = String.format(getString(R.string.ext_556), accountName, accountName, accountName);
            adminSummaryView.setText(txt);
        } else {
            adminLayout.setVisibility(View.GONE);
            adminSummaryView.setVisibility(View.GONE);
            // A canUnsubscribe of 0, as set for robots in loadPublicAccount, hides the button.
            if (detail.canUnsubscribe == 0) {
                unfollowButton.setVisibility(View.GONE);
            } else {
                unfollowButton.setVisibility(View.VISIBLE);
            }
        }
        // bindPersonInfo reads the personDetail field, not the detail parameter; each caller here
        // passes that field, so the two are the same object.
        bindPersonInfo();
        // The literal text "null" is treated like an empty note and clears the view.
        if (StringUtils2.isNotEmpty(detail.note)
                && !"null".equals(detail.note)) {
            noteView.setText(detail.note);
        } else {
            noteView.setText("");
        }
    }

    /**
     * The badge view is built once and bound to badgeTagView; later calls only set its number
     * again.
     */
    private void showUnreadBadge() {
        if (badgeView == null) {
            badgeView = new QBadgeView(this)
                    .bindTarget(badgeTagView)
                    .setBadgeBackgroundColor(getResources().getColor(R.color.fc31))
                    .setBadgePadding(8, true)
                    .setBadgeGravity(Gravity.CENTER)
                    .setShowShadow(false);
        }
        badgeView.setBadgeNumber(-1);
    }

    /**
     * Everything runs in a catch-all block, so any exception, such as from a null personDetail, is
     * printed and leaves the remaining views as they were.
     */
    private void bindPersonInfo() {
        try {
            nameView.setText(personDetail.name);
            ImageLoader.loadImage(this, personDetail.photoUrl, avatarView, R.drawable.app_img_app_normal);

            unfollowButton.setText(isSubscribed ?
                    getString(R.string.ext_558) :
                    getString(R.string.ext_559));
            unfollowButton.setOnClickListener(unfollowClickListener);
            // The conversation switches appear only when the screen was opened from the chat and
            // the account is subscribed. On the first bind their states are set before the
            // listeners are attached, so setting them sends no request.
            if (fromChat && isSubscribed) {
                topLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals(personDetail.id, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    disturbLayout.setVisibility(View.VISIBLE);
                }
                foldLayout.setVisibility(View.VISIBLE);

                findViewById(R.id.xtpub_line1).setVisibility(View.VISIBLE);
                if (!TextUtils.equals(personDetail.id, "XT-0060b6fb-b5e9-4764-a36d-e3be66276586")) {
                    findViewById(R.id.xtpub_line2).setVisibility(View.VISIBLE);
                }
                findViewById(R.id.xtpub_line3).setVisibility(View.VISIBLE);
                topSwitch.setChecked(group != null && group.isTop());
                // The do-not-disturb switch shows the inverse of push: checked means the group's
                // push is disabled.
                disturbSwitch.setChecked(group != null && !group.isEnablePush());
                foldSwitch.setChecked(group != null && group.isFold());
                disturbSwitch.setOnCheckedChangeListener(disturbCheckListener);
                topSwitch.setOnCheckedChangeListener(topCheckListener);
                foldSwitch.setOnCheckedChangeListener(foldCheckListener);
            }

            // Passes the current group, which may still be null, along with the account id.
            userMessageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityIntentTools.openGroupMsgWithPublicId(PublicInfoActivity.this, group, userId);
                }
            });

            // The push row appears only for a subscribed account that allows rejecting messages.
            // Checked means messages are not rejected, so reject true shows it off.
            if (isSubscribed && personDetail.canRejectMsg) {
                pushLayout.setVisibility(View.VISIBLE);
                pushTipsView.setVisibility(View.VISIBLE);
                pushSwitch.setChecked(!personDetail.reject);
                pushSwitch.setOnCheckedChangeListener(pushCheckListener);
                line0View.setVisibility(View.VISIBLE);
            } else {
                pushLayout.setVisibility(View.GONE);
                pushTipsView.setVisibility(View.GONE);
                line0View.setVisibility(View.GONE);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                finish();
                return true;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        if (personDetail != null && personDetail.canUnsubscribe == 1) {
            Intent intent = new Intent();
            if (isSubscribed) {
                intent.putExtra("subscribe", 0);
            } else {
                intent.putExtra("subscribe", 1);
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        super.finish();
        // The exit animation must be set right after super.finish to replace the default
        // transition.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    private View.OnClickListener unfollowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (personDetail != null) {
                toggleSubscription();
            }
        }
    };
    private CompoundButton.OnCheckedChangeListener topCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateTop();
        }
    };

    /**
     * Fetches the conversation id for userId, then retries the update chosen by type: 0 is top, 1
     * is disturb, 2 is fold. A null group is replaced by a new Group holding only groupId, so the
     * retried update passes its null check and does not loop back here. An unknown type, a failed
     * response or an error shows a toast.
     */
    private void obtainGroupId(final int type) {
        ObtainGroupIdRequest request = new ObtainGroupIdRequest(null);
        request.setParams(userId);
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<ObtainGroupIdRequest.ObtainGroupIdResult>>() {
                    @Override
                    public void accept(Response<ObtainGroupIdRequest.ObtainGroupIdResult> response) throws Exception {
                        if (response.isSuccess()) {
                            ObtainGroupIdRequest.ObtainGroupIdResult result = response.getResult();
                            if (group == null) {
                                group = new Group();
                            }
                            group.groupId = result.groupId;
                            switch (type) {
                                case 0:
                                    updateTop();
                                    break;
                                case 1:
                                    updateDisturb();
                                    break;
                                case 2:
                                    updateFold();
                                    break;
                                default:
                                    SafeToast.showShortToast(PublicInfoActivity.this, "操作失败！");
                                    break;
                            }
                        } else {
                            SafeToast.showShortToast(PublicInfoActivity.this, "操作失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        SafeToast.showShortToast(PublicInfoActivity.this, "操作失败！");
                    }
                });
    }

    /**
     * Sends the switch's current state as 1 for pinned or 0 for not pinned. The switch has already
     * moved, so the request carries the new value, and a failed result flips it back.
     */
    private void updateTop() {
        if (group == null) {
            obtainGroupId(0);
            return;
        }
        int state = topSwitch.isChecked() ? 1 : 0;
        if (state == 1) {
            AnalyticsTracker.trackWithArgs("Contact", "subscription account_top","置顶");
        } else {
            AnalyticsTracker.trackWithArgs("Contact", "subscription account_top","取消置顶");
        }
        ToggleGroupTopRequest request = new ToggleGroupTopRequest();
        request.setGroupId(group.groupId);
        request.setStatus(state);

        SetGroupTopResponse ack = new SetGroupTopResponse();
        EcliteRequestSender.executeWithCallback(request, ack, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                // The callback result is cast to InviteResult without a check, so the sender must
                // deliver that type.
                InviteResult rt = (InviteResult) result;
                handleResult(rt);
            }

            public void handleResult(InviteResult result) {
                if (!result.success) {
                    revertSwitch(topSwitch, topCheckListener);
                    SafeToast.showShortToast(PublicInfoActivity.this, "置顶操作失败！");
                }
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener disturbCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateDisturb();
        }
    };

    /**
     * The "push" status is the inverse of the switch. For example, turning do-not-disturb on sends
     * 0, and turning it off sends 1. Both a failed response and an error revert the switch on the
     * main thread.
     */
    private void updateDisturb() {
        if (group == null) {
            obtainGroupId(1);
            return;
        }
        SetGroupStatusRequest request = new SetGroupStatusRequest(null);
        request.setParams(group.groupId, "push", disturbSwitch.isChecked() ? 0 : 1);
        if (disturbSwitch.isChecked()) {
            AnalyticsTracker.trackWithArgs("Contact", "subscription account_notification","消息免打扰");
        } else {
            AnalyticsTracker.trackWithArgs("Contact", "subscription account_notification","取消消息免打扰");
        }
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<SetGroupStatusRequest.GroupStatusResult>>() {
                    @Override
                    public void accept(Response<SetGroupStatusRequest.GroupStatusResult> response) throws Exception {
                        if (!response.isSuccess()) {
                            revertSwitch(disturbSwitch, disturbCheckListener);
                            SafeToast.showShortToast(PublicInfoActivity.this, "免打扰操作失败！");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        revertSwitch(disturbSwitch, disturbCheckListener);
                        SafeToast.showShortToast(PublicInfoActivity.this, "免打扰操作失败！");
                    }
                });
    }

    private CompoundButton.OnCheckedChangeListener foldCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateFold();
        }
    };

    /**
     * The fold value sent is 1 when checked and 2 when not. Success needs no action because the
     * switch already shows the new state. On failure the switch is reverted and the network error
     * message is shown.
     */
    private void updateFold() {
        if (group == null) {
            obtainGroupId(2);
            return;
        }
        // If building the JSON throws, the exception is printed and the request is still sent with
        // whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            // This is group.groupId, set however the group was found.
            json.put("groupId", group.groupId);
            json.put("value", foldSwitch.isChecked() ? 1 : 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (foldSwitch.isChecked()) {
            AnalyticsTracker.trackWithArgs("Contact", "subscription account_Unfold","收纳");
        } else {
            AnalyticsTracker.trackWithArgs("Contact", "subscription account_Unfold","取消收纳");
        }
        NetManager.getInstance().enqueue(
                new JSONRequest("xuntong/ecLite/convers/group/customFold.action", json.toString(),
                        new Response.ResponseCallback<String>() {

                            @Override
                            protected void onFail(NetworkException e) {
                                revertSwitch(foldSwitch, foldCheckListener);
                                Toast.makeText(PublicInfoActivity.this, e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void onSuccess(String result) {

                            }
                        })
        );
    }

    private CompoundButton.OnCheckedChangeListener pushCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updatePush();
        }
    };

    /**
     * Does nothing without a loaded detail. Turning push on sends action "del" and turning it off
     * sends "add", with the account id as pid. Tracking is reported only when the switch is on.
     */
    private void updatePush() {
        if (personDetail == null) {
            return;
        }
        if (pushSwitch.isChecked()) {
            // 开启
            AnalyticsTracker.trackWithArgs("Subscription number", "Receive message push", pushSwitch.isChecked()?"开启":"关闭");
        }
        PublicAccountPushEnableRequest request = new PublicAccountPushEnableRequest();
        request.action = pushSwitch.isChecked() ? "del" : "add";
        request.pid = personDetail.id;
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<Void>>() {
                    @Override
                    public void accept(Response<Void> response) {
                        if (!response.isSuccess()) {
                            revertSwitch(pushSwitch, pushCheckListener);
                            SafeToast.showShortToast(PublicInfoActivity.this, R.string.request_no_network_1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        revertSwitch(pushSwitch, pushCheckListener);
                        SafeToast.showShortToast(PublicInfoActivity.this, R.string.request_no_network_1);
                    }
                });
    }

    /**
     * The listener is detached while the switch flips back, so the revert does not start another
     * request. It then flips to the opposite of the current state, which is the state before the
     * user's tap.
     */
    private void revertSwitch(CompoundButton view, CompoundButton.OnCheckedChangeListener listener) {
        view.setOnCheckedChangeListener(null);
        view.setChecked(!view.isChecked());
        view.setOnCheckedChangeListener(listener);
    }

    /**
     * Sends 0 when the account is currently subscribed and 1 otherwise, with a dialog shown during
     * the request. On success it updates the detail's subscribe value, updates PersonCache and
     * rebinds. bindDetail then derives isSubscribed again through isPubAccSubscribed, so the
     * values written here set the new state.
     */
    private void toggleSubscription() {
        SubscribePublicAccountRequest request = new SubscribePublicAccountRequest();
        request.setId(personDetail.id);
        request.setData(isSubscribed ? 0 : 1);
        PublicAccountAckResponse ack = new PublicAccountAckResponse();
        EcliteRequestSender.executeWithDialog(this, request, ack, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                InviteResult rt = (InviteResult) result;
                handleResult(rt);
            }

            public void handleResult(InviteResult result) {
                if (result.isOk()) {
                    // This branch handles leaving the account: the local conversation is deleted,
                    // and the group list is told to refresh for that group id.
                    if (isSubscribed) {
                        personDetail.subscribe = 1;
                        if (group != null) {
                            XTMessageDataHelper dataHelper = new XTMessageDataHelper(PublicInfoActivity.this);
                            dataHelper.deleteGroup(group);

                            Intent intent = new Intent("com.dornemex.xt.tab_group_list_ref");
                            intent.putExtra("groupId", group.groupId);
                            sendBroadcast(intent);

                            if (fromChat) {
                                Intent intentClose = new Intent("com.dornemex.xt.chatactivity_close");
                                // Uses the groupId extra, not group.groupId; they differ when
                                // group came from loadManagerStatus or obtainGroupId.
                                intentClose.putExtra("groupId", groupId);
                                sendBroadcast(intentClose);
                            }
                        }
                        ToastHelper.INSTANCE.showMessage(ResourceUtils.getStringById(R.string.cancel_subscribe_success), MelvenixApplication.getContext(), true);
                        TrackUtils.reportEvent("pubacc_favorite_off");
                        AnalyticsTracker.trackSimple("Contact", "subscription account_cancel");
                    } else {
                        personDetail.subscribe = 0;
                        ToastHelper.INSTANCE.showMessage(ResourceUtils.getStringById(R.string.subscribe_success), MelvenixApplication.getContext(), true);
                        TrackUtils.reportEvent("pubacc_favorite_on");
                        AnalyticsTracker.trackSimple("Contact", "subscription account_subscribe");
                    }
                    PersonCache.getInstance().updateSubscribe(personDetail);
                    bindDetail(personDetail);
                }
            }
        });
    }

    /**
     * Robot ids load through RobotApi, and other ids through AppOpenHelper. Both paths end in
     * bindDetail on success and show a loading-failure toast, using the application context,
     * otherwise.
     */
    private void loadPublicAccount(final String userId) {
        if (IdentityTypes.isBotId(userId)) {
            List<String> robotIds = new ArrayList<>(1);
            robotIds.add(userId);
            RobotApi.getRobotsByIds(robotIds, new Response.ResponseCallback<List<RobotCtoModel>>() {
                @Override
                protected void onSuccess(List<RobotCtoModel> robotCtoModels) {
                    // Only the first model is used, since exactly one id was requested.
                    if (robotCtoModels != null && robotCtoModels.size() > 0 && robotCtoModels.get(0) != null) {

                        personDetail = new PersonDetail();
                        personDetail.name = robotCtoModels.get(0).getRobotName();
                        personDetail.photoUrl = RobotCtoModel.formatRealImgUrl(robotCtoModels.get(0).getRobotImg());
                        personDetail.note = robotCtoModels.get(0).getRobotDesc();
                        // A robot detail has subscribe and canUnsubscribe set to 0, so the
                        // unfollow button stays hidden and finish returns no subscribe extra.
                        personDetail.subscribe = 0;
                        personDetail.canUnsubscribe = 0;
                        bindDetail(personDetail);
                    } else {
                        SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.public_account_info_loading_fail));
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.public_account_info_loading_fail));
                }
            });
        } else {
            AppOpenHelper.fetchPersonDetail(this, userId, 0, new AppOpenHelper.AppOpenCallback() {

                @Override
                public void onPersonDetail(PersonDetail person, String errorMsg) {
                    if (person != null) {
                        PublicInfoActivity.this.personDetail = person;
                        // The fetched subscribe value is replaced by the one from the header
                        // extra. The callback may run off the main thread, so binding is posted to
                        // the UI thread.
                        PublicInfoActivity.this.personDetail.subscribe = subscribeStatus;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                bindDetail(personDetail);
                            }
                        });
                    } else {
                        // A server message is shown when one is given; otherwise the generic
                        // loading-failure text is shown.
                        if (TextUtils.isEmpty(errorMsg)) {
                            SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.public_account_info_loading_fail));
                        } else {
                            SafeToast.showShortToast(MelvenixApplication.getContext(), errorMsg);
                        }
                    }
                }
            });
        }
    }

}
