/*
 * Turns a list of Adaptive Card JSON strings into ViewPager pages and sends the actions tapped on
 * those cards to an AssistantBusinessCallback host. Each page is a CardPage that wraps a
 * RelativeLayout and adds it to the pager container. The rendered card view is stored in ViewCache
 * under a key made from the model id and the page position, so later instantiations reuse that
 * view. CardPage is also the card's action handler: it opens URLs, forwards events to the host, or
 * parses invoice-intent events into a mini program command. setModel has to be called before pages
 * are created, because the cache key and the dispatched clicks read the model.
 */
package com.galvonex.assistant.adapter.adaptive;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.assistant.AutoJumpHandler;
import com.galvonex.assistant.ViewCache;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.log.Logger2;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager adapter whose page objects are CardPage instances rather than views, so isViewFromObject
 * and destroyItem unwrap CardPage.pageView.
 */
public class AdaptiveCardPagerAdapter extends PagerAdapter {
    /**
     * Each string is the JSON of one card, and page i renders entry i.
     */
    public void setData(List<String> list) {
        this.cardList = list;
    }

    private List<String> cardList;
    private AssistantBusinessCallback host;
    private SVoiceModel model;

    AdaptiveCardPagerAdapter(AssistantBusinessCallback host) {
        this.host = host;
    }

    void setModel(SVoiceModel model) {
        this.model = model;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages.
        return ResourceUtils.isCollectionEmpty(cardList) ? 0 : cardList.size();
    }

    @Override
    public boolean isViewFromObject(View object, Object object2) {
        // Matches a view to its page only when the object is a CardPage whose pageView is that
        // exact view.
        return object2 instanceof CardPage && object == ((CardPage) object2).pageView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Building the CardPage attaches its view to the container, so this returns an object that
        // is already added.
        return new CardPage(container, host, model, getItem(position), position);
    }

    public String getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be within the list's
        // bounds.
        return ResourceUtils.isCollectionEmpty(cardList) ? null : cardList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof CardPage) {
            CardPage cardPage = (CardPage) object;
            // Only the wrapper layout leaves the pager; the rendered card view stays in ViewCache
            // under its key for the next instantiation.
            container.removeView(cardPage.pageView);
        }
    }

    /**
     * One pager page, which is also the action handler for the card rendered inside it, so actions
     * are resolved against this page's host and model.
     */
    static final class CardPage implements ICardActionHandler {
        private static final String TAG = "SuperCard";
        private static final String TYPE_SUBMIT = "Action.Submit";
        private static final String TYPE_OPEN_URL = "Action.OpenUrl";

        RelativeLayout pageView;
        AssistantBusinessCallback host;
        SVoiceModel model;

        CardPage(ViewGroup container, AssistantBusinessCallback host, SVoiceModel model, String data, int posi) {
            this.host = host;
            pageView = new RelativeLayout(container.getContext());
            this.model = model;
            ViewPager.LayoutParams viewPagerLp = new ViewPager.LayoutParams();
            viewPagerLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewPagerLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup superParentView = (ViewGroup) pageView.getParent();
            if (superParentView != null) {
                superParentView.removeView(pageView);
            }
            // The wrapper fills the pager's width and takes its height from the card.
            container.addView(pageView, viewPagerLp);

            ViewCache viewCache = ViewCache.getInstance();

            // The key combines the model id and the position, so the same model at the same
            // position reuses one rendered view.
            String key = viewCache.buildKey(model.getId(), posi);
            View view = viewCache.getView(key);

            boolean cache = false;
            // The cached view counts as a hit only if its tag, set when it was stored, equals this
            // key.
            if (null != view && null != view.getTag() && TextUtils.equals(key, String.valueOf(view.getTag()))) {
                cache = true;
            }
            if (cache) {
                // A view can have only one parent, so the cached view is detached from its
                // previous wrapper before it is added here; without this, addView throws
                // IllegalStateException.
                ViewGroup superParentView1 = (ViewGroup) view.getParent();
                if (superParentView1 != null) {
                    superParentView1.removeView(view);
                }
                pageView.addView(view);
            } else {
                // If rendering gives null, the page stays empty and nothing is cached, so the next
                // instantiation tries to render again.
                view = renderCard(host, data, this);
                if (view != null) {
                    view.setTag(key);
                    viewCache.putView(key, view);
                    pageView.addView(view);
                }
            }


        }

        @Override
        public void onAction(BaseActionElement baseActionElement, RenderedAdaptiveCard renderedAdaptiveCard) {
            // Only Action.Submit and Action.OpenUrl are handled; any other action type is just
            // logged.
            String typeStr = baseActionElement.GetElementTypeString();
            Logger2.debug(TAG, "onAction,typeStr=" + typeStr);
            if (TextUtils.equals(typeStr, TYPE_SUBMIT)) {
                // The action is serialized back to JSON so the custom "data" object can be read
                // from it; a parse failure is caught and logged below.
                String jsonValue = baseActionElement.SerializeToJsonValue().getString();
                if (!TextUtils.isEmpty(jsonValue)) {
                    try {
                        JSONObject json = new JSONObject(jsonValue);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            String eventType = data.optString("eventType");
                            String eventData = data.optString("eventData");
                            boolean showSelectText = data.optBoolean("showSelectText");
                            boolean showLoading = data.optBoolean("showLoading");
                            String url = data.optString("url");
                            if (!TextUtils.isEmpty(url)) {//如果存在url，直接打开
                                openUrl(url);
                            } else {
                                // A showSelectText flag first echoes the button title through the
                                // host and dispatches only when the host runs the callback.
                                if (showSelectText) {
                                    confirmAndSubmit(baseActionElement, eventType, eventData, data, showLoading);
                                } else {
                                    dispatchAction(eventType, eventData, data, model, false, showLoading);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.error(e.getMessage());
                    }
                }
            } else if (TextUtils.equals(typeStr, TYPE_OPEN_URL)) {
                String jsonValue = baseActionElement.SerializeToJsonValue().getString();
                if (!TextUtils.isEmpty(jsonValue)) {
                    try {
                        JSONObject json = new JSONObject(jsonValue);
                        String url = json.optString("url");
                        if (!TextUtils.isEmpty(url)) {//如果存在url，直接打开
                            openUrl(url);
                        }
                    } catch (Exception e) {
                        Logger2.error(e.getMessage());
                    }
                }
            }
        }

        /**
         * Does nothing when host is null, so the action is then dropped.
         */
        private void confirmAndSubmit(BaseActionElement baseActionElement, String eventType, String eventData, JSONObject data, boolean showLoading) {
            if (null != host) {
                host.addText(baseActionElement.GetTitle(), new Runnable() {
                    @Override
                    public void run() {
                        // Passes showSelectText as true so the ButtonClick records that the title
                        // was already shown.
                        dispatchAction(eventType, eventData, data, model, true, showLoading);
                    }
                });
            }
        }

        /**
         * Requires a non-empty eventType and eventData and a non-null model; otherwise the action
         * is silently ignored.
         */
        private void dispatchAction(String eventType, String eventData, JSONObject data, SVoiceModel model, boolean showSelectText, boolean showLoading) {
            if (!TextUtils.isEmpty(eventData) && !TextUtils.isEmpty(eventType) && model != null) {
                // The two image-picking event types go to dispatchClick with a simple ButtonClick,
                // invoice-intent goes to openMiniProgram, and all other types go to onClickItem
                // with a common ButtonClick carrying the loading and select-text flags.
                if (!TextUtils.equals("selectPic-galley", eventType) && !TextUtils.equals("selectPic-camera", eventType)) {
                    if (TextUtils.equals("invoice-intent", eventType)) {
                        openMiniProgram(eventData, data);
                    } else {
                        ButtonClick buttonClick = ButtonClick.getCommonButtonClick(model.getId(), eventType, eventData, showSelectText, showLoading);//普通的点击事件
                        host.onClickItem(buttonClick);
                    }
                } else {
                    ButtonClick buttonClick = ButtonClick.getSimpleButtonClick(model.getId(), eventType, eventData);
                    host.dispatchClick(buttonClick);
                }
            }
        }

        /**
         * Reads eventData as JSON with miniprogramType (0 when absent), path and userName, and
         * dispatches a command only if path and userName are non-empty.
         */
        private void openMiniProgram(String event, JSONObject data) {

            try {
                JSONObject eventDataJson = new JSONObject(event);
                int miniprogramType = eventDataJson.optInt("miniprogramType");
                String path = eventDataJson.optString("path");
                String userName = eventDataJson.optString("userName");
                String userKey = null;
                if (data != null) {
                    userKey = data.optString("userKey");
                }
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(path)) {
                    // For example, with userKey "abc" the path "pages/a?k=${userKey}" becomes
                    // "pages/a?k=abc"; when userKey is empty the placeholder is left as it is.
                    if (userKey != null && !userKey.isEmpty()) {
                        path = path.replace("${userKey}", userKey);
                    }
                    host.dispatchCommand(miniprogramType, path, userName);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        private void openUrl(String url) {
            // The page's context has to be an Activity, because the cast fails for any other
            // context.
            AutoJumpHandler autoJumpHandler = new AutoJumpHandler((Activity) pageView.getContext());
            autoJumpHandler.setKeepAlive(model != null && model.isKeepAlive());
            AppSchemeHandler.dispatchScheme(pageView.getContext(), url, null, null);
            // Keep-alive comes from the model before the scheme is dispatched, and the jump is
            // then reported as successful without checking the outcome of dispatchScheme.
            autoJumpHandler.onResult(true);
        }


        @Override
        public void onMediaPlay(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {
            Logger2.debug(TAG, "onMediaPlay.");
        }

        @Override
        public void onMediaStop(BaseCardElement baseCardElement, RenderedAdaptiveCard renderedAdaptiveCard) {
            Logger2.debug(TAG, "onMediaStop.");
        }

        /**
         * Renders the card JSON (schema version "1.2") into a view; returns null if it cannot be rendered.
         */
        private static View renderCard(AssistantBusinessCallback host, String json, CardPage cardAction) {
            View view = null;
            try {
                if (!TextUtils.isEmpty(json) && host != null && host.getActivity() != null) {
                    ParseResult result = AdaptiveCard.DeserializeFromString(json,"1.2");
                    AdaptiveCard adaptiveCard = result.GetAdaptiveCard();
                    // When parsing yields no card, the view stays null and the caller adds
                    // nothing.
                    if (adaptiveCard != null) {
                        RenderedAdaptiveCard card = AdaptiveCardRenderer.getInstance()
                                .render(host.getActivity(), host.getActivity().getSupportFragmentManager(), adaptiveCard, cardAction, host.getHostConfig());
                        if (card != null) view = card.getView();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;

        }
    }


}
