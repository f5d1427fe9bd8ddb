/*
 * Handles taps on shared app messages by sending the share link to the right opener. A share is
 * first offered to TTH5Entity; if it declines and the link is not empty, web links open as an app
 * menu and links with a specific custom scheme open as a location screen or through
 * AppSchemeHandler. The handler is built either from a ChatAdapterHost, whose adapterData supplies
 * the group and user details, or from an activity and group, used when the host is null.
 */
package com.galvonex.im.chat.adapter.actions;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.ChatShowLocationActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.im.chat.ui.ChatFragment;

/**
 * 封装分享消息的点击处理逻辑
 */

public class ShareMessageHandler{

    private final Activity activity;
    private Group group;
    private ChatAdapterHost host;
    /**
     * The callback reads activity, group and host only when invoked, so the constructor has
     * already set them by the time a share is handled.
     */
    public ShareCallback shareCallback = new ShareCallback() {
        @Override
        public void handleShare(AppShareMsgEntity entity) {

            // When this returns true the share has been fully handled and none of the link routing
            // below runs.
            if (TTH5Entity.consumeTTExt(entity, activity, entity.lightAppId, group)){
                return ;
            }

            if (StringUtils2.isEmpty(entity.webpageUrl)) {
                return;
            }
            // The cloudhub status scheme is rewritten to the melvenix status scheme before any
            // checks, and the change is written back into the entity.
            entity.webpageUrl = entity.webpageUrl.replace("cloudhub://status?id=", "melvenix://status?statusId=");
            if (!StringUtils2.isEmpty(entity.webpageUrl) && ImageUitls.isWebUrl(entity.webpageUrl)) {
                if (host != null)
                    host.openAppMenu(entity.webpageUrl, !StringUtils2.isBlank(entity.title) ? entity.title : entity.appName, entity.lightAppId, entity,
                        host.adapterData.group, 0);
                else {
                    XtMenu xtMenu = new XtMenu();
                    xtMenu.setUrl(entity.webpageUrl);
                    xtMenu.setName(!StringUtils2.isBlank(entity.title) ? entity.title : entity.appName);
                    xtMenu.setAppid(entity.lightAppId);
                    ChatFragment.openXtMenu(activity, xtMenu, entity, 0,
                            group, null);
                }
            } else {
                // Non-web links without this scheme prefix are left without any action.
                if (entity.webpageUrl.startsWith("cloudhub://")) {
                    if (isShareLocation(entity.webpageUrl)) {
                        Uri uri = Uri.parse(entity.webpageUrl);
                        // Both lat and lon must be present and numeric, or Double.parseDouble
                        // throws.
                        String latStr = uri.getQueryParameter("lat");
                        String lonStr = uri.getQueryParameter("lon");
                        KDLocation loc = new KDLocation();
                        loc.setLatitude(Double.parseDouble(latStr));
                        loc.setLongitude(Double.parseDouble(lonStr));
                        loc.setFeatureName(uri.getQueryParameter("featurename"));
                        loc.setAddress(uri.getQueryParameter("address"));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("show_location", loc);
                        ActivityIntentTools.gotoActivity(activity, ChatShowLocationActivity.class, bundle);
                    }
                    else {
                        // The callback does nothing; it only satisfies the AppSchemeHandler
                        // signature.
                        AppSchemeHandler.CallBackListener callBackListener = new AppSchemeHandler.CallBackListener() {
                            @Override
                            public void onCallBack(String appId, String appName, String status) {
                            }
                        };
                        if (host != null) {
                            AppSchemeHandler.openSchemeWithCallback(activity, entity.webpageUrl,
                                    activity.getString(R.string.return_im), entity.lightAppId, host.adapterData.group != null ? host.adapterData.group.groupName
                                            : "", entity, callBackListener, host.adapterData.userId, host.adapterData.personDetail);
                        } else {
                            AppSchemeHandler.openSchemeWithCallback(activity, entity.webpageUrl,
                                    activity.getString(R.string.return_im), entity.lightAppId, group != null ? group.groupName
                                            : "", entity, callBackListener, null, null);
                        }
                    }
                }
            }
        }
    };

    public ShareMessageHandler(ChatAdapterHost host) {
        this.host = host;
        // This constructor leaves group null, so the handler relies on host.adapterData.group.
        this.activity = host.mActivity;
    }

    public ShareMessageHandler(Activity activity, Group group) {
        this.activity = activity;
        this.group = group;
    }

    private boolean isShareLocation(String webpageUrl) {
        Uri uri = Uri.parse(webpageUrl);
        if (uri == null) {
            return false;
        }
        String host = uri.getHost();
        // The host is compared ignoring case, so "ShareLocation" and "sharelocation" both count as
        // a location share.
        if ("sharelocation".equalsIgnoreCase(host)) {
            return true;
        }
        return false;
    }


    public interface ShareCallback {
        void handleShare(AppShareMsgEntity shareMsgEntity);
    }

}
