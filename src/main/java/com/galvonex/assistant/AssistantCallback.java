/*
 * Drives one voice-assistant screen. Speech recognition turns an utterance into text, and that
 * text or a card button click goes to the server through the same request type. Each returned
 * model becomes a card on the AssistantView, may be read aloud, and may then close the screen,
 * resume listening or open a jump URL. The constructor registers the network receiver, speech
 * engines and card renderer, and onDestroy releases them. lastModel remembers the latest answer,
 * sessionId groups one utterance's partial results, mSilent mutes read-aloud, and pendingReturn
 * defers a RETURN command until resume.
 */
package com.galvonex.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.iflytek.cloud.SpeechError;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.assistant.event.EventReporter;
import com.galvonex.assistant.business.AsCommand;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.recognizer.RecognizerListener2;
import com.galvonex.assistant.recognizer.SpeechRecognizer2;
import com.galvonex.assistant.recognizer.SpeechRecognizerFactory;
import com.galvonex.assistant.miniprogram.MiniProgramLauncher;
import com.galvonex.assistant.net.SVoiceAssistantRequestV2;
import com.galvonex.assistant.net.item.AssistantItem;
import com.galvonex.assistant.net.item.VoiceAnswerItem;
import com.galvonex.assistant.net.item.VoiceCardItem;
import com.galvonex.assistant.net.item.VoiceListItem;
import com.galvonex.assistant.net.item.VoiceMessageItem;
import com.galvonex.assistant.net.item.VoiceReplyItem;
import com.galvonex.assistant.net.item.VoiceResultItem;
import com.galvonex.assistant.net.item.VoiceSuggestItem;
import com.galvonex.assistant.net.item.VoiceTextItem;
import com.galvonex.assistant.net.item.VoiceTipItem;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SMultiVoiceModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.synthesize.TtsEngine;
import com.galvonex.assistant.synthesize.TtsEngineFactory;
import com.galvonex.assistant.synthesize.iflytek.SynthesizeCallback;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.assistant.util.AssistantCardHelper;
import com.galvonex.assistant.util.AssistantLauncher;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.SoundHelper;
import com.galvonex.utils.helper.PhotoPickHelper;

import io.adaptivecards.objectmodel.FeatureRegistration;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.IOnlineImageLoader;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.UUID;

public class AssistantCallback {

    private static final String TAG = "c";

    private AssistantActivity activity;

    private AssistantView view;

    /**
     * Runs on the main looper; message 1 starts the recognizer one loop turn after
     * startVoiceListening queues it, and onDestroy drops any queued message before the recognizer
     * is destroyed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 消息1：开始语音识别
                case 1:
                    if (voiceRecognizer != null) {
                        voiceRecognizer.startListening();
                    }
                    break;
            }
        }
    };

    private TtsEngine speechSynthesizer;

    private SpeechRecognizer2 voiceRecognizer;

    private PhotoPickHelper photoPicker;

    /**
     * Receives forwarded clicks and photo sends; it is set through setCommandHandler after
     * construction, and forwardCommand and sendImage use it directly.
     */
    private AssistantBusinessCallback commandHandler;

    private HostConfig hostConfig;

    private NetworkBroadcast networkReceiver;

    /**
     * Null between utterances: onBeginOfSpeech clears it and getSessionId creates a UUID on first
     * use, so every partial result of one utterance shares one id.
     */
    private String sessionId;

    /**
     * When true, handleModel skips read-aloud and runs the auto-jump step at once.
     */
    private boolean mSilent;

    /**
     * Most recent model handled, or the network-error model of a failed idle command;
     * markPendingReturn reads its keep-alive flag.
     */
    private SVoiceModel lastModel;

    private EventReporter eventReporter;
    private MiniProgramLauncher feedbackHelper;

    private boolean resumed;

    /**
     * Set by markPendingReturn and consumed once by the next onResume, which then sends the RETURN
     * command.
     */
    private boolean pendingReturn;

    public AssistantCallback(AssistantActivity activity, AssistantView view, NetworkBroadcast.OnNetworkChangeListener networkListener) {
        this.activity = activity;
        this.view = view;
        photoPicker = new PhotoPickHelper(activity);
        eventReporter = new EventReporter(this);
        feedbackHelper = new MiniProgramLauncher(this);
        registerNetworkListener(networkListener);
        initSpeech();
        initCardRenderer();
        // Clears views cached by an earlier assistant screen so this one starts empty.
        ViewCache.getInstance().release();
    }

    public void setCommandHandler(AssistantBusinessCallback commandHandler) {
        this.commandHandler = commandHandler;
    }

    private void initSpeech() {
        speechSynthesizer = TtsEngineFactory.create(activity);
        voiceRecognizer = SpeechRecognizerFactory.create(activity, new RecognizerListener2() {
            @Override
            public void onVolumeChanged(float volume) {
                view.onVolumeChanged(volume);
            }

            @Override
            public void onBeginOfSpeech() {
                view.onListeningStart();
                sessionId = null;
            }

            @Override
            public void onEndOfSpeech() {
                view.onListeningEnd();
            }

            // The view receives the cumulative text on every callback, but only the final one
            // reports event 6 and is sent to the server as a sentence.
            @Override
            public void onRecognizeResult(String sBest, boolean isLast, String sAll) {
                view.onResult(getSessionId(), sAll);
                if (isLast) {
                    reportEventAndSave(6);
                    sendSentence(sAll);
                }
                Logger2.debug(TAG, "语音识别返回result:" + sBest + "\nallResult:" + sAll);
            }

            @Override
            public void onRecognizeError(String errCode, String msg) {
                // A recognition failure becomes an error card with forceBoardCast true and goes
                // through handleModel like a server answer.
                SVoiceModel model = SVoiceModel.newIFlyTekErrorInstance();
                handleModel(model, true);
                Logger2.debug(TAG, "语音识别报错,errCode:" + errCode + ",msg:" + msg);
            }
        });
    }

    public AssistantActivity getActivity() {
        return this.activity;
    }

    private void registerNetworkListener(NetworkBroadcast.OnNetworkChangeListener listener) {
        networkReceiver = new NetworkBroadcast(listener);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.dornemex.network.connect.success");
        // Paired with unregisterReceiver in onDestroy; only the two actions added above reach
        // NetworkBroadcast.
        activity.registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * 初始化卡片渲染
     */
    private void initCardRenderer() {
        FeatureRegistration featureRegistration = new FeatureRegistration();
        featureRegistration.AddFeature("YzjAdaptiveCard", "1.2");
        // The application context keeps the image loader, which the process-wide renderer
        // registration holds, from referencing this activity.
        final Context appContext = activity.getApplicationContext();

        // Registrations go to the renderer singleton, so they apply to every card rendered
        // afterwards in the process.
        CardRendererRegistration.getInstance().registerFeatureRegistration(featureRegistration);
        CardRendererRegistration.getInstance().registerOnlineImageLoader(new IOnlineImageLoader() {
            @Override
            public HttpRequestResult<Bitmap> loadOnlineImage(String s, GenericImageLoaderAsync imageLoaderThread) throws IOException, URISyntaxException {
                try {
                    // Integer.MIN_VALUE is Glide's original-size marker; get() blocks the calling
                    // thread until the bitmap loads, and any failure is printed and null returned.
                    Bitmap result = Glide.with(appContext).asBitmap().load(s)
                            .submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    return new HttpRequestResult<>(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        hostConfig = AssistantCardHelper.getHostConfig(activity);
    }

    public HostConfig getHostConfig() {
        return hostConfig;
    }

    public void onCreate() {
        eventReporter.reportEventAndSave(4);
    }

    public void onResume() {
        resumed = true;
        // Cleared before sending so only one RETURN goes out per pending jump.
        if (pendingReturn) {
            pendingReturn = false;
            ButtonClick buttonClick = ButtonClick.getCmdButtonClick(AsCommand.RETURN);
            sendButtonClick(buttonClick);
        }
    }

    public void stop() {
        resumed = false;
    }

    public boolean isResumed() {
        return resumed;
    }

    /**
     * Stops recognition and speech but keeps both engines, so they can be used again when the
     * screen comes back; only onDestroy destroys them.
     */
    public void pause() {
        //退框后立即停止语音
        if (voiceRecognizer != null) {
            voiceRecognizer.stopListening();
        }

        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
    }

    public void onDestroy() {
        // Dropped first so a queued message 1 cannot call startListening on a recognizer destroyed
        // below.
        mHandler.removeCallbacksAndMessages(null);
        activity.unregisterReceiver(networkReceiver);
        if (voiceRecognizer != null) {
            voiceRecognizer.stopListening();
            voiceRecognizer.destroy();
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            speechSynthesizer.destroy();
        }
        ViewCache.getInstance().release();
        eventReporter.onDestroy();
        feedbackHelper.onRelease();
    }

    public void stopSpeaking() {
        if (speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
        }
    }

    public void sendSentence(String sentence) {
        Logger2.debug(TAG, "requestSentence=" + sentence);

        // Loading stays on until a reply arrives; the success path returns early without clearing
        // it if the activity is finishing.
        view.setLoading(true);
        SVoiceAssistantRequestV2 requestV2 = new SVoiceAssistantRequestV2(new Response.ResponseCallback<SMultiVoiceModel>() {
            @Override
            protected void onSuccess(SMultiVoiceModel result) {
                handleResult(result);
            }

            protected void handleResult(SMultiVoiceModel result) {
                if (activity.isFinishing()) {
                    return;
                }
                view.setLoading(false);
                handleModels(result);
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed sentence request shows the network-error card but, unlike a recognition
                // error, does not force read-aloud.
                handleModel(SVoiceModel.newNetworkErrorInstance(), false);
                view.setLoading(false);
            }
        });
        requestV2.setSentence(sentence);
        NetManager.getInstance().enqueue(requestV2);
    }

    public void sendButtonClick(ButtonClick click) {
        final ButtonClick cmdClick = click;

        Logger2.debug(TAG, "requestSentence=" + click.toString());

        view.setLoading(true);
        // The scroll preference is set on the activity before the request so the cards of this
        // reply use it.
        activity.setNeedScroll(click.isNeedScroll());
        SVoiceAssistantRequestV2 requestV2 = new SVoiceAssistantRequestV2(new Response.ResponseCallback<SMultiVoiceModel>() {
            @Override
            protected void onSuccess(SMultiVoiceModel result) {
                handleResult(result);
            }

            protected void handleResult(SMultiVoiceModel result) {
                if (activity.isFinishing()) {
                    return;
                }
                view.setLoading(false);
                handleModels(result);
            }

            @Override
            protected void onFail(NetworkException e) {
                SVoiceModel netErrorModel = SVoiceModel.newNetworkErrorInstance();
                // A failed idle command stays quiet: the error model only becomes lastModel and
                // the view goes idle instead of showing an error card.
                if (ButtonClick.isRobotIdleCommand(cmdClick)) {
                    lastModel = netErrorModel;
                    view.onIdle();
                } else {
                    handleModel(netErrorModel, false);
                }
                view.setLoading(false);
            }
        });
        requestV2.setPerformBtnClick(click);
        NetManager.getInstance().enqueue(requestV2);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        photoPicker.onActivityResult(requestCode, data);
    }

    public void onButtonClick(ButtonClick btnClick) {
        final ButtonClick tempButtonClick = btnClick;
        final String eventType = btnClick.getEventType();
        // Only these two event types open a picker, and any other type is ignored; both paths end
        // in sendImage with the same click.
        if (TextUtils.equals("selectPic-camera", eventType)) {
            pickFromCamera(tempButtonClick);
        } else if (TextUtils.equals("selectPic-galley", eventType)) {
            pickFromGallery(tempButtonClick);
        }
    }

    private void pickFromCamera(final ButtonClick tempButtonClick) {
        photoPicker.capturePhoto(new PhotoPickHelper.OnImageReadyListener() {
            @Override
            public void onImageReady(File photoFile) {
                sendImage(tempButtonClick, photoFile);
            }
        });
    }

    private void pickFromGallery(final ButtonClick tempButtonClick) {
        photoPicker.pickImage(new PhotoPickHelper.OnImageReadyListener() {
            @Override
            public void onImageReady(File photoFile) {
                sendImage(tempButtonClick, photoFile);
            }
        });
    }

    public void onFeedback(int type, String keyValue, String shareUrl) {
        feedbackHelper.launchMiniProgram(type, keyValue, shareUrl);
    }

    private void sendImage(ButtonClick buttonClick, File photoFile) {
        // A null file, as when no photo is produced, sends nothing.
        if (photoFile == null) {
            return;
        }
        ArrayList<String> photoList = new ArrayList<>();
        photoList.add(photoFile.getAbsolutePath());
        // Sends a one-element list holding the photo's absolute path together with the originating
        // click.
        AssistantLauncher.sendWithProgress(activity, buttonClick, photoList, commandHandler);
    }

    public void forwardCommand(ButtonClick buttonClick) {
        commandHandler.onClickItem(buttonClick);
    }

    private boolean isActivityBusy() {
        boolean result = activity.isHelpShowing();
        return result;
    }

    private void handleModels(final SMultiVoiceModel result) {
        // Models are handled in list order and each replaces lastModel, so the last one decides
        // what markPendingReturn sees.
        if (result != null && result.getDataList() != null) {
            for (SVoiceModel model : result.getDataList()) {
                handleModel(model, false);
            }
        }
    }

    /**
     * forceBoardCast only reaches showCard; read-aloud itself depends on the model's broadcast
     * flag and mSilent.
     */
    private void handleModel(final SVoiceModel model, boolean forceBoardCast) {
        lastModel = model;

        // Checks run in priority: an error tip always becomes a suggest card; a model with no
        // title, card, card list or jump URL only idles the view, with no read-aloud or jump;
        // anything else is shown, or idles when not showable, and then read aloud or jumped.
        if (model.isErrorTip()) {
            AssistantItem tipItem = new VoiceSuggestItem(model);
            view.showCard(tipItem, forceBoardCast);
        } else if (TextUtils.isEmpty(model.getTitle()) && model.getCard() == null
                && model.getCardList() == null && TextUtils.isEmpty(model.getAutoJumpUrl())) {
            Logger2.debug(TAG, "invalid card not show.");
            view.onIdle();
        }
        else {
            if (model.isShow()) {
                AssistantItem item = null;
                // A non-empty card list wins over a single card; otherwise the card type picks the
                // item, e.g. type "list" gives a VoiceAnswerItem, and an unrecognised type leaves
                // item null so nothing is shown. No card or an empty type gives a tip item.
                if (!ResourceUtils.isCollectionEmpty(model.getCardList())) {
                    item = new VoiceMessageItem(model);
                } else if (model.getCard() != null && !TextUtils.isEmpty(model.getCard().getType())) {
                    String cardType = model.getCard().getType();
                    if (TextUtils.equals(cardType, "button")) {
                        item = new VoiceListItem(model);
                    } else if (TextUtils.equals(cardType, "info")) {
                        item = new VoiceCardItem(model);
                    } else if (TextUtils.equals(cardType, "list")) {
                        item = new VoiceAnswerItem(model);
                    } else if (TextUtils.equals(cardType, "billInfo")) {
                        item = new VoiceTextItem(model);
                    } else if (TextUtils.equals(cardType, "report1")) {
                        item = new VoiceReplyItem(model);
                    } else if (TextUtils.equals(cardType, "faq1")) {
                        item = new VoiceResultItem(model);
                    }
                } else {
                    item = new VoiceTipItem(model);
                }
                if (item != null) {
                    view.showCard(item, forceBoardCast);
                }
            } else {
                view.onIdle();
            }

            // When read aloud, the auto-jump step waits for speech to complete and is skipped if
            // synthesis reports an error; otherwise it runs immediately.
            if (model.isBroadcast() && !mSilent) {
                if (speechSynthesizer != null) {
                    speechSynthesizer.speak(model.getTitle(), new SynthesizeCallback() {
                        @Override
                        public void onCompleted(SpeechError error) {
                            super.onCompleted(error);
                            if (error == null) {
                                handleAutoJump(model);
                            }
                        }
                    });
                }
            } else {
                handleAutoJump(model);
            }
        }
    }

    private void handleAutoJump(final SVoiceModel model) {
        if (model == null) {
            return;
        }

        // Exit is checked first and ends the step, so a closing model neither restarts listening
        // nor follows its jump URL.
        if (model.isExit()) {
            activity.closeAssistant();
            return;
        }

        // Skipped while the help panel is showing; because this toggles, a recognizer that is
        // already listening is stopped instead.
        if (model.isContinueRecord() && !isActivityBusy()) {
            toggleVoice();
        }

        String jumpUrl = model.getAutoJumpUrl();
        boolean isKeepAlive = model.isKeepAlive();
        if (!TextUtils.isEmpty(jumpUrl)) {
            AutoJumpHandler delayedFinishRunnable = new AutoJumpHandler(activity);
            delayedFinishRunnable.setKeepAlive(isKeepAlive);
            // The handler is not given to dispatchScheme; onResult(true) is called directly
            // afterwards, scheduling its delayed close-or-return check.
            AppSchemeHandler.dispatchScheme(activity, jumpUrl, null, null);
            delayedFinishRunnable.onResult(true);
        }
    }

    public void toggleVoice() {
        // Chooses by the recognizer's current state, so repeated calls alternate between stopping
        // and starting.
        if (voiceRecognizer.isListening()) {
            stopVoiceListening();
        } else {
            startVoiceListening();
        }
    }


    private void stopVoiceListening() {
        Logger2.debug(TAG, "openOrCloseVoice: open wakeup");

        if (voiceRecognizer != null) {
            voiceRecognizer.stopListening();
        }
        view.onListeningEnd();
    }

    private void startVoiceListening() {
        Logger2.debug(TAG, "openOrCloseVoice: close wakeup");

        // Speech output is stopped first so listening does not begin while the assistant is still
        // talking; the start sound plays only when AssistantConfig.isMute() is false.
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
        }
        view.onVoiceStopped();
        //按下提示音个性化取决于用户设置
        if (!AssistantConfig.isMute()) {
            SoundHelper.getInstance().playAssistantStart();
        }
        // Queued rather than called directly, so startListening runs on a later main-loop turn
        // through mHandler.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * Starts only when not already listening, so unlike toggleVoice it never stops an active
     * session; stopListeningIfActive is its counterpart.
     */
    public void ensureListening() {
        if (voiceRecognizer != null && !voiceRecognizer.isListening()) {
            startVoiceListening();
        }
    }

    public void stopListeningIfActive() {
        if (voiceRecognizer != null && voiceRecognizer.isListening()) {
            stopVoiceListening();
        }
    }

    private String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }

    public void setSilent(boolean isSilent) {
        this.mSilent = isSilent;
        // Turning silence on also cuts off speech in progress; turning it off affects only later
        // models.
        if (isSilent && speechSynthesizer != null && speechSynthesizer.isSpeaking()) {
            speechSynthesizer.stopSpeaking();
        }
    }

    public void sendFeedback(ButtonClick buttonClick, String keyValue) {
        AssistantLauncher.fillFileIdAndSend(this, buttonClick, keyValue);
    }

    public void reportEvent(int eventTrace) {
        eventReporter.reportEvent(eventTrace);
    }

    public void reportEventAndSave(int eventTrace) {
        eventReporter.reportEventAndSave(eventTrace);
    }

    public void resetEvents() {
        eventReporter.resetEvents();
    }

    /**
     * Reports code 4, the same code onCreate reports, followed by code 5, both saved.
     */
    public void resetToIdle() {
        reportEventAndSave(4);
        reportEventAndSave(5);
    }

    public void markPendingReturn() {
        // Only a keep-alive answer defers a RETURN; e.g. after a jump from a keep-alive model,
        // coming back to the assistant makes onResume send AsCommand.RETURN.
        if (lastModel != null && lastModel.isKeepAlive()) {
            pendingReturn = true;
        }
    }

    public void onInvoiceResult(boolean success, String attachmentId, String errorMsg) {
        // Success sends the attachment id as an "invoice-intent" click with scrolling on; failure
        // only shows a toast, falling back to the generic server-error string when errorMsg is
        // empty.
        if (success) {
            reportEventAndSave(6);
            ButtonClick buttonClick = new ButtonClick();
            buttonClick.setEventType("invoice-intent");
            buttonClick.setEventData(attachmentId);
            buttonClick.setNeedScroll(true);
            sendButtonClick(buttonClick);
        } else {
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = ResourceUtils.getStringById(R.string.assistant_error_server);
            }
            SafeToast.showShortToast(activity, errorMsg);
        }
    }

}
