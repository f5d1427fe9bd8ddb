/*
 * Runs the top area of the voice meeting screen: title bar texts and buttons, a tip banner whose
 * text switcher shows a running call timer plus hints, poor-network styling, a host-mode label, a
 * recording tip popup and a PPT sharing banner that replaces the top banner. updateTitleBar looks
 * up the views and registers click handlers, so it has to run before any method that touches those
 * views. Two State values plus a networkOk flag decide the banner background, timer colour and
 * recording icon, and applyState carries out the switches, cross-fading from the old look to the
 * new one. The PPT banner follows a separate integer state with its own countdown animation, which
 * resetTimer and every setPptState call cancel.
 */
package com.galvonex.meeting.audio.ui.voiceMeeting;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.melvenix.android.dailog.TipPopupWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.TimerTextView;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.language.LanguageManager;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.common.callstate.FeedbackHelper;

/**
 * Acts as click listener for both title bar buttons and the tip banner, and as the factory that
 * hands the two timer views to the text switcher.
 */
public class AgoraTopViewGroup implements View.OnClickListener, ViewSwitcher.ViewFactory {

    private AgoraVoiceActivity activity;
    private VoiceMeetingController controller;

    /**
     * Text sent to the switcher when setPoolNetwork(false) returns to a state other than
     * NORMAL_STATE.
     */
    private String networkHint = "";
    private boolean networkOk;
    /**
     * currentState is the state on screen; previousState is the one setPoolNetwork(false) returns
     * to once the poor-network state ends.
     */
    private State previousState, currentState;

    protected TextView tipBgText;
    private TipPopupWindow tipPopup;
    protected TextView hostModeText;
    protected ImageView tipRightImage;
    /**
     * The switcher alternates between these two views; setDuration starts both from the same
     * value, so whichever slides in shows the same running time.
     */
    protected TimerTextView timerTextView, backupTimerTextView;
    private boolean isCreator;
    private TextSwitcher textSwitcher;

    private boolean shortHandSwitch;
    // 启动录音提示
    private boolean showRecordTip = false;
    protected RelativeLayout topBannerLayout;

    protected RelativeLayout pptLayout;
    protected TextView pptShareText;

    private int pptState; // 0 清空，去掉文档布局。1：正在转换  2 转换完成。3可以直接分享。4正在分享
    private CountDownTimer countDownTimer;

    /**
     * Its parity picks the view makeView returns: even gives timerTextView, odd gives
     * backupTimerTextView.
     */
    private int switchCounter = 0;

    private PptShareListener pptShareListener;

    /**
     * Only records flags and starting states; no view is looked up here, so every view-touching
     * method relies on updateTitleBar having run first.
     */
    public AgoraTopViewGroup(AgoraVoiceActivity activity, VoiceMeetingController controller, XVoiceGroup xg) {

        this.activity = activity;
        this.controller = controller;
        previousState = State.NORMAL_STATE;
        currentState = previousState;

        // Starting at false means the first setNetworkState(true) counts as a change and restyles
        // the banner.
        networkOk = false;

        /** 判断是否为创建者 true：号主,false:普通身份*/
        isCreator = Me.get().isCurrentMe(xg.callCreator);
        //启动录音提示: a meeting already running when the page opens gets no tip
        showRecordTip = !this.controller.isAudioEnabled();
        /** 判断是否是举手模式 true：举手模式*/
        shortHandSwitch = xg.isShortHandSwitch();
    }

    /**
     * isHost picks meeting or call wording for the title and button text; in Chinese the creator
     * gets close text and others get leave text, while other languages always get the fixed
     * English leave text. Also looks up the banner views and registers the click handlers.
     */
    public void updateTitleBar(boolean isHost) {
        String voiceTypeName = ResourceUtils.getStringById(isHost ?
                VoiceMeetingResources.Strings.voicetype_meeting:
                VoiceMeetingResources.Strings.voicetype_call);
        if(LanguageManager.isChinese()) {
            activity.getTitleBar().setRightBtnText(isCreator ?
                    ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.voicemeeting_close_xx, voiceTypeName):
                    ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.voicemeeting_xx_leave_xx, "", voiceTypeName));
        } else {
            activity.getTitleBar().setRightBtnText(VoiceMeetingResources.Strings.voicemeeting_xx_leave_xx_en);
        }

        activity.getTitleBar().setTopTitle(isHost ?
                VoiceMeetingResources.Strings.voicemeeting :
                VoiceMeetingResources.Strings.voicecall);


        topBannerLayout = (RelativeLayout) activity.findViewById(VoiceMeetingResources.Ids.rl_top_banner);
        tipBgText = (TextView) activity.findViewById(VoiceMeetingResources.Ids.agora_top_tipbg_tv);
        hostModeText = (TextView) activity.findViewById(VoiceMeetingResources.Ids.agora_top_hostmode_tv);
        hostModeText.setVisibility(View.GONE);
        tipRightImage = (ImageView) activity.findViewById(VoiceMeetingResources.Ids.agora_top_tip_right_im);
        // In hand-raise mode the recording icon is shown with its frame animation running from the
        // start.
        if (shortHandSwitch) {
            tipRightImage.setVisibility(View.VISIBLE);
            tipRightImage.setBackgroundResource(VoiceMeetingResources.Drawables.animation_voice_meeting_record);
            // The instanceof check keeps the cast from failing if the background resource is not
            // an animation list.
            if (tipRightImage.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable anim = (AnimationDrawable) tipRightImage.getBackground();
                anim.start();
            }
        } else {
            tipRightImage.setVisibility(View.GONE);
        }
        // timer
        initTimerViews();

        activity.getTitleBar().setTopLeftClickListener(this);
        activity.getTitleBar().setTopRightClickListener(this);
        tipBgText.setOnClickListener(this);
        pptLayout = (RelativeLayout) activity.findViewById(VoiceMeetingResources.Ids.rl_top_ppt);
        pptShareText = (TextView) activity.findViewById(VoiceMeetingResources.Ids.tv_ppt_share);
        pptShareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pptShareListener != null) {
                    pptShareListener.onPptShareClicked(pptState);
                }

            }
        });
    }

    /**
     * setFactory must come last: it calls makeView at once for the switcher's two children, which
     * needs both timer views already built and styled.
     */
    private void initTimerViews() {
        timerTextView = new TimerTextView(activity);
        backupTimerTextView = new TimerTextView(activity);
        timerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        backupTimerTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        timerTextView.setGravity(Gravity.CENTER);
        backupTimerTextView.setGravity(Gravity.CENTER);
        setTimerTextColor(VoiceMeetingResources.Colors.fc1);
        textSwitcher = (TextSwitcher) activity.findViewById(VoiceMeetingResources.Ids.agora_textSwitcher);
        final Animation animIn = AnimationUtils.loadAnimation(activity,
                VoiceMeetingResources.Anims.agora_top_in);
        textSwitcher.setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(activity,
                VoiceMeetingResources.Anims.agora_bottom_out);
        textSwitcher.setOutAnimation(animOut);
        textSwitcher.setFactory(this);
    }

    /**
     * Always uses meeting wording for the title; unlike updateTitleBar, the right button's close
     * or leave text follows isHost rather than the creator flag.
     */
    protected void updateTitleForMode(boolean isHost) {

        String voiceTypeName = ResourceUtils.getStringById(VoiceMeetingResources.Strings.voicetype_meeting);

        activity.getTitleBar().setTopTitle(VoiceMeetingResources.Strings.voicemeeting);
        activity.getTitleBar().setRightBtnText(isHost ?
                ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.voicemeeting_close_xx, voiceTypeName):
                ResourceUtils.getStringFormatted(VoiceMeetingResources.Strings.voicemeeting_xx_leave_xx, "", voiceTypeName));
    }

    /** Shows the host-mode label while host mode is on. */
    public void setHostMode(boolean hostMode) {
        hostModeText.setVisibility(hostMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Only network-dependent looks change, since applyState gets the same state on both sides.
     * applyState would set previousState to currentState, so it is put back afterwards; without
     * that, a change while in NETWORK_STATE would make setPoolNetwork(false) return to
     * NETWORK_STATE instead of NORMAL_STATE.
     */
    protected void setNetworkState(boolean hasNet) {
        if (networkOk == hasNet) {
            return;
        }
        State keptPreviousState = previousState;
        applyState(currentState, currentState, null, networkOk, hasNet);
        previousState = keptPreviousState;
    }

    private void setTimerTextColor(int color) {
        timerTextView.setTextColor(activity.getResources().getColor(color));
        backupTimerTextView.setTextColor(activity.getResources().getColor(color));
    }

    /**
     * getNextView is the child the switcher will show next; the suffix is handed to it, and
     * TextSwitcher.setText writes the duration string, a space and the hint into that child before
     * sliding it in.
     */
    private void showTimerText(String str) {
        TimerTextView ttv = (TimerTextView) textSwitcher.getNextView();
        ttv.setApendString(" " + str);
        textSwitcher.setText(timerTextView.getDurationStr() + " " + str);
    }

    /**
     * Milliseconds are turned into whole seconds by integer division, so 125999 ms starts both
     * timers at 125 s.
     */
    protected void setDuration(long duration) {
        timerTextView.startCountUp(duration / 1000);
        backupTimerTextView.startCountUp(duration / 1000);
    }

    protected long getDurationSec() {
        return timerTextView.getDurationSec();
    }

    /**
     * Besides stopping both timers, closes an open record tip and stops any PPT converting
     * animation, so nothing keeps updating views after the call ends.
     */
    protected void resetTimer() {
        timerTextView.stopTimer();
        backupTimerTextView.stopTimer();
        if (tipPopup != null && tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
        cancelProgressTimer();
    }

    private void cancelProgressTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 有新消息这里不显示成员有变化的提醒
     *
     * @param hint 成员有变化的消息
     */
    protected void updateTimerHint(String hint) {
        // Member-change hints show only in NORMAL_STATE, so the poor-network text is not replaced
        // while it applies; a null hint is ignored.
        if (State.NORMAL_STATE == currentState) {

            if (hint != null) {
                showTimerText(hint);
            }
        }
    }

    /**
     * Entering the poor-network state is skipped when already in it, and leaving is skipped when
     * not in it, so repeated calls with the same value leave the banner alone.
     */
    protected void setPoolNetwork(boolean isPoolNetwork) {
        if (isPoolNetwork) {
            if (State.NETWORK_STATE == currentState) {
                return;
            }
            applyState(currentState, State.NETWORK_STATE, ResourceUtils.getStringById(VoiceMeetingResources.Strings.voicemeeting_pool_network), networkOk, networkOk);
        } else {
            if (State.NETWORK_STATE != currentState) {
                return;
            }

            // An empty string is not null, so applyState still pushes the switcher and the banner
            // slides back to the plain duration with no hint.
            applyState(currentState, previousState, previousState == State.NORMAL_STATE ? "" : networkHint, networkOk, networkOk);
        }
    }

    /**
     * info, when not null, is shown first; then the states and network flag are stored and every
     * dependent look is rebuilt from them: recording icon, banner background, timer colour and
     * host label.
     */
    private void applyState(State oldState,
                            State newState, String info, boolean oldNetworkOk, boolean newNetworkOk) {
        if (info != null) {
            showTimerText(info);// 显示提示信息
        }
        previousState = oldState;
        currentState = newState;

        networkOk = newNetworkOk;
        if (shortHandSwitch) {
            // In hand-raise mode the icon animates only in NORMAL_STATE; in NETWORK_STATE the
            // animation is stopped and the icon hidden.
            if (State.NORMAL_STATE == currentState) {//正常状态才显示音频小红点
                tipRightImage.setVisibility(View.VISIBLE);
                tipRightImage.setBackgroundResource(VoiceMeetingResources.Drawables.animation_voice_meeting_record);
                if (tipRightImage.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) tipRightImage.getBackground();
                    anim.start();
                }
            } else {
                tipRightImage.setVisibility(View.VISIBLE);
                if (tipRightImage.getBackground() instanceof AnimationDrawable) {
                    AnimationDrawable anim = (AnimationDrawable) tipRightImage.getBackground();
                    anim.stop();
                }
                tipRightImage.setVisibility(View.GONE);
            }
        }
        // previousState now holds oldState, so the fade runs from the old look to the new.
        // Example: NORMAL_STATE with networkOk going from false to true fades from
        // agora_top_big_normal_bg to agora_top_big_host_bg over 300 ms.
        Drawable lastBackground = bigBackgroundFor(oldNetworkOk, previousState);
        Drawable currentBackground = bigBackgroundFor(networkOk, currentState);
        TransitionDrawable td = new TransitionDrawable(new Drawable[]{lastBackground, currentBackground});
        tipBgText.setBackgroundDrawable(td);
        td.setCrossFadeEnabled(true);
        td.startTransition(300);

        setTimerTextColor(colorForState(networkOk, currentState));
        // While host mode is on (setHostMode leaves the label not GONE), the label shows only
        // while networkOk is true; INVISIBLE keeps its space in the layout.
        if (hostModeText.getVisibility() != View.GONE) {
            hostModeText.setVisibility(networkOk ? View.VISIBLE : View.INVISIBLE);
        }
        hostModeText.setBackgroundDrawable(backgroundForState(currentState));
    }

    /**
     * NORMAL_STATE gives voice_color_normal with network and fc1 without; NETWORK_STATE always
     * gives fc4.
     */
    private int colorForState(boolean networkOk, State state) {
        switch (state) {
            case NORMAL_STATE:
                return networkOk ? VoiceMeetingResources.Colors.voice_color_normal:
                        VoiceMeetingResources.Colors.fc1;
            case NETWORK_STATE:
                return VoiceMeetingResources.Colors.fc4;
        }

        return 0;
    }

    /**
     * Picks the host label's small background from the state alone, ignoring the network flag.
     */
    private Drawable backgroundForState(State state) {
        switch (state) {
            case NORMAL_STATE:
                return activity.getResources().getDrawable(VoiceMeetingResources.Drawables.agora_host_small_normal_bg);
            case NETWORK_STATE:
                return activity.getResources().getDrawable(VoiceMeetingResources.Drawables.agora_host_small_network_bg);
        }
        return null;
    }


    /**
     * NORMAL_STATE picks the host-style big background when networkOk is true and the normal one
     * otherwise; NETWORK_STATE always uses the network background.
     */
    private Drawable bigBackgroundFor(boolean networkOk, State state) {
        switch (state) {
            case NORMAL_STATE:
                return networkOk ?
                        activity.getResources().getDrawable(VoiceMeetingResources.Drawables.agora_top_big_host_bg) :
                        activity.getResources().getDrawable(VoiceMeetingResources.Drawables.agora_top_big_normal_bg);
            case NETWORK_STATE:
                return activity.getResources().getDrawable(VoiceMeetingResources.Drawables.agora_top_big_network_bg);
        }
        return null;
    }

    /**
     * The tip appears only in hand-raise mode, only for the meeting creator, at most once per
     * instance because the flag is cleared before showing, and only while the stored counter is
     * below 3.
     */
    protected void checkShowRecordTip() {
        if (shortHandSwitch) {
            if (isCreator && showRecordTip && AppPrefs.getAgoraRecordTipNum() < 3) {
                showRecordTip = false;

                showRecordTip();
            }
        }
    }

    /** 显示录音图标的Tip*/
    private void showRecordTip() {
        // The popup is anchored under tipRightImage, so that image must already be found by
        // updateTitleBar.
        tipPopup = new TipPopupWindow(activity, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, AudioConfig.getInstance().getConfig().getPopupStyle(),
                VoiceMeetingResources.Layouts.dialog_voice_record_tip,
                VoiceMeetingResources.Ids.layout_record_tip);
        // Not focusable and dismissed by outside touches, so the meeting screen keeps receiving
        // input while the tip is up.
        tipPopup.setFocusable(false);
        tipPopup.setOutsideTouchable(true);
        tipPopup.setBackgroundDrawable(activity.getResources()
                .getDrawable(VoiceMeetingResources.Colors.transparent));
        tipPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The stored counter rises on each dismissal, so once three tips have been
                // dismissed checkShowRecordTip stops showing it.
                AppPrefs.setAgoraRecordTipNum(AppPrefs.getAgoraRecordTipNum() + 1);// 提示完毕
            }
        });
        if (!tipPopup.isShowing()) {
            // The popup opens 200 ms later through a Handler on the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    tipPopup.showAsDropDown(tipRightImage, 0, 0);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == VoiceMeetingResources.Ids.btn_left) {
            // left
            controller.confirmExit();
        } else if (id == VoiceMeetingResources.Ids.btn_right) {
            // right
            controller.showLeaveDialog();
        } else if (id == VoiceMeetingResources.Ids.agora_top_tipbg_tv) {
            // The banner opens the guide page only in NORMAL_STATE with hand-raise mode on; in
            // other cases the tap does nothing.
            if (State.NORMAL_STATE == currentState && shortHandSwitch) {// 语音按钮提示
                FeedbackHelper.getInstance().getNavigator().openWebPage(activity,
                        UrlUtils.buildDefaultUrl("/meeting-minutes/guide.html"), "");
            }
        }
    }

    @Override
    public View makeView() {
        boolean swith = switchCounter % 2 == 0;
        switchCounter++;
        return swith ? timerTextView : backupTimerTextView;
    }

    /**
     * NORMAL_STATE is the ordinary banner; NETWORK_STATE marks a poor network reported through
     * setPoolNetwork.
     */
    enum State {
        NORMAL_STATE,
        NETWORK_STATE,
    }

    /**
     * States 3 (can share) and 4 (sharing) count as sharing; converting or converted documents do
     * not.
     */
    public boolean isPptSharing() {
        return pptState == 3 || pptState == 4;
    }

    /**
     * @param state
     *            0 清空，去掉文档布局。1：正在转换
     *            2：转换完成。3：可以直接分享。4：正在分享
     */
    public void setPptState(int state, String user) {
        pptState = state;
        cancelProgressTimer();
        switch (state) {
            case 0:
                setPptLayoutVisible(false);
                pptShareText.setText("");
                break;
            case 1:
                setPptLayoutVisible(true);
                progress();
                break;
            case 2:
                setPptLayoutVisible(true);
                pptShareText.setTextColor(activity.getResources()
                        .getColor(VoiceMeetingResources.Colors.voice_color_normal));
                pptShareText.setText(VoiceMeetingResources.Strings.ppt_converted);
                break;
            case 3:
                setPptLayoutVisible(true);
                pptShareText.setTextColor(activity.getResources()
                        .getColor(VoiceMeetingResources.Colors.voice_color_normal));
                pptShareText.setText(VoiceMeetingResources.Strings.ppt_creater_sharing);
                break;
            case 4:
                setPptLayoutVisible(true);
                pptShareText.setTextColor(activity.getResources()
                        .getColor(VoiceMeetingResources.Colors.voice_color_normal));
                pptShareText.setText(ResourceUtils.getStringFormatted(
                        VoiceMeetingResources.Strings.ppt_sharing, user));

                break;
        }

    }

    /**
     * The PPT banner and the normal top banner are mutually exclusive: showing one hides the
     * other.
     */
    private void setPptLayoutVisible(boolean b) {
        topBannerLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        pptLayout.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    /**
     * Starts a 60 s countdown ticking every 300 ms that animates trailing dots on the converting
     * text; setPptState cancels it on the next state change.
     */
    public void progress() {
        final String convertingText = activity.getString(VoiceMeetingResources.Strings.ppt_converting);
        pptShareText.setTextColor(activity.getResources().getColor(VoiceMeetingResources.Colors.audio_030303));
        countDownTimer = new CountDownTimer(1000 * 60, 300) {
            @Override
            public void onTick(long millisUntilFinished) {
                String str = String.format(convertingText, "");
                // Elapsed time over 300 ms counts ticks: 1200 ms elapsed gives 4, and 4 % 4 = 0
                // shows one dot; 900 ms gives 3, which falls to default and shows no dots, so the
                // pattern cycles one, two, three, none.
                int num = (int) (1000 * 60 - millisUntilFinished) / 300;
                switch (num % 4) {
                    case 0:
                        str = String.format(convertingText, ".");
                        break;
                    case 1:
                        str = String.format(convertingText, "..");
                        break;
                    case 2:
                        str = String.format(convertingText, "...");
                        break;
                    default:
                        break;
                }
                pptShareText.setText(str);
            }

            @Override
            public void onFinish() {
                String str = String.format(convertingText, "...");
                pptShareText.setText(str);
            }
        };
        countDownTimer.start();
    }

    /**
     * Receives taps on the PPT text together with the PPT state current at the time of the tap.
     */
    public interface PptShareListener {
        void onPptShareClicked(int pptState);
    }

    /**
     * Replaces any earlier listener; passing null makes taps on the PPT text do nothing.
     */
    public void setPptShareListener(PptShareListener callback) {
        pptShareListener = callback;
    }
}
