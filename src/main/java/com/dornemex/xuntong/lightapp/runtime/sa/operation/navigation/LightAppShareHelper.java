/*
 * Turns JSON arguments from an H5 bridge call into light-app share messages and into web-page
 * launches for task and schedule pages. handleShare parses the share JSON into a ShareParams
 * holder. It then either resolves one concrete recipient and forwards a single light-app message
 * to it through MessageForwarder, or hands a Bundle to the contact picker so the user chooses
 * recipients. A recipient is resolved from a user id, a job number or a group id, in that order.
 * Failures along the way go back to the caller as error results on the JsResponse, and the
 * remaining static methods build /task and /schedule URLs and WebParams builders and open them in
 * a fold-aware fragment or a plain web page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.publicaccount.PersonByIdsRequest;
import com.dornemex.eas.eclite.message.publicaccount.PersonByIdsResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.xuntong.lightapp.runtime.GroupCheckCallback;
import com.dornemex.xuntong.lightapp.runtime.GroupExistenceChecker;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.oppo.im.ttverify.IMWorkbenchManager;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.func.jsbridge.h5.bridge.ADH5IfManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.MessageForwarder;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.other.model.remote.GetPersonInfoByJobNoRequest;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用分享及任务/日程页面跳转相关的工具方法。
 */
public class LightAppShareHelper {

    /**
     * 兼容的 appId 列表。
     */
    public static final String[] compatibleAppIds = {"11018,acme-it-tt", "11018,acme-it-tt2"};

    /**
     * 处理轻应用分享入口：解析 js 参数中的分享目标类型，分发到单聊 / 群聊或联系人选择页。
     *
     * @param resp js 桥方法响应体
     * @param jsonStr 分享参数
     * @param urlMb 移动端链接，为空时取参数中的 mobileLinkUrl
     */
    public static void handleShare(Activity activity, JsResponse resp, String jsonStr, String urlMb) {
        // Only the JSONObject constructor can throw here; the opt* calls below fall back to 0, an
        // empty string or the given default when a key is missing.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            ShareParams shareParams = new ShareParams();
            shareParams.device = jsonObject.optInt("device");
            shareParams.pcUrl = jsonObject.optString("pcLinkUrl");
            // An explicit urlMb argument wins; only when it is null or empty is mobileLinkUrl from
            // the JSON used.
            shareParams.mobileUrl = TextUtils.isEmpty(urlMb) ? jsonObject.optString("mobileLinkUrl") : urlMb;
            shareParams.title = jsonObject.optString("title");
            shareParams.personal = jsonObject.optInt("personal");
            shareParams.appId = jsonObject.optString("appId");
            shareParams.displayNameCn = jsonObject.optString("displayNameCn");
            shareParams.displayNameEn = jsonObject.optString("displayNameEn");
            // navBarFlag defaults to 1 when absent, while the other int fields default to 0.
            shareParams.navBarFlag = jsonObject.optInt("navBarFlag", 1);
            shareParams.sensitiveFlag = jsonObject.optInt("sensitiveFlag");
            shareParams.verifyInterval = jsonObject.optInt("verifyInterval");
            shareParams.source = jsonObject.optString("source");
            shareParams.sourceUrl = jsonObject.optString("sourceIcon");
            shareParams.content = jsonObject.optString("contentText");
            shareParams.contentUrl = jsonObject.optString("contentImgUrl");
            // sendType 0 means a fixed recipient given in sessionId; any other value opens the
            // contact picker instead, including the -1 that results when the key is missing.
            int shareType = jsonObject.optInt("sendType", -1);
            if (shareType == 0) {
                // sessionId must be a JSON object; a missing value or one of another type gives
                // null, and the call ends with error 02902.
                JSONObject sessionObject = jsonObject.optJSONObject("sessionId");
                if (sessionObject == null) {
                    ADH5Result.sendErrorResultToH5(resp, "02902", "参数异常");
                    return;
                }
                String userId = sessionObject.optString("userId");
                String userCode = sessionObject.optString("userCode");
                String groupId = sessionObject.optString("groupId");
                // At least one of the three ids is required; which one is used is decided in
                // resolveShareTarget.
                if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(userCode) && TextUtils.isEmpty(groupId)) {
                    ADH5Result.sendErrorResultToH5(resp, "02902", "参数异常");
                    return;
                }
                resolveShareTarget(activity, resp, userId, userCode, groupId, shareParams);
            } else {
                buildShareToAllParams(activity, shareParams);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ADH5Result.sendErrorResultToH5(resp, "02902", "参数异常");
        }
    }

    /**
     * 按 userId、userCode、groupId 的先后顺序解析分享目标，并完成分享。
     */
    private static void resolveShareTarget(Activity activity, JsResponse resp,
                                           String userId, String userCode, String groupId,
                                           ShareParams shareParams) {
        // Precedence is userId, then userCode, then groupId: with userId "u1" and groupId "g1"
        // both set, only u1 is used and the group is ignored.
        if (!StringUtils2.isEmpty(userId)) {
            shareToPersonById(activity, resp, userId, shareParams);
        } else if (!StringUtils2.isEmpty(userCode)) {
            // userCode is looked up as a job number through NetManager's queue, and the share is
            // sent from the response callback, so handleShare returns before the share happens.
            GetPersonInfoByJobNoRequest request = new GetPersonInfoByJobNoRequest(new Response.ResponseCallback<JSONObject>() {
                @Override
                protected void onSuccess(JSONObject data) {
                    handlePersonInfo(new PersonInfo(data));
                }

                protected void handlePersonInfo(PersonInfo data) {
                    if (data != null) {
                        // The parsed person becomes the forward target; if its id equals the
                        // current user's id, the file helper target from getFileHelperTarget
                        // replaces it.
                        PersonDetail personDetail = data.parserToPerson(null);
                        ForwardTarget target = personDetail;
                        // 判断是否是传入自己
                        if (personDetail.id.equals(Me.get().id)) {
                            target = getFileHelperTarget();
                        }
                        sendShareToTarget(activity, target, shareParams);
                    } else {
                        ADH5Result.sendErrorResultToH5(resp);
                    }
                }

                @Override
                protected void onFail(NetworkException error) {
                    ADH5Result.sendErrorResultToH5(resp);
                }
            });
            request.setJobNo(userCode);
            NetManager.getInstance().enqueue(request);
        } else if (!StringUtils2.isEmpty(groupId)) {
            // The checker reports through onResult; the share is sent only on a true result
            // followed by a cache hit for the group id, and both other outcomes report error
            // 02902.
            GroupExistenceChecker helper = new GroupExistenceChecker(new GroupCheckCallback() {
                @Override
                public void onResult(boolean isTrans) {
                    if (isTrans) {
                        Group group = Cache.loadGroup(groupId);
                        if (group != null) {
                            sendShareToTarget(activity, group, shareParams);
                        } else {
                            ADH5Result.sendErrorResultToH5(resp, "02902", "找不到会话");
                        }
                    } else {
                        ADH5Result.sendErrorResultToH5(resp, "02902", "找不到会话");
                    }
                }
            }, groupId);
            helper.checkGroup(groupId);
        } else {
            ADH5Result.sendErrorResultToH5(resp, "02902", "参数异常");
        }
    }

    /**
     * 根据 userId 从本地缓存或远端拉取联系人，并发送分享。
     */
    private static void shareToPersonById(Activity activity, JsResponse resp,
                                          String personId, ShareParams shareParams) {
        // The null argument is passed through as the data parameter of run, success and fail, none
        // of which read it.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            PersonDetail personDetail = null;

            @Override
            public void success(Object data) {
                // personDetail is filled in run() on the background side and read here. If neither
                // the cache nor the server yields a matching id, an error result is sent to H5.
                if (personDetail != null) {
                    ForwardTarget target = personDetail;
                    // 判断是否是传入自己
                    if (personDetail.id.equals(Me.get().id)) {
                        target = getFileHelperTarget();
                    }
                    sendShareToTarget(activity, target, shareParams);
                } else {
                    ADH5Result.sendErrorResultToH5(resp);
                }
            }

            @Override
            public void run(Object data) throws AbsException {
                // The local PersonCache is tried first, so no request is sent for a person already
                // cached.
                PersonDetail person = PersonCache.getInstance().findByPersonId(personId);
                if (person != null) {
                    personDetail = person;
                } else {
                    // The request carries the single id as a JSON array string, e.g. personId u1
                    // gives ids ["u1"].
                    PersonByIdsRequest request = new PersonByIdsRequest();
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(personId);
                    request.ids = jsonArray.toString();
                    PersonByIdsResponse response = new PersonByIdsResponse();
                    NetClient.sendRequest(request, response);
                    // Only a person whose id equals personId is accepted; the first match wins and
                    // any others in the list are ignored.
                    if (response.persons != null && !response.persons.isEmpty()) {
                        for (int i = 0; i < response.persons.size(); i++) {
                            PersonDetail p = response.persons.get(i);
                            if (p.id.equals(personId)) {
                                personDetail = response.persons.get(i);
                                break;
                            }
                        }
                    }
                    // The full returned list is passed to PersonCache.saveAll whether or not one
                    // of its entries matched.
                    PersonCache.getInstance().saveAll(response.persons, false);
                }
            }

            @Override
            public void fail(Object data, AbsException exception) {
                // When AsyncTaskHelper reports a failure, the H5 caller gets the generic error
                // result and nothing is shared.
                ADH5Result.sendErrorResultToH5(resp);
            }
        });
    }

    /**
     * 获取"文件传输助手"对应的 ForwardTarget（群对象或 PersonDetail 兜底）。
     */
    private static ForwardTarget getFileHelperTarget() {
        // The fixed person id is mapped to its single-chat group id; when that group is found in
        // Cache, it is returned as the target.
        String singleGroupId = Cache.getSingleGroupId("XT-0060b6fb-b5e9-4764-a36d-e3be66276586");
        Group group = Cache.loadGroup(singleGroupId);
        if (group != null) {
            return group;
        }
        // Without a cached group, a minimal PersonDetail is built and returned as the target,
        // using the same fixed id, an icon URL and the file helper display name.
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
        personDetail.photoUrl = "https://www.cloudoffice.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
        personDetail.name = MsgContentConstants.FILE_HELPER_CONTENT;
        return personDetail;
    }

    /**
     * 调起内置转发流程，把分享消息转发给目标用户/群。
     */
    private static void sendShareToTarget(Activity activity, ForwardTarget target, ShareParams shareParams) {
        // Each call builds a fresh forwarder carrying exactly one message item and one target,
        // with open-chat turned on before forward().
        MessageForwarder messageForwarder = new MessageForwarder();
        messageForwarder.setOpenChat(true);
        messageForwarder.setContext(activity);
        List<SendMessageItem> sendMessageItems = new ArrayList<>();
        sendMessageItems.add(buildShareItem(shareParams));

        messageForwarder.setMessages(sendMessageItems, "");
        List<ForwardTarget> targets = new ArrayList<>();
        targets.add(target);

        messageForwarder.setTargets(targets);
        messageForwarder.forward();
        // The success toast follows forward() directly; this method has no JsResponse to answer.
        SafeToast.showShortToast(MelvenixApplication.getContext(), MelvenixApplication.getContext().getString(R.string.share_dialog_success_tv_share_text));
    }

    /**
     * 将分享数据交给{@link PersonContactsSelectActivity}，由用户选择分享对象
     */
    private static void buildShareToAllParams(Activity activity, ShareParams shareParams) {
        Bundle bundle = new Bundle();
        // These keys are passed to PersonContactsSelectActivity through ActivityIntentTools;
        // sharedObject "all", toChat true and customStyle 0 are fixed for this entry point.
        bundle.putString("shareType", ShareConstants.ShareTypes.LIGHT_APP.value());
        bundle.putInt("customStyle", 0);
        bundle.putString("sharedObject", "all");
        bundle.putBoolean("toChat", true);
        bundle.putString("appName", shareParams.source);
        bundle.putString("thumbUrl", shareParams.sourceUrl);
        bundle.putString("title", shareParams.title);
        bundle.putString("webpageUrl", shareParams.mobileUrl);
        bundle.putString("cellContent", shareParams.content);
        bundle.putString("contentUrl", shareParams.contentUrl);
        // appId is normalized in place, so shareParams carries the normalized value afterwards;
        // e.g. "abc" becomes "100000" while "20001" is kept.
        shareParams.appId = normalizeAppId(shareParams.appId);
        bundle.putString("lightAppId", shareParams.appId);
        // The appId key gets a fixed string, while the normalized light-app id is sent under
        // lightAppId.
        bundle.putString("appId", "_android_fake_app_id");
        bundle.putBoolean("old_tt_share", true);
        bundle.putInt("personal", shareParams.personal);
        bundle.putInt("device", shareParams.device);
        bundle.putString("urlPc", shareParams.pcUrl);
        bundle.putString("urlMb", shareParams.mobileUrl);
        bundle.putInt("navBarFlag", shareParams.navBarFlag);
        bundle.putInt("sensitiveFlag", shareParams.sensitiveFlag);
        bundle.putInt("verifyInterval", shareParams.verifyInterval);
        bundle.putString("displayNameCn", shareParams.displayNameCn);
        bundle.putString("displayNameEn", shareParams.displayNameEn);
        ActivityIntentTools.startActivity(activity, PersonContactsSelectActivity.class, bundle);
    }

    /**
     * appId 为空或不是数字时，使用默认 appId "100000"。
     */
    public static String normalizeAppId(String appId) {
        // Null and empty input both return the default at once.
        if (TextUtils.isEmpty(appId)) {
            return "100000";
        }
        // Any text Integer.parseInt rejects falls back to the default. "12345" stays, and "-5"
        // stays because a sign is accepted, but "12a" and "9999999999" (beyond int range) both
        // become "100000".
        try {
            Integer.parseInt(appId);
        } catch (NumberFormatException numberFormatException) {
            appId = "100000";
        }
        return appId;
    }

    /**
     * Direct-share path: maps ShareParams onto buildMessageItem with mobileUrl as both webpageUrl
     * and urlMb, customStyle 0 and an empty extUserId; appId goes in as read from the JSON,
     * without normalizeAppId.
     */
    private static SendMessageItem buildShareItem(ShareParams shareParams) {
        return buildMessageItem(shareParams.title, shareParams.source,
                shareParams.sourceUrl, shareParams.mobileUrl, shareParams.content,
                shareParams.appId, shareParams.personal, shareParams.device,
                shareParams.pcUrl, shareParams.mobileUrl,
                shareParams.navBarFlag, shareParams.sensitiveFlag, shareParams.verifyInterval,
                shareParams.displayNameCn, shareParams.contentUrl,
                0, "");
    }

    /**
     * Builds a type 7 message whose visible content is the title and whose param is a JSON object
     * holding every share field.
     */
    private static SendMessageItem buildMessageItem(String title, String appName, String thumbUrl,
                                                    String url, String content, String lightAppId,
                                                    int personal, int device,
                                                    String urlPc, String urlMb,
                                                    int navBarFlag, int sensitiveFlag, int verifyInterval,
                                                    String displayNameCn, String contentUrl,
                                                    int _customStyle, String _extUserId) {
        SendMessageItem sendMessageItem = new SendMessageItem();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", title);
            jsonObject.put("appName", appName);
            // thumbUrl and contentUrl are written only when non-empty, so the JSON lacks those
            // keys rather than holding empty strings.
            if (!TextUtils.isEmpty(thumbUrl)) {
                jsonObject.put("thumbUrl", thumbUrl);
            }
            jsonObject.put("webpageUrl", url);
            jsonObject.put("content", content);
            jsonObject.put("lightAppId", lightAppId);
            jsonObject.put("personal", personal);
            jsonObject.put("device", device);
            jsonObject.put("urlPc", urlPc);
            jsonObject.put("urlMb", urlMb);
            jsonObject.put("navBarFlag", navBarFlag);
            jsonObject.put("sensitiveFlag", sensitiveFlag);
            jsonObject.put("verifyInterval", verifyInterval);
            jsonObject.put("displayNameCn", displayNameCn);

            if (!TextUtils.isEmpty(contentUrl)) {
                jsonObject.put("contentUrl", contentUrl);
            }
            // -1 means no customStyle key; buildShareItem passes 0, so its messages carry
            // customStyle 0.
            if (_customStyle != -1) {
                jsonObject.put("customStyle", _customStyle);
            }
            jsonObject.put("extUserId", _extUserId);
            // msgType, content and param are set only after every put has succeeded; after a
            // JSONException the item is returned with those fields at their defaults.
            sendMessageItem.msgType = 7;
            sendMessageItem.content = title;
            sendMessageItem.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMessageItem;
    }

    /**
     * 构建任务/日程的 url。
     */
    public static String buildTaskScheduleUrl(String jsonStr) {
        // Starts empty so that malformed JSON yields "" rather than a partial path.
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String taskId = jsonObject.optString("taskId");
            String scheduleId = jsonObject.optString("scheduleId");
            StringBuilder builder = new StringBuilder();
            // taskId wins when present: {"taskId":"t1","scheduleId":"s9"} gives "/task?id=t1",
            // {"scheduleId":"s9"} gives "/schedule?id=s9", and neither key gives "/schedule?id=".
            builder.append(TextUtils.isEmpty(taskId) ? "/schedule" : "/task");
            builder.append("?");
            builder.append("id=");
            builder.append(TextUtils.isEmpty(taskId) ? scheduleId : taskId);
            url = builder.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 根据含有 url、appId、operation 等参数的 json，组装 {@link WebParams.WebParamsBuilder}。
     * 需要二次验证或参数异常时回错并返回 null。
     */
    public static WebParams.WebParamsBuilder buildWebParams(Activity activity, JsResponse resp, String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String url;
            // An explicit url key is used as given and skips the operation mapping.
            if (jsonObject.has("url")) {
                url = jsonObject.optString("url");
            } else {
                StringBuffer stringBuffer = new StringBuffer();
                // operation 1 maps to /schedule and 2 to /task, and other values send error 001
                // and return null; a missing operation key leaves url empty.
                if (jsonObject.has("operation")) {
                    int operation = jsonObject.optInt("operation");
                    if (operation == 1) {
                        stringBuffer.append("/schedule");
                    } else if (operation == 2) {
                        stringBuffer.append("/task");
                    } else {
                        ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));
                        return null;
                    }
                }
                url = stringBuffer.toString();
            }

            String urlParams = jsonObject.optString("urlParams");

            if (!TextUtils.isEmpty(urlParams)) {
                // urlParams is added through IMWorkbenchManager.spliceUrl under the name
                // urlParams, before navbar_flag is added.
                url = IMWorkbenchManager.spliceUrl(url, "urlParams", urlParams);
            }

            String appId3 = jsonObject.optString("appId");
            if (TextUtils.isEmpty(appId3)) {
                appId3 = "";
            }
            String targetUrl = "";
            appId3 = normalizeAppId(appId3);
            // navBarFlag overrides mH5NavBarFlag, and both default to "1": {"mH5NavBarFlag":"0"}
            // gives "0", and adding "navBarFlag":"1" gives "1".
            String navBarFlag = jsonObject.has("mH5NavBarFlag") ? jsonObject.optString("mH5NavBarFlag", "1") : "1";
            navBarFlag = jsonObject.has("navBarFlag") ? jsonObject.optString("navBarFlag", "1") : navBarFlag;
            String sensitiveFlag = jsonObject.optString("sensitiveFlag");
            String verifyInterval = jsonObject.optString("verifyInterval");
            Logger2.info("jumpH5 paramsbaseurl=" + url + "----" + appId3);
            int sensitiveFlagInt = 0;
            if (!TextUtils.isEmpty(sensitiveFlag)) {
                // Integer.parseInt throws on non-numeric text. The outer catch of Exception then
                // turns that into a null return with error "001" sent to H5.
                sensitiveFlagInt = Integer.parseInt(sensitiveFlag);
            }
            int verifyIntervalInt = 0;
            if (!TextUtils.isEmpty(verifyInterval)) {
                verifyIntervalInt = Integer.parseInt(verifyInterval);
            }
            // When verification is required, the second-verification flow starts with the url
            // lacking navbar_flag and targetUrl stays empty, so the call still ends with error 001
            // and a null result. Only the other branch adds navbar_flag and can yield a builder.
            boolean isNeedVerify = IMWorkbenchManager.isNeedVerify(sensitiveFlagInt, verifyIntervalInt);
            if (isNeedVerify) {
                IMWorkbenchManager iMWorkbenchManager = new IMWorkbenchManager();
                iMWorkbenchManager.secondVerification(url, verifyIntervalInt, activity);
            } else {
                targetUrl = IMWorkbenchManager.spliceUrl(url, "navbar_flag", navBarFlag);
            }
            // A builder is returned only when spliceUrl produced a non-empty URL, and it carries
            // the normalized appId.
            if (!TextUtils.isEmpty(targetUrl)) {
                return new WebParams.WebParamsBuilder()
                        .setAppId(appId3)
                        .setUrlParams(targetUrl);
            } else {
                ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ADH5Result.sendErrorResultToH5(resp, ADH5IfManager.getReturnJson(false, "001"));
        }
        return null;
    }

    /**
     * 使用日程管理 appId 打开 /schedule 或 /task 页面
     */
    public static void openWebPage(Activity activity, String type, String id, String params) {
        // type is used as the page path, e.g. "/task", when the URL is built.
        openWebFragment(activity, CommUtilsEnv.getScheduleManagementAppId(), type, id, params);
    }

    /**
     * 创建一个新的fragment打开h5组件，折叠屏无法处理时直接打开网页
     */
    public static void openWebFragment(Activity activity, String appId3, String type, String id,
                                       String params) {

        final Class<?> mFoldJumpCls = WebFragment.class;
        String classTag = null;
        // The fold jump targets WebFragment with a null class tag, the activity's fold tag and add
        // set to true.
        FoldJumpBean foldJumpBean = new FoldJumpBean(mFoldJumpCls, classTag)
                .setFoldTag(FoldJumpUtils.getActivityFoldTag(activity)).setAdd(true);

        // The id argument goes into the startDate slot of buildUrlWithParams and the id slot gets
        // "", so id 42 with type /task yields
        // /task?tt_versionCode=…&tt_versionName=…&startDate=42.
        WebParams.WebParamsBuilder webParamsBuilder = new WebParams.WebParamsBuilder()
                .setAppId(appId3)
                .setUrlParams(buildUrlWithParams(activity, type, "", id, params));

        // When startFold returns true the method stops here; otherwise the same builder is passed
        // to WebLauncher.openWeb.
        if (WebLauncher.startFold(activity, foldJumpBean, webParamsBuilder)) {
            return;
        }

        WebLauncher.openWeb(activity, webParamsBuilder);
    }

    /**
     * 拼接参数
     *
     * @param schedulePage 拼接路径
     * @param id           id
     * @param startDate    日程开始时间
     */
    public static String buildUrlWithParams(Activity context, String schedulePage, String id,
                                            String startDate, String params) {
        // Version code and name are appended on every call, and id, startDate and params each only
        // when non-empty; every value is appended as given.
        StringBuffer sb = new StringBuffer();
        // With no page path there is no "?", so the result starts directly with tt_versionCode=….
        if (!TextUtils.isEmpty(schedulePage)) {
            sb.append(schedulePage)
                    .append("?");
        }
        sb.append("tt_versionCode")
                .append("=")
                .append(ResourceUtils.getVersionCode());
        sb.append("&tt_versionName")
                .append("=")
                .append(ResourceUtils.getVersionName());

        if (!TextUtils.isEmpty(id)) {
            sb.append("&id=")
                    .append(id);
        }

        if (!TextUtils.isEmpty(startDate)) {
            sb.append("&startDate=")
                    .append(startDate);
        }

        if (!TextUtils.isEmpty(params)) {
            sb.append("&params=")
                    .append(params);
        }

        return sb.toString();
    }

    /**
     * 空实现
     */
    public static void noOpShare(Activity activity, String action) {
        // do nothing
    }

    /**
     * 分享参数的容器类。
     */
    static class ShareParams {
        int device;
        String pcUrl;
        /**
         * Either the urlMb argument of handleShare or mobileLinkUrl; it is sent both as webpageUrl
         * and as urlMb.
         */
        String mobileUrl;
        String title;
        int personal;
        /**
         * Normalized only on the contact-picker path; the direct path sends it as read.
         */
        String appId;
        String displayNameCn;
        String displayNameEn;
        /**
         * Defaults to 1 when the share JSON omits navBarFlag.
         */
        int navBarFlag;
        int sensitiveFlag;
        int verifyInterval;
        /**
         * From the JSON key source; sent as appName.
         */
        String source;
        /**
         * From the JSON key sourceIcon; sent as thumbUrl, which is left out of the message JSON
         * when empty.
         */
        String sourceUrl;
        String content;
        /**
         * From contentImgUrl; left out of the message JSON when empty.
         */
        String contentUrl;
    }
}
