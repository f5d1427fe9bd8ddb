/*
 * Builds menu entries that open the red-packet web app, and runs the request that grabs a packet.
 * Every build*Menu method funnels into buildMenu. buildMenu joins the given fields into a query
 * string and, when a group or person id is present, appends a timestamp and an MD5 signature over
 * the current user's ids. grabRedPacket shows a loading dialog and enqueues a
 * GrabRedPacketRequest. On response it shows or refills a result dialog, or for status 3 opens the
 * menu built from redId. On failure it shows a trusted-device prompt or a toast.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dailog.MyDialogLucky;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.TrustedDevicePhoneActivity;
import com.galvonex.utils.Md5Utils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.GrabRedPacketRequest;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedPacketHelper {

    /**
     * Four titles resolved from resources once, at class load.
     */
    public static final String[] shareMenuTitles = {
            ResourceUtils.getString(R.string.ext_449),
            ResourceUtils.getString(R.string.ext_450),
            ResourceUtils.getString(R.string.ext_451),
            ResourceUtils.getString(R.string.ext_452)};

    /**
     * Returns the first value after "redId=", stopping at whitespace, URL delimiters such as ?, #,
     * &, = and ;, quotes, brackets or some full-width punctuation. For example, "a?redId=ab12&t=1"
     * gives "ab12". Returns null for empty input or no match.
     */
    public static String extractRedId(String shareUrl) {
        if (!TextUtils.isEmpty(shareUrl)) {
            String reg = "redId=([^\\s\\$\\^\\[\\]\\?:!#%&=;@'\"<>\f$，；：“”。！、？]+)";
            Pattern pattern = Pattern.compile(reg);
            Matcher matcher = pattern.matcher(shareUrl);
            if (matcher.find()) {
                String redId = matcher.group(1);
                return redId;
            }
        }
        return null;
    }


    public static XtMenu buildRedPacketMenu(String redId) {
        String name = ResourceUtils.getString(R.string.ext_445);
        // With no group or person id the URL carries only redId and gets no timestamp or
        // signature. For example, redId "abc" gives "redId=abc".
        return buildMenu(null, null, -1, null, name, redId);
    }

    public static XtMenu buildRandomMenu(String groupId, int groupSize) {
        String name = ResourceUtils.getString(R.string.ext_446);
        // Example: groupId "g1" with groupSize 5 gives
        // "groupId=g1&participantCount=5&sceneId=SEND_RANDOM&t=<millis>&k=<signature>", signed
        // over "g1".
        return buildMenu(groupId, null, groupSize, SCENE_RANDOM, name, null);
    }

    private static final String SCENE_RANDOM = "SEND_RANDOM";

    public static XtMenu buildPersonalMenu(String personId) {
        String name = ResourceUtils.getString(R.string.ext_444);
        // Produces "p=<personId>&sceneId=SEND_PERSONAL&t=...&k=...", with the signature computed
        // over personId.
        return buildMenu(null, personId, -1, SCENE_PERSONAL, name, null);
    }

    private static final String SCENE_PERSONAL = "SEND_PERSONAL";

    public static XtMenu buildMyRedPacketMenu() {
        String name = ResourceUtils.getString(R.string.ext_443);
        // Only sceneId=MYREDPACKET is sent. There is no group or person id, so the URL is
        // unsigned.
        return buildMenu(null, null, -1, SCENE_MYREDPACKET, name, null);
    }

    private static final String SCENE_MYREDPACKET = "MYREDPACKET";

    /**
     * MD5 of the current user's open_eid, oId, the group or person id and the timestamp, joined
     * with no separators. Changing this order changes every signature.
     */
    private static String buildSignature(String p, String timestamp) {
        StringBuilder sborg = new StringBuilder();
        sborg.append(Me.get().open_eid);
        sborg.append(Me.get().oId);
        sborg.append(p);
        sborg.append(timestamp);

        String oriString = sborg.toString();
        String signature = Md5Utils.encryptMD5ToString(oriString);
        return signature;
    }

    private static final String GROUP_ID = "groupId";
    private static final String PERSON_ID = "p";
    private static final String TIMESTAMP = "t";
    private static final String K_SIGNATURE = "k";
    private static final String REDPACKET_ID = "redId";

    private static final String PARTICIPANT_COUNT = "participantCount";
    private static final String SCENE_ID = "sceneId";

    /**
     * Appends each present field as key=value& in a fixed order: groupId, p, participantCount,
     * sceneId, redId, then t and k. The trailing & is then cut off. Values are not URL-encoded. If
     * both groupId and personId are given, p ends up as personId, so the signature covers the
     * person. With no fields at all, no URL is set on the menu.
     */
    private static XtMenu buildMenu(String groupId, String personId, int participantCount, String scence, String menuName, String redId) {
        XtMenu xtMenu = new XtMenu();
        xtMenu.setAppid("10137");
        xtMenu.setName(menuName);

        StringBuilder builder = new StringBuilder();
        String p = null;

        if (!TextUtils.isEmpty(groupId)) {
            builder.append(GROUP_ID);
            builder.append("=");
            builder.append(groupId);
            builder.append("&");
            p = groupId;
        }

        if (!TextUtils.isEmpty(personId)) {
            builder.append(PERSON_ID);
            builder.append("=");
            builder.append(personId);
            builder.append("&");
            p = personId;
        }

        // -1 means no count. Any other value, including 0, is appended.
        if (participantCount != -1) {
            builder.append(PARTICIPANT_COUNT);
            builder.append("=");
            builder.append(participantCount);
            builder.append("&");
        }

        if (!TextUtils.isEmpty(scence)) {
            builder.append(SCENE_ID);
            builder.append("=");
            builder.append(scence);
            builder.append("&");
        }
        if(!TextUtils.isEmpty(redId)){
            builder.append(REDPACKET_ID);
            builder.append("=");
            builder.append(redId);
            builder.append("&");
        }

        // Signing depends on p, so only menus with a group or person id carry t and k.
        if (!TextUtils.isEmpty(p)) {
            String timestamp = String.valueOf(System.currentTimeMillis());
            builder.append(TIMESTAMP);
            builder.append("=");
            builder.append(timestamp);
            builder.append("&");

            builder.append(K_SIGNATURE);
            builder.append("=");
            builder.append(buildSignature(p, timestamp));
            builder.append("&");
        }

        // Removes the final "&". An empty builder leaves url null.
        int len = builder.length();
        String url = null;
        if (len > 0) {
            url = builder.substring(0, len - 1);
        }

        if (!TextUtils.isEmpty(url)) {
            xtMenu.setUrl(url);
        }
        return xtMenu;
    }

    /**
     * A null dialog means a new result dialog is created through DialogFactory. A non-null dialog
     * is refilled with the new result instead.
     */
    public static void grabRedPacket(final Activity activity, final int grabType, final String groupId, final String redId, final RecMessageItem item, final MyDialogLucky dialog, final List<ExclusiveRedPacketPerson> exclusivePersons, final String greetings,final String sceneId) {
        // The loading dialog is dismissed in both onSuccess and onFail, so every response closes
        // it.
        LoadingDialogHelper.getInstance().showLoading(activity, ResourceUtils.getString(R.string.xlistview_header_hint_loading), true, false);
        GrabRedPacketRequest request = new GrabRedPacketRequest(new com.galvonex.networksdk.network.Response.ResponseCallback() {

            @Override
            protected void onSuccess(Object result) {
                onRedPacket((RedPacket) result);
            }

            protected void onRedPacket(RedPacket redPacket) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // A null packet only dismisses the loading dialog and shows nothing else.
                if (redPacket != null) {
                    // Status 3 opens the red-packet web menu for redId instead of a dialog. Every
                    // other status goes to the dialog, and a new dialog also receives the status.
                    if (redPacket.status != 3) {
                        PersonDetail person = null;
                        if (item != null) {
                            // The sender is looked up by item.fromUserId and stays null when there
                            // is no message item.
                            person = Cache.getPersonByNumber(item.fromUserId);
                        }
                        if (dialog == null) {
                            DialogFactory.showRedPacketDialog(activity, groupId, person, redPacket, item, exclusivePersons, greetings, redPacket.status,sceneId);
                        } else {
                            // An existing dialog is rebound only while its activity is not
                            // finishing.
                            if (ActivityUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            dialog.bindRedPacket(groupId, person, redPacket, item, exclusivePersons, greetings);
                        }
                    } else {
                        // Any open result dialog is closed before the web menu opens.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        WebLauncher.openMenu(activity, buildRedPacketMenu(redId));
                    }
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                LoadingDialogHelper.getInstance().dismissLoading();
                int errorCode = exception.getErrorCode();
                // A non-trusted-device error shows a dialog whose button starts phone verification
                // with the account phone. An empty server message falls back to a resource string.
                // Every other error is shown as a toast.
                if (errorCode == ExceptionCodeMessage.CODE_NON_TRUSTED_DEVICE) {
                    String error = exception.getErrorMessage();
                    if (StringUtils3.isEmpty(error)) {
                        error = activity.getString(R.string.ext_447);
                    }
                    DialogUtils.createSimpleActivityDialog(activity, null, error,
                        activity.getString(R.string.ext_448), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                TrustedDevicePhoneActivity.start(activity, AccountHelper.getAccountPhone());
                            }
                        });
                } else {
                    SafeToast.showShortToast(activity, exception.getErrorMessage());
                }
            }
        });

        // Parameters are set after the callback is attached and before the request is queued.
        request.setParams(grabType, groupId, redId);
        NetManager.getInstance().enqueue(request);
    }
}
