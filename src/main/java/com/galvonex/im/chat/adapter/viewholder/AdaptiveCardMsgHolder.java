/*
 * Renders an adaptive-card message inside a chat row and routes taps on the card's actions.
 * renderCard binds the base text row, hides the card frame, parses the entity's card JSON and
 * renders it through the Adaptive Cards renderer with a CardActionHandler tied to the current
 * activity and message, then adds the rendered view to the container. CardActionHandler handles
 * Submit actions by either opening a URL from the submit data or sending a bot button-click
 * request, and handles OpenUrl actions by opening the URL; media callbacks do nothing. Rendering
 * needs an AppCompatActivity because the renderer takes its support FragmentManager.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.assistant.util.AssistantCardHelper;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.PlatformRobotButtonClickRequest;

import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：自适应卡片消息的ViewHolder
 */
public class AdaptiveCardMsgHolder extends TextMsgHolder {

    /**
     * Wraps the whole card area; it stays hidden unless the entity yields card JSON, so a recycled
     * row does not show an earlier card.
     */
    private ViewGroup outerFrame;
    private FrameLayout cardContainer;

    private static CardActionHandler actionHandler;

    public AdaptiveCardMsgHolder(Activity activity, View itemView, ChatMessageListener.TextMsgCallback listener) {
        super(activity, itemView, listener);
    }

    /**
     * The base bind runs first, and both frames are looked up again on every call from the frame
     * holder's current item view.
     */
    public void renderCard(final AdaptiveCardMsgEntity msgEntity, ChatDataStore dataStore) {
        super.bind(msgEntity, dataStore, false);
        outerFrame = getFrameHolder().itemView.findViewById(com.alnedex.im.R.id.fl_adaptive_card_outer_frame);
        cardContainer = getFrameHolder().itemView.findViewById(com.alnedex.im.R.id.fl_adaptive_card);
        // A row layout without the card frame stops here, after the base bind only.
        if (outerFrame == null) {
            return;
        }
        outerFrame.setVisibility(View.GONE);
        // The frame stays hidden for activities that are not AppCompatActivity, because a support
        // FragmentManager is needed for rendering.
        if (!(activity instanceof AppCompatActivity)) return;
        // Fills cardStr from the entity, so it must run before cardStr is read; an empty result
        // leaves the frame hidden.
        msgEntity.parseAdaptiveCardParams();
        if (TextUtils.isEmpty(msgEntity.cardStr)) return;
        outerFrame.setVisibility(View.VISIBLE);
        // Removes the view rendered for whatever message this holder showed before.
        cardContainer.removeAllViews();
        View cardView = null;
        ParseResult parseResult = null;
        try {
            // On IOException parseResult stays null, and the frame ends up visible but empty.
            parseResult = AdaptiveCard.DeserializeFromString(msgEntity.cardStr, "1.2");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (parseResult != null) {
            AdaptiveCard card = parseResult.GetAdaptiveCard();
            if (card != null) {
                FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                // Give this card its own handler bound to this activity and message, so
                // clicks on this card see them.
                CardActionHandler actionHandler = new CardActionHandler(activity);
                actionHandler.updateContext(activity, msgEntity);
                HostConfig hostConfig = AssistantCardHelper.getHostConfig(activity);
                RenderedAdaptiveCard output = AdaptiveCardRenderer.getInstance().render(activity, fm, card, actionHandler, hostConfig);
                if (output != null) {
                    cardView = output.getView();
                }
            }
        }

        // If parsing or rendering failed, nothing is added and the visible container stays empty.
        if (cardView != null) {
            cardContainer.addView(cardView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static CardActionHandler getActionHandler(Activity activity) {
        if (actionHandler == null) {
            actionHandler = new CardActionHandler(activity);
        }
        return actionHandler;
    }

    static class CardActionHandler implements ICardActionHandler {

        /**
         * Held weakly, so the handler does not keep the activity from being collected; onAction
         * checks it before any use.
         */
        private WeakReference<Activity> activityRef;
        private AdaptiveCardMsgEntity cardEntity;

        CardActionHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Replaces both the activity and the message that later taps act on.
         */
        void updateContext(Activity activity, AdaptiveCardMsgEntity cardEntity) {
            this.activityRef = new WeakReference<>(activity);
            this.cardEntity = cardEntity;
        }

        @Override
        public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedAdaptiveCard) {
            // Taps that arrive after the activity is gone or destroyed are ignored.
            if (this.activityRef == null ||
                    this.activityRef.get() == null ||
                    this.activityRef.get().isDestroyed()) {
                return;
            }
            if (baseActionElement.GetElementType() == ActionType.Submit) {
                final String submitData = AssistantCardHelper.getSubmitData(baseActionElement);
                JSONObject jObj = null;
                if (!TextUtils.isEmpty(submitData)) {
                    try {
                        jObj = new JSONObject(submitData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Empty or malformed submit data ends the action with nothing done.
                if (jObj == null) return;
                // A non-empty url wins over the event fields: submit data
                // {"url":"a","eventType":"b"} opens a and sends no request.
                String url = jObj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    AppSchemeHandler.handleSchemeWithCallback(activityRef.get(), url, null);
                    return;
                }
                // forwardPersonId is checked before fromUserId and the first bot id found is used;
                // if neither is a bot id, nothing is sent.
                String personId = null;
                if (IdentityTypes.isBotId(cardEntity.forwardPersonId)) {
                    personId = cardEntity.forwardPersonId;
                } else if (IdentityTypes.isBotId(cardEntity.fromUserId)) {
                    personId = cardEntity.fromUserId;
                }
                if (TextUtils.isEmpty(personId)) return;

                // optString returns an empty string for a missing key, so the request gets ""
                // rather than null.
                final String eventType = jObj.optString("eventType");
                final String eventData = jObj.optString("eventData");
                final PlatformRobotButtonClickRequest request =
                        new PlatformRobotButtonClickRequest(cardEntity.groupId, personId, cardEntity.clickId, eventType, eventData, null);
                // Queued on the shared NetManager; nothing here reads its result.
                NetManager.getInstance().enqueue(request);
                return;
            }

            // Action types other than Submit and OpenUrl are ignored.
            if (baseActionElement.GetElementType() == ActionType.OpenUrl) {
                String url = AssistantCardHelper.getOpenUrl(baseActionElement);
                if (!TextUtils.isEmpty(url)) {
                    AppSchemeHandler.handleSchemeWithCallback(activityRef.get(), url, null);
                }
            }
        }

        @Override
        public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

        }

        @Override
        public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {

        }
    }

}
