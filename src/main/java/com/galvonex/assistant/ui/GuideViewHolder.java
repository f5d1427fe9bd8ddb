/*
 * Drives the assistant screen's guide overlay. It has a help page of guide topics, a hello page
 * with the robot user's text, and status pages for no network or no permission. The constructor
 * looks up its views from the activity, so the activity's layout must already be set. loadLocation
 * creates a session through AssistantConfig, using the cached location if both coordinates are
 * nonzero. Otherwise it creates the session without a location and requests a fresh fix, which is
 * later sent through updateSession. The session result stores the robot user in AssistantConfig,
 * the show methods read it from there, and pageType records the page on screen.
 */
package com.galvonex.assistant.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.alnedex.im.R;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.adapter.VAGuideAdapter;
import com.galvonex.assistant.business.AssistantBusinessCallback;
import com.galvonex.assistant.net.model.SGuideBean;
import com.galvonex.assistant.net.model.SGuideItemBean;
import com.galvonex.assistant.net.model.SGuideSubItemBean;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.util.AssistantCardHelper;
import com.galvonex.location.LocationErrorType;
import com.galvonex.location.LocationInfo2;
import com.galvonex.location.LocationListener2;
import com.galvonex.location.LocationManager;
import com.galvonex.location.LocationType;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;

import java.util.List;

public class GuideViewHolder implements VAGuideAdapter.GuideClickListener {

    /**
     * Holds the text of the last non-null robot user from createSession. It is the status title
     * when AssistantConfig holds no user, and it stays null until a session returns a user.
     */
    private String lastStatusText;
    /**
     * Set by each show method that changes the page and by onItemClick, and reset to close by
     * close.
     */
    private GuidePageType pageType = GuidePageType.close;
    private AssistantActivity activity;
    private Handler mHandler;
    private AssistantPage uiController;
    private View rootGuideView;
    private View helpLayout;
    View statusLayout;
    private TextView statusTitle;
    private TextView statusContent;
    private TextView helpTitle;
    private RecyclerView helpList;
    private VAGuideAdapter helpAdapter;
    LottieAnimationView topAnimView;
    TextView pleaseSayText;
    ImageView topAnimBg;


    /**
     * help_first is the topic list, help_advanced a topic's sub-items, hello the robot greeting,
     * and status a no-network or no-permission message.
     */
    public enum GuidePageType {
        close, help_first, help_advanced, hello, status
    }

    GuideViewHolder(AssistantActivity activity, AssistantPage controller, Handler mHandler) {
        this.activity = activity;
        this.mHandler = mHandler;
        this.uiController = controller;
        rootGuideView = activity.findViewById(R.id.root_guide);
        helpLayout = activity.findViewById(R.id.ll_help);
        statusLayout = activity.findViewById(R.id.ll_status);
        statusTitle = (TextView) activity.findViewById(R.id.tv_status_title);
        statusContent = (TextView) activity.findViewById(R.id.tv_status_content);
        helpTitle = (TextView) activity.findViewById(R.id.tv_help_title);
        helpList = (RecyclerView) activity.findViewById(R.id.rv_help);
        helpList.setLayoutManager(new LinearLayoutManager(activity));
        helpAdapter = new VAGuideAdapter(GuideViewHolder.this);
        helpList.setAdapter(helpAdapter);
        topAnimView = activity.findViewById(R.id.lav_anim_top_large);
        // The animation file depends on whether a valid ERP id is configured. The background image
        // below is shown only when there is none.
        if (AssistantConfig.hasValidErpId()) {
            topAnimView.setAnimation("voice_assistant/eas/assistant_guide_m_large.json");
        } else {
            topAnimView.setAnimation("voice_assistant/default/assistant_guide_m_large.json");
        }
        topAnimView.playAnimation();
        pleaseSayText = activity.findViewById(R.id.tv_please_say);
        topAnimBg = activity.findViewById(R.id.iv_top_anim_bg);
        topAnimBg.setVisibility(AssistantConfig.hasValidErpId() ? View.GONE : View.VISIBLE);
    }

    /**
     * true shows the help list and hides the status block; false does the reverse.
     */
    private void setStatusMode(boolean isFirst) {
        statusLayout.setVisibility(isFirst ? View.GONE : View.VISIBLE);
        helpLayout.setVisibility(isFirst ? View.VISIBLE : View.GONE);
    }

    void loadLocation(final AssistantBusinessCallback callback) {
        LocationManager manager = LocationManager.getInstance(activity);
        LocationInfo2 cachedLocation = manager.getLastLocation();
        // A cached fix with a coordinate exactly 0 counts as missing. The session is then created
        // at once with a null location, and the new fix updates it later without the guide waiting
        // for it.
        if (cachedLocation == null || cachedLocation.getLatitude() == 0 || cachedLocation.getLongitude() == 0) {
            fetchRobotInfo(null, callback);
            requestLocation();
        } else {
            fetchRobotInfo(cachedLocation, callback);
        }
    }

    private void requestLocation() {
        LocationManager manager = LocationManager.getInstance(activity);
        manager.requestHighAccuracy(new LocationListener2() {
            @Override
            public void onLocation(LocationType locationType, LocationInfo2 location) {
                // Fixes with a zero coordinate are dropped, as in loadLocation. Errors are only
                // logged, so the session then keeps no location.
                if (location.getLatitude() == 0 || location.getLongitude() == 0) {
                    return;
                }
                uploadLocation(location);
            }

            @Override
            public void onError(LocationType locationType, int errorCode, LocationErrorType errorType, String errorTip) {
                Logger2.debug(getClass().getSimpleName(), "request location async failed at voice assistant!");
            }
        });
    }

    private void uploadLocation(LocationInfo2 locationInfo2) {
        AssistantConfig.getInstance().updateSession(locationInfo2, new AssistantConfig.SessionCallback() {
            @Override
            public void onSessionResult(boolean success, SRobotUserModel robotUser, NetworkException exception) {

            }
        });

    }

    private void fetchRobotInfo(LocationInfo2 location, final AssistantBusinessCallback callback) {
        final AssistantConfig config = AssistantConfig.getInstance();
        config.createSession(location, new AssistantConfig.SessionCallback() {
            @Override
            public void onSessionResult(boolean success, SRobotUserModel robotUser, NetworkException exception) {
                // A null user keeps the previous status text and stored robot user. The welcome
                // callback then gets the stored user, which may itself be null. showHelloPage does
                // nothing if no user is stored.
                lastStatusText = (robotUser == null) ? lastStatusText : robotUser.getText();
                if (callback != null) {
                    callback.fetchRobotUserToWelcome(robotUser == null ? config.getRobotUser() : robotUser);
                }
                if (robotUser != null) {
                    config.setRobotUser(robotUser);
                }
                showHelloPage(config.getRobotUser());
            }
        });
    }

    /**
     * With a null user, the page and pageType stay unchanged.
     */
    private void showHelloPage(SRobotUserModel user) {
        if (user != null) {
            setStatusMode(false);
            pageType = GuidePageType.hello;
            statusTitle.setText(user.getText());
            statusContent.setText(user.getDescription());
        }

    }


    void showHelpPage() {
        rootGuideView.setVisibility(View.VISIBLE);

        // Every page switch makes both calls: showUiPanel cancels the controller's pending tip,
        // and hideUiPanel starts its top animation.
        showUiPanel();
        hideUiPanel();

        resetActivityVoice();
        SRobotUserModel user = AssistantConfig.getInstance().getRobotUser();
        // Without a robot user or guide, only the overlay is made visible, and the previous
        // content and pageType remain.
        if (user != null && user.getGuide() != null) {
            setStatusMode(true);
            pageType = GuidePageType.help_first;
            statusTitle.setText(user.getText());
            SGuideBean guide = user.getGuide();
            String topic = guide.getTopic();
            if (TextUtils.isEmpty(topic)) {
                helpTitle.setVisibility(View.GONE);
            } else {
                helpTitle.setVisibility(View.VISIBLE);
                helpTitle.setText(topic);
            }
            List<SGuideItemBean> itemList = guide.getItemList();
            // An empty topic list leaves the adapter's earlier items in place. The flag is false
            // here and true for sub-items in onItemClick.
            if (AssistantCardHelper.isNotEmpty(itemList)) {
                helpAdapter.setItems(itemList, false);
                helpList.scheduleLayoutAnimation();
            }
        }
    }

    void showNoNetwork() {
        rootGuideView.setVisibility(View.VISIBLE);

        hideUiPanel();
        showUiPanel();

        resetActivityVoice();
        setStatusMode(false);
        SRobotUserModel user = AssistantConfig.getInstance().getRobotUser();
        pageType = GuidePageType.status;
        // Falls back to lastStatusText, which is null if no session has yet returned a user.
        statusTitle.setText(user == null ? lastStatusText : user.getText());
        statusContent.setText(R.string.assistant_no_network_tip);
    }

    void showNoPermission() {
        rootGuideView.setVisibility(View.VISIBLE);

        hideUiPanel();
        showUiPanel();

        resetActivityVoice();
        setStatusMode(false);
        SRobotUserModel user = AssistantConfig.getInstance().getRobotUser();
        pageType = GuidePageType.status;
        statusTitle.setText(user == null ? lastStatusText : user.getText());
        statusContent.setText(R.string.assistant_no_permission);
    }


    void close() {
        // Only messages with what equal to 1 are removed here; destroy clears everything on the
        // handler.
        mHandler.removeMessages(1);
        pageType = GuidePageType.close;
        rootGuideView.setVisibility(View.GONE);
    }

    private void hideUiPanel() {
        uiController.startTopAnimation();//顶部动画
    }

    private void showUiPanel() {
        uiController.cancelPendingTip();//pending消息
    }


    private void resetActivityVoice() {
        activity.resetVoiceState();
    }


    @Override
    public void onItemClick(SGuideItemBean item, int position) {
        // The close button and title change on every click, but the list and pageType change only
        // when the item has sub-items.
        uiController.updateCloseButton(true);
        String title = item.getTitle();
        helpTitle.setText(title);

        List<SGuideSubItemBean> subItems = item.getSubItemList();
        if (AssistantCardHelper.isNotEmpty(subItems)) {
            helpAdapter.setItems(subItems, true);
            helpList.scheduleLayoutAnimation();
            pageType = GuidePageType.help_advanced;

        }

    }

    public void destroy() {
        // Removes every callback and message on the handler given to the constructor, not only
        // those tied to this class.
        mHandler.removeCallbacksAndMessages(null);
    }
}
