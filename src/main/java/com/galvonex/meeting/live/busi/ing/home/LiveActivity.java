/*
 * Hosts the full-screen live meeting view: the remote video, a swipeable pager over it, close and
 * float buttons, and a draggable card for incoming speaker requests. The static launchers cache
 * the model and encode the entry flags into the Intent, and onCreate wires views, pager, clicks,
 * cutout and keyboard callbacks, then requests permissions. Once the video views are ready,
 * observeLiveData subscribes to the view model's LiveData, and only then is the Intent handed to
 * the view model. Most observers are tied to the activity lifecycle; the selected-member observer
 * is registered forever and must be removed in onDestroy.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.ImageSizeUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.tencent.ilivesdk.view.BaseVideoView;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.meeting.av.home.AbsAVMeetingActivity;
import com.galvonex.meeting.av.home.IAVViewModel;
import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.av.widget.MyILiveRootView;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.model.ConnectMember;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.R;
import com.galvonex.meeting.live.busi.ing.bean.LiveStateBean;
import com.galvonex.meeting.live.busi.ing.helper.DragGoneHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.busi.inviteconnect.MicSelectedDialogFragment;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.CountdownHelper;
import com.galvonex.utils.CutoutScreenHelper;
import com.galvonex.utils.ViewClickUtils;

import java.util.List;

public class LiveActivity extends AbsAVMeetingActivity {
    private static final String TAG = "LiveActivity";
    /**
     * Shared through LiveViewModelImpl.get with the dialogs this activity shows, so they act on
     * the same session.
     */
    private ILiveViewModel liveViewModel;
    /**
     * Handles the exit and suspend flows; it also gets first chance at the back key and tells
     * onMeetingReleased whether an exit is already in progress.
     */
    private LiveExitHelper exitHelper;

    private MyILiveRootView renderRootView;
    private ImageView closeButton;
    private View disconnectView;
    private TextView requestNameView;
    private TextView requestAcceptView;
    private ImageView requestAvatarView;
    private TextView requestTimeView;
    private ImageView suspendedButton;
    /**
     * Shows and hides the speaker-request card found in initView.
     */
    private DragGoneHelper dragGoneHelper;
    /**
     * Drives the 10-second window for the current speaker request; it is reset on every new
     * request and stopped in onDestroy.
     */
    private CountdownHelper timerHelper = new CountdownHelper();
    private LinearLayout micTipLayout;
    private ImageView micTipIcon;
    private TextView micTipName;
    private TextView poorNetView;
    private ViewPager viewPager;


    /**
     * 观动-全屏页面
     *
     * @param context    context
     * @param creatorBean 创建实体bean
     */
    public static void startLive(Context context, LiveCtoModel creatorBean, boolean isFromCreate) {
        // The creator model travels through the LiveCacheHelper singleton rather than the Intent,
        // which carries only the boolean flags and the optional tip.
        LiveCacheHelper.getInstance().setLiveCtoModel(creatorBean);
        launch(context, false, null, isFromCreate);
    }

    public static void startFromSuspended(Context context) {
        launch(context, true, null, false);
    }

    /**
     * Treated like a return from the suspended state, with an extra mic tip string attached.
     */
    public static void startWithTip(Context context, String extendMicTip) {
        launch(context, true, extendMicTip, false);
    }

    private static void launch(Context context, boolean isFromSuspended, String extendMicTip,
                               boolean isFromCreate) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("IS_FROM_SUSPENDED", isFromSuspended);
        // The TIP extra is left out for null or empty text, so readers see it as absent rather
        // than blank.
        if (!TextUtils.isEmpty(extendMicTip)) {
            intent.putExtra("TIP", extendMicTip);
        }
        intent.putExtra("IS_FROM_CREATE", isFromCreate);
        // Starting an activity from a non-Activity context such as an application or service
        // context requires FLAG_ACTIVITY_NEW_TASK; without it Android throws at startActivity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meeting_act_live);
        // Keeps the display awake for the whole live session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The view model and exit helper come first, and views must be looked up before
        // setupViewPager and bindClickListeners touch viewPager, closeButton and suspendedButton.
        initViewModel();
        initView();
        setupViewPager();
        bindClickListeners();
        initData();

        CutoutScreenHelper cutoutHelper = new CutoutScreenHelper(this);
        // Only the cutout height is reported to the view model here; the top padding itself is
        // applied by the cutout-height observer in observeLiveData.
        cutoutHelper.enableCutoutMode(new CutoutScreenHelper.InsetCallbackAdapter() {
            @Override
            public void onInsetTop(int cutoutHeight) {
                liveViewModel.setCutoutHeight(cutoutHeight);
            }
        });

        // The keyboard height goes to the view model so it can resize the layout, and hiding the
        // keyboard resets the height to 0. The changed callback is not used.
        KeyboardListener.getInstance().addKeyboardListener(findViewById(android.R.id.content), new KeyboardListener.KeyboardCallback() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                liveViewModel.changeViewHeight(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden() {
                liveViewModel.changeViewHeight(0);
            }

            @Override
            public void onKeyboardChanged() {

            }
        }, false);
    }

    /**
     * Shows or hides the pager, close button and float button together; the suspend observer uses
     * this to clear the screen while the exit helper is shown.
     */
    protected void setControlsVisible(boolean visible) {
        if (visible) {
            viewPager.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            suspendedButton.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            suspendedButton.setVisibility(View.GONE);
        }
    }

    /**
     * The pager opens on page 1. Swiping to page 0 hides the panel and records a clear-screen
     * trace, and the main fragment is told it is visible only while page 1 is selected.
     */
    private void setupViewPager() {
        LivePagerAdapter pagerAdapter = new LivePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    liveViewModel.getLiveDataInstance().getPanelShowData().setValue(false);
                    TraceLoggers.forRole(liveViewModel.isCreator()).trace("MeetingLive_ClearScreen");
                }
                // The adapter is captured from the enclosing method, so the same instance set on
                // the pager is queried on every page change.
                pagerAdapter.getMainFragment().setShow(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {
        requestPermissions();
    }

    private void bindClickListeners() {
        //关闭直播
        ViewClickUtils.setOnClick(closeButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                liveViewModel.readyClose();
            }
        });

        //悬浮按钮
        ViewClickUtils.setOnClick(suspendedButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                liveViewModel.askToFloatBall(LiveActivity.this);
            }
        });
    }

    /**
     * Kept in a field because it is registered with observeForever, and onDestroy must remove it
     * using the same reference.
     */
    private Observer<LiveStateBean> renderStateObserver = new Observer<LiveStateBean>() {
        public void onChanged(@Nullable LiveStateBean avStateBean) {
            handleRenderState(avStateBean);
        }

        public void handleRenderState(LiveStateBean avStateBean) {
            // With video present, the disconnect placeholder is hidden and the render view shown.
            // With no video, the opposite happens and the render view's video is closed.
            if (avStateBean.isHasVideo()) {
                disconnectView.setVisibility(View.GONE);
                renderRootView.setVisibility(View.VISIBLE);
                if (avStateBean.getVideoParams().isSubStream()) {
                    //屏幕共享时做特殊处理: 强制比例模式, 强制旋转,
                    // 这里设置直播时比例模式和旋转时比例模式都为黑边拉伸模式, 防止视频变形
                    renderRootView.setDiffDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                    renderRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                } else {
                    // For a camera stream, a mismatched orientation uses scale-to-fit only when
                    // the stream's identifier equals the provider user id of the live model; any
                    // other participant is letterboxed with black bars.
                    renderRootView.setDiffDirectionRenderMode(TextUtils.equals(liveViewModel.getLiveCtoModel().
                            getProviderUsrId(), avStateBean.getVideoParams().getIdentifier())
                            ? BaseVideoView.BaseRenderMode.SCALE_TO_FIT : BaseVideoView.BaseRenderMode.BLACK_TO_FILL);
                    renderRootView.setSameDirectionRenderMode(BaseVideoView.BaseRenderMode.SCALE_TO_FIT);
                }
                // Render modes are set before the parameters so the new stream is drawn with them.
                renderRootView.setRenderParams(avStateBean.getVideoParams());
            } else {
                disconnectView.setVisibility(View.VISIBLE);
                renderRootView.setVisibility(View.GONE);
                renderRootView.closeVideo();
            }

        }
    };

    private void observeLiveData() {
        // Registered forever rather than with this activity as owner, which is why onDestroy
        // removes it by hand.
        liveViewModel.getLiveDataInstance().getSelectedMember().observeForever(renderStateObserver);
        liveViewModel.getLiveDataInstance().getSpeakerMember().observe(this, new Observer<ConnectMember>() {
            @Override
            public void onChanged(@Nullable ConnectMember connectMember) {
                handleConnectMember(connectMember);
            }

            public void handleConnectMember(final ConnectMember connectMember) {
                // A null member means the request was withdrawn or handled, so the card is hidden
                // and its countdown stopped.
                if (connectMember == null) {
                    dragGoneHelper.hide();
                    timerHelper.stop();
                } else {
                    // Stopping first discards any earlier request's countdown, so a new request
                    // always gets a fresh 10-second window, for example, 10, 9 and so on down to
                    // 0, then the card hides.
                    timerHelper.stop();
                    timerHelper.setCountDown(true);
                    timerHelper.setListener(new CountdownHelper.CountdownListener() {
                        @Override
                        public void onStart(long est, String timeStr) {
                            super.onStart(est, timeStr);
                            requestTimeView.setText(ResourceUtils.formatString(R.string.meeting_format_request_video, timeStr));
                        }

                        @Override
                        public void onTick(long est, String timeStr) {
                            super.onTick(est, timeStr);
                            requestTimeView.setText(ResourceUtils.formatString(R.string.meeting_format_request_video, timeStr));
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            dragGoneHelper.hide();
                        }
                    });
                    timerHelper.startCountdown(10000L, true);

                    ImageLoader.loadImage(LiveActivity.this, ImageSizeUtils.adjustImageSize(connectMember.getPersonDetail().photoUrl),
                            requestAvatarView, R.drawable.common_img_people);
                    requestNameView.setText(connectMember.getPersonDetail().name);
                    // The click listener captures this request's member, so accepting always
                    // answers the request currently shown and then hides the card.
                    requestAcceptView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TraceLoggers.creatorTrace().trace("MeetingLive_AgreeConnect_Widows");
                            liveViewModel.agreeRequest(connectMember);
                            dragGoneHelper.hide();
                        }
                    });
                    dragGoneHelper.show();
                }
            }
        });

        liveViewModel.getLiveDataInstance().getAutoOrientationData().observe(this, new Observer<Boolean>() {
            public void onChanged(@Nullable Boolean autoOrientation) {
                updateAutoOrientation(autoOrientation);
            }

            // Turns the render view's automatic orientation handling on or off, overriding the
            // true set in initView.
            public void updateAutoOrientation(Boolean autoOrientation) {
                renderRootView.setAutoOrientation(autoOrientation);
            }
        });
        liveViewModel.getLiveDataInstance().getOrientationData().observe(this, new Observer<Integer>() {
            public void onChanged(@Nullable Integer orientation) {
                applyOrientation(orientation);
            }

            public void applyOrientation(Integer integer) {
                // The soft keyboard is hidden before the requested orientation is applied to the
                // activity.
                ActivityHelper.hideSoftInput(LiveActivity.this);
                DisplayHelper.setOrientation(LiveActivity.this, integer);
            }
        });
        liveViewModel.getLiveDataInstance().getShareList().observe(this, new Observer<List<LiveShareCtoModel>>() {
            public void onChanged(@Nullable List<LiveShareCtoModel> shareList) {
                showShareDialog(shareList);
            }

            // A new share dialog is shown with each emitted list.
            public void showShareDialog(List<LiveShareCtoModel> shareCtoModel) {
                ShareDialogFragment.newInstance(shareCtoModel)
                        .show(getSupportFragmentManager(), ShareDialogFragment.TAG);
            }
        });

        liveViewModel.getLiveDataInstance().getVideoWindowEvent().observe(this, new Observer<VideoParams>() {
            @Override
            public void onChanged(@Nullable VideoParams videoParams) {
                showMicSelect(videoParams);
            }

            public void showMicSelect(VideoParams videoParams) {
                MicSelectedDialogFragment.newInstance(videoParams)
                        .show(getSupportFragmentManager(), MicSelectedDialogFragment.TAG);
            }
        });
        liveViewModel.getLiveDataInstance().getMicEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean micOn) {
                showMicTip(micOn);
            }

            public void showMicTip(Boolean micOn) {
                // Cancelling the running fade first lets a quick on/off toggle restart the tip at
                // full opacity instead of continuing a half-finished fade.
                micTipLayout.animate().cancel();
                micTipIcon.setImageResource(micOn ? R.mipmap.meeting_mic_on_tip : R.mipmap.meeting_mic_off_tip);
                micTipName.setText(micOn ? R.string.meeting_mic_tip_on : R.string.meeting_mic_tip_off);
                micTipLayout.setAlpha(1);
                // The tip stays fully visible for 600 ms, then fades to transparent.
                micTipLayout.animate().alpha(0).setStartDelay(600).start();
            }
        });
        // The emitted value is not read; every emission shows a new invitation dialog.
        liveViewModel.getLiveDataInstance().getRequestEndData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                showBeInvited(aBoolean);
            }

            public void showBeInvited(Boolean invited) {
                BeInvitedDialogFragment.newInstance()
                        .show(getSupportFragmentManager(), BeInvitedDialogFragment.TAG);
            }
        });

        liveViewModel.getLiveDataInstance().getTipData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                SafeToast.showShortToast(LiveActivity.this, s);
            }
        });
        // A raw observer, so the value is cast to Boolean: true hides the poor-network banner,
        // false shows it.
        liveViewModel.getBaseDataInstance().getLiveStatus().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                updatePoorNet((Boolean) o);
            }

            public void updatePoorNet(Boolean networkGood) {
                poorNetView.setVisibility(networkGood ? View.GONE : View.VISIBLE);
            }
        });
        liveViewModel.getLiveDataInstance().getScreenShareFlag().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                showScreenOpenDialog(aBoolean);
            }

            // The emitted value is ignored; each emission asks for confirmation, and only the
            // right button starts screen sharing.
            public void showScreenOpenDialog(Boolean ask) {

                new MeetingDialogFragment.Builder()
                        .setTitle(R.string.meeting_screen_open_title)
                        .setRight(R.string.meeting_screen_open_commit)
                        .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                            @Override
                            public void onClick2(MeetingDialogFragment meetingDialogFragment) {
                                liveViewModel.shareScreen();
                            }
                        })
                        .create()
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        liveViewModel.getLiveDataInstance().getSuspendData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                handleSuspend(aBoolean);
            }

            public void handleSuspend(Boolean suspend) {
                // Suspending hides the controls and shows the exit helper. On success the flag is
                // set back to false, which re-enters this observer and makes the controls visible
                // again.
                if (suspend) {
                    setControlsVisible(false);
                    exitHelper.show(new LiveExitHelper.ExitCallback() {
                        @Override
                        public void onSuccess() {
                            liveViewModel.getLiveDataInstance().getSuspendData().setValue(false);
                        }
                    });
                } else {
                    setControlsVisible(true);
                }
            }
        });
        // Each tip string is shown as the title of a single-button acknowledgement dialog.
        liveViewModel.getLiveDataInstance().getSuspendTipData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                new MeetingDialogFragment.Builder()
                        .setProcessType(MeetingDialogFragment.ProcessType.SINGLE)
                        .setTitle(s)
                        .setSure(R.string.meeting_screen_i_know)
                        .create()
                        .show(getSupportFragmentManager(), MeetingDialogFragment.TAG);
            }
        });
        liveViewModel.getBaseDataInstance().getCutoutHeightLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                applyTopInset((Integer) o);
            }

            // The cutout height is applied as top padding of the top bar, pushing it below the
            // notch.
            public void applyTopInset(Integer topPadding) {
                findViewById(R.id.meeting_act_live_top).setPadding(0, topPadding, 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The request countdown is stopped, and the forever observer removed, before the activity
        // is torn down, so neither touches destroyed views.
        timerHelper.stop();
        liveViewModel.getLiveDataInstance().getSelectedMember().removeObserver(renderStateObserver);
        super.onDestroy();
    }

    @Override
    protected void onPermissionsReady() {
        // The render root is handed to the base class as the main video surface.
        setMainVideoView(renderRootView);
    }

    @Override
    protected void onVideoViewsReady() {
        // Observers are attached only once the video views exist, and the Intent is passed to the
        // view model after them, so the first render state already finds renderRootView set up.
        renderRootView.setBackgroundColor(ContextCompat.getColor(this, R.color.meeting_1d1d1d_ys8));
        observeLiveData();
        liveViewModel.initIntent(getIntent());
    }

    @Override
    protected IAVViewModel getViewModel() {
        return liveViewModel;
    }

    @Override
    protected String getMeetingName() {
        return ResourceUtils.getString(R.string.meeting_banner_content_single_live_unit);
    }

    @Override
    protected void onMeetingReleased() {
        // When the release comes from the exit helper's own flow, no feedback page is opened.
        if (exitHelper.isExiting()) {
            return;
        }
        // A feedback page is opened only when the live model carries feedback attributes, using
        // their URL and title.
        AbsStartCtoModel.FeedBackAttrsBean feedBackAttrs = liveViewModel.getLiveCtoModel().getFeedBackAttrs();
        if (feedBackAttrs != null) {
            FeedbackHelper.getInstance()
                    .getNavigator()
                    .openWebPage(this, feedBackAttrs.getFeedBackUrl(), feedBackAttrs.getFeedBackTitle());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The render view recomputes its layout for the new orientation after the base class has
        // handled the change.
        renderRootView.refreshOrientation();
    }

    private void initView() {
        closeButton = (ImageView) this.findViewById(R.id.act_live_close);
        suspendedButton = (ImageView) this.findViewById(R.id.act_live_suspended);
        disconnectView = this.findViewById(R.id.act_live_render_disconnect);
        requestNameView = (TextView) this.findViewById(R.id.act_live_render_request_name);
        requestAcceptView = (TextView) this.findViewById(R.id.act_live_render_request_access);
        requestAvatarView = (ImageView) this.findViewById(R.id.act_live_render_request_avatar);
        requestTimeView = (TextView) this.findViewById(R.id.act_live_render_request_time);
        micTipLayout = (LinearLayout) this.findViewById(R.id.meeting_act_live_ly_mic_tip);
        micTipIcon = (ImageView) this.findViewById(R.id.meeting_act_live_ly_mic_tip_icon);
        micTipName = (TextView) this.findViewById(R.id.meeting_act_live_ly_mic_tip_name);
        View requestLayout = this.findViewById(R.id.act_live_render_ly_request);
        // The request card is managed entirely through dragGoneHelper, which shows and hides it.
        dragGoneHelper = new DragGoneHelper(requestLayout);
        poorNetView = (TextView) this.findViewById(R.id.meeting_act_live_poor_net);

        renderRootView = (MyILiveRootView) this.findViewById(R.id.act_live_render_root);
        // Starts with automatic orientation on and rotation off; the auto-orientation observer may
        // later change the first setting.
        renderRootView.setAutoOrientation(true);
        renderRootView.setRotate(false);

        viewPager = findViewById(R.id.act_live_render_vp);
    }

    private void initViewModel() {
        liveViewModel = LiveViewModelImpl.get(this);
        exitHelper = new LiveExitHelper(this);

    }

    @Override
    public void onBackPressed() {
        // The exit helper consumes the back key first when it returns true; otherwise normal back
        // handling runs.
        if (exitHelper.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
