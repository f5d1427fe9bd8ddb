/*
 * Models one marked chat record parsed from JSON, with static helpers that open a record's jump
 * link. The constructor copies ids, titles and the head URL, keeps the media object both as raw
 * JSON and as a MarkMedia, and reads two timestamps. checkJumpUri sends http and https links to
 * the in-app browser. Other recognised links get an optional send-time parameter, then open a file
 * preview when they carry cloud file details, or else go to the scheme handler.
 */
package com.melvenix.android.domain;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.util.AppSchemeHandler;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.web.ui.WebLauncher;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatRecord implements Serializable {
    public static final String BUNDLE_KEY_MARKINFO = "bundle_key_chatRecord";

    public static final int SHOW_TYPE_TEXT = 1;
    public static final int SHOW_TYPE_IMAGE = 2;
    public static final int SHOW_TYPE_MEDIA = 3;
    public static final int SHOW_TYPE_VOICE = 4;
    public static final int SHOW_TYPE_RICH_TEXT = 5;

    public String id;
    public String title;
    public String titleDesc;
    public String headUrl;
    public String sourceId;
    public String groupId;
    public MarkMedia media;
    public String mediaJson;

    public long createTime;
    public long updateTime;

    //添加标记动画
    public int status = 0;//0:未添加过 1:添加过 2:添加成功 3:加载中
    public String calendarId = "";
    public String sourceCreateTime;

    public ChatRecord(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.id = jsonObject.optString("id");
            this.title = jsonObject.optString("title");
            this.titleDesc = jsonObject.optString("titleDesc");
            this.headUrl = jsonObject.optString("headUrl");
            this.sourceId = jsonObject.optString("sourceId");
            this.groupId = jsonObject.optString("groupId");

            // mediaJson and media are set together; both stay null when the key is absent or not
            // an object.
            JSONObject mediaObj = jsonObject.optJSONObject("media");
            if (null != mediaObj) {
                this.mediaJson = mediaObj.toString();
                this.media = new MarkMedia(mediaObj);
            }

            this.createTime = jsonObject.optLong("createTime");

            this.updateTime = jsonObject.optLong("updateTime");
            // updateTime is accepted either as a number or as an object with a "time" field;
            // optLong yields 0 for the object form, which triggers this fallback. For example,
            // {"updateTime":{"time":1234}} gives 0 first, then 1234.
            if (this.updateTime <= 0) {
                JSONObject jobj = jsonObject.optJSONObject("updateTime");
                if (jobj != null) {
                    this.updateTime = jobj.optLong("time");
                }
            }
        }
    }

    public static void checkJumpUri(Activity activity, String uri, String sendTimeStampStr) {
        // Does nothing for an empty uri or one that AppSchemeHandler.isUrl rejects.
        if (!TextUtils.isEmpty(uri)) {
            if (AppSchemeHandler.isUrl(uri)) {
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    WebLauncher.openUrl(activity, uri);
                } else {
                    if (!TextUtils.isEmpty(sendTimeStampStr)) {
                        if (uri.contains("?")) {
                            uri += "&scheme_todomsg_sendtime=" + sendTimeStampStr;
                        } else {
                            uri += "?scheme_todomsg_sendtime=" + sendTimeStampStr;
                        }
                    }
                    // Runs after the parameter is added; a cloud file link opens the preview and
                    // never reaches the scheme handler.
                    if (handleUPMPermInterceptFileInfo(activity, uri)) {
                        return;
                    }
                    AppSchemeHandler.handleSchemeWithCallback(activity, uri, null);
                }
            }
        }
    }

    /**
     * True only when a file preview was started from the uri.
     */
    private static boolean handleUPMPermInterceptFileInfo(Activity activity, String uri) {
        KdFileInfo kdFileInfo = getKdFileInfoFromUri(uri);
        if (kdFileInfo != null) {
            FilePreviewDelegate.preview(activity, kdFileInfo);
            return true;
        }
        return false;
    }

    public static KdFileInfo getKdFileInfoFromUri(String uri) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("cloudhub://") && AppSchemeHandler.getQueryParam(uri, "fileid") != null) {
            String fileId = AppSchemeHandler.getQueryParam(uri, "fileid");
            String fileName = AppSchemeHandler.getQueryParam(uri, "filename");
            String fileExt = AppSchemeHandler.getQueryParam(uri, "fileext");
            String fileSize = AppSchemeHandler.getQueryParam(uri, "filesize");
            long length = getFileLengthSafely(fileSize);
            return new KdFileInfo(fileId, fileName, fileExt, length, "");
        }
        return null;
    }

    /**
     * Any parse failure, including a missing or non-numeric value, gives 0.
     */
    private static long getFileLengthSafely(String length) {
        long fileLength = 0;
        try {
            fileLength = Long.parseLong(length);
        } catch (Exception e) {
        }
        return fileLength;
    }
}
