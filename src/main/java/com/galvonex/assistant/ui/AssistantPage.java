/*
 * Drives the assistant screen's views. It binds the widgets, switches the bottom area between
 * voice mode and keyboard mode, and picks the chat list or the guide view from network state,
 * record permission and item count. User actions such as sending text, asking for the guide or
 * tapping card buttons go to the presenter. The presenter calls back through the business callback
 * methods, which append items or scroll to them through an adapter wrapped in a header/footer
 * adapter. The constructor only binds views and click listeners; the helpers, adapters and
 * scheduler are created in init(), so most methods need init() to have run first. The shared
 * handler carries messages 1, 2 and 3, which this class posts, delays or removes.
 */
package com.galvonex.assistant.ui;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardListener;
import com.alnedex.im.R;
import com.galvonex.assistant.AssistantCallback;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.adapter.AssistantAdapter;
import com.galvonex.assistant.adapter.anim.SlideInOutBottomItemAnimator;
import com.galvonex.assistant.business.AsCommand;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.item.AssistantItem;
import com.galvonex.assistant.net.item.TextHintItem;
import com.galvonex.assistant.net.item.TextMessageItem;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.CardClickTextBean;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.util.AssistantCardHelper;
import com.galvonex.assistant.util.AssistantLauncher;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.common.util.StatusBarUtils;
import com.galvonex.log.Logger2;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.utils.ScreenUtils;

import io.adaptivecards.objectmodel.HostConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 小语主页面UI
 */
public class AssistantPage implements View.OnClickListener, AssistantBusinessCallback {

    /**
     * Receives the page's requests; init() registers this page with it as the command handler so
     * it can call back.
     */
    private AssistantCallback presenter;

    private RecyclerView chatRecyclerView;
    private LinearLayoutManager layoutManager;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private AssistantAdapter assistantAdapter;

    private ImageView closeButton;
    private ImageView helpButton;
    private TextView confirmButton;
    private EditText inputEditText;
    private ImageView keyboardButton;
    private ImageView voiceButton;
    private ImageView muteButton;
    private LottieAnimationView topAnimView;

    private View bottomBackground;
    private View bottomInputLayout;
    private View bottomBar;

    private GuideViewHolder guideViewHolder;// 引导模块
    private QuickEntryPanel quickEntryPanel;
    private MicButtonController micController;

    private AssistantActivity activity;
    private Handler mHandler;
    /**
     * Created in init(); started by showIdleState and stopped by cancelPendingTip and by switching
     * to keyboard mode.
     */
    private AssistantEvents speechTipScheduler;
    /**
     * One-shot flag: when set, the next showAssistantResult hands the item to the card helper's
     * scrollToItem instead of appending it, then clears itself.
     */
    private boolean needScroll;
    /**
     * Adapter position, headers included, of the last sentence typed and sent; only values above
     * zero count as pending, so -1 and 0 both mean nothing to scroll to.
     */
    private int pendingScrollPosition = -1;

    /**
     * Binds views and click listeners only; init() must follow before any click reaches the
     * helpers it creates.
     */
    AssistantPage(AssistantActivity activity, AssistantCallback presenter, Handler handler) {
        this.activity = activity;
        this.presenter = presenter;
        this.mHandler = handler;
        initView();
        addListener();
    }

    private void initView() {
        chatRecyclerView = activity.findViewById(R.id.act_assistant_rv_chat);
        closeButton = activity.findViewById(R.id.act_assistant_iv_close);
        helpButton = activity.findViewById(R.id.act_assistant_iv_help);
        confirmButton = activity.findViewById(R.id.tv_confirm);
        inputEditText = activity.findViewById(R.id.et_input);
        voiceButton = activity.findViewById(R.id.iv_voice);
        bottomInputLayout = activity.findViewById(R.id.rl_bottom_input);
        bottomBackground = activity.findViewById(R.id.ll_bottom_bg);
        keyboardButton = activity.findViewById(R.id.iv_keyboard);
        muteButton = activity.findViewById(R.id.iv_silent);
        topAnimView = activity.findViewById(R.id.lav_anim_top);
        bottomBar = activity.findViewById(R.id.rl_bottom_bar);
        // The top animation asset depends on AssistantConfig.hasValidErpId().
        if (!AssistantConfig.hasValidErpId()) {
            topAnimView.setAnimation("voice_assistant/default/assistant_guide_t_small.json");
        } else {
            topAnimView.setAnimation("voice_assistant/eas/assistant_guide_t_small.json");
        }
        // Tag "0" makes the close button close the assistant; onCloseClick parses this tag as an
        // int, so it must stay a numeric string.
        closeButton.setTag(String.valueOf(0));
    }

    private void addListener() {
        muteButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
    }

    void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }

    public void init() {
        // The helpers are built first because showVoiceMode and the keyboard callback use
        // micController and quickEntryPanel, and the adapter chain is attached before
        // addBottomSpacer posts its footer work.
        guideViewHolder = new GuideViewHolder(activity, this, mHandler);
        micController = new MicButtonController(activity);
        quickEntryPanel = new QuickEntryPanel(activity, this);
        speechTipScheduler = new AssistantEvents(this, guideViewHolder, activity);
        presenter.setCommandHandler(this);
        bindMicListener();
        setMuteState(AssistantConfig.isMute());
        layoutManager = new LinearLayoutManager(activity);
        chatRecyclerView.setLayoutManager(layoutManager);
        assistantAdapter = new AssistantAdapter(new ArrayList<>(), this);
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(assistantAdapter);
        chatRecyclerView.setAdapter(headerFooterAdapter);
        SlideInOutBottomItemAnimator animator = new SlideInOutBottomItemAnimator(chatRecyclerView);
        // New chat items slide in over 500 ms.
        animator.setAddDuration(500);
        chatRecyclerView.setItemAnimator(animator);// 设置添加或移除item时的动画
        addBottomSpacer();
        showVoiceMode();
        ActivityHelper.hideSoftInput(activity);// 隐藏键盘
        // The callback is attached to the content root, so it fires for keyboard changes anywhere
        // on this screen.
        KeyboardListener.getInstance().addKeyboardListener(activity.findViewById(android.R.id.content), keyboardListener);
        bottomBar.getRootView().setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.assistant_input_color, null));
        requestRecordPermission();
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        // Runs on the UI thread at least 200 ms later, after init() has returned.
        bottomInputLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.checkPermission(101, activity, new String[]{Manifest.permission.RECORD_AUDIO});
            }
        }, 200);
    }

    void onActivityResumed() {

    }


    /**
     * When the keyboard shows in keyboard mode, the mic area is hidden and any pending scroll is
     * dropped. When it hides, message 3 is sent if a typed sentence still waits to be scrolled to;
     * otherwise any queued message 3 is removed.
     */
    private KeyboardListener.KeyboardCallback keyboardListener = new KeyboardListener.KeyboardCallback() {
        @Override
        public void onKeyboardShown(int i) {
            if (bottomInputLayout.getVisibility() == View.VISIBLE) {
                micController.setBottomVisible(false);
                pendingScrollPosition = -1;
            }
        }

        @Override
        public void onKeyboardHidden() {
            if (bottomInputLayout.getVisibility() == View.VISIBLE) {
                micController.setBottomVisible(false);
            }

            // Example: with one header, a sentence inserted at position 2 leaves
            // pendingScrollPosition at 3, so hiding the keyboard sends message 3.
            if (pendingScrollPosition > 0) {
                mHandler.sendEmptyMessage(3);
            } else {
                mHandler.removeMessages(3);
            }
        }

        @Override
        public void onKeyboardChanged() {
        }
    };


    /**
     * Views are matched by reference; a view that is not one of the six registered buttons is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            onSendClick();
        } else if (v == keyboardButton) {
            onKeyboardClick();
        } else if (v == muteButton) {
            onMuteClick();
        } else if (v == voiceButton) {
            onVoiceClick();
        } else if (v == helpButton) {
            showGuide();
        } else if (v == closeButton) {
            onCloseClick(v);
        }
    }


    /**
     * 绑定点击事件
     */
    private void bindMicListener() {
        micController.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any ongoing read-aloud is stopped before voice input is toggled.
                presenter.stopSpeaking();// 点麦克风时需要取消朗读
                presenter.toggleVoice();
            }
        });
    }

    /**
     * 刷新页面状态
     */
    void refreshState() {
        // Both helpers are null until init() has run, so calls made earlier are logged and
        // ignored.
        if (guideViewHolder == null || micController == null) {
            Logger2.debug("RobotViewPd", "init failed.");
            return;
        }
        // No network is checked first, then missing record permission; in both cases the mic is
        // disabled and the list hidden. Only with both present does the item count decide between
        // the list and the guide.
        if (!NetworkStateReceiver.isNetworkAvailable()) {
            guideViewHolder.showNoNetwork();
            micController.setOpenEnabled(false);
            chatRecyclerView.setVisibility(View.GONE);
        } else if (!ConfirmDialogUtils.hasPermissions(activity, Manifest.permission.RECORD_AUDIO)) {
            guideViewHolder.showNoPermission();
            micController.setOpenEnabled(false);
            chatRecyclerView.setVisibility(View.GONE);
        } else {
            micController.setOpenEnabled(true);
            // The count comes from the inner adapter, so the footer spacer never makes the list
            // appear.
            if (assistantAdapter.getItemCount() > 0) {
                showChatList();
            } else {
                // 未有会话发送时显示
                guideViewHolder.loadLocation(null);
                chatRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void showChatList() {
        // Showing the list also resets the top-left button to its close icon and tag.
        guideViewHolder.close();
        chatRecyclerView.setVisibility(View.VISIBLE);
        updateCloseButton(false);
    }

    /**
     * 更新关闭图标
     *
     * @param isShowBackIcon
     */
    void updateCloseButton(boolean isShowBackIcon) {
        // The tag "1" (back icon) or "0" (close icon) tells onCloseClick which action the button
        // performs.
        closeButton.setTag(String.valueOf(isShowBackIcon ? 1 : 0));
        closeButton.setImageResource(isShowBackIcon ? R.drawable.selector_nav_btn_back_light : R.drawable.selector_assistant_close);
    }

    /**
     * 底部输入框是否可见
     */
    boolean isBottomInputVisible() {
        // Returns false if the input layout was not found.
        return this.bottomInputLayout != null
                && this.bottomInputLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏对话界面，显示引导界面
     */
    private void hideChatView() {
        chatRecyclerView.setVisibility(View.GONE);
        guideViewHolder.showHelpPage();
    }

    /**
     * 显示语音模式
     */
    private void showVoiceMode() {
        // Voice mode hides the text input, shows the keyboard toggle and the mic area, and aligns
        // the quick entry bar with the voice area.
        inputEditText.clearFocus();
        bottomInputLayout.setVisibility(View.GONE);
        keyboardButton.setVisibility(View.VISIBLE);
        micController.setBottomVisible(true);
        bottomBackground.setVisibility(View.VISIBLE);
        quickEntryPanel.setAboveBottomBar(false);
    }

    /**
     * 显示键盘模式
     */
    private void showKeyboardMode() {
        // Keyboard mode also stops the speech tip timer, keeps the top animation running and asks
        // the presenter to stop any active listening.
        bottomBackground.setVisibility(View.GONE);
        bottomInputLayout.setVisibility(View.VISIBLE);
        keyboardButton.setVisibility(View.GONE);
        inputEditText.requestFocus();
        micController.setBottomVisible(false);
        quickEntryPanel.setAboveBottomBar(true);

        speechTipScheduler.stop();
        showGuideIfNeeded();
        presenter.stopListeningIfActive();
    }

    /**
     * 顶部动画未在播放时启动
     */
    private void showGuideIfNeeded() {
        // Starts the animation only when it is hidden or not playing, so an animation already
        // running is not restarted.
        if (topAnimView == null || topAnimView.getVisibility() != View.VISIBLE || !topAnimView.isAnimating()) {
            startTopAnimation();
        }
    }

    /**
     * 设置静音状态
     */
    private void setMuteState(boolean mute) {
        // Updates the icon and the presenter only; callers persist the value through
        // AssistantConfig.setMute before calling this.
        muteButton.setImageResource(mute ? R.drawable.voice_assistant_btn_mute : R.drawable.voice_assistant_btn_mute_cancel);
        presenter.setSilent(mute);
    }

    /**
     * 启动顶部动画
     */
    void startTopAnimation() {
        topAnimView.setVisibility(View.VISIBLE);
        topAnimView.playAnimation();
    }

    /**
     * 添加底部占位
     */
    private void addBottomSpacer() {
        // Posted so it runs after layout; before that, bottomBar.getHeight() would return 0.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                Context context = MelvenixApplication.getContext();
                int bottomBarHeight = bottomBar.getHeight();
                Logger2.debug("RobotViewPd", "bottomBar height =" + bottomBarHeight);
                // Example: screen 2000 px, bar 300 px, status bar 80 px and 150 dp converted to
                // 450 px give a 1170 px spacer. If the subtraction is zero or negative, no footer
                // is added.
                int normalHeight = ScreenUtils.getScreenHeight(context) - bottomBarHeight - StatusBarUtils.getStatusBarHeight() - DensityUtils.dip2px(context, 150.0F);
                if (normalHeight > 0) {
                    View footerView = new Space(activity);
                    footerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, normalHeight));
                    // The footer is cleared through HeaderFooterUtils before the new spacer is
                    // added, because both init and handleLaunchJump call this method.
                    HeaderFooterUtils.removeFooterView(chatRecyclerView);
                    headerFooterAdapter.addFooterView(footerView);
                }
            }
        });
    }

    /**
     * 展示对话结果
     */
    void showAssistantResult(AssistantItem assistantItem, boolean hasScrollToCard) {
        // The loading dialog and any queued message 1 are cleared when a result arrives. The item
        // is then scrolled to if needScroll was set, or appended otherwise. The quick entry bar is
        // refreshed from the item's entries and voice model.
        showChatList();
        LoadingDialogHelper.getInstance().dismissLoading();// 关闭转圈显示
        mHandler.removeMessages(1);
        if (needScroll) {
            needScroll = false;
            AssistantCardHelper.scrollToItem(assistantAdapter, assistantItem, headerFooterAdapter, layoutManager, false);// 滚动到此卡片
        } else {
            assistantAdapter.addItem(assistantItem);
        }

        List<CardClickTextBean> lists = assistantItem.getQuickEntry();
        SVoiceModel voiceModel = assistantItem.getVoiceModel();
        quickEntryPanel.updateQuickEntries(lists, voiceModel);
    }

    /**
     * 为 true 时麦克风转圈，键盘与发送按钮不可用
     *
     * @param enabled
     */
    void setInputEnabled(boolean enabled) {
        // Passing true spins the mic, which setRotating also disables, and disables the keyboard
        // and send buttons; false re-enables all three.
        micController.setRotating(enabled);
        keyboardButton.setEnabled(!enabled);
        confirmButton.setEnabled(!enabled);
    }

    /**
     * 显示返回文字
     */
    void showTextAnswer(String keyword, String highlightColorStr) {
        // The tip timer is stopped and the top animation kept running before the list is shown and
        // scrolled to the keyword with the given highlight colour.
        cancelPendingTip();// 停掉计时器
        showGuideIfNeeded();
        // 显示消息列表
        showChatList();
        AssistantCardHelper.scrollToKeyword(assistantAdapter, keyword, highlightColorStr, headerFooterAdapter, layoutManager);
    }

    /**
     * 取消待发送的提示
     */
    void cancelPendingTip() {
        // Stops the tip scheduler and drops any queued message 1.
        speechTipScheduler.stop();
        mHandler.removeMessages(1);
    }

    /**
     * 点击引导按钮
     */
    private void showGuide() {
        // Sends the SHOW_GUIDE command as a button click and sets needScroll, so the reply is
        // scrolled to rather than appended.
        presenter.reportEventAndSave(6);
        ButtonClick buttonClick = ButtonClick.getCmdButtonClick(AsCommand.SHOW_GUIDE);
        presenter.sendButtonClick(buttonClick);
        setNeedScroll(true);
    }

    /**
     * 关闭小语
     */
    private void onCloseClick(View v) {
        // A missing tag counts as 0. Tag 1 returns from the chat list to the help page; any other
        // value closes the assistant. This class only sets the tag to "0" or "1".
        int tag = 0;
        if (v.getTag() != null) {
            tag = Integer.parseInt(String.valueOf(v.getTag()));
        }
        if (tag == 1) {
            updateCloseButton(false);
            hideChatView();
        } else {
            activity.closeAssistant();
        }
    }

    /**
     * 点语音按钮
     */
    private void onVoiceClick() {
        showVoiceMode();
        ActivityHelper.hideSoftInput(activity);
    }

    /**
     * 点静音按钮
     */
    private void onMuteClick() {
        // Flips the stored mute flag, then updates the icon and the presenter with the new value.
        boolean isMutePre = AssistantConfig.isMute();
        AssistantConfig.setMute(!isMutePre);
        setMuteState(!isMutePre);
    }

    /**
     * 点键盘按钮
     */
    private void onKeyboardClick() {
        // Read-aloud is stopped first; the field is made focusable before showKeyboardMode
        // requests focus.
        presenter.stopSpeaking();// 点键盘时需要取消朗读
        inputEditText.setFocusable(true);
        showKeyboardMode();
        ActivityHelper.showSoftInput(activity);
    }

    /**
     * 发送输入或选择的内容
     */
    private void onSendClick() {
        // Queued message 1 is dropped and state refreshed before the text is read. Empty text
        // returns without clearing anything. Otherwise the field is cleared, the sentence sent and
        // inserted under a random UUID key, and its position plus the header count is stored for
        // scrolling. Example: position 0 with no headers gives 0, which is not stored.
        mHandler.removeMessages(1);
        // The adapter is null before init(), so a click at that point only removes message 1.
        if (assistantAdapter != null) {
            refreshState();
            String message = inputEditText.getText().toString();
            if (TextUtils.isEmpty(message)) {
                return;
            }
            inputEditText.setText("");
            presenter.reportEventAndSave(6);
            presenter.sendSentence(message);
            guideViewHolder.close();
            ActivityHelper.showSoftInput(inputEditText);
            int position = assistantAdapter.upsertItem(UUID.randomUUID().toString(), message,null);
            int scrollPos = position + headerFooterAdapter.getHeaderViewsCount();
            if (scrollPos > 0) {
                pendingScrollPosition = scrollPos;
            }
        }
    }

    /**
     * 处理启动参数，返回true表示启动参数有调整功能操作，返回false，表示没有调整功能操作
     */
    boolean handleLaunchJump() {
        // Returns true whenever the intent carries a jump, even before init() when nothing is
        // applied. When applied, mute is forced on, the help button hidden and keyboard mode
        // entered if the jump asks for it. The spacer is re-added and message 2, carrying the
        // jump, is sent after 1000 ms.
        AssistantJump assistantJump = AssistantLauncher.getJumpFromIntent(activity.getIntent());
        if (assistantJump != null) {
            if (guideViewHolder != null) {
                showChatList();
                cancelPendingTip();
                AssistantConfig.setMute(true);
                setMuteState(true);
                helpButton.setVisibility(View.GONE);
                guideViewHolder.loadLocation(this);
                if (assistantJump.isShowKeyboard()) {
                    showKeyboardMode();
                }
                addBottomSpacer();
                Message message = mHandler.obtainMessage(2, assistantJump);
                mHandler.sendMessageDelayed(message, 1000L);
            }
            return true;
        }
        return false;
    }

    /**
     * 显示空闲状态，没有消息
     */
    void showIdleState() {
        // Hides the list, shows the guide location and starts the speech tip scheduler.
        chatRecyclerView.setVisibility(View.GONE);
        guideViewHolder.loadLocation(null);
        speechTipScheduler.start();
    }

    /**
     * 显示帮助页
     */
    void clearGuideView() {
        guideViewHolder.showHelpPage();
    }

    /**
     * 启动小程序
     */
    void startAssistantJump(AssistantJump assistantJump) {
        // Builds a StartIntent click naming the jump's light app id and pins the recommended entry
        // as the quick bar's header card. needScroll is cleared so the reply is appended.
        ButtonClick buttonClick = ButtonClick.generateAssistantJumpClick("StartIntent",
                "LightAppId=" + assistantJump.getLightAppId(), false);
        quickEntryPanel.addQuickEntry(assistantJump.getRecommendImage(), assistantJump.getRecommendTitle(), assistantJump.getRecommendUrl());
        presenter.reportEventAndSave(6);
        presenter.sendButtonClick(buttonClick);
        setNeedScroll(false);
    }

    /**
     * 文本转为键盘模式
     *
     * @param text
     */
    @Override
    public void onTextModifyToKeyboard(String text) {
        Logger2.debug("RobotViewPd", "onTextModifyToKeyboard");
        // Empty text is ignored; otherwise keyboard mode opens with the text filled in and the
        // cursor at its end.
        if (!TextUtils.isEmpty(text)) {
            showKeyboardMode();
            ActivityHelper.showSoftInput(activity);
            inputEditText.setText(text);
            inputEditText.setSelection(inputEditText.getText().length());
        }
    }

    /**
     * 按钮被点击
     *
     * @param click
     */
    @Override
    public void onClickItem(ButtonClick click) {
        Logger2.debug("RobotViewPd", "onClickItem");
        if (click != null) {
            // The loading dialog appears only when the click asks for it; showAssistantResult or a
            // failed card action dismisses it.
            if (click.isShowLoading()) {
                LoadingDialogHelper.getInstance().showActivityLoadingWithMessage(activity, ResourceUtils.getStringById(R.string.dealing_im), true, true);
            }
            presenter.reportEventAndSave(6);
            presenter.sendButtonClick(click);
        }
    }

    /**
     * 消息列表新增TextView
     *
     * @param text
     * @param action
     */
    @Override
    public void addText(String text, Runnable action) {
        Logger2.debug("RobotViewPd", "addText");
        // The text item goes through scrollToItem with false. The optional action is posted to the
        // list, so it runs after this call returns.
        AssistantCardHelper.scrollToItem(assistantAdapter, new TextMessageItem(text), headerFooterAdapter, layoutManager, false);
        if (action != null) {
            chatRecyclerView.post(action);
        }
    }

    /**
     * 展示RobotUserView
     */
    @Override
    public void fetchRobotUserToWelcome(SRobotUserModel robotUserModel) {
        Logger2.debug("RobotViewPd", "fetchRobotUserToWelcome");
        // A welcome hint is added only when the model has non-empty text; it is passed with true,
        // unlike addText.
        if (robotUserModel != null && !TextUtils.isEmpty(robotUserModel.getText())) {
            AssistantCardHelper.scrollToItem(assistantAdapter, new TextHintItem(robotUserModel.getText()), headerFooterAdapter, layoutManager, true);
        }
    }

    @Override
    public AssistantActivity getActivity() {
        return activity;
    }

    /**
     * 获取卡片样式配置
     */
    @Override
    public HostConfig getHostConfig() {
        return presenter.getHostConfig();
    }

    @Override
    public void onCardAction(boolean isSuccess, ButtonClick buttonClick, String action) {
        // A failed card action only dismisses the loading dialog; a successful one sends feedback
        // with the click and the action.
        if (!isSuccess) {
            LoadingDialogHelper.getInstance().dismissLoading();
        } else {
            presenter.sendFeedback(buttonClick, action);
        }
    }

    @Override
    public void dispatchClick(ButtonClick buttonClick) {
        // Null clicks are ignored.
        if (buttonClick != null) {
            presenter.onButtonClick(buttonClick);
        }
    }

    @Override
    public void dispatchCommand(int commandType, String commandValue, String commandText) {
        presenter.onFeedback(commandType, commandValue, commandText);
    }

    void scrollToPending() {
        // Puts the last sent sentence at the top of the list (offset 0); does nothing when no
        // scroll is pending.
        if (pendingScrollPosition > 0) {
            layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0);
        }
    }

    MicButtonController getMicController() {
        return micController;
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Clears the pending scroll and releases the helpers created in init(); the null checks
        // allow this to run even if init() never did.
        pendingScrollPosition = -1;
        if (guideViewHolder != null) {
            guideViewHolder.destroy();
        }
        if (micController != null) {
            micController.destroy();
        }
    }
}
