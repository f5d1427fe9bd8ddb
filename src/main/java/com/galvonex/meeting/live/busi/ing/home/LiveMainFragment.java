/*
 * Drives the home screen of a live room that is in progress: the bottom function bar, the comment
 * input, the side panel with the online count and timer, a column of sub-video tiles, and the
 * scrolling message list. onCreateView inflates the layout and fetches the per-activity view
 * model. onViewCreated then runs initView, bindClickListeners and observeViewModel in that order,
 * because the later two dereference the view fields that initView sets. From then on, LiveData
 * from the view model is translated into visibility, text and translation changes, and a role
 * change decides which buttons are shown. Whether the user is the creator is read when listeners
 * and observers are attached, and it selects which of them get attached.
 */
package com.galvonex.meeting.live.busi.ing.home;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.av.home.RootViewsListener;
import com.galvonex.meeting.av.widget.VideoParams;
import com.galvonex.meeting.common.trace.TraceLoggers;
import com.galvonex.meeting.live.LiveFeature;
import com.galvonex.meeting.live.R;
import com.galvonex.meeting.live.busi.ing.bean.LiveConnectBean;
import com.galvonex.meeting.live.busi.ing.bean.LiveStateBean;
import com.galvonex.meeting.live.busi.ing.bean.LiveTimerBean;
import com.galvonex.meeting.live.busi.ing.bean.LivingMsgBean;
import com.galvonex.meeting.live.busi.ing.helper.GuideViewHelper;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.busi.ing.home.vm.ILiveViewModel;
import com.galvonex.meeting.live.busi.ing.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.busi.ing.home.vm.LivingMsgLiveData;
import com.galvonex.meeting.live.busi.inviteconnect.MicConnectManagerDialog;
import com.galvonex.meeting.live.busi.member.LiveMemberActivity;
import com.galvonex.ui.dialog.MeetingDialogFragment;
import com.galvonex.utils.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：进行中直播间首页
 *
 */

public class LiveMainFragment extends Fragment {

    private static final String TAG = "LiveMainFragment";
    /**
     * Set in onCreateView from the hosting activity, so it is null before that; initView and
     * setupSubVideos read isCreator and getLiveCtoModel from it.
     */
    private ILiveViewModel viewModel;
    private View rootView;
    private LinearLayout micLayout;
    private LiveFunction linkMicFunction;
    private LiveFunction disconnectFunction;
    private LiveFunction muteFunction;
    private LiveFunction switchCameraFunction;
    private LiveFunction requestMicFunction;
    private LiveFunction shareFunction;
    private LiveFunction moreFunction;
    private LiveFunction moreScreenFunction;
    private LiveFunction moreShareFunction;
    private ImageView likeButton;
    private TextView msgTipView;
    private RelativeLayout inputLayout;
    private LinearLayout functionLayout;
    private EditText msgEdit;
    private TextView sendButton;
    private Space spacer;
    private LinearLayout attendeeLayout;
    private TextView numText;
    private TextView timeText;
    /**
     * Tile 0 comes from the layout and the rest are created in setupSubVideos, so the length is 1
     * plus the room's maximum video count; both video observers index straight into this array
     * with the sub index carried by their bean.
     */
    private LiveSubVideo[] subVideos;
    private RecyclerView msgRecycler;
    /**
     * The same list instance is handed to MsgAdapter, so every append here must be followed by the
     * matching adapter notification, or the RecyclerView will be out of sync.
     */
    private List<LivingMsgBean> messages;
    private MsgAdapter msgAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Wraps rootView and is shown or hidden only by the panel-show LiveData.
     */
    private GuideViewHelper inputHelper;
    /**
     * Opens and closes the floating more menu that holds the screen-share and share buttons;
     * applyRole forces it closed on every role change.
     */
    private FloatMenuAnimator moreMenu;

    /**
     * The arguments Bundle is empty; nothing is passed in through it.
     */
    public static LiveMainFragment newInstance() {
        Bundle args = new Bundle();
        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.meeting_fra_live_main, container, false);
        inputHelper = new GuideViewHelper(rootView);
        // Fetched here rather than in onViewCreated, so it already exists when initView and
        // setupSubVideos query it.
        viewModel = LiveViewModelImpl.get(getActivity());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: listeners and observers touch fields that initView assigns, and the role
        // observer can fire at once with a cached value.
        initView();
        bindClickListeners();
        observeViewModel();
    }

    /**
     * Can be called from outside before the view exists; in that case subVideos is still null and
     * the call does nothing. Showing only restores tiles that are already rendering, while hiding
     * applies to every tile.
     */
    public void setShow(boolean isShow) {
        if (subVideos == null) {
            return;
        }
        if (isShow) {
            for (LiveSubVideo subVideo : subVideos) {
                subVideo.showVideoIfRendering();
            }
        } else {
            for (LiveSubVideo subVideo : subVideos) {
                subVideo.hideVideo();
            }
        }
    }

    private void observeViewModel() {
        // These two use observeForever, so they are not bound to a lifecycle; onDestroyView
        // removes them. Without that removal, they would keep calling into subVideos after the
        // view is gone.
        viewModel.getLiveDataInstance().getCurrentMember().observeForever(videoStateObserver);
        viewModel.getLiveDataInstance().getInviteState().observeForever(videoChangeObserver);

        // String.valueOf on an Integer resolves to the Object overload, so a null count would be
        // displayed as the text null.
        viewModel.getLiveDataInstance().getOnlineCount().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                setNum(integer);
            }

            private void setNum(Integer num) {
                numText.setText(String.valueOf(num));
            }
        });
        viewModel.getLiveDataInstance().getRotationData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer rot) {
                applyRotation(rot);
            }

            private void applyRotation(Integer rotation) {
                updateRotation(rotation);
            }
        });
        viewModel.getLiveDataInstance().getLiveRole().observe(this, new Observer<LiveRole>() {
            @Override
            public void onChanged(LiveRole role) {
                onRoleChanged(role);
            }

            private void onRoleChanged(LiveRole role) {
                applyRole(role);
            }
        });
        // Messages arrive either one at a time or as a batch; both paths append to the shared list
        // and then notify the adapter at the old size.
        viewModel.getLiveDataInstance().getLivingMessages().observeMessages(this, new LivingMsgLiveData.LivingMsgListener() {
            @Override
            public void onMessage(LivingMsgBean msg) {
                // pos is read before the add, so it is the new item's index: with 5 messages, the
                // new one goes to index 5, notifyItemInserted(5) runs, and the list scrolls to 5.
                final int pos = messages.size();
                messages.add(msg);
                msgAdapter.notifyItemInserted(pos);
                layoutManager.scrollToPosition(pos);
            }

            @Override
            public void onMessages(List<LivingMsgBean> msgList) {
                // For a batch, pos is the first new index, and the list scrolls to that first new
                // item, not the last: 5 existing plus 3 new gives notifyItemRangeInserted(5, 3)
                // and then scrollToPosition(5).
                final int pos = messages.size();
                messages.addAll(msgList);
                msgAdapter.notifyItemRangeInserted(pos, msgList.size());
                layoutManager.scrollToPosition(pos);
            }
        });
        viewModel.getLiveDataInstance().getMicEnabled().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onMicChanged(aBoolean);
            }

            // setMicIcon takes a primitive boolean, so the Boolean is unboxed here.
            private void onMicChanged(Boolean isOpen) {
                setMicIcon(isOpen);
            }
        });
        viewModel.getBaseDataInstance().getTimerLiveData().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                timeText.setText(s);
            }
        });
        // The value is an upward offset in pixels for the comment input: a positive value lifts
        // the input bar and the list, and zero or less restores the function bar.
        viewModel.getLiveDataInstance().getCommentHeightData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer y) {
                showInput(y);
            }

            private void showInput(Integer y) {
                if (y > 0) {
                    showInputWithOffset(y);
                } else {
                    showFunctionsAndScroll();
                }
            }
        });
        // Creators see an unread tip on the link-mic button, while attendees see recording
        // progress on the request-mic button. The branch is fixed when observers are attached and
        // is not re-evaluated later.
        if (viewModel.isCreator()) {
            viewModel.getLiveDataInstance().getUnreadData().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    onTipChanged(aBoolean);
                }

                private void onTipChanged(Boolean show) {
                    // INVISIBLE rather than GONE keeps the tip's space in the layout, so the
                    // button does not shift when the tip toggles.
                    linkMicFunction.setTipVisibility(show ? View.VISIBLE : View.INVISIBLE);
                }
            });
        } else {
            viewModel.getLiveDataInstance().getMemberEvent().observe(this, new Observer<LiveTimerBean>() {
                @Override
                public void onChanged(LiveTimerBean liveTimerBean) {
                    updateProgress(liveTimerBean);
                }

                void updateProgress(LiveTimerBean timerBean) {
                    // The visibility of this progress also acts as the guard in the request-mic
                    // click handler: while it shows, taps are ignored.
                    if (timerBean.isRecording()) {
                        requestMicFunction.setProgressText(timerBean.getProgressText());
                        requestMicFunction.setProgress(timerBean.getProgress());
                        requestMicFunction.setProgressVisibility(View.VISIBLE);
                    } else {
                        requestMicFunction.setProgressVisibility(View.GONE);
                    }
                }
            });
        }
        viewModel.getLiveDataInstance().getPanelShowData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                toggleInput(show);
            }

            private void toggleInput(Boolean isShow) {
                if (isShow) {
                    inputHelper.show();
                } else {
                    inputHelper.hide();
                }
            }
        });
        // Pads the top of the root view by the cutout or status-bar height, so that content sits
        // below it.
        viewModel.getBaseDataInstance().getCutoutHeightLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                setPaddingTop(integer);
            }

            void setPaddingTop(Integer statusBarHeight) {
                rootView.findViewById(R.id.meeting_fra_live_main_root).setPadding(0, statusBarHeight, 0, 0);
            }
        });
    }

    private void setMicIcon(boolean isOpen) {
        muteFunction.setImageResource(isOpen ? R.drawable.meeting_mic_on : R.drawable.meeting_mic_off);
    }

    private void bindClickListeners() {
        ViewClickUtils.setOnClick(muteFunction, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // The argument is the microphone state read from MeetingAvManager at click time,
                // not a cached field, so it reflects any change made elsewhere.
                viewModel.setMute(MeetingAvManager.getInstance().isMicOn());
            }
        });
        ViewClickUtils.setOnClick(switchCameraFunction, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                TraceLoggers.forRole(viewModel.isCreator()).trace("MeetingLive_SwitchCamera");
                MeetingAvManager.getInstance().switchCamera();
            }
        });
        ViewClickUtils.setOnClick(requestMicFunction, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // A new request dialog is offered only when no request progress is visible, so a
                // request already in progress cannot be started again from here.
                if (!requestMicFunction.isProgressVisible()) {
                    new MeetingDialogFragment.Builder()
                      .setTitle(R.string.meeting_dialog_request_title)
                      .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialog) {
                              // The request is sent only after the user confirms with the dialog's
                              // right button; dismissing the dialog sends nothing.
                              viewModel.requestMic();
                          }
                      }).create().show(getChildFragmentManager(), MeetingDialogFragment.TAG);

                }
            }
        });
        ViewClickUtils.setOnClick(shareFunction, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.share();
            }

        });
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.like();
            }
        });
        ViewClickUtils.setOnClick(msgTipView, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                // Prepares the view model for comment editing before the soft keyboard is
                // requested for the message box.
                viewModel.readyShowCommentEdit();
                ActivityHelper.showSoftInput(msgEdit);
            }
        });
        ViewClickUtils.setOnClick(sendButton, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                sendMessage();
            }
        });
        // Creators get handlers for the attendee list and for link-mic management, and attendees
        // get the disconnect handler. The buttons of the other branch receive no handler here.
        if (viewModel.isCreator()) {
            ViewClickUtils.setOnClick(attendeeLayout, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    TraceLoggers.creatorTrace().trace("MeetingLive_AttendeeList");
                    // The room id and both member lists are read at click time, so the member
                    // screen opens with the lists as they stand at that moment.
                    LiveMemberActivity.start(getActivity(),
                      viewModel.getLiveCtoModel().getYzjRoomId(),
                      viewModel.getAllPeople().getAllMembers(),
                      viewModel.getAllPeople().getMicMembers());
                }
            });
            ViewClickUtils.setOnClick(linkMicFunction, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    MicConnectManagerDialog.newInstance().show(getChildFragmentManager(), TAG);
                }
            });
        } else {
            ViewClickUtils.setOnClick(disconnectFunction, new ViewClickUtils.OnClickCallback() {
                @Override
                public void onClick() {
                    // Leaving the mic requires confirmation, and both the trace and downMic run
                    // only from the dialog's right button.
                    new MeetingDialogFragment.Builder()
                      .setTitle(R.string.meeting_dialog_disconnect_title)
                      .setOnRightClickListener(new MeetingDialogFragment.Builder.OnRightClickListener() {
                          @Override
                          public void onClick2(MeetingDialogFragment dialog) {
                              TraceLoggers.attendeeTrace().trace("MeetingLive_DisConnect");
                              viewModel.downMic();
                          }
                      }).create().show(getChildFragmentManager(), MeetingDialogFragment.TAG);
                }
            });
        }
        moreFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.toggle();
            }
        });
        ViewClickUtils.setOnClick(moreScreenFunction, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.readyShareScreen(getActivity());
            }
        });
        ViewClickUtils.setOnClick(moreShareFunction, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                viewModel.share();
            }
        });
        // Touching the area above the input hides the keyboard and fires the root's click.
        // Returning false leaves the touch unconsumed, so other handlers still receive it.
        rootView.findViewById(R.id.meeting_fra_main_input_top).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ActivityHelper.hideSoftInput(getActivity());
                rootView.performClick();
                return false;
            }
        });
    }

    /**
     * Looks up every view and builds the helpers; it must run before bindClickListeners and
     * observeViewModel, which use these fields.
     */
    private void initView() {
        //底部
        micLayout = rootView.findViewById(R.id.meeting_fra_live_main_ly_mic);
        linkMicFunction = rootView.findViewById(R.id.meeting_fra_live_main_link_mic);
        disconnectFunction = rootView.findViewById(R.id.meeting_fra_live_main_off);
        muteFunction = rootView.findViewById(R.id.meeting_fra_live_main_mute);
        switchCameraFunction = rootView.findViewById(R.id.meeting_fra_live_main_switch);
        requestMicFunction = rootView.findViewById(R.id.meeting_fra_live_main_request_mic);
        shareFunction = rootView.findViewById(R.id.meeting_fra_live_main_share);
        moreFunction = rootView.findViewById(R.id.meeting_fra_live_main_more);
        moreScreenFunction = rootView.findViewById(R.id.meeting_fra_live_main_more_screen);
        moreShareFunction = rootView.findViewById(R.id.meeting_fra_live_main_more_share);
        likeButton = rootView.findViewById(R.id.meeting_fra_live_main_like);
        msgTipView = rootView.findViewById(R.id.meeting_fra_live_main_msg_tip);
        functionLayout = rootView.findViewById(R.id.meeting_fra_main_function);
        // This container is used only by FloatMenuAnimator, so it is kept as a local.
        final LinearLayout moreScreenShareContainer = rootView.findViewById(R.id.meeting_fra_main_function_normal);
        //输入框
        inputLayout = rootView.findViewById(R.id.meeting_fra_main_input);
        msgEdit = rootView.findViewById(R.id.meeting_fra_main_et_msg);
        sendButton = rootView.findViewById(R.id.meeting_fra_main_send);
        // The keyboard's send action sends the message. An Enter key event is consumed without
        // sending, so it is swallowed. Any other action returns false and gets the default
        // handling.
        msgEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
        spacer = rootView.findViewById(R.id.meeting_fra_live_main_space);
        // Built only after the more button, both menu items and their container have been looked
        // up.
        moreMenu = new FloatMenuAnimator(moreFunction, moreScreenFunction, moreShareFunction, moreScreenShareContainer);
        //边栏
        attendeeLayout = rootView.findViewById(R.id.meeting_fra_live_main_ly_num);
        numText = rootView.findViewById(R.id.meeting_fra_live_main_num);
        final ImageView attendeeArrowImage = rootView.findViewById(R.id.meeting_fra_main_num_arrow);
        timeText = rootView.findViewById(R.id.meeting_fra_live_main_time);
        setupSubVideos();
        // The arrow is shown only to the creator, matching the attendee-list click handler, which
        // is bound only for the creator.
        attendeeArrowImage.setVisibility(viewModel.isCreator() ? View.VISIBLE : View.GONE);
        //消息列表
        msgRecycler = rootView.findViewById(R.id.meeting_fra_live_main_rv_msg);
        // A new ArrayList is built from the cached messages, so the appends made by this fragment
        // modify this list and not the cache's list.
        messages = new ArrayList<>(LiveCacheHelper.getInstance().getLivingMsgs());
        msgAdapter = new MsgAdapter(getActivity(), messages);
        layoutManager = new LinearLayoutManager(getActivity());
        // stackFromEnd pins a short list to the bottom, next to the input, instead of the top.
        layoutManager.setStackFromEnd(true);
        msgRecycler.setLayoutManager(layoutManager);
        msgRecycler.setAdapter(msgAdapter);
    }

    /**
     * With a maximum video count of 3, four tiles exist: tile 0 from the layout, and tiles 1 to 3
     * created hidden and added with tile 0's layout params. Their root views are collected in the
     * same order and given to the activity, but only if it implements RootViewsListener. Only the
     * creator gets a click listener on each tile.
     */
    private void setupSubVideos() {
        final LinearLayout liveSubLy = rootView.findViewById(R.id.meeting_fra_live_main_sub_ly);
        int maxCount = viewModel.getLiveCtoModel().getMaxVideoCount();
        // 第0个为布局中的视图，其余动态添加
        subVideos = new LiveSubVideo[1 + maxCount];
        final LiveSubVideo liveSubVideo = rootView.findViewById(R.id.meeting_fra_live_main_sub);
        ViewGroup.LayoutParams lp = liveSubVideo.getLayoutParams();
        subVideos[0] = liveSubVideo;
        for (int i = 1; i < subVideos.length; i++) {
            LiveSubVideo subVideo = new LiveSubVideo(getActivity());
            subVideo.setVisibility(View.GONE);
            liveSubLy.addView(subVideo, lp);
            subVideos[i] = subVideo;
        }

        ILiveRootView[] liveRootViews = new ILiveRootView[subVideos.length];
        for (int i = 0; i < subVideos.length; i++) {
            liveRootViews[i] = subVideos[i].getLiveRootView();
            if (viewModel.isCreator()) {
                subVideos[i].setOnClickVideoListener(videoClickListener);
            }
        }

        // If the activity does not implement RootViewsListener, the render views are not handed to
        // anyone.
        if (getActivity() instanceof RootViewsListener) {
            ((RootViewsListener)getActivity()).onViewsUpdated(liveRootViews);
        }
    }

    /**
     * The check is made on the trimmed text, but the untrimmed text is sent. An empty or
     * whitespace-only message is ignored and the box is left as it is; the box is cleared only
     * after a send.
     */
    private void sendMessage() {
        String msg = msgEdit.getText().toString();
        if (!TextUtils.isEmpty(msg.trim())) {
            viewModel.sendText(msg);
            msgEdit.setText("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on each resume to every tile. subVideos is set in onViewCreated, which runs
        // before onResume.
        for (LiveSubVideo liveSubVideo : subVideos) {
            liveSubVideo.setZOrderMediaOverlay(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation, the keyboard is hidden and the function bar returns, and the spacer
        // appears only in landscape.
        ActivityHelper.hideSoftInput(getActivity());
        showFunctionBar();
        spacer.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the observeForever calls in observeViewModel; the other observers use the
        // fragment as their owner and are not removed here.
        viewModel.getLiveDataInstance().getCurrentMember().removeObserver(videoStateObserver);
        viewModel.getLiveDataInstance().getInviteState().removeObserver(videoChangeObserver);
    }

    private void updateRotation(int rotation) {
        for (LiveSubVideo subVideo : subVideos) {
            subVideo.updateRotation(rotation);
        }
    }

    /**
     * Attached only for the creator in setupSubVideos. It posts the tapped tile's id and index
     * with setValue, which LiveData only allows on the main thread.
     */
    private LiveSubVideo.OnVideoClickListener videoClickListener = new LiveSubVideo.OnVideoClickListener() {
        @Override
        public void onVideoClick(String id, int index) {
            viewModel.getLiveDataInstance().getVideoWindowEvent().setValue(new VideoParams(id, index));
        }
    };

    /**
     * Both branches restore the function bar; only a non-empty list is also scrolled to its last
     * item, which avoids scrolling to position -1.
     */
    private void showFunctionsAndScroll() {
        if (msgAdapter.getItemCount() > 0) {
            showFunctionBar();
            layoutManager.scrollToPosition(msgAdapter.getItemCount() - 1);
        } else {
            showFunctionBar();
        }
    }

    /**
     * The input is hidden with INVISIBLE, so its space stays reserved. Only the list's translation
     * is reset here.
     */
    private void showFunctionBar() {
        inputLayout.setVisibility(View.INVISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        msgRecycler.setTranslationY(0);
    }

    /**
     * The offset is applied as a negative translation: with an offset of 600, both the input bar
     * and the list move 600 pixels up. The list is then scrolled to its last item if it has any.
     */
    private void showInputWithOffset(int offset) {
        inputLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.INVISIBLE);
        inputLayout.setTranslationY(-offset);
        msgRecycler.setTranslationY(-offset);
        if (msgAdapter.getItemCount() > 0) {
            layoutManager.scrollToPosition(msgAdapter.getItemCount() - 1);
        }
    }

    /**
     * The more menu is closed first, so a role change never leaves it open. LIVE_MASTER shows the
     * more menu when LiveFeature allows it, and the plain share button otherwise. LIVE_GUEST
     * always uses the share button. GUEST shows only the request-mic button. Any other role
     * changes nothing.
     */
    private void applyRole(LiveRole role) {
        moreMenu.setOpen(false);
        switch (role) {
            case LIVE_MASTER:
                if (LiveFeature.isLiveSupported()) {
                    moreFunction.setVisibility(View.VISIBLE);
                    shareFunction.setVisibility(View.GONE);
                } else {
                    moreFunction.setVisibility(View.GONE);
                    shareFunction.setVisibility(View.VISIBLE);
                }
                updateMicControls();
                break;

            case LIVE_GUEST:
                shareFunction.setVisibility(View.VISIBLE);
                moreFunction.setVisibility(View.GONE);
                updateMicControls();
                break;

            case GUEST:
                linkMicFunction.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                requestMicFunction.setVisibility(View.VISIBLE);
                disconnectFunction.setVisibility(View.GONE);
                shareFunction.setVisibility(View.VISIBLE);
                moreFunction.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Used by both connected roles: the mic row is shown and request-mic is hidden. Creators get
     * link-mic and attendees get disconnect. The mute icon is synced to the current microphone
     * state.
     */
    private void updateMicControls() {
        micLayout.setVisibility(View.VISIBLE);
        requestMicFunction.setVisibility(View.GONE);
        if (viewModel.isCreator()) {
            linkMicFunction.setVisibility(View.VISIBLE);
            disconnectFunction.setVisibility(View.GONE);
        } else {
            linkMicFunction.setVisibility(View.GONE);
            disconnectFunction.setVisibility(View.VISIBLE);
        }
        setMicIcon(MeetingAvManager.getInstance().isMicOn());
    }

    /**
     * Each bean names a tile by its sub index, which must lie between 0 and the maximum video
     * count, or the array access throws. With video, the tile shows the stream, flagged by whether
     * its identifier is a creator and whether it matches the master user's sub stream; without
     * video, the tile is closed.
     */
    private Observer<LiveStateBean> videoStateObserver
      = new Observer<LiveStateBean>() {
        @Override
        public void onChanged(LiveStateBean liveStateBean) {
            handleVideoState(liveStateBean);
        }

        private void handleVideoState(LiveStateBean bean) {
            if (bean.isHasVideo()) {
                subVideos[bean.getSubIndex()].showVideo(
                  bean.getVideoParams(),
                  viewModel.isCreator(bean.getVideoParams().getIdentifier()),
                  LiveCacheHelper.getInstance().getMasterUser().matchesSubStream(bean.getVideoParams().getIdentifier())
                );
            } else {
                subVideos[bean.getSubIndex()].close();
            }
        }
    };

    /**
     * Binds a participant to the tile at the bean's sub index, with its enabled flag, and with the
     * same creator and sub-stream checks made on the participant's live id; the same index range
     * rule applies.
     */
    private Observer<LiveConnectBean> videoChangeObserver
      = new Observer<LiveConnectBean>() {
        @Override
        public void onChanged(LiveConnectBean liveConnectBean) {
            handleVideoChange(liveConnectBean);
        }

        private void handleVideoChange(LiveConnectBean bean) {
            subVideos[bean.getSubIndex()].bindParticipant(
              bean.getVideo(),
              bean.isEnabled(),
              viewModel.isCreator(bean.getVideo().getLiveId()),
              LiveCacheHelper.getInstance().getMasterUser().matchesSubStream(bean.getVideo().getLiveId())
            );
        }
    };
}
