/*
 * Hosts the voice assistant screen. It builds an AssistantCallback that drives listening and
 * results, and an AssistantPage that owns the views. It then routes lifecycle, touch, permission,
 * network and recognizer callbacks between the two. The activity implements AssistantView and the
 * event listener and passes itself to the callback, so recognition events arrive here and go on to
 * the page or its mic controller. A main-looper handler, handed to the page, runs deferred UI work
 * by message code.
 */
package com.galvonex.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.alnedex.im.R;
import com.galvonex.assistant.AssistantCallback;
import com.galvonex.assistant.AssistantView;
import com.galvonex.assistant.NetworkBroadcast;
import com.galvonex.assistant.net.item.AssistantItem;
import com.galvonex.assistant.net.model.AssistantJump;
import com.galvonex.assistant.util.AssistantLauncher;
import com.galvonex.log.Logger2;
import com.galvonex.permission.PermissionListener;

import java.util.List;

public class AssistantActivity extends MelveNixFragmentActivity implements PermissionListener, NetworkBroadcast.OnNetworkChangeListener, AssistantView, AssistantEvents.AssistantEventListener {
    private AssistantCallback assistantController;
    private AssistantPage uiController;
    /**
     * Message codes: 1 clears the guide view, 2 starts the AssistantJump carried in msg.obj, and 3
     * scrolls to the pending item. Code 1 is posted by onGuideState below.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Removing queued messages with the same code before acting means a burst of
                    // sends runs the action once.
                    mHandler.removeMessages(1);
                    uiController.clearGuideView();
                    break;
                case 2:
                    mHandler.removeMessages(2);
                    uiController.startAssistantJump((AssistantJump) msg.obj);
                    break;
                case 3:
                    mHandler.removeMessages(3);
                    uiController.scrollToPending();
                    break;
            }
        }
    };


    /**
     * Opens the assistant with no jump target; the launch itself is delegated to
     * AssistantLauncher.
     */
    public static void startAssistant(Context context) {
        startAssistantWithJump(context, null);
    }

    public static void startAssistantWithJump(Context context, AssistantJump jump) {
        AssistantLauncher.startAssistant(context, jump);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Press reports event code 4, and release reports it and saves it. Other actions such as
        // move or cancel report nothing.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger2.debug("VoiceRobot", "触摸到屏幕,按下.");
                assistantController.reportEvent(4);
                break;
            case MotionEvent.ACTION_UP:
                Logger2.debug("VoiceRobot", "触摸到屏幕,抬起.");
                assistantController.reportEventAndSave(4);
                break;
        }
        // Always forwarded to super, so reporting never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    public void setNeedScroll(boolean isNeed) {
        uiController.setNeedScroll(isNeed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_assistant);
        DisplayHelper.applyStatusBarColorWithMode(this,R.color.assistant_bg_start,false);
        initData();

    }

    /**
     * The callback is created first because the page takes it in its constructor. The page is
     * initialised before the callback's onCreate runs.
     */
    private void initData() {
        assistantController = new AssistantCallback(this,this,this);
        uiController = new AssistantPage(this, assistantController,mHandler);
        uiController.init();
        assistantController.onCreate();

    }




//----------------- assistant action--------------------------


    public void resetVoiceState() {
        // Stops listening only if it is active. GuideViewHolder calls this before it shows any
        // guide or status page.
        assistantController.stopListeningIfActive();
    }




    /**
     * Makes sure listening is running after a permission grant leaves the screen idle.
     */
    private void refreshGuide() {
        assistantController.ensureListening();
    }


    public boolean isHelpShowing() {
        return uiController.isBottomInputVisible();
    }


//---------Android Activity Lifecycle

    @Override
    protected void onPause() {
        super.onPause();
        assistantController.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        assistantController.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        assistantController.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped before teardown, so a delayed guide clear or jump cannot
        // run against destroyed controllers.
        mHandler.removeCallbacksAndMessages(null);
        assistantController.onDestroy();
        uiController.onDestroy();
    }

    public void closeAssistant() {
        // The back key goes through this same path, so both exits use the hold and out animations.
        finish(R.anim.hold, R.anim.out_anim);
    }


    @Override
    public void onBackPressed() {
        closeAssistant();
    }


    @Override
    public void onResult(String item, String text) {
        uiController.showTextAnswer(item, text);
    }

    @Override
    public void onVoiceStopped() {
        // The mic controller may be null, so each mic callback checks it before use.
        if (uiController.getMicController() != null)
            uiController.getMicController().end();
    }

    @Override
    public void onListeningStart() {
        // Listening start and end both reset the controller to idle first; only the mic animation
        // differs.
        assistantController.resetToIdle();
        if (uiController.getMicController() != null) {
            uiController.getMicController().startVoiceAnim();
        }
    }

    @Override
    public void onListeningEnd() {
        assistantController.resetToIdle();
        if (uiController.getMicController() != null) {
            uiController.getMicController().end();
        }
    }

    @Override
    public void onVolumeChanged(float db) {
        if (uiController.getMicController() != null)
            uiController.getMicController().setVoiceVolume(db);
    }

    @Override
    public void showCard(AssistantItem item, boolean isSpeak) {
        // Pending reported events are reset before a result card or the idle state is shown.
        assistantController.resetEvents();
        uiController.showAssistantResult(item, isSpeak);

    }

    @Override
    public void onIdle() {
        assistantController.resetEvents();
        uiController.onActivityResumed();
    }

    @Override
    public void setLoading(boolean loading) {
        uiController.setInputEnabled(loading);
    }

    @Override
    public void onTextInputReady() {

    }

    public void markPendingReturn() {
        assistantController.markPendingReturn();
    }


//------------user Permission

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        assistantController.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSucceed(int requestCode, List<String> grantPermissions) {
        // Only request code 101 is handled. With network, a pending launch jump takes priority. If
        // there is none, the idle state is shown and listening is ensured. Without network, the
        // page only refreshes its state.
        if (requestCode == 101) {
            if (NetworkStateReceiver.isNetworkAvailable()) {
                boolean handle = uiController.handleLaunchJump();
                if (!handle) {
                    uiController.showIdleState();
                    refreshGuide();
                }
            } else {
                uiController.refreshState();
            }
        }
    }

    @Override
    public void onFailed(int requestCode, List<String> deniedPermissions) {
        // A denied 101 request just refreshes the page state, which lets the page show its own
        // no-permission view.
        if (requestCode == 101) {
            uiController.refreshState();
        }
    }


    @Override
    public void onNetworkStateChanged(boolean isNetworkAvailable) {
        uiController.refreshState();
    }

    @Override
    public void onGuideState(boolean isShowing) {
        // When the guide hides, the view is cleared 2500 ms later through code 1. Showing it again
        // does not cancel that message here; GuideViewHolder.close removes it.
        if (!isShowing) {
            mHandler.sendEmptyMessageDelayed(1, 2500);
        }
    }


}
