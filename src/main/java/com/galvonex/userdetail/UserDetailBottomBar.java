/*
 * Drives the action bar at the bottom of a person-detail screen. It looks up its views and, from a
 * bound PersonDetail, decides which of three areas shows: the chat/call bar, the add-friend row or
 * the accept/reject row. Taps are routed to chat, call, add, accept or reject flows. Callers
 * should call setParams before bind, since bind reads the apply-mode and hidden-add flags and
 * openChat reads the ids, header and title stored there. Network results come back through
 * callbacks that call the ActionListener directly, so it must be set before an add, accept or
 * reject finishes. A call runs callPhone, an optional server reveal of a masked number, decryption
 * in dialRevealedPhone, and then an event post plus an update of the contact's last-use time.
 */
package com.galvonex.userdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.model.NumberContextHolder;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.EventPoster;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.openserver.InviteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.oppo.im.autosize.fold.bean.OpenChatFgEvent;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.contact.request.GetRevealPhoneNumberRequest;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.meeting.call.MeetingCallManager;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.oppobiz.secret.SecretPhoneManager;
import com.galvonex.request.AcceptExtUserRequest;
import com.galvonex.request.CanAddRequestNew;
import com.galvonex.request.RefuseExtUserRequest;
import com.galvonex.telephone_rec.TelephonePermissionHelper;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.LoginContactUtils;
import com.galvonex.utils.UserContactUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.melvenix.android.util.EventBus;

/**
 * Every tappable view is registered to this one listener in initViews, and onClick tells them
 * apart by view id.
 */
public class UserDetailBottomBar implements View.OnClickListener {

    /**
     * Notifications to the hosting screen. onContactAdded fires after a direct invite succeeds,
     * after an accept succeeds, or when the send button of the friend-apply dialog is pressed.
     * onApplyStateChanged is called with true after an accept or a refusal succeeds.
     */
    public interface ActionListener {
        void onContactAdded(PersonDetail personDetail);

        void onApplyStateChanged(boolean applying);
    }

    private Activity activity;
    private View bottomLayout;
    private View addExtFriendLayout, addRootLayout, applyOperationLayout;
    private TextView addExtFriendText;
    private ImageView addExtFriendIcon;
    private TextView showJoinText;
    private LinearLayout rejectLayout, acceptLayout;
    private TextView acceptText, rejectText;
    private View applyDivider;
    private TextView callText, sendMsgText;
    private ImageView callIcon, sendMsgIcon;
    /**
     * Public fields. initViews leaves both disabled, and this class never enables them itself.
     */
    public View moveButton, voipButton;
    private LinearLayout freeCallLayout;
    private TextView freeCallText;
    private View contactDivider;
    /**
     * Set by bind and may be null. Most click handlers check it, but the call dialog items,
     * callPhone's reveal request and the add callbacks read its fields directly.
     */
    private PersonDetail personDetail;
    private PersonInfo personInfo;

    private String userId;
    private HeaderController.Header header;
    private String title;
    /**
     * Copied from personDetail in bind. It is read by the openChat extras, by the free-call
     * availability check and by the phone item of the call dialog.
     */
    private String defaultPhone;
    /**
     * Only the value 1 is tested, in openChat, where it makes the screen finish instead of opening
     * a chat unless the activity is a fold activity.
     */
    private int fromType;
    private boolean isFromSearch;
    /**
     * Comes from setParams' isHiddenView. When true, bind hides the add row for an external person
     * who is neither a friend nor a contact friend.
     */
    private boolean isAddHidden;

    private ActionListener actionListener = null;

    /**
     * Comes from setParams. It only has an effect on the next bind, which decides whether the
     * accept/reject row may appear.
     */
    private boolean isApplyMode = false;
    /**
     * Becomes true after a refusal succeeds and is never reset here, so any later bind keeps the
     * accept/reject row hidden.
     */
    private boolean applyRejected = false;
    /**
     * Area prefix returned by the reveal request. It is read later, inside the decrypt callback in
     * dialRevealedPhone, not at the moment it is set.
     */
    private String revealedPhonePrefix = "";

    /**
     * Looks up every view in the activity's own window. Each id must be present in the layout,
     * because initViews calls methods on the results without checking them.
     */
    public UserDetailBottomBar(Activity activity) {
        this.activity = activity;
        bottomLayout = activity.findViewById(R.id.bottom_ll);
        addExtFriendLayout = activity.findViewById(R.id.ll_add_extraf);
        addRootLayout = activity.findViewById(R.id.ll_add_root);
        applyOperationLayout = activity.findViewById(R.id.layout_bottom_apply_operation);
        addExtFriendText = (TextView) activity.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) activity.findViewById(R.id.iv_add_extfriend);
        showJoinText = (TextView) activity.findViewById(R.id.tv_show_join_text);
        rejectLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_reject);
        acceptLayout = (LinearLayout) activity.findViewById(R.id.ll_extfriend_apply_accept);
        acceptText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_accep);
        rejectText = (TextView) activity.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = activity.findViewById(R.id.divider_extfriend_apply);
        callText = (TextView) activity.findViewById(R.id.tv_call);
        sendMsgText = (TextView) activity.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) activity.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) activity.findViewById(R.id.im_sendmsg);
        moveButton = activity.findViewById(R.id.move_btn);
        voipButton = activity.findViewById(R.id.voip_btn);
        freeCallLayout = (LinearLayout) activity.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) activity.findViewById(R.id.tv_extperson_free_call);
        contactDivider = activity.findViewById(R.id.add_contact_divider);
        initViews();
    }

    /**
     * Same lookups as the other constructor, but scoped to contentView, for when the bar sits
     * inside an inflated layout rather than the activity window.
     */
    public UserDetailBottomBar(Activity activity, View contentView) {
        this.activity = activity;
        bottomLayout = contentView.findViewById(R.id.bottom_ll);
        addExtFriendLayout = contentView.findViewById(R.id.ll_add_extraf);
        addRootLayout = contentView.findViewById(R.id.ll_add_root);
        applyOperationLayout = contentView.findViewById(R.id.layout_bottom_apply_operation);
        addExtFriendText = (TextView) contentView.findViewById(R.id.tv_add_extfriend);
        addExtFriendIcon = (ImageView) contentView.findViewById(R.id.iv_add_extfriend);
        showJoinText = (TextView) contentView.findViewById(R.id.tv_show_join_text);
        rejectLayout = (LinearLayout) contentView.findViewById(R.id.ll_extfriend_apply_reject);
        acceptLayout = (LinearLayout) contentView.findViewById(R.id.ll_extfriend_apply_accept);
        acceptText = (TextView) contentView.findViewById(R.id.tv_extfriend_apply_accep);
        rejectText = (TextView) contentView.findViewById(R.id.tv_extfriend_apply_reject);
        applyDivider = contentView.findViewById(R.id.divider_extfriend_apply);
        callText = (TextView) contentView.findViewById(R.id.tv_call);
        sendMsgText = (TextView) contentView.findViewById(R.id.tv_sendmsg);
        callIcon = (ImageView) contentView.findViewById(R.id.im_call);
        sendMsgIcon = (ImageView) contentView.findViewById(R.id.im_sendmsg);
        moveButton = contentView.findViewById(R.id.move_btn);
        voipButton = contentView.findViewById(R.id.voip_btn);
        freeCallLayout = (LinearLayout) contentView.findViewById(R.id.ll_extperson_free_call);
        freeCallText = (TextView) contentView.findViewById(R.id.tv_extperson_free_call);
        contactDivider = contentView.findViewById(R.id.add_contact_divider);
        initViews();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Puts the bar into its unbound state: the contact divider is hidden, the chat and call
     * buttons are disabled, and this object becomes the click listener for the six views that
     * onClick handles.
     */
    private void initViews() {
        contactDivider.setVisibility(View.GONE);
        moveButton.setEnabled(false);
        voipButton.setEnabled(false);
        addExtFriendLayout.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        voipButton.setOnClickListener(this);
        acceptLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
        freeCallLayout.setOnClickListener(this);
    }

    public void setBottomVisibility(int visibility) {
        bottomLayout.setVisibility(visibility);
    }

    /**
     * Hides the bar and the add row. The accept/reject row keeps whatever visibility it had.
     */
    public void hideBottomViews() {
        bottomLayout.setVisibility(View.GONE);
        addRootLayout.setVisibility(View.GONE);
        addExtFriendLayout.setVisibility(View.GONE);
    }

    /**
     * Recomputes the visibilities from scratch on each call. It first hides the add row and the
     * join hint, then branches on the person. A null personDetail skips all person-based logic, so
     * only the apply-mode check at the end runs, and in that case it always hides the
     * accept/reject row.
     */
    public void bind(PersonDetail personDetail, PersonInfo personInfo) {

        this.personDetail = personDetail;
        this.personInfo = personInfo;

        addExtFriendLayout.setVisibility(View.GONE);
        showJoinText.setVisibility(View.GONE);
        if (this.personDetail != null) {
            setGender(this.personDetail.gender);
            defaultPhone = personDetail.defaultPhone;


            voipButton.setVisibility(View.VISIBLE);
            // Example: an external person who is not a friend gets the add row and hides the main
            // bar. An external friend gets the main bar and no add row. An internal person shows
            // the main bar only if active and not the current user.
            if (this.personDetail.isExtPerson()) {
                if (!this.personDetail.isExtFriend()) {
                    addRootLayout.setVisibility(View.VISIBLE);
                    addExtFriendLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);

                    // For a stranger external person who has not opened an account, the hint row
                    // tells the user so.
                    if (!this.personDetail.hasOpened()) {
                        showJoinText.setVisibility(View.VISIBLE);
                        showJoinText.setText(ResourceUtils.getStringById(R.string.act_xtuserinfo_layout_main_show_unopen_tips));
                    } else {
                        showJoinText.setVisibility(View.GONE);
                    }

                    // The free-call row needs both the contact-friend flag and canShowFreeCall.
                    // For example, video permission alone is enough even when defaultPhone is
                    // empty.
                    if (personDetail.isContactFriend && canShowFreeCall(personInfo)) {
                        contactDivider.setVisibility(View.VISIBLE);
                        freeCallLayout.setVisibility(View.VISIBLE);
                    } else {
                        contactDivider.setVisibility(View.GONE);
                        freeCallLayout.setVisibility(View.GONE);
                    }
                } else {
                    addRootLayout.setVisibility(View.GONE);
                    addExtFriendLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);

                    showJoinText.setVisibility(View.GONE);
                }
                TrackUtils.reportEvent("ptner_detail_open");
                TrackUtils.reportEvent("exfriend_detail_open");
            } else {
                // Inactive users and the viewer's own profile get no bottom bar at all, and
                // internal people never get the add row.
                if (!this.personDetail.isAcitived() || Me.get().isCurrentMe(this.personDetail.id)) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                addRootLayout.setVisibility(View.GONE);
            }
            // Chooses the add row's label and icon. An external person who is not a friend and not
            // a contact friend gets the add-friend text unless isAddHidden, which hides the whole
            // add root instead and leaves the label as it was. Everyone else gets the send-message
            // text and icon.
            if (this.personDetail.isExtPerson() && !this.personDetail.isExtFriend() && !this.personDetail.isContactFriend) {
                if (isAddHidden) {
                    addRootLayout.setVisibility(View.GONE);
                } else {
                    addExtFriendText.setText(ResourceUtils.getStringById(R.string.contact_add_extfriend));
                    addExtFriendIcon.setImageResource(R.drawable.profile_btn_phone_normal);
                }
            } else {
                addExtFriendText.setText(ResourceUtils.getStringById(R.string.act_xtuserinfo_view_bottom_tv_sendmsg_text));
                addExtFriendIcon.setImageResource(R.drawable.profile_tip_message_male_bg);
            }
            // The call label and the free-call label always share the same string. Which of the
            // two strings is used depends only on whether gender equals 2.
            if (this.personDetail.gender == 2) {
                callText.setText(R.string.contact_xtuserinfo_bottom_contact_ta);
                freeCallText.setText(R.string.contact_xtuserinfo_bottom_contact_ta);
            } else {
                callText.setText(R.string.contact_xtuserinfo_bottom_contact_ta_man);
                freeCallText.setText(R.string.contact_xtuserinfo_bottom_contact_ta_man);
            }
        }
        // Apply mode can override the earlier choices. The accept/reject row appears only if no
        // refusal happened and the person is bound, is not the current user, is external and is
        // not yet a friend, and it then hides both the bar and the add row. Otherwise the row is
        // hidden and the earlier visibilities stand.
        if (isApplyMode) {
            if (!applyRejected && (personDetail != null && !Me.get().isCurrentMe(personDetail.id)
                    && personDetail.isExtPerson() && !personDetail.isExtFriend())) {
                bottomLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.GONE);
                applyOperationLayout.setVisibility(View.VISIBLE);
            } else {
                applyOperationLayout.setVisibility(View.GONE);
            }
        } else {
            applyOperationLayout.setVisibility(View.GONE);
        }

    }

    /**
     * True when video is permitted by UPM permissions or a free call is available. Only bind uses
     * this, to gate the free-call row.
     */
    private boolean canShowFreeCall(PersonInfo personInfo) {
        return UpmPermissions.isVideoAllowed()
                || isFreeCallAvailable(personInfo);
    }

    /**
     * Reads the defaultPhone field rather than the argument, so it reflects the person from the
     * latest bind. It needs an internal person and a non-empty phone.
     */
    private boolean isFreeCallAvailable(PersonInfo personInfo) {
        return LoginContactUtils.isInternalPerson(personInfo) && !StringUtils2.isEmpty(defaultPhone);
    }

    /**
     * Only stores values and touches no views. bind must run afterwards for isApplyMode and
     * isAddHidden to take effect.
     */
    public void setParams(String userId, HeaderController.Header header,
                          String title, int fromType, boolean isFromSearch, boolean isApplyMode, boolean isHiddenView) {
        this.userId = userId;
        this.isFromSearch = isFromSearch;
        this.title = title;
        this.fromType = fromType;
        this.header = header;
        this.isApplyMode = isApplyMode;
        this.isAddHidden = isHiddenView;
    }

    /**
     * The Intent and the Bundle carry the same four values. The header falls back to the bound
     * personDetail when setParams supplied none, so both may be null.
     */
    private void openChat() {
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("header", header != null ? header : personDetail);
        intent.putExtra("title", title);
        intent.putExtra("defaultPhone", defaultPhone);
        // With fromType 1 on an activity that is not a fold activity, the screen just finishes and
        // no chat is started.
        if (1 == fromType && !FoldJumpUtils.isAFoldActivity(activity)) {
            activity.finish();
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putSerializable("header", header != null ? header : personDetail);
        bundle.putString("title", title);
        bundle.putString("defaultPhone", defaultPhone);
        // On fold phones the chat is opened as a fragment through an EventBus event with clearTop
        // set. This screen then closes unless it is the home activity, which keeps hosting the
        // fragment.
        if (FoldUIConfigUtils.isFoldPhone(activity)) {
            OpenChatFgEvent event = new OpenChatFgEvent();
            event.bundle = bundle;
            event.clearTop = true;
            EventBus.getDefault().post(event);

            if (!FoldUtils.isHomeActivity(activity)) {
                activity.finish();
            }
        } else {
            intent.setClass(activity, ChatActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The free-call row and the voip button open the same call dialog. Add, accept and reject
        // ignore the tap when no personDetail has been bound.
        switch (v.getId()) {
            case R.id.move_btn:
                TrackUtils.reportEvent("contact_info_sendmsg");
                AnalyticsTracker.trackSimple("Contact", "business card_chat");
                if (personDetail != null && personDetail.isExtFriend()) {
                    TrackUtils.reportEvent("ptner_detail_msg");
                    TrackUtils.reportEvent("exfriend_detail_msg");
                }
                openChat();
                break;
            case R.id.ll_extperson_free_call:
            case R.id.voip_btn:
                showCallDialog();
                break;
            case R.id.ll_add_extraf:
                if (personDetail != null) {
                    checkAndAddExtFriend(personDetail);
                }
                break;
            case R.id.ll_extfriend_apply_accept:
                if (personDetail != null) {
                    // Accept and reject use wbUserId, not id. Each method returns early when that
                    // value is empty.
                    acceptExtFriend(personDetail.wbUserId);
                }
                break;
            case R.id.ll_extfriend_apply_reject:
                if (personDetail != null) {
                    refuseExtFriend(personDetail.wbUserId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog entries as string resource ids, and each id is also the item id returned
     * to onItemStrClick. Order: phone first if a free call is available, then voice call when the
     * meeting facade's feature is enabled and video is allowed, then the meeting call whenever
     * that feature is enabled. Example: no phone, feature on, video denied gives a single
     * meeting-call item. An empty list shows a toast and no dialog.
     */
    private void showCallDialog() {
        List<Integer> list = new ArrayList<>();
        if (isFreeCallAvailable(personInfo)) {
            list.add(R.string.contact_xtuserinfo_bottom_freecall_no_free);
        }
        if (MeetingFacade.isZoomEnabled()) {
            if (UpmPermissions.isVideoAllowed()) {
                list.add(R.string.contact_xtuserinfo_bottom_voice_call);
            }
            list.add(R.string.contact_xtuserinfo_bottom_oppo_call);
        }
        if (list.size() <= 0) {
            SafeToast.showShortToast(activity, ResourceUtils.getStringById(R.string.contact_xtuserinfo_bottom_freecall_no_permission_all));
            return;
        }
        UserCallDialog.newInstance().setItemClickListener(new UserCallDialog.ItemClickListener() {
            @Override
            public void onItemStrClick(int itemId) {
                // Picks the meeting target id with this precedence: wbUserId if non-empty, else
                // userId, else id.
                if (itemId == R.string.contact_xtuserinfo_bottom_voice_call) {
                    String id = personDetail.userId;
                    if (!TextUtils.isEmpty(personDetail.wbUserId)) {
                        id = personDetail.wbUserId;
                    } else if (TextUtils.isEmpty(id)) {
                        id = personDetail.id;
                    }
                    MeetingCallManager.getInstance().createUnifiedMeeting()
                            .startWithGroup((FragmentActivity) activity, null, id);
                    AnalyticsTracker.trackWithArgs("Contact", "business card_voice call", "语音通话");
                } else if (itemId == R.string.contact_xtuserinfo_bottom_freecall_no_free) {
                    AnalyticsTracker.trackSimple("Contact", "business card_phone");
                    // Dials defaultPhone through callPhone, which reveals a masked number first
                    // when needed.
                    callPhone(activity, defaultPhone);
                } else if (itemId == R.string.contact_xtuserinfo_bottom_oppo_call) {
                    MeetingFacade.openMeetingDetail((FragmentActivity) activity, personDetail.id, personDetail, 4);
                    AnalyticsTracker.trackWithArgs("Contact", "business card_voice call", "Acme语音通话");
                }
            }
        }).setActionType(-2).setSource(list)
                .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
    }

    private void setGender(int g) {
    }

    /**
     * Invites the single person id through PortalHelper. On success it notifies the listener with
     * the personDetail field, not the parameter, and passes the friend invite results on. The cast
     * assumes a successful InviteResult is an InviteResponse. On failure the server's error text
     * is preferred over the generic one.
     */
    private void addContactDirectly(final PersonDetail personDetail) {
        ArrayList<String> contactList = new ArrayList<String>(1);
        contactList.add(personDetail.id);
        PortalHelper.inviteMembers(activity, null, contactList, null, new
                ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        handleResult((InviteResult) result);
                    }

                    public void handleResult(InviteResult result) {
                        if (result.isSuccess()) {
                            actionListener.onContactAdded(UserDetailBottomBar.this.personDetail);
                            InviteResponse resp = (InviteResponse) result;
                            ActivityIntentTools.handleInviteData(activity, resp.friendInviteResults);
                        } else {
                            String personFailedTip = ResourceUtils.getStringById(R.string.contact_error_server);
                            if (!StringUtils2.isEmpty(result.getError())) {
                                personFailedTip = result.getError();
                            }
                            ToastHelper.showToast(activity, personFailedTip);
                        }

                    }
                });
    }

    /**
     * Asks the server whether the person can be added before inviting. On success it goes on to
     * addContactDirectly. On failure, code 1000 opens a dialog with the permission-error title and
     * the server message or a fallback. Code 1001 opens the friend-apply dialog, whose send button
     * reports onContactAdded. Any other code shows a toast.
     */
    private void checkAndAddExtFriend(final PersonDetail personDetail) {
        CanAddRequestNew request = new CanAddRequestNew(new Response
                .ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                addContactDirectly(personDetail);
            }

            @Override
            protected void onFail(NetworkException e) {
                String message = e.getErrorMessage();
                if (e.getErrorCode() == 1000) {
                    if (StringUtils2.isEmpty(message)) {
                        message = ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error);
                    }
                    DialogUtils.createSimpleActivityDialog(activity, ResourceUtils.getStringById(R.string.contact_add_extfriend_permission_error_title),
                            message, ResourceUtils.getStringById(R.string.contact_iknow), null);
                } else if (e.getErrorCode() == 1001) {
                    DialogFactory.createFriendApplyDialog(activity, userId,
                            personDetail.defaultPhone,
                            ResourceUtils.getStringById(R.string.dialog_extfriend_apply_cancel), null,
                            ResourceUtils.getStringById(R.string.dialog_extfriend_apply_send), new MyDialogBase
                                    .ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    actionListener.onContactAdded(personDetail);
                                }
                            }, false, false);

                } else {
                    if (StringUtils2.isEmpty(message)) {
                        message = ResourceUtils.getStringById(R.string.request_server_error);
                    }
                    ToastHelper.showToast(activity, message);
                }
            }
        });
        // The account sent to the server is the person's default phone, or their id when the phone
        // is empty.
        request.setAccount(!TextUtils.isEmpty(personDetail.defaultPhone) ? personDetail.defaultPhone : personDetail.id);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * An empty phone returns silently. A number containing "****" is sent for a reveal keyed by
     * personDetail.id, so a person must be bound. A failed or empty reveal only shows a toast and
     * nothing is dialed.
     */
    public void callPhone(final Activity activity, final String phone) {
        if (TextUtils.isEmpty(phone))
            return;
        // A masked number is revealed by the server before dialing
        if (!TextUtils.isEmpty(phone) && phone.contains("****")) {
            UserContactUtils.requestRevealPhone(new Consumer<Response<GetRevealPhoneNumberRequest.RevealPhoneResult>>() {
                @Override
                public void accept(Response<GetRevealPhoneNumberRequest.RevealPhoneResult> revealPhoneResultResponse) throws Exception {
                    if (revealPhoneResultResponse.isSuccess() && revealPhoneResultResponse.getResult() != null
                            && !TextUtils.isEmpty(revealPhoneResultResponse.getResult().getPhoneNum())) {
                        String revealedPhone = revealPhoneResultResponse.getResult().getPhoneNum();
                        // Kept in a field because dialRevealedPhone() reads it. An unmasked
                        // number clears it before dialing.
                        revealedPhonePrefix = revealPhoneResultResponse.getResult().getPhoneArea();
                        dialRevealedPhone(activity, revealedPhone);
                    } else {
                        SafeToast.showShortToast(activity, ResourceUtils.getStringById(R.string.request_server_error));
                    }
                }
            }, personDetail.id);
        } else {
            revealedPhonePrefix = "";
            dialRevealedPhone(activity, phone);
        }
    }

    /**
     * Every number goes through SecretPhoneManager decryption before dialing, revealed or not.
     */
    private void dialRevealedPhone(final Activity activity, String revealedPhone) {
        SecretPhoneManager.getInstance().decrypt(revealedPhone, new SecretPhoneManager.PhoneDecryptCallback() {
            @Override
            public void onResult(String phone) {
                TelephonePermissionHelper.legacyNoOp();
                TrackUtils.reportEvent("contact_info_phone");
                String dialNumber = phone;
                // Example: prefix "+1" and a decrypted number "5550100" give "+1 5550100". An
                // empty prefix leaves the number as it is.
                if (!StringUtils2.isEmpty(revealedPhonePrefix)) {
                    dialNumber = revealedPhonePrefix + " " + phone;
                }
                // Dialing is handed off as a NumberContextHolder event. The recent-contact update
                // runs only after a decrypt result arrives.
                EventPoster.post(new NumberContextHolder(dialNumber, activity));
                recordRecentContact(activity);
            }
        });
    }

    /**
     * Does nothing when no person is bound. run() writes the current time, formatted by DateUtils,
     * as the last-use time of personDetail.id in PersonCache. On success, success() broadcasts the
     * recent-contacts action so listeners can refresh.
     */
    public void recordRecentContact(final Activity activity) {
        if (personDetail != null) {
            AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback() {

                @Override
                public void fail(Object object, AbsException exception) {
                    handleError((String) object, exception);
                }

                @Override
                public void run(Object object) throws AbsException {
                    saveRecentContact((String) object);
                }

                @Override
                public void success(Object object) {
                    updateRecentContacts((String) object);
                }

                public void updateRecentContacts(String phone) {
                    activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
                }

                public void handleError(String phone, AbsException exception) {
                }

                public void saveRecentContact(String phone) throws AbsException {
                    PersonCache.getInstance().updateLastUseTime(
                            personDetail.id,
                            DateUtils.formatDateTime(new Date()));
                }
            });
        }
    }

    /**
     * On success both listener callbacks fire, but no views change here. On failure the server's
     * message is shown as a toast.
     */
    private void acceptExtFriend(final String userId) {
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        AcceptExtUserRequest request = new AcceptExtUserRequest(new Response
                .ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                actionListener.onContactAdded(personDetail);
                actionListener.onApplyStateChanged(true);
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(activity, e.getErrorMessage());
            }
        });
        request.setUserId(userId);
        NetManager.getInstance().enqueue(request);
    }


    /**
     * On success the accept/reject row is replaced by the add row, and applyRejected is set so a
     * later bind does not bring the row back. The listener is then told the apply state changed.
     * On failure only a toast is shown.
     */
    private void refuseExtFriend(final String userId) {
        if (StringUtils2.isEmpty(userId)) {
            return;
        }
        RefuseExtUserRequest request = new RefuseExtUserRequest(new Response
                .ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                SafeToast.showShortToast(activity, activity.getString(R.string.userinfo_extfriend_refuse_tips));
                applyOperationLayout.setVisibility(View.GONE);
                addRootLayout.setVisibility(View.VISIBLE);
                applyRejected = true;
                actionListener.onApplyStateChanged(true);
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showShortToast(activity, e.getErrorMessage());
            }
        });
        request.setUserId(userId);
        NetManager.getInstance().enqueue(request);
    }
}
