/*
 * Drives the bottom control bar of a voice meeting screen: it binds the mic, speaker, share,
 * invite and host-speak controls, shows and hides the "more" overlay and guide, and shows short
 * hints in a text switcher that clear themselves after two seconds. The constructor fixes whether
 * the current user is the host, and setupViews must run once before any setter or click, because
 * it looks up every view and attaches this object as click, touch and factory listener. Outside
 * callers push state in through the setters, and updateMuteState redraws the mic button from the
 * stored flags. Clicks go to the controller, and some tips are rationed by counters kept in
 * preferences.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.util.ImageSizeUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.widget.VoiceGuideView;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.callstate.MeetingPersonLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener, touch listener and TextSwitcher view factory for the same set of
 * views, so each callback branches on the view id.
 */
public class ControlPanelView implements View.OnClickListener, View.OnTouchListener, ViewSwitcher.ViewFactory {

    private AgoraVoiceActivity activity;
    private VoiceMeetingController presenter;
    private XVoiceGroup voiceGroup;

    /**
     * These flags mirror state pushed in from outside through the setters; updateMuteState reads
     * handupActive, handupAllowed and hostSpeakOn together, so a change to any one of them must be
     * followed by a redraw.
     */
    private boolean handupActive = false;
    private boolean handupAllowed = false;
    private boolean speakerOn = false;
    private boolean hostSpeakOn = false;
    private boolean isHost = false;
    /**
     * True when audio was off at construction. It lets setHostSpeakOn offer the tip popup on the
     * first time host-speak is switched on, and it is then cleared for good.
     */
    private boolean firstShowPending = false;
    /**
     * Counts makeView calls so that the two factory calls alternate between the two prebuilt
     * TextViews.
     */
    private int switchIndex = 0;

    // Views
    protected LinearLayout moreLayout;
    protected ImageView speakerIcon;
    protected ImageView muteIcon;
    protected ImageView shareIcon;
    protected ImageView moreIcon;
    protected ImageView inviteIcon;
    protected ImageView shareGroupIcon;
    protected TextView muteText;
    protected TextView moreText;
    protected TextView speakText;
    protected TextView hostSpeakText;
    protected LinearLayout hostSpeakLayout;
    protected SwitchCompat hostSpeakSwitch;
    protected TextSwitcher bottomTextSwitcher;
    protected VoiceGuideView guideView;
    protected RelativeLayout guideContainer;
    protected View moreMenuView;
    protected TextView switchTextFirst;
    protected TextView switchTextSecond;

    private TipPopupWindow hostTipPopup;

    public ControlPanelView(AgoraVoiceActivity activity,
                            VoiceMeetingController presenter,
                            XVoiceGroup voiceGroup) {
        this.activity = activity;
        this.presenter = presenter;
        this.voiceGroup = voiceGroup;
        // Read once here. Later changes to the controller's audio state do not reset it.
        this.firstShowPending = !presenter.isAudioEnabled();
        // isHost is set only here and never changes. bindViews and bindListeners rely on that,
        // because the host-only icons are looked up and given listeners only when it is true.
        this.isHost = Me.get().isCurrentMe(this.voiceGroup.callCreator);
    }

    /**
     * The order matters. The switcher children must exist before bindListeners calls setFactory,
     * and every view must be found before bindListeners attaches listeners to it.
     */
    public void setupViews(boolean showHostSpeakLayout) {
        initTextSwitcher();
        bindViews(isHost, showHostSpeakLayout);
        // 初始化引导页面
        guideContainer = activity.findViewById(VoiceMeetingResources.Ids.agora_guide_view_container);
        guideContainer.setVisibility(View.GONE);
        guideView = activity.findViewById(VoiceMeetingResources.Ids.agora_guide_view);
        // When the guide closes itself, the dim container behind it fades out and is hidden as
        // well, so the overlay is not left visible after the guide is gone.
        guideView.setOnDismissListener(new VoiceGuideView.DismissListener() {
            @Override
            public void onDismiss() {
                guideContainer.startAnimation(
                        AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.fade_out));
                guideContainer.setVisibility(View.GONE);
            }
        });
        // A tap on the dim container goes through onClick to hideMoreMenu, which closes whatever
        // the overlay is showing.
        guideContainer.setOnClickListener(this);
        moreMenuView = activity.findViewById(VoiceMeetingResources.Ids.agora_voice_more);
        moreMenuView.setVisibility(View.GONE);
        bindListeners();
    }

    private void bindViews(boolean isHost, boolean showHostSpeakLayout) {
        moreLayout = activity.findViewById(VoiceMeetingResources.Ids.agora_moreLl);
        hostSpeakLayout = activity.findViewById(VoiceMeetingResources.Ids.agora_host_speakLl);
        hostSpeakText = activity.findViewById(VoiceMeetingResources.Ids.agora_host_speak_Tv);
        hostSpeakSwitch = activity.findViewById(VoiceMeetingResources.Ids.agora_host_speak_sw);
        hostSpeakSwitch.setThumbDrawable(activity.getResources().getDrawable(VoiceMeetingResources.Drawables.agora_switch_thumb_bg));
        hostSpeakSwitch.setTrackTintList(activity.getResources().getColorStateList(VoiceMeetingResources.Colors.selector_switch_track_color));
        muteText = activity.findViewById(VoiceMeetingResources.Ids.agora_muteTv);
        speakText = activity.findViewById(VoiceMeetingResources.Ids.agora_speakTv);
        moreText = activity.findViewById(VoiceMeetingResources.Ids.agora_moreTv);
        speakerIcon = activity.findViewById(VoiceMeetingResources.Ids.agora_speakIm);
        speakerIcon.setImageResource(VoiceMeetingResources.Drawables.selector_agora_speaker_off_btn);
        muteIcon = activity.findViewById(VoiceMeetingResources.Ids.agora_muteIm);
        shareIcon = activity.findViewById(VoiceMeetingResources.Ids.agora_share_Im);

        // Only the host gets the more, invite and share-to-group icons. For other users these
        // fields stay null, and bindListeners skips them under the same isHost test.
        if (isHost) {
            moreLayout.setVisibility(View.VISIBLE);
            // Even for the host, the host-speak row is shown only when the caller asks for it.
            // showHostSpeakLayout can reveal it later.
            hostSpeakLayout.setVisibility(showHostSpeakLayout ? View.VISIBLE : View.GONE);
            muteIcon.setImageResource(VoiceMeetingResources.Drawables.selector_agora_unmute_btn);
            moreIcon = activity.findViewById(VoiceMeetingResources.Ids.agora_moreIm);
            inviteIcon = activity.findViewById(VoiceMeetingResources.Ids.agora_inviteIm);
            shareGroupIcon = activity.findViewById(VoiceMeetingResources.Ids.agora_share_groupIm);
        } else {
            moreLayout.setVisibility(View.GONE);
            hostSpeakLayout.setVisibility(View.GONE);
            muteIcon.setImageResource(VoiceMeetingResources.Drawables.selector_agora_mute_btn);
        }
    }

    /**
     * Builds the two children that the bottom TextSwitcher swaps between: 13sp, centred, in one
     * colour. makeView hands them out when the factory is set.
     */
    private void initTextSwitcher() {
        switchTextFirst = new TextView(activity);
        switchTextSecond = new TextView(activity);
        switchTextFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTextSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        switchTextFirst.setTextColor(activity.getResources().getColor(VoiceMeetingResources.Colors.fc1));
        switchTextSecond.setTextColor(activity.getResources().getColor(VoiceMeetingResources.Colors.fc1));
        switchTextFirst.setGravity(Gravity.CENTER);
        switchTextSecond.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        switchTextFirst.setLayoutParams(params);
        // Both TextViews share one LayoutParams object. Each child is centred inside the
        // switcher's FrameLayout.
        switchTextSecond.setLayoutParams(params);
        bottomTextSwitcher = activity.findViewById(VoiceMeetingResources.Ids.agora_bottom_textSwitcher);
        bottomTextSwitcher.setInAnimation(
                AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.fade_tran_in));
        bottomTextSwitcher.setOutAnimation(
                AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.fade_tran_out));
    }

    private void bindListeners() {
        muteIcon.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        if (isHost) {
            moreIcon.setOnClickListener(this);
            inviteIcon.setOnClickListener(this);
            shareGroupIcon.setOnClickListener(this);
        }
        // The host-speak row gets a touch listener for its pressed colour as well as a click
        // listener. onTouch returns false, so clicks still arrive.
        hostSpeakLayout.setOnClickListener(this);
        hostSpeakLayout.setOnTouchListener(this);
        // ViewSwitcher.setFactory calls makeView twice at once, which takes switchIndex from 0 to
        // 2 and adds switchTextFirst and then switchTextSecond.
        bottomTextSwitcher.setFactory(this);
    }

    /** 仅主持人显示主持人发言布局 */
    public void showHostSpeakLayout() {
        if (isHost) {
            hostSpeakLayout.setVisibility(View.VISIBLE);
        }
    }

    // ======================== Tips ========================

    private void showHostTipDialog() {
        // The host tip is a non-focusable popup that ignores outside touches. It closes through
        // its own close view or through the click on layout_9sec_tip handled in onClick.
        hostTipPopup = new TipPopupWindow(
                activity,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AudioConfig.getInstance().getConfig().getPopupStyle(),
                VoiceMeetingResources.Layouts.dialog_host_tip,
                VoiceMeetingResources.Ids.layout_host_close_tip);
        hostTipPopup.setFocusable(false);
        hostTipPopup.setOutsideTouchable(false);
        hostTipPopup.setBackgroundDrawable(activity.getResources().getDrawable(VoiceMeetingResources.Colors.transparent));
        hostTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Each dismissal adds one to the stored host-tip counter. showTipIfNeeded stops
                // offering this tip once the counter reaches 3.
                AppPrefs.setAgoraHostTipNum(AppPrefs.getAgoraHostTipNum() + 1);
            }
        });
        // The popup was just created, so isShowing is false here and the show call always runs.
        // The click listener is attached only after showing, on a view found in the popup's
        // content.
        if (!hostTipPopup.isShowing()) {
            hostTipPopup.showAtLocation(hostSpeakSwitch, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            hostTipPopup.getContentView().findViewById(VoiceMeetingResources.Ids.layout_9sec_tip).setOnClickListener(this);
        }
    }

    /**
     * Creates the hand-up tip for non-host users and reuses the hostTipPopup field, so dismissTip
     * closes whichever of the two tips was created last.
     */
    private void showHandupTip() {
        hostTipPopup = new TipPopupWindow(
                activity,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                AudioConfig.getInstance().getConfig().getPopupStyle(),
                VoiceMeetingResources.Layouts.dialog_handup_tip,
                VoiceMeetingResources.Ids.layout_handup_tip);
        hostTipPopup.setFocusable(false);
        // Unlike the host tip, this one closes on an outside touch, and every dismissal counts
        // toward its own limit.
        hostTipPopup.setOutsideTouchable(true);
        hostTipPopup.setBackgroundDrawable(activity.getResources().getDrawable(VoiceMeetingResources.Colors.transparent));
        hostTipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppPrefs.setAgoraHandUpTipNum(AppPrefs.getAgoraHandUpTipNum() + 1);
            }
        });
        if (!hostTipPopup.isShowing()) {
            int offsetX = 0;
            // Moves the popup up from its drop-down spot below muteIcon by its own measured height
            // plus the avatar dimension. For example, a 120px content height and a 96px avatar
            // size give offsetY = -216.
            int offsetY = -1 * (measureHeight(hostTipPopup.getContentView())
                    + activity.getResources().getDimensionPixelSize(VoiceMeetingResources.Dimens.agroa_normal_avatar_size));
            hostTipPopup.showAsDropDown(muteIcon, offsetX, offsetY);
        }
    }

    protected void dismissTip() {
        // Does nothing before any tip has been created, or when the last one is already closed.
        if (hostTipPopup != null && hostTipPopup.isShowing()) {
            hostTipPopup.dismiss();
        }
    }

    /**
     * Needs host-speak to be on. The host sees the host tip and everyone else sees the hand-up
     * tip, each only while its stored counter is 0, 1 or 2, so each tip can appear at most three
     * times in total.
     */
    private void showTipIfNeeded() {
        if (!hostSpeakOn) return;
        if (isHost && AppPrefs.getAgoraHostTipNum() < 3) {
            showHostTipDialog();
        } else if (!isHost && AppPrefs.getAgoraHandUpTipNum() < 3) {
            showHandupTip();
        }
    }

    // ======================== State setters ========================

    public void setHostSpeakOn(boolean on) {
        // The switch, the label colour and the flag are kept in step. The mic button is not
        // redrawn here; setHandupAllowed, setHandupActive or resetSelfVoice do that.
        hostSpeakOn = on;
        hostSpeakSwitch.setChecked(on);
        hostSpeakText.setTextColor(activity.getResources().getColor(
                on ? VoiceMeetingResources.Colors.voice_color_normal : VoiceMeetingResources.Colors.fc2));
        // The tip is considered only on the first switch to on while firstShowPending is set.
        // Later toggles never show it again.
        if (on && firstShowPending) {
            firstShowPending = false;
            showTipIfNeeded();
        }
    }

    public void setSpeakerOn(boolean on) {
        // The icon and label colour follow the flag. The speaker hint in onClick chooses its text
        // from this stored value.
        speakerOn = on;
        speakerIcon.setImageResource(on
                ? VoiceMeetingResources.Drawables.selector_agora_speaker_on_btn
                : VoiceMeetingResources.Drawables.selector_agora_speaker_off_btn);
        speakText.setTextColor(on
                ? activity.getResources().getColor(VoiceMeetingResources.Colors.voice_color_normal)
                : activity.getResources().getColor(VoiceMeetingResources.Colors.fc2));
    }

    public void setHandupAllowed(boolean on) {
        handupAllowed = on;
        updateMuteState(handupAllowed, handupActive, hostSpeakOn, isHost);
    }

    public void setHandupActive(boolean on) {
        handupActive = on;
        updateMuteState(handupAllowed, handupActive, hostSpeakOn, isHost);
    }

    /** Re-renders the user's own mute button from the stored flags. */
    public void resetSelfVoice() {
        updateMuteState(handupAllowed, handupActive, hostSpeakOn, isHost);
    }

    /**
     * Picks the mic icon, label and colour. For a non-host with host-speak on, allowed picks the
     * hand-up icon (on or off by active) and the hand-up label, and not allowed gives the unmute
     * icon and the end-speak label. For a non-host with host-speak off, allowed gives the mute
     * icon and not allowed the unmute icon. For the host, allowed gives the mute icon and not
     * allowed the unmute icon. In every case other than non-host with host-speak on, the label is
     * the mic text.
     */
    private void updateMuteState(boolean allowed, boolean active, boolean hostSpeakOn, boolean isHost) {
        if (!isHost) {
            if (allowed) {
                if (hostSpeakOn) {
                    muteIcon.setImageResource(active
                            ? VoiceMeetingResources.Drawables.selector_agora_handup_on_btn
                            : VoiceMeetingResources.Drawables.selector_agora_handup_off_btn);
                } else {
                    muteIcon.setImageResource(VoiceMeetingResources.Drawables.selector_agora_mute_btn);
                }
            } else {
                muteIcon.setImageResource(VoiceMeetingResources.Drawables.selector_agora_unmute_btn);
            }
        } else {
            muteIcon.setImageResource(allowed
                    ? VoiceMeetingResources.Drawables.selector_agora_mute_btn
                    : VoiceMeetingResources.Drawables.selector_agora_unmute_btn);
        }

        if (!isHost && hostSpeakOn) {
            muteText.setText(allowed
                    ? VoiceMeetingResources.Strings.voicemeeting_handup
                    : VoiceMeetingResources.Strings.voicemeeting_end_speak);
        } else {
            muteText.setText(VoiceMeetingResources.Strings.voicemeeting_mic);
        }

        // The label uses the normal colour when active is set or allowed is clear. For example,
        // allowed=true and active=false gives fc2.
        muteText.setTextColor(activity.getResources().getColor(
                active || !allowed ? VoiceMeetingResources.Colors.voice_color_normal : VoiceMeetingResources.Colors.fc2));
    }

    // ======================== Click handlers ========================

    @Override
    public void onClick(View v) {
        if (v.getId() == VoiceMeetingResources.Ids.agora_speakIm) {
            // The hint text is chosen from the stored speakerOn value at the moment of the click.
            showHint(speakerOn
                    ? VoiceMeetingResources.Strings.voicemeeting_close_speaker
                    : VoiceMeetingResources.Strings.voicemeeting_open_speaker);
            presenter.pauseMeeting();

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_muteIm) {
            handleMuteClick();

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_moreIm) {
            TrackUtils.reportEvent("voice_more");
            // Opens the overlay: the dim container fades in and the more menu slides up from the
            // bottom. hideMoreMenu reverses both.
            guideContainer.setVisibility(View.VISIBLE);
            guideContainer.startAnimation(AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.fade_in));
            moreMenuView.setVisibility(View.VISIBLE);
            moreMenuView.startAnimation(
                    AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.bottom_to_top_in));

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_inviteIm) {
            TrackUtils.reportEvent("voice_add");
            hideMoreMenu();
            // Opens the person picker with an empty preselection. The chosen people go to the
            // controller only if the picker reports success.
            FeedbackHelper.getInstance().getSdkProvider().selectPersons(activity, new ArrayList<>(), new MeetingPersonLoader.OnSelectListener() {
                @Override
                public void onSuccess(List<PersonDetail> selectedList) {
                    presenter.inviteSelectedPersons(selectedList);
                }
            });

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_share_groupIm) {
            TrackUtils.reportEvent("voice_share");
            hideMoreMenu();
            // Shares a link whose query carries the group's channelId, with the group title and
            // the user's resized photo. The titles come from string resources.
            FeedbackHelper.getInstance().getShareProvider().shareLink(activity,
                    ResourceUtils.getStringById(VoiceMeetingResources.Strings.voicemeeting_share_master_title),
                    ResourceUtils.getStringById(VoiceMeetingResources.Strings.meeting_audio),
                    ResourceUtils.getStringById(VoiceMeetingResources.Strings.voicemeeting_share_master_title),
                    voiceGroup.title,
                    "meetingapp://joinvoicemeeting?channelId=" + voiceGroup.channelId,
                    ImageSizeUtils.adjustImageSize(Me.get().photoUrl),
                    1005);

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_share_Im) {
            TrackUtils.reportEvent("voice_ppt");
            hideMoreMenu();
            presenter.onShareButtonClick();

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_host_speakLl) {
            TrackUtils.reportEvent("voice_host");
            // When the device is offline, only the poor-network hint is shown and the controller
            // is not called.
            if (ResourceUtils.DeviceUtils.isConnected()) {
                presenter.leaveMeetingAudio();
            } else {
                showHint(VoiceMeetingResources.Strings.voicemeeting_pool_network);
            }

        } else if (v.getId() == VoiceMeetingResources.Ids.layout_9sec_tip) {
            // Closing the tip also raises its stored counter through its dismiss listener. After
            // that the overlay fades in and the guide is shown.
            hostTipPopup.dismiss();
            guideContainer.setVisibility(View.VISIBLE);
            guideContainer.startAnimation(AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.fade_in));
            guideView.show();

        } else if (v.getId() == VoiceMeetingResources.Ids.agora_guide_view_container) {
            hideMoreMenu();
        }
    }

    /**
     * Returns true whenever the overlay container was visible, even if neither the guide nor the
     * menu was visible and so nothing was closed. Closing the guide hides the container through
     * the guide's dismiss listener, while closing the menu hides the container here.
     */
    public boolean hideMoreMenu() {
        if (guideContainer.getVisibility() == View.VISIBLE) {
            if (guideView.getVisibility() == View.VISIBLE) {
                guideView.close();
            } else if (moreMenuView.getVisibility() == View.VISIBLE) {
                moreMenuView.startAnimation(
                        AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.bottom_to_top_out));
                moreMenuView.setVisibility(View.GONE);
                guideContainer.startAnimation(
                        AnimationUtils.loadAnimation(activity, VoiceMeetingResources.Anims.fade_out));
                guideContainer.setVisibility(View.GONE);
            }
            return true;
        }
        return false;
    }

    /**
     * The host, or anyone while host-speak is off, takes the plain mic path with a hint chosen by
     * handupAllowed. A non-host with host-speak on and hand-up allowed needs a connection, and
     * gets a cancel or raised-hand hint chosen by handupActive. If hand-up is not allowed, the
     * controller is called with no hint.
     */
    protected void handleMuteClick() {
        if (!hostSpeakOn || isHost) {
            showHint(handupAllowed
                    ? VoiceMeetingResources.Strings.voicemeeting_open_mic
                    : VoiceMeetingResources.Strings.voicemeeting_close_mic);
            presenter.resumeMeeting();
        } else {
            if (handupAllowed) {
                if (ResourceUtils.DeviceUtils.isConnected()) {
                    showHint(handupActive
                            ? VoiceMeetingResources.Strings.voicemeeting_cancel_handup
                            : VoiceMeetingResources.Strings.voicemeeting_has_handup);
                    presenter.closeMeetingAudio();
                } else {
                    showHint(VoiceMeetingResources.Strings.voicemeeting_pool_network);
                }
            } else {
                presenter.resumeMeeting();
            }
        }
    }

    // ======================== Touch / Switcher ========================

    private void setHostPressed(boolean pressed) {
        if (pressed) {
            hostSpeakLayout.setBackgroundColor(
                    activity.getResources().getColor(VoiceMeetingResources.Colors.voice_color_host_press));
        } else {
            hostSpeakLayout.setBackgroundColor(activity.getResources().getColor(VoiceMeetingResources.Colors.bg1));
        }
    }

    @Override
    public View makeView() {
        // Post-increment means the first call returns switchTextFirst and the second returns
        // switchTextSecond. Any later call would return one of those same instances again.
        View v = (switchIndex++ % 2 == 0) ? switchTextFirst : switchTextSecond;
        return v;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == VoiceMeetingResources.Ids.agora_host_speakLl) {
            final int action = event.getAction();
            // setHostPressed gets false for ACTION_UP and ACTION_CANCEL. Every other action,
            // including DOWN, passes true.
            setHostPressed(MotionEvent.ACTION_UP != action && MotionEvent.ACTION_CANCEL != action);
        }
        return false;
    }

    // ======================== Runnables ========================

    private Runnable hideTextRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears the hint by swapping in an empty text, which plays the switcher's out and in
            // animations.
            bottomTextSwitcher.setText("");
        }
    };

    // ======================== Utils ========================

    private void showHint(int strResId) {
        // Removing any pending clear before posting a new one restarts the two-second window, so a
        // quick second hint stays up for a full 2000 ms.
        bottomTextSwitcher.setText(com.melvenix.android.util.ResourceUtils.getStringById(strResId));
        presenter.getHandler().removeCallbacks(hideTextRunnable);
        presenter.getHandler().postDelayed(hideTextRunnable, 2 * 1000);
    }

    /**
     * Measures with UNSPECIFIED in both directions to get the view's natural height before it is
     * attached. Returns 0 for null.
     */
    private static int measureHeight(View v) {
        if (v != null) {
            v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            return v.getMeasuredHeight();
        }
        return 0;
    }
}
