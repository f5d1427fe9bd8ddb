/*
 * Supplies robot templates to callers and opens a template's web page for creating or configuring
 * a robot. fetchTemplates answers through a ValueCallback, either from a network request or, for
 * scene 0, immediately with a locally built default template. Both public open methods share
 * openRobotPage. It picks the create or config URL, appends group, webhook, name, head and source
 * parameters, launches the page, and then reports success to the optional listener.
 */
package com.melvenix.android.dao;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.RobotTemplateListRequest;
import com.galvonex.robot.request.bean.RobotTemplate;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

public class RobotTemplateHelper {

    /**
     * Every negative scene is sent as a request with -1. Scene 0 never touches the network and
     * calls back with a one-element list before this method returns. A positive scene is requested
     * as given. A failed request delivers null, so callers must handle a null list.
     */
    public static void fetchTemplates(int scene, final ValueCallback<List<RobotTemplate>> callback) {
        if (scene < 0) {
            NetManager.getInstance().enqueue(new RobotTemplateListRequest(-1,
                    new Response.ResponseCallback<List<RobotTemplate>>() {
                        @Override
                        protected void onSuccess(List<RobotTemplate> data) {
                            callback.onReceiveValue(data);
                        }

                        @Override
                        protected void onFail(NetworkException exception) {
                            callback.onReceiveValue(null);
                        }
                    }));
        } else {
            if (scene == 0) {
                List<RobotTemplate> list = new ArrayList<>();
                RobotTemplate defaultTemplate = createDefaultTemplate();
                list.add(defaultTemplate);
                callback.onReceiveValue(list);
            } else {
                NetManager.getInstance().enqueue(new RobotTemplateListRequest(scene, new Response.ResponseCallback<List<RobotTemplate>>() {
                    @Override
                    protected void onSuccess(List<RobotTemplate> data) {
                        callback.onReceiveValue(data);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        callback.onReceiveValue(null);
                    }
                }));
            }
        }
    }

    public static RobotTemplate getDefaultTemplate() {
        return createDefaultTemplate();
    }

    public static void openRobotTemplate(Activity activity, RobotTemplate template, String groupId,
                                         String webhook, AppSchemeHandler.ResultCallbackListener callback,
                                         Integer startReqCode) {
        // pageType 0 selects the create URL and passes no name or head id, so the template's
        // defaults fill both parameters.
        openRobotPage(activity, template, 0, groupId, webhook, null, null, callback, startReqCode);
    }

    public static void openRobotTemplateWithNames(Activity activity, RobotTemplate template, String groupId,
                                                  String webhook, String robotName, String robotHeadFileId,
                                                  AppSchemeHandler.ResultCallbackListener callback, Integer startReqCode) {
        // pageType 1 selects the config URL; the given name and head id are used unless empty.
        openRobotPage(activity, template, 1, groupId, webhook, robotName, robotHeadFileId, callback, startReqCode);
    }

    private static void openRobotPage(final Activity activity, final RobotTemplate template, int pageType,
                                      final String groupId, final String webhook, final String robotName,
                                      final String robotHeadFileId, final AppSchemeHandler.ResultCallbackListener callback,
                                      Integer startReqCode) {
        // Returns without notifying the listener when the template or activity is null.
        if (null == template || null == activity) {
            return;
        }

        String jumpUrl = (pageType == 0) ? template.getCreateJumpUrl()
                : template.getConfigJumpUrl();

        Uri.Builder urlBuilder;
        // When a light app id is present, the jump URL becomes only the path of an empty builder,
        // with no scheme or host. Otherwise the full URL is parsed, and its existing query is kept
        // with the new parameters appended after it.
        if (!TextUtils.isEmpty(template.getLightAppId())) {
            urlBuilder = new Uri.Builder();
            urlBuilder.path(jumpUrl);
        } else {
            urlBuilder = Uri.parse(jumpUrl).buildUpon();
        }

        urlBuilder.appendQueryParameter("groupId", groupId);
        urlBuilder.appendQueryParameter("webhook", webhook);
        // A null or empty robotName falls back to the template's default name, and the head id on
        // the next line follows the same rule.
        urlBuilder.appendQueryParameter("robotName", TextUtils.isEmpty(robotName) ? template.getRobotDefaultName() : robotName);
        urlBuilder.appendQueryParameter("robotHeadFileId", TextUtils.isEmpty(robotHeadFileId) ? template.getRobotDefaultHead() : robotHeadFileId);
        urlBuilder.appendQueryParameter("source", "groupRobot");

        // A null startReqCode is passed on as -1.
        WebLauncher.openWeb(activity, new WebParams.WebParamsBuilder()
                .setAppId(template.getLightAppId())
                .setTitle(template.getRobotDefaultName())
                .setUrlParams(urlBuilder.build().toString())
                .setStartReqCode(null != startReqCode ? startReqCode : -1));

        // The listener receives true once openWeb has returned; this method never sends false.
        if (null != callback) {
            callback.onResult(true);
        }
    }

    /**
     * Matches createDefaultTemplate except for the three flag arguments, which take
     * hasRobotTemplate. Passing true builds the same values as the default template.
     */
    public static RobotTemplate createPlaceholderTemplate(boolean hasRobotTemplate) {
        return new RobotTemplate(0, null, null, null, null, null, null,
                null,null, null, -1, hasRobotTemplate, hasRobotTemplate,
                hasRobotTemplate, 0, 1, 1);
    }

    private static RobotTemplate createDefaultTemplate() {
        return new RobotTemplate(0, null, null, null, null, null, null,
                null,null, null, -1, true, true,
                true, 0, 1, 1);
    }
}
