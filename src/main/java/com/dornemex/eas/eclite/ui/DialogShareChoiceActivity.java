/*
 * Takes a share request from intent extras, using URI query parameters as fallbacks, and turns it
 * into one SendMessageItem for a text, image, news, light-app, red-packet or mini-program share.
 * It then forwards that item to a chat. onCreate calls dispatchShare, which reads the intent,
 * prepares payload bytes (image decoding runs on an io thread) and calls dispatchSend.
 * dispatchSend builds a first draft of the message and picks a route: red-packet shares with a
 * preselected target are sent at once; otherwise a single-target share dialog or a multi-person
 * forward dialog with group creation is shown. On confirmation the message is rebuilt inside an
 * AsyncUtils.runAsync producer, this time making the blocking light-app callback request.
 * checkSendable vets the result, and sendToTarget forwards it, shows a toast, finishes the
 * activity and broadcasts finish intents.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants.ShareTypes;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.eas.eclite.ui.utils.Base64Util;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.utils.Md5Utils;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialog.CreateGroupListener;
import com.galvonex.im.forward.ForwardDialog.DismissListener;
import com.galvonex.im.forward.ForwardDialog.SendListener;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.MessageForwarder;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.AsyncUtils;
import com.galvonex.utils.FileLinkUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with the share_dialog_choice layout and no title bar. The visible work happens in the
 * forward dialogs, background tasks and result callbacks started from onCreate. Every build method
 * overwrites the shared sendMessageItem field.
 */
public class DialogShareChoiceActivity extends BaseFragmentActivity {

    /**
     * Target chat id. It comes from the "groupId" extra, otherwise from
     * Cache.getSingleGroupId(userId). It is later replaced by a group created or picked in
     * onActivityResult.
     */
    private String groupId;
    /**
     * Raw bytes decoded from imageData for image shares, or from thumbData for the card types.
     * buildImageMessage takes its first msgLen from this array's length.
     */
    private byte[] imageBytes;
    /**
     * Local file for an image share. It is either the imageDataFile path as given, or a cache file
     * named after the MD5 of the base64 text.
     */
    private File imageFile;
    /**
     * Base64 image text, optionally with a data-URI header that prepareImageData strips before
     * decoding.
     */
    private String imageData;
    private String imageMd5;
    /**
     * Share type string compared against ShareTypes values; it selects both the preparation step
     * and the message builder. The URI "shareType" parameter fills it when the extra is blank.
     */
    private String type;
    /**
     * Single-chat target. It comes from the "userId" extra, else "selectedPersonId". It can later
     * be replaced by the only entry of personIdArray or by a group participant.
     */
    private String userId;
    private String title;
    private String content;
    private String thumbData;
    private String thumbUrl;
    private String webpageUrl;
    private String text;
    private String imageDataFile;
    /**
     * Text used as the "content" of light-app cards in place of content.
     */
    private String cellContent;
    /**
     * When set for light-app, red-packet or mini-program shares, a synchronous request to this URL
     * returns parameters that are appended to the light-app webpageUrl. Spaces are encoded as %20
     * before the request.
     */
    private String callbackUrl;
    private String appid;
    private String appName;
    private String lightAppId;
    private Uri uri;
    /**
     * Context for error toasts raised from async callbacks and anonymous classes.
     */
    private Activity hostActivity = this;
    /**
     * Kept after readIntent so buildShareMessage can read the old-protocol fields when it runs
     * later.
     */
    private Bundle bundle;
    /**
     * True when a non-empty "selectedPersonId" arrived. Together with selectedGroupId, it lets
     * shouldSendRedPacket skip the confirmation dialog.
     */
    private boolean hasSelectedPerson;
    private Group group = null;
    /**
     * Response of the last light-app callback request. It stays null when no request was made, and
     * in that case checkSendable does not block sending.
     */
    private Response<String> shareResponse;
    private boolean toChat;
    /**
     * Candidate recipients. It is only used when groupId is still null after dispatchShare's
     * fallback lookup.
     */
    private String[] personIdArray = null;
    /**
     * Person list handed over through ContactManager's shared slot. readIntent clears the slot
     * right after reading, so a later share does not pick up the same list.
     */
    private List<PersonDetail> cachedPersons = new ArrayList<PersonDetail>();
    private String redpkgTemplateId = null;
    private String primaryContent;
    /**
     * Read with Bundle.getInt, which yields 0 when the extra is absent. The -1 check in
     * buildShareMessage therefore only omits the style when the caller sent -1 explicitly.
     */
    private int customStyle;
    private String contentUrl;

    /**
     * The message being shared. A null value means nothing can be sent, and dispatchSend or
     * checkSendable then finish the activity.
     */
    private SendMessageItem sendMessageItem;
    private List<ExclusiveRedPacketPerson> atUsers;
    /**
     * Weak handle to the dialog currently shown. requestLightAppCallback, sendToTarget and
     * onActivityResult use it to reach the dialog without keeping it alive.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    private String theme;
    private Handler mainHandler;
    private String unreadMonitor;
    /**
     * Group chosen by the caller. When set, it takes precedence over groupId as the send target,
     * and its presence also triggers the extra define_webview_finish broadcast in sendToTarget.
     */
    private String selectedGroupId;
    /**
     * Always a string, never null, because readIntent also reads it with an empty default;
     * buildShareMessage writes it unconditionally.
     */
    private String extUserId = "";
    private String redpkgExtType;
    private String groupClass;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_choice);

        // Created before dispatchShare because prepareImageData, running on an io thread, posts to
        // it.
        mainHandler = new Handler(Looper.getMainLooper());

        dispatchShare();
    }

    /**
     * Reads the request and starts preparation for its type. A type that matches none of the
     * branches starts nothing.
     */
    private void dispatchShare() {
        readIntent(getIntent());
        boolean isLightApp = ShareTypes.LIGHT_APP.value().equals(type);
        // without a groupId, fall back to the single chat with userId
        if (StringUtils2.isEmpty(groupId)) {
            groupId = Cache.getSingleGroupId(userId);
        }
        if (ShareTypes.NEWS.value().equals(type) || ShareTypes.LIGHT_APP.value().equals(type) || ShareTypes.REDPACKET.value().equals(type)
                || ShareTypes.MINIPROGRAM.value().equals(type)) {
            // These card types carry thumbData as their image. Decoding it here fills imageBytes
            // before the draft message is built.
            decodeThumbData();
            dispatchSend();
        } else if (ShareTypes.TEXT.value().equals(type)) {
            validateText();
            // validateText may already have called finish(). This check stops dispatchSend from
            // building a message and opening a dialog for a closing activity.
            if (!isFinishing()) {
                dispatchSend();
            }
        } else if (ShareTypes.IMAGE.value().equals(type)) {
            // Base64 decoding and the cache-file write run on the io scheduler. dispatchSend
            // resumes on the main thread because it opens dialogs. Any exception from preparation
            // finishes the activity.
            Observable.create(new ObservableOnSubscribe<Object>() {

                @Override
                public void subscribe(ObservableEmitter<Object> e) throws Exception {
                    prepareImageData();
                    e.onNext("");
                    e.onComplete();
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {

                @Override
                public void accept(Object t) throws Exception {
                    dispatchSend();
                }

            }, new Consumer<Throwable>() {

                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    finish();
                }

            });
        }
    }

    /**
     * True only for red-packet shares whose target was chosen before this screen opened. For
     * example, type REDPACKET with selectedGroupId "g1" is sent directly, while with both
     * selectors empty it goes through the dialog.
     */
    private boolean shouldSendRedPacket() {
        return (!TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson) && ShareTypes.REDPACKET.value()
                .equals(type);
    }

    /**
     * Extras are the primary source. URI query parameters only fill type, appid, appName, title,
     * content, thumbData and webpageUrl when those are still blank. For example, extra title "A"
     * plus URI title=B keeps "A".
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        bundle = intent.getExtras();
        if (bundle != null) {
            type = bundle.getString("shareType");
            appid = bundle.getString("appId");
            appName = bundle.getString("appName");
            title = bundle.getString("title");
            this.content = bundle.getString("content");
            thumbData = bundle.getString("thumbData");
            thumbUrl = bundle.getString("thumbUrl");
            webpageUrl = bundle.getString("webpageUrl");
            text = bundle.getString("text");
            imageData = bundle.getString("imageData");
            imageDataFile = bundle.getString("imageDataFile");
            cellContent = bundle.getString("cellContent");
            callbackUrl = bundle.getString("callbackUrl");
            lightAppId = bundle.getString("lightAppId");

            userId = bundle.getString("userId");
            toChat = bundle.getBoolean("toChat", false);

            String selectedPersonId = bundle.getString("selectedPersonId");
            if (!TextUtils.isEmpty(selectedPersonId)) {
                hasSelectedPerson = true;
            }
            // The fallback applies only when the "userId" extra is absent (null); an empty string
            // stays as is.
            if (userId == null) {
                userId = selectedPersonId;
            }
            groupId = bundle.getString("groupId");
            personIdArray = bundle.getStringArray("personIdArray");
            // The slot holds whatever the caller stored; it is cast to a person list, and setting
            // it to null consumes it.
            cachedPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().setObject(null);

            this.theme = bundle.getString("theme");
            this.unreadMonitor = bundle.getString("unreadMonitor");

            this.selectedGroupId = bundle.getString("selectedGroupId");
            this.extUserId = bundle.getString("extUserId", "");
            this.atUsers = (ArrayList<ExclusiveRedPacketPerson>) bundle.getSerializable("users");
            this.redpkgExtType = bundle.getString("redpkgExtType");
            this.groupClass = bundle.getString("groupClass");
            this.redpkgTemplateId = bundle.getString("redpkgTemplateId");
            this.primaryContent = bundle.getString("primaryContent");
            this.customStyle = bundle.getInt("customStyle");
            this.contentUrl = bundle.getString("contentUrl");
        }
        // The URI is read even when there were no extras, so a bare intent carrying only query
        // parameters still fills the core fields.
        uri = intent.getData();
        if (uri != null) {
            if (StringUtils2.isBlank(type)) {
                type = uri.getQueryParameter("shareType");
            }

            if (StringUtils2.isBlank(appid)) {
                appid = uri.getQueryParameter("appId");
            }

            if (StringUtils2.isBlank(appName)) {
                appName = uri.getQueryParameter("appName");
            }

            if (StringUtils2.isBlank(title)) {
                title = uri.getQueryParameter("title");
            }

            if (StringUtils2.isBlank(content)) {
                content = uri.getQueryParameter("content");
            }

            if (StringUtils2.isBlank(thumbData)) {
                thumbData = uri.getQueryParameter("thumbData");
            }

            if (StringUtils2.isBlank(webpageUrl)) {
                webpageUrl = uri.getQueryParameter("webpageUrl");
            }
        }
    }

    /**
     * Only logs and finishes; execution continues in the caller. That is why dispatchShare checks
     * isFinishing() afterwards.
     */
    public void validateText() {
        if (StringUtils2.isEmpty(text)) {
            Logger2.error("error:text is null");
            finish();
        }
    }

    /**
     * Runs on an io thread. Inline imageData takes precedence over the imageDataFile path. With
     * neither, imageFile stays null, buildImageMessage returns null and dispatchSend finishes.
     */
    public void prepareImageData() {
        if (TextUtils.isEmpty(imageData)) {
            if (TextUtils.isEmpty(imageDataFile)) {
                return;
            }
            imageFile = new File(imageDataFile);
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        } else {
            // Keeps everything after the first comma. For example, "data:image/png;base64,QUJD"
            // becomes "QUJD".
            if (this.imageData.startsWith("data:")) {
                this.imageData = this.imageData.substring(this.imageData.indexOf(",") + 1, this.imageData.length());
            }

            imageBytes = Base64Util.decode(this.imageData);

            ImageUitls.ImageStatus type = ImageUitls.ImageStatus.IMAGEDATA;
            // The hash of the base64 text names the cache file, so sharing the same image twice
            // reuses the existing file and skips the write.
            imageMd5 = Md5Utils.encryptMD5ToString(this.imageData);
            try {
                imageFile = new File(ImageUitls.ImageDirectories.cacheDir + imageMd5 + ".jpg");
                if (!imageFile.exists()) {
                    // A failed write is only printed. imageFile may then not exist, which makes
                    // buildImageMessage return null.
                    FileUtils.writeByteArrayToFile(imageFile, imageBytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decode errors are swallowed and imageBytes stays null. The raw thumbData string is still put
     * into the card JSON regardless.
     */
    public void decodeThumbData() {
        if (!StringUtils2.isEmpty(thumbData)) {
            try {

                imageBytes = Base64Util.decode(thumbData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a message only when imageFile exists on disk; in every other case it returns null,
     * which makes dispatchSend finish.
     */
    public SendMessageItem buildImageMessage() {
        sendMessageItem = new SendMessageItem();
        JSONObject jsonObject = new JSONObject();

        try {
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;
            if (imageBytes != null) {
                sendMessageItem.msgLen = imageBytes.length;
            } else if (imageFile != null) {
                sendMessageItem.msgLen = (int) imageFile.length();
            }

            // The same msgType 4 is repeated inside the param JSON below.
            sendMessageItem.msgType = 4;
            sendMessageItem.content = sendMessageItem.msgId;
            sendMessageItem.content = MsgContentConstants.IMAGE_NORMAL_CONTENT;
            sendMessageItem.traceless = false;

            if (imageFile != null && imageFile.exists()) {
                sendMessageItem.localPath = imageFile.getPath();

                File bigFile = new File(sendMessageItem.localPath);
                // The earlier msgLen is replaced by the real file length. A length above
                // Integer.MAX_VALUE makes parseInt throw, and the catch then yields null.
                sendMessageItem.msgLen = Integer.parseInt(bigFile.length() + "");
                if (!TextUtils.isEmpty(sendMessageItem.localPath)
                        && sendMessageItem.localPath.contains(".")) {
                    // The extension is the text after the last dot of the whole path. For example,
                    // "/cache/ab12.jpg" gives "jpg".
                    String[] split = sendMessageItem.localPath.split("\\.");
                    sendMessageItem.ext = split[split.length - 1];
                }

                sendMessageItem.isGif = 0;
                sendMessageItem.getBundle().putBoolean("isOriginImage", true);

                jsonObject.put("isEncrypted", false);
                jsonObject.put("sendOriginImg", true);
                jsonObject.put("ext", sendMessageItem.ext);
                jsonObject.put("msgType", 4);
                jsonObject.put("oriPath", sendMessageItem.localPath);
                jsonObject.put("ftype", 1);
                sendMessageItem.param = jsonObject.toString();
                // The returned item replaces the field and is what the caller receives.
                sendMessageItem = SendMessageItem.buildSendMessageItemParam(sendMessageItem);
                return sendMessageItem;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the card message for the light-app, red-packet, mini-program and news types.
     * callbackUrlParams only affects light-app cards. A JSONException is printed and the partly
     * filled item is still returned.
     */
    private SendMessageItem buildShareMessage(String callbackUrlParams, int msgType) {
        sendMessageItem = new SendMessageItem();
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("title", title);
            jsonObject.put("thumbData", thumbData);
            // An appid equal to the sentinel "_android_fake_app_id" is left out. The same test
            // guards pubAccId here and appId in buildTextMessage.
            if (!"_android_fake_app_id".equals(appid)) {
                jsonObject.put("appId", appid);
            }
            jsonObject.put("appName", appName);
            jsonObject.put("unreadMonitor", unreadMonitor);

            String additionalContent = "";
            if (ShareTypes.LIGHT_APP.value().equals(type)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    jsonObject.put("thumbUrl", thumbUrl);
                }
                if (!"_android_fake_app_id".equals(appid)) {
                    jsonObject.put("pubAccId", appid);
                }

                // Joins the callback parameters with the correct separator. For params "a=1": "/p"
                // gives "/p?a=1", "/p?" gives "/p?a=1", and "/p?b=2" gives "/p?b=2&a=1".
                String wholeWebpageUrl = this.webpageUrl;
                if (!TextUtils.isEmpty(callbackUrlParams)) {
                    if (wholeWebpageUrl.contains("?")) {
                        if (wholeWebpageUrl.endsWith("?")) {
                            wholeWebpageUrl = wholeWebpageUrl + callbackUrlParams;
                        } else {
                            wholeWebpageUrl = wholeWebpageUrl + "&" + callbackUrlParams;
                        }
                    } else {
                        wholeWebpageUrl = wholeWebpageUrl + "?" + callbackUrlParams;
                    }
                }

                jsonObject.put("webpageUrl", wholeWebpageUrl);

                jsonObject.put("content", cellContent);
                jsonObject.put("lightAppId", lightAppId);

                // These extra fields are copied only when the bundle has old_tt_share set to true.
                // Missing ints arrive as 0 and missing strings as null.
                if (bundle != null && bundle.getBoolean("old_tt_share")) {
                    // 旧TT协议,轻应用需要加厚协议
                    jsonObject.put("personal", bundle.getInt("personal"));
                    jsonObject.put("device", bundle.getInt("device"));
                    jsonObject.put("urlPc", bundle.getString("urlPc"));
                    jsonObject.put("urlMb", bundle.getString("urlMb"));
                    jsonObject.put("navBarFlag", bundle.getInt("navBarFlag"));
                    jsonObject.put("sensitiveFlag", bundle.getInt("sensitiveFlag"));
                    jsonObject.put("verifyInterval", bundle.getInt("verifyInterval"));
                    jsonObject.put("displayNameCn", bundle.getString("displayNameCn"));
                    jsonObject.put("displayNameCn", bundle.getString("displayNameCn"));
                }
            } else {
                // Non-light-app cards use content. When atUsers is present, the summary is the
                // ext_535-style text replaced by ext_534 formatted with the title, followed by "
                // @name" for each user in list order; for example, users Ann and Bo add " @Ann
                // @Bo".
                jsonObject.put("webpageUrl", this.webpageUrl);
                jsonObject.put("content", content);

                if (atUsers != null) {
                    additionalContent = String.format(getString(R.string.ext_534), title);
                    JSONArray jsonUsers = new JSONArray();
                    for (int i = 0; i < atUsers.size(); i++) {
                        JSONObject jsonUser = new JSONObject();
                        jsonUser.put("avatarUrl", atUsers.get(i).avatarUrl);
                        jsonUser.put("wbUseId", atUsers.get(i).wbUseId);
                        jsonUser.put("name", atUsers.get(i).name);
                        jsonUsers.put(i, jsonUser);
                        additionalContent += " @" + atUsers.get(i).name;
                    }
                    jsonObject.put("users", jsonUsers);
                }
                if (redpkgExtType != null) {
                    jsonObject.put("redpkgExtType", redpkgExtType);
                }
            }

            // Mini-program cards fall into the else branch above, so their thumbUrl is added here
            // instead.
            if (ShareTypes.MINIPROGRAM.value().equals(type) && !TextUtils.isEmpty(thumbUrl)) {
                jsonObject.put("thumbUrl", thumbUrl);
            }

            if(!TextUtils.isEmpty(primaryContent)){
                jsonObject.put("primaryContent", primaryContent);
            }

            if(!TextUtils.isEmpty(contentUrl)){
                jsonObject.put("contentUrl", contentUrl);
            }

            // -1 means omit. The default 0 from an absent extra is still written.
            if(customStyle!=-1){
                jsonObject.put("customStyle", customStyle);
            }

            if (!TextUtils.isEmpty(redpkgTemplateId)) {
                jsonObject.put("redpkgTemplateId", redpkgTemplateId);
            }
            jsonObject.put("extUserId", extUserId);

            // Summary text by msgType. 22 gives "[" + mini_program + "]" + title. 13 gives the
            // @-summary if one was built, else ext_535 formatted with the title. Any other value
            // gives the plain title.
            sendMessageItem.msgType = msgType;
            if (msgType == 22) {
                sendMessageItem.content = "[" + getString(R.string.mini_program) + "]" + title;
            } else if (msgType == 13) {
                String desc = TextUtils.isEmpty(additionalContent) ? String.format(getString(R.string.ext_535), title) : additionalContent;
                sendMessageItem.content = desc;
            } else {
                sendMessageItem.content = title;
            }
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;
            sendMessageItem.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendMessageItem;
    }

    /**
     * Text share with msgType 2. The param JSON holds only appId, or is "{}" when appid is the
     * sentinel.
     */
    public SendMessageItem buildTextMessage() {
        sendMessageItem = new SendMessageItem();
        JSONObject jsonObject = new JSONObject();

        try {
            if (!"_android_fake_app_id".equals(appid)) {
                jsonObject.put("appId", appid);
            }
            sendMessageItem.msgType = 2;
            sendMessageItem.content = text;
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;
            sendMessageItem.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendMessageItem;
    }

    /**
     * Blocking request, made only from buildMessage(true). It first takes a display name and icon
     * from the cached group, then overrides them with person data when userId resolves. It returns
     * the response body on success or "" on failure, and keeps the response in shareResponse for
     * checkSendable.
     */
    private String requestLightAppCallback() {
        // Only spaces are encoded. For example, "cb?x=a b" becomes "cb?x=a%20b".
        callbackUrl = callbackUrl.replaceAll(" ", "%20");

        String targetOpenId = null;
        String userIcon = null;
        String userName = null;
        String parseAtTargets = null;

        if (!TextUtils.isEmpty(groupId)) {
            Group group = Cache.loadGroup(groupId);
            if (group != null) {
                userName = group.groupName;
                userIcon = group.headerUrl;
                // For groupType 2 groups, the @-marks typed into a still-visible dialog become the
                // at-targets string.
                if (group.groupType == 2) {
                    if (forwardDialogRef != null && forwardDialogRef.get() != null
                            && forwardDialogRef.get().isShowing()) {
                        List<MarkBlock> atTargets = forwardDialogRef.get()
                                .getMarkBlocks();
                        parseAtTargets = buildAtTargets(atTargets, groupId);
                    }
                }

                // single chat: take the participant as the target user
                else if (group.groupType == 1) {
                    // This writes the userId field. The value persists and is used below for the
                    // person lookup and later as a send target.
                    if (TextUtils.isEmpty(userId) && !CollectionUtils2.isEmpty(group.paticipantIds)) {
                        userId = group.paticipantIds.get(0);
                    }
                }
            }

        }

        // Person data, when found, overrides the group's name and icon; targetOpenId is set only
        // here.
        if (!TextUtils.isEmpty(userId)) {
            PersonDetail person = Cache.getPersonByNumber(userId);
            if (person != null) {
                userName = person.name;
                userIcon = person.photoUrl;
                targetOpenId = person.oid;
            }
        }

        XTLightAppRequest appRequest = new XTLightAppRequest(callbackUrl, null);
        Group loadGroup = Cache.loadGroup(groupId);
        String groupType = loadGroup != null ? String.valueOf(loadGroup.groupType) : null;
        // The first argument is userId only when there is no groupId; otherwise an empty string is
        // passed.
        appRequest.setParams(TextUtils.isEmpty(groupId)?userId:"", groupId, Me.get().open_eid, Me.get().oId, content,
                userName, userIcon, parseAtTargets, groupType);

        appRequest.setTargetOpenId(targetOpenId);

        // executeSync blocks until the response arrives. Every call site passing true runs inside
        // an AsyncUtils.runAsync producer.
        shareResponse = NetManager.getInstance().executeSync(appRequest);
        return shareResponse.isSuccess() ? shareResponse.getResult() : "";
    }

    /**
     * Maps the share type to a builder. dispatchSend passes false for a draft with no network
     * call, and the send paths pass true. Codes: LIGHT_APP 7, REDPACKET 13, MINIPROGRAM 22, and
     * NEWS 7 through its own branch. Any other type leaves sendMessageItem unchanged.
     */
    private void buildMessage(boolean syncGetCallback) {
        if (ShareTypes.LIGHT_APP.value().equals(type) || ShareTypes.REDPACKET.value().equals(type)
                || ShareTypes.MINIPROGRAM.value().equals(type)) {
            int shareType = 7;
            if (!TextUtils.equals(ShareTypes.LIGHT_APP.value(), type)) {
                if (TextUtils.equals(ShareTypes.REDPACKET.value(), type)) {
                    shareType = 13;
                } else {
                    shareType = 22;
                }
            }

            // Without a callback URL no request is made and shareResponse keeps its earlier value,
            // which is null on the first pass.
            if (TextUtils.isEmpty(callbackUrl)) {
                String callbackUrlParams = "";
                sendMessageItem = buildShareMessage(callbackUrlParams, shareType);
            } else {
                String callbackUrlParams = syncGetCallback ? requestLightAppCallback() : "";
                sendMessageItem = buildShareMessage(callbackUrlParams, shareType);
            }
        } else if (ShareTypes.IMAGE.value().equals(type)) {
            sendMessageItem = buildImageMessage();
        } else if (ShareTypes.NEWS.value().equals(type)) {
            sendMessageItem = buildShareMessage("", 7);
        } else if (ShareTypes.TEXT.value().equals(type)) {
            sendMessageItem = buildTextMessage();
        }
    }

    private void dispatchSend() {
        // This draft only decides whether there is anything to share and is handed to the dialogs;
        // the send paths rebuild it.
        buildMessage(false);

        if (sendMessageItem == null) {
            finish();
            return;
        }

        if (shouldSendRedPacket()) {
            sendInBackground();
        } else {
            // groupId is null here only when no "groupId" extra came and the single-chat lookup
            // also returned null. For example, ["p1"] makes p1 the single-chat target, while
            // ["p1","p2"] opens the forward dialog.
            if (personIdArray != null && groupId == null) {
                if (personIdArray.length == 1) {
                    userId = personIdArray[0];
                    showShareDialog();
                } else {
                    showForwardDialog();
                }

            } else {
                showShareDialog();
            }
        }
    }

    /**
     * Forward dialog offering a new group. Choosing creation starts CreateGroupActivity with
     * request code 2, handled in onActivityResult. Cancelling finishes the activity.
     */
    private void showForwardDialog() {
        Intent intent = new Intent();
        intent.putExtra("ShareMsg", sendMessageItem);
        intent.putExtra("toChat", toChat);
        CreateGroupListener createGroupListener = new CreateGroupListener() {
            @Override
            public void onCreateGroup(String leaveMsg) {
                // The leave message travels in an extra keyed by this class's simple name, so
                // onActivityResult can read it back from the result.
                Intent intent = CreateGroupActivity.createIntentWithName(DialogShareChoiceActivity.this, new ArrayList<String>(Arrays.asList(personIdArray)), theme, cachedPersons);
                intent.putExtra(DialogShareChoiceActivity.this.getClass()
                        .getSimpleName() + ".extra_msg_content", leaveMsg);
                DialogShareChoiceActivity.this.startActivityForResult(intent, 2);
            }

        };

        DismissListener dismissListener = new DismissListener() {

            @Override
            public void onCancel() {
                DialogShareChoiceActivity.this.finish();
            }

			@Override
			public void dismiss() {

			}
        };
        final ForwardDialog forwardDialog = ForwardDialogFactory.showWithNewGroup(this, null, intent,
                cachedPersons, 1, createGroupListener, dismissListener);
        // Stored so requestLightAppCallback can read its @-marks and onActivityResult (request
        // code 1) can reach it.
        forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);

    }

    /**
     * Direct path for red packets. It rebuilds the message with the callback request, checks it,
     * then sends to selectedGroupId. Because sendToTarget tries groupId first, userId is only used
     * when selectedGroupId is empty.
     */
    private void sendInBackground() {
        AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                buildMessage(true);
                e.onNext(new Object());
                e.onComplete();
            }

        }, new Consumer<Object>() {

            @Override
            public void accept(Object t) throws Exception {
                if (!checkSendable()) {
                   return;
                }

                sendToTarget(null, selectedGroupId, userId, null);
            }
        });
    }

    /**
     * Single-target confirmation dialog. The target is selectedGroupId when given, else groupId's
     * cached group, else the person for userId. A person missing from the cache gets a placeholder
     * PersonDetail carrying only the id.
     */
    private void showShareDialog() {
        Intent intent = new Intent();
        intent.putExtra("ShareMsg", sendMessageItem);
        intent.putExtra("toChat", toChat);

        List<ForwardTarget> targets = new ArrayList<ForwardTarget>();

        ForwardDialog forwardDialog = null;
        if (!TextUtils.isEmpty(selectedGroupId)) {

            if (!TextUtils.isEmpty(selectedGroupId)) {
                Group group = Cache.loadGroup(selectedGroupId);
                if (group != null) {
                    targets.add(group);
                }
            } else if (TextUtils.isEmpty(userId)) {
                PersonDetail personDetail = PersonCache.getInstance().findByPersonId(userId);
                if (personDetail == null) {
                    personDetail = new PersonDetail();
                    personDetail.id = userId;
                }
                targets.add(personDetail);
            }
            // In the selected-group path, dismissal finishes the activity and broadcasts both
            // finish intents.
            forwardDialog = ForwardDialogFactory.show(this, targets, intent, 1,
                new DismissListener() {

                        @Override
                        public void dismiss() {
                            DialogShareChoiceActivity.this.finish();
                            MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
                            MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
                        }
                });
        } else {

            if (!TextUtils.isEmpty(groupId)) {
                Group group = Cache.loadGroup(groupId);
                if (group != null) {
                    targets.add(group);
                } else if (!TextUtils.isEmpty(userId)) {
                    PersonDetail personDetail = PersonCache.getInstance().findByPersonId(
                            userId);
                    if (personDetail == null) {
                        personDetail = new PersonDetail();
                        personDetail.id = userId;
                    }
                    targets.add(personDetail);
                }
            } else if (!TextUtils.isEmpty(userId)) {
                PersonDetail personDetail = PersonCache.getInstance().findByPersonId(
                        userId);
                if (personDetail == null) {
                    personDetail = new PersonDetail();
                    personDetail.id = userId;
                }
                targets.add(personDetail);
            }
            forwardDialog = ForwardDialogFactory.show(this, targets, intent, 1,
                new DismissListener() {
						@Override
						public void dismiss() {

						    // msgType 13 is the red-packet code from buildMessage; only those
						    // shares also broadcast define_webview_finish on dismissal.
						    if(sendMessageItem.msgType == 13){
						        MelvenixApplication.getContext()
						                .sendBroadcast(new Intent("define_webview_finish"));
						    }
						    DialogShareChoiceActivity.this.finish();

						}

				});
        }

        // The factory can return no dialog; nothing could be shown, so the activity closes.
        if (forwardDialog == null) {
            finish();
            return;
        }

        forwardDialogRef = new WeakReference<ForwardDialog>(forwardDialog);
        final ForwardDialog forwardDialogCopy = forwardDialog;
        // On send, the buttons are disabled first so further taps cannot start a second send while
        // the rebuild and network request run.
        forwardDialog.setSendListener(new SendListener() {
            @Override
            public void onSend(String leaveMsg) {
                View leftButton = forwardDialogCopy.getLeftButton();
                View rightButton = forwardDialogCopy.getRightButton();

                if (leftButton != null) {
                    leftButton.setEnabled(false);
                }
                if (rightButton != null) {
                    rightButton.setEnabled(false);
                }

                forwardDialogCopy.setSendEnabled(false);

                AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {

                    @Override
                    public void subscribe(ObservableEmitter<Object> e) throws Exception {
                        buildMessage(true);
                        e.onNext(new Object());
                        e.onComplete();
                    }
                    
                }, new Consumer<Object>() {

                    @Override
                    public void accept(Object t) throws Exception {
                        if (!checkSendable()) {
                        	return;
                        }

                        // The caller's selected group wins over groupId. If both are empty,
                        // sendToTarget falls back to userId.
                        String sendGroupId = !TextUtils.isEmpty(selectedGroupId)?selectedGroupId:groupId;
                        sendToTarget(null, sendGroupId, userId, leaveMsg);
                    }
                });
            }

        });
    }

    /**
     * Resolves exactly one target, in this priority: the given Group, then groupId from the cache,
     * then the person for userId. A groupId that is not cached yields no target even when userId
     * is set. After forwarding, it shows the success toast, finishes and broadcasts the finish
     * request.
     */
    private void sendToTarget(Group group, String groupId, String userId, String leaveMessage) {
        MessageForwarder sender = new MessageForwarder();
        sender.setOpenChat(toChat);
        sender.setContext(this);
        List<SendMessageItem> msgs = new ArrayList<SendMessageItem>();
        msgs.add(sendMessageItem);
        sender.setMessages(msgs, "");

        List<ForwardTarget> targets = new ArrayList<ForwardTarget>();
        if (group != null) {
            targets.add(group);
        } else if (!TextUtils.isEmpty(groupId)) {
            Group loadGroup = Cache.loadGroup(groupId);
            if (loadGroup != null) {
                targets.add(loadGroup);
            }
        } else if (!TextUtils.isEmpty(userId)) {
            PersonDetail personDetail = PersonCache.getInstance()
                    .findByPersonId(userId);
            if (personDetail == null) {
                personDetail = new PersonDetail();
                personDetail.id = userId;
            }

            targets.add(personDetail);
        }

        sender.setTargets(targets);
        // Passes the optional leave message together with the dialog handle to the forwarder.
        sender.setTextContent(leaveMessage, forwardDialogRef);
        sender.forward();
        SafeToast.showShortToast(MelvenixApplication.getContext(), MelvenixApplication.getContext().getString(R.string.share_dialog_success_tv_share_text));
        finish();
        MelvenixApplication.getContext().sendBroadcast(new Intent("please_finish_yourself"));
        // define_webview_finish is also broadcast when appid is "10137" or a selected group was
        // given.
        if (TextUtils.equals(appid, "10137") ||!TextUtils.isEmpty(selectedGroupId) ) {
            MelvenixApplication.getContext().sendBroadcast(new Intent("define_webview_finish"));
        }
    }

    /**
     * Finishes and shows an error toast when there is no message or the callback request failed. A
     * null shareResponse means no request was made, and that case passes.
     */
    private boolean checkSendable() {
        if (sendMessageItem == null) {
            finish();
            ToastHelper.showErrorToast(hostActivity, getString(R.string.ext_533));
            return false;
        }

        if (shareResponse == null) {

        } else {
            if (!shareResponse.isSuccess()) {
                finish();
                ToastHelper.showErrorToast(hostActivity, shareResponse.getError().getErrorMessage());
                return false;
            }
        }
        return true;
    }

    /**
     * Request 1 hands the result data to the showing dialog. Request 2 comes back from
     * CreateGroupActivity: resultType 3 or 4 creates a new group, 2 uses an existing group, and
     * other OK types do nothing. A non-OK result or null data finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ForwardDialog forwardDialog = forwardDialogRef != null ? forwardDialogRef.get() : null;
            if (forwardDialog != null && forwardDialog.isShowing()) {
                forwardDialog.bindShareIntent(data);
            }
            return;
        } else if (requestCode == 2) {
			if (resultCode == RESULT_OK && data != null) {
				// This local variable shadows the type field; it holds the integer result kind,
				// not the share type.
				int type = data.getIntExtra("resultType", -1);
				final String extraMsgContent = data
						.getStringExtra(getClass().getSimpleName()
								+ ".extra_msg_content");
				if (type == 4
						|| type == 3) {
					ArrayList<String> ids = data
							.getStringArrayListExtra("personIds");
					final String groupName = data.getStringExtra("groupName");
					final String groupClassifyId = data
							.getStringExtra("groupClassifyId");
					final String customHeaderId = data
							.getStringExtra("customHeaderId");
					final boolean onlyManagerAtAll = data.getBooleanExtra(
							"onlyManagerAtAll", false);
					final boolean allowNewMemberViewHistory = data
							.getBooleanExtra("allowNewMemberViewHistory", true);
					final HashMap<String, String> personEids = (HashMap<String, String>) data
							.getSerializableExtra("personEids");
					// The external-user check only runs for groups whose class is "sale".
					final boolean toCheckExtUser = TextUtils.equals(groupClass, "sale");
					boolean isExtUser = false;
					if (toCheckExtUser) {
                        // check whether the current user is listed as an external user
						String extUsers = AppAdminChecker.getPrefValue("V8_CRM_UserExtId");
						if (!StringUtils2.isEmpty(extUsers)) {
							String[] extUserIds = extUsers.split(",");
							String selfId = Me.get().userId + "_ext";
							for (int i = 0; i < extUserIds.length; i++) {
								if (TextUtils.equals(selfId, extUserIds[i])) {
									isExtUser = true;
								}
							}
						}
					}
					final boolean sendGroupClass = isExtUser;
                        // 创建群组
						AsyncUtils.runAsync(
							    new ObservableOnSubscribe<Object>() {
									@Override
								    public void subscribe(ObservableEmitter<Object> e)
								        throws Exception {
								        buildMessage(true);
								        e.onNext(new Object());
								        e.onComplete();
								    }
									
							}, new Consumer<Object>() {
								@Override
								public void accept(Object t) throws Exception {
		                            if (!checkSendable()) {
		                            	return;
		                            }

									// A null result finishes the activity with an error toast.
									// Otherwise the response is parsed and cached on the general
									// pool, then the new group is sent to on the UI thread.
									Response.ResponseCallback<JSONObject> callback = new Response.ResponseCallback<JSONObject>() {

								        @Override
								        protected void onSuccess(JSONObject result) {
								            handleResult(result);
								        }

										protected void handleResult(
												final JSONObject result) {
                                            if (result == null) {
                                                if (!isFinishing()) {
                                                    finish();
                                                }
                                                ToastHelper.showErrorToast(hostActivity,
                                                    getString(R.string.ext_533));
                                                return;
                                            }
											
				                            ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
				                                @Override
				                                public void run() {
				                                    // Parsing runs on the pool thread. runOnUiThread is
				                                    // needed because sendToTarget shows a toast and
				                                    // finishes the activity.
				                                    final Group group = CreateGroupRequestV3.parseAndCacheResponse(result);
				                                    runOnUiThread(new Runnable() { //切换到主线程
				                                        @Override
				                                        public void run() {
				                                        	  // Storing the created group's id in groupId means
				                                        	  // later lookups in this activity refer to the new
				                                        	  // chat.
				                                        	  DialogShareChoiceActivity.this.group = group;
				                                              groupId = group.groupId;
				                                              sendToTarget(group, null, null, extraMsgContent);
				                                        }
				                                    });
				
				                                }
				                            });
				            
										}

								        @Override
								        protected void onFail(NetworkException exception) {
								            if (!isFinishing()) {
								                finish();
								            }
								            ToastHelper.showErrorToast(hostActivity,
								                getString(R.string.ext_533));
								        }
								    };
									// The group is created only after the message was rebuilt and
									// passed checkSendable, so a failed build creates no group.
									NetManager.getInstance().enqueue(new CreateGroupRequestV3(groupName, ids, groupClassifyId, customHeaderId,
									                onlyManagerAtAll, allowNewMemberViewHistory,
									                    sendGroupClass ? groupClass : null,
									                callback, personEids));
							
							}});
				} else if (type == 2) {
					final Group selectedGroup = (Group) data.getSerializableExtra("group");
					group = selectedGroup;
					// Updated before the rebuild so requestLightAppCallback uses the picked group.
					groupId = selectedGroup.groupId;
					AsyncUtils.runAsync(new ObservableOnSubscribe<Object>() {

						@Override
						public void subscribe(ObservableEmitter<Object> e) throws Exception {
							buildMessage(true);
							e.onNext(new Object());
							e.onComplete();
						}

					}, new Consumer<Object>() {

						@Override
						public void accept(Object t) throws Exception {
							if (!checkSendable()) {
								return;
							}

							sendToTarget(selectedGroup, null, null, extraMsgContent);
						}
					});
				}
			} else {
				finish();
			}

        }
    }

    /**
     * Collects marks of type "at". Any "all" mark makes it return "all" at once. Other ids are
     * de-duplicated in a HashSet, looked up as PersonDetails, and their non-empty oids are joined
     * with commas. For example, marks w1, w2, w1 give oids for w1 and w2, such as "oA,oB". It
     * returns null when there are no marks, no details or no oids.
     */
    private static String buildAtTargets(List<MarkBlock> atTargets, String groupId) {
        if (atTargets != null) {
            boolean isAtAll = false;
            Set<String> personIds = null;
            for (int i = 0; i < atTargets.size(); i++) {
                MarkBlock markBlock = atTargets.get(i);
                if (markBlock != null && "at".equals(markBlock.getType())) {
                    String atPersonId = markBlock.getData();
                    if (!TextUtils.isEmpty(atPersonId)) {
                        if ("all".equals(atPersonId)) {
                            isAtAll = true;
                            break;
                        }
                        if (personIds == null) {
                            personIds = new HashSet<String>();
                        }
                        personIds.add(atPersonId);
                    }
                }
            }
            if (isAtAll) {
                return "all";
            } else if (personIds != null && !personIds.isEmpty()) {
                // The group's external flag is passed to the lookup, which then queries with it.
                boolean isExtGroup = FileLinkUtils.isExtGroup(groupId);
                List<PersonDetail> personDetails = PersonCache.getInstance().queryDetailsByWbUserIds(
                        new ArrayList<String>(personIds), isExtGroup, false);
                if (personDetails != null) {
                    StringBuilder result = new StringBuilder();
                    for (int i = 0; i < personDetails.size(); i++) {
                        PersonDetail personDetail = personDetails.get(i);
                        if (personDetail != null && !TextUtils.isEmpty(personDetail.oid)) {
                            result.append(personDetail.oid);
                            result.append(",");
                        }
                    }
                    if (result.length() > 0) {
                        // Drops the trailing comma left by the loop, turning "oA,oB," into
                        // "oA,oB".
                        result.deleteCharAt(result.length() - 1);
                        return result.toString();
                    }
                }
            }
        }
        return null;
    }
}
