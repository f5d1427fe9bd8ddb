/*
 * Describes one assistant response: the recognized intent and title, card data, feedback and
 * quick-entry buttons, and flags that control display, spoken playback, continued recording and
 * ending the session. Besides the plain accessors, static factories build error replies that are
 * always shown and broadcast. Their title comes from string resources or from the caller. Only the
 * network error variant keeps recording.
 */
package com.galvonex.assistant.net.model;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * @ClassName: SVoiceModel
 */
public class SVoiceModel implements IProguardKeeper {

    private String intent;
    private String title;
    private String id;
    /**
     * Exposed through getCardList and setCardList, whose names differ from the field name.
     */
    private List<String> cardListJson;

    private String autoJumpUrl;

    private boolean exit; // 是否结束

    private boolean broadcast; // 是否播报

    private boolean show; // 是否显示

    private boolean continueRecord; // 是否继续录音

    private SCardBean card;

    private List<CardClickTextBean> feedbackButton;

    private boolean isErrorTip; // 是否是界面提示的消息
    private boolean keepAlive;  // 是否保持当前的界面状态
    private List<CardClickTextBean> quickEntry;

    /**
     * The title comes from the assistant_error_server string resource, and continueRecord is true,
     * so recording continues after the error.
     */
    public static SVoiceModel newNetworkErrorInstance() {
        String title = ResourceUtils.getString(R.string.assistant_error_server);
        SVoiceModel sendModel = newErrorInstance(title, true);
        return sendModel;
    }

    /**
     * The title comes from the assistant_itefly_error string resource, and recording stops.
     */
    public static SVoiceModel newIFlyTekErrorInstance() {
        String title = ResourceUtils.getString(R.string.assistant_itefly_error);
        SVoiceModel sendModel = newErrorInstance(title, false);
        return sendModel;
    }

    /**
     * The caller's title is used as given, and recording stops.
     */
    public static SVoiceModel newOccurErrorInstance(String title) {
        SVoiceModel sendModel = newErrorInstance(title, false);
        return sendModel;
    }

    /**
     * Shared builder that marks the model as an error tip that is shown and broadcast. Every other
     * field keeps its default, so exit and keepAlive are false and card, id and intent are null.
     */
    private static SVoiceModel newErrorInstance(String title, boolean continueRecord) {
        SVoiceModel model = new SVoiceModel();
        model.isErrorTip = true;
        model.show = true;
        model.broadcast = true;
        model.continueRecord = continueRecord;
        model.title = title;
        return model;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isErrorTip() {
        return isErrorTip;
    }

    public void setErrorTip(boolean errorTip) {
        isErrorTip = errorTip;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getCardList() {
        return cardListJson;
    }

    public void setCardList(List<String> cardList) {
        this.cardListJson = cardList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public boolean isExit() {
        return exit;
    }

    public void setExit(boolean exit) {
        this.exit = exit;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public void setBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    public boolean isContinueRecord() {
        return continueRecord;
    }

    public void setContinueRecord(boolean continueRecord) {
        this.continueRecord = continueRecord;
    }

    public String getAutoJumpUrl() {
        return autoJumpUrl;
    }

    public void setAutoJumpUrl(String autoJumpUrl) {
        this.autoJumpUrl = autoJumpUrl;
    }

    public List<CardClickTextBean> getFeedbackButton() {
        return feedbackButton;
    }

    public void setFeedbackButton(List<CardClickTextBean> feedbackButton) {
        this.feedbackButton = feedbackButton;
    }

    public SCardBean getCard() {
        return card;
    }

    public void setCard(SCardBean card) {
        this.card = card;
    }

    public List<CardClickTextBean> getQuickEntry() {
        return quickEntry;
    }

    public void setQuickEntry(List<CardClickTextBean> quickEntry) {
        this.quickEntry = quickEntry;
    }
}
