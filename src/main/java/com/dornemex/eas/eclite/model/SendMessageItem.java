/*
 * Models one outgoing chat message as a set of mutable public fields: content, type, a JSON param
 * string, reply data and mention data. Static factories build items from shared web pages, news
 * attachments, received messages, files and videos, often by cloning an earlier item. Before
 * sending, parseNotifyParamsByMarkBlocks can turn "at" mark blocks into notifyIds and isAtAll,
 * either directly or through a pool-thread lookup. buildSendMessageItemParam then writes mentions,
 * urgency and reply keys into param. After sending, changeToRec maps the item to a RecMessageItem
 * and moves voice and video files to paths keyed by the server msgId.
 */
package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.controller.ImageController;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgAttach;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.FileLinkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both factories that take an old message (fromFileForShare and fromVideoForShare) start from the
 * clone() defined below.
 */
public class SendMessageItem implements Serializable, Cloneable {

    /**
     * Each construction logs a debug entry with the current stack trace, so every factory below
     * also writes one log entry per item it creates.
     */
    public SendMessageItem() {
        Logger2.logDebugMessage("yzj-im", "SMI ctor, call stack: " + Log.getStackTraceString(new Throwable("foo")));
    }

    /**
     * changeToRec uses this resource string as the record's content in place of the real text
     * whenever traceless is set.
     */
    public static final String TRACELESS_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_273);
    public static final int TRACELESS_MAX_INPUT = 140;
    public static final String VOICE_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_274);
    public static final String IMAGE_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_275);
    public static final String FILE_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_276);
    public static final String FILE_SEC_NORMAL_CONTENT = ResourceUtils.getStringById(R.string.ext_277);

    private static final long serialVersionUID = 2843821277598571968L;
    /**
     * buildSendMessageItemParam writes this flag into param as "isMe", but only when the item
     * replies to another message.
     */
    private boolean isMe;
    /**
     * Filled lazily by handleMentionByPersonName with the resolved person ids and written to param
     * as the "notifyTo" array; entries are appended and never cleared here.
     */
    private List<String> notifyTo;
    /**
     * handleMentionByPersonName sets this to 1 as soon as any name is mentioned, even when no id
     * is resolved afterwards.
     */
    private int notifyType;
    /**
     * When non-empty, a name matches only people whose id is in this list, and the one-match-only
     * rule of handleMentionByPersonName no longer applies.
     */
    private List<String> mMentionIds;

    public boolean isMe() {
        return isMe;
    }

    public void setMe(boolean me) {
        isMe = me;
    }

    /**
     * changeToRec uses msgId as the record id only when there is no server response, so a reset
     * gives an unsent item a fresh local identity.
     */
    public void resetMsgId() {
        msgId = java.util.UUID.randomUUID().toString();
    }

    /**
     * Each instance starts with its own random UUID. changeFromRecMessageItem overwrites it with
     * the received id, and changeToRec uses it as the old key when it renames the original voice
     * file.
     */
    public String msgId = java.util.UUID.randomUUID().toString();

    public String eid;

    public String groupId;

    public String toUserId;

    public String name;

    public String content;

    public int msgLen;

    /**
     * Types handled in this class: 3 uses voice files, 4 is set for png/jpg/gif, 8 covers files
     * and videos (10 is mapped to 8), 14 is used for traceless items, 17 is used for smart
     * documents, and 7 is used by the web and news shares.
     */
    public int msgType;

    public String sendTime;

    /**
     * A JSON object kept as a string. Factories create it, and buildSendMessageItemParam parses
     * it, adds keys and writes it back.
     */
    public String ext;

    public String localPath;

    public String param;

    public String publicId;

    /**
     * changeFromRecMessageItem copies this from param's "size"; fromVideoForShare prefers it over
     * the file length.
     */
    public String size;
    public String forwardPersonName;
    public String forwardSendTime;
    public String forwardGroupName;
    public int forwardType;
    /**
     * Holds only the string entries of param's "filePath" array, as copied by
     * changeFromRecMessageItem.
     */
    public List<String> filePath;
    public int groupType;
    public String replyURI;
    public String replyMsgId;// 关联的msgId,即是唯一的id
    public String replyRootMsgId;
    public String replyPersonName;
    public String replyPersonId;
    public String replySummary;//回复内容
    public int replyType;
    public String replyImgUrl;
    public String replyTitle;

    public int isGif;

    public boolean isVideo;

    public boolean isAtAll;

    public boolean important = false; // 是否加急

    /**
     * isTracelessImage can switch this to true as a side effect when param carries "traceless":
     * true.
     */
    public boolean traceless = false;

    /**
     * Created on demand by getBundle; changeFromRecMessageItem stores the voice file path in it
     * under "Voice".
     */
    public Bundle bundle;

    /**
     * Returns null for a null message. Unless bgType is "1" (compared ignoring case), the
     * requested size is capped at ImageController.maxSize; with "1" the width and height are left
     * unset.
     */
    public static String getMsgImageUrl(RecMessageItem message) {
        if (message == null)
            return null;
        ImageController.Image image = new ImageController.Image();
        image.msgId = message.msgId;
        image.isGif = message.isGif;
        if (!"1".equalsIgnoreCase(message.bgType)) {
            image.width = ImageController.maxSize.x;
            image.height = ImageController.maxSize.y;
        }
        return ImageFileUtils.getMessageImageUrl(image);
    }

    /**
     * Parses param on each call. When the field is false, it is replaced by param's "traceless"
     * value, and getBoolean throws if that key is missing, which yields false. The result is true
     * only for a traceless item whose param "msgType" is 4. Any parse error also yields false.
     */
    public boolean isTracelessImage() {
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(param);
            if (!traceless) {
                traceless = jsonObj.getBoolean("traceless");
            }
            if (traceless && jsonObj.optInt("msgType") == 4) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A traceless item, or any item of type 14, counts as text only when its param "msgType" is 2.
     * A param that does not parse yields false.
     */
    public boolean isTracelessText() {
        if (traceless || msgType == 14) {
            try {
                JSONObject jsonObj = new JSONObject(param);
                if (jsonObj.optInt("msgType") == 2) {
                    return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }


    /**
     * Maps this outgoing item to a local RecMessageItem. A null response marks a local-only
     * record: the record keeps the client msgId, gets an empty sendTime and status 3, and no files
     * are moved. A response supplies the server msgId and sendTime and sets status 1. Direction is
     * always 1. The record is passed through ChatMessageHelper.transMsg before it is returned.
     */
    public RecMessageItem changeToRec(SendMessageResponse message) {
        RecMessageItem item = new RecMessageItem();
        item.content = traceless ? TRACELESS_NORMAL_CONTENT : content;
        if (message != null) {
            item.groupId = message.getGroupId();
        }

        // The response's group id wins. this.groupId is used when there is no response or the
        // response's group id is empty.
        String groupId = null;
        if (TextUtils.isEmpty(item.groupId)) {
            groupId = this.groupId;
        } else {
            groupId = item.groupId;
        }

        item.fromUserId = Me.get().id;
        // In an external group, the sender id is the user's ext id rather than the plain id.
        if (!TextUtils.isEmpty(groupId) && FileLinkUtils.isExtGroup(groupId)) {
            item.fromUserId = Me.get().getExtId();
        }

        item.msgId = message == null ? msgId : message.getMsgId();
        // A traceless item is recorded as type 14 whatever its own type is.
        item.msgType = traceless ? 14 : msgType;
        item.msgLen = msgLen;
        item.sendTime = message == null ? "" : message.getSendTime();
        item.status = message == null ? 3 : 1;
        item.direction = 1;
        item.isGif = isGif;
        item.isVideo = isVideo;
        item.paramJson = param;

        item.localPath = localPath;
        item.important = important;
        item.replyMsgId = replyMsgId;
        item.replyPersonName = replyPersonName;
        item.replyPersonId = replyPersonId;
        item.replySummary = replySummary;
        item.replyType = replyType;
        item.replyImgUrl = replyImgUrl;
        item.replyTitle = replyTitle;
        item.replyURI = replyURI;
        item.replyRootMsgId = replyRootMsgId;

        // For types 10, 8 and 15, param is parsed as a file message. If its extension is an image
        // extension, the record is flagged as an image.
        if (msgType == 10 || msgType == 8 || msgType == 15) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity();
            fileMsgEntity.paramJson = param;
            fileMsgEntity.parseParam();
            if (ImageUitls.isImageExt(fileMsgEntity.ext)) {
                item.setIsImg(true);
            }
        }

        // A local-only traceless record without a param gets a synthesized param that keeps the
        // original type and the real content. For example, type 2 with content "hi" becomes
        // {"msgType":2,"content":"hi"}. The record's content itself still shows the placeholder.
        if (message == null && item.msgType == 14 && param == null) {
            try {
                JSONObject json = new JSONObject();
                json.put("msgType", msgType);
                json.put("content", content);

                item.paramJson = json.toString();
            } catch (Exception e) {
            }
        }
        if (message != null) {
            if (msgType == 8 && !TextUtils.isEmpty(param)) {
                // Stays -1 if param does not parse, so no video move happens.
                int ftype = -1;
                try {
                    ftype = new JSONObject(param).optInt("ftype");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For a type-8 item with ftype 3, video files are renamed through the helper. A
                // localPath inside the temp dir is then moved into the video dir under the same
                // file name, and the record points there. For example, tempDir + "a.mp4" becomes
                // videoDir + "a.mp4".
                if (ftype == 3) {
                    com.galvonex.im.chat.helper.ChatMessageHelper.renameVideoFiles(message.getSendMessageItem());
                    if (localPath != null
                            && localPath.startsWith(PathUtils.getTempDir())) {
                        String fileName = FilenameUtils.getName(localPath);
                        if (!TextUtils.isEmpty(fileName)) {
                            String newLocalPath = PathUtils.getVideoDir() + fileName;
                            item.localPath = newLocalPath;
                            File file = new File(localPath);
                            file.renameTo(new File(newLocalPath));
                        }
                    }
                }
            } else if (msgType == 3) {
                // A voice item's recording is moved to the voice path for the server msgId. The
                // original-voice file is moved from the client msgId's path to the server msgId's
                // path, so later lookups by the record's id find both files. Nothing moves if the
                // recording is missing.
                String recorderlocalPath = localPath;
                if (!StringUtils2.isEmpty(recorderlocalPath)) {
                    File tempFile = new File(recorderlocalPath);
                    if (tempFile.exists()) {
                        tempFile.renameTo(new File(MessageFileManager.getVoicePath(item.msgId)));
                        File tempFile1 = new File(MessageFileManager.getOriginalVoicePath(msgId));
                        tempFile1.renameTo(new File(MessageFileManager.getOriginalVoicePath(item.msgId)));
                    }
                }
            } else if (msgType == 14) {
                // For a traceless item, the local file is deleted once the server has accepted the
                // message.
                if (!TextUtils.isEmpty(localPath)) {
                    try {
                        File file = new File(localPath);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ChatMessageHelper.transMsg(item);
    }

    /**
     * Creates the bundle on first use, so callers never receive null.
     */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Clears only the target, content, length and type. msgId, param, reply, mention and file
     * fields keep their values.
     */
    public void reset() {
        groupId = null;
        toUserId = null;
        content = null;
        msgLen = 0;
        msgType = 0;
    }

    /**
     * Builds a type-7 share whose content is the title. A blank description becomes a formatted
     * resource string that contains the URL. A blank image URL is replaced by a fixed default logo
     * for both thumbUrl and thumbData.
     */
    public static SendMessageItem fromWebForShare(String weburl, String title, String desc, String imageUrl, String appName) {
        SendMessageItem message = new SendMessageItem();
        JSONObject jobj = new JSONObject();
        message.content = title;
        if (StringUtils2.isBlank(desc)) {
            desc = String.format(ResourceUtils.getStringById(R.string.ext_476), weburl);
        }
        try {
            jobj.put("title", title);
            jobj.put("thumbData", imageUrl);
            if (StringUtils2.isBlank(imageUrl)) {
                jobj.put("thumbUrl", "https://portal.example/home/logo.png");
                jobj.put("thumbData", "https://portal.example/home/logo.png");
            }
            jobj.put("appName", appName);
            jobj.put("webpageUrl", weburl);
            jobj.put("content", desc);
            message.msgType = 7;
            message.param = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Only ImageTextMsgEntity inputs produce a share; any other item returns null. The chosen
     * attachment's title, thumbnail, link and text go into a type-7 param.
     */
    public static SendMessageItem fromNewsForShare(String senderName, RecMessageItem item, int index, Group group) {
        SendMessageItem message = new SendMessageItem();
        JSONObject jobj = new JSONObject();
        if (item instanceof ImageTextMsgEntity) {
            ImageTextMsgEntity news = new ImageTextMsgEntity(item);
            message.content = news.content;
            // An index past the end falls back to the first attachment. For example, index 5 with
            // 3 attachments uses attachment 0.
            if (news.attaches.size() <= index) {
                index = 0;
            }
            ImageTextMsgAttach news_attach = news.attaches.get(index);
            try {
                jobj.put("title", news_attach.title);
                // If the attachment has no image, a public account's header image is used, but
                // only for the first attachment.
                if (!TextUtils.isEmpty(news_attach.imageUrl)) {
                    jobj.put("thumbUrl", news_attach.imageUrl);
                } else if (group != null && group.isPublicAccount() && !TextUtils.isEmpty(group.headerUrl) && index == 0) {
                    jobj.put("thumbUrl", group.headerUrl);
                }
                jobj.put("thumbData", news_attach.imageUrl);
                jobj.put("appName", senderName);
                jobj.put("webpageUrl", news_attach.url);
                jobj.put("content", news_attach.text);
                jobj.put("lightAppId", news_attach.appid);
                // Extra attachment settings are copied into param only when the attachment carries
                // them.
                if (news_attach.getTTExt() != null) {
                    jobj.put("device", news_attach.getTTExt().device);
                    jobj.put("personal", news_attach.getTTExt().personal);
                    jobj.put("urlMb", news_attach.getTTExt().urlMb);
                    jobj.put("urlPc", news_attach.getTTExt().urlPc);
                    jobj.put("navBarFlag", news_attach.getTTExt().navBarFlag);
                    jobj.put("sensitiveFlag", news_attach.getTTExt().sensitiveFlag);
                    jobj.put("verifyInterval", news_attach.getTTExt().verifyInterval);
                }
                message.msgType = 7;
                message.param = jobj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A share of a later attachment uses that attachment's title as content, while index 0
            // keeps the news item's own content.
            if (index > 0) {
                message.content = news_attach.title;
            }
            return message;
        }
        return null;
    }

    /**
     * Copies a received message for forwarding, mapping type 10 to 8. For a reply, the nine reply
     * keys are stripped from the copied param, so the forwarded item is not sent as a reply. If
     * that param fails to parse, param stays null.
     */
    public static SendMessageItem fromRecMsgForShare(RecMessageItem item, int index) {
        if (item == null)
            return null;
        SendMessageItem message = new SendMessageItem();
        message.msgType = item.msgType;
        if (message.msgType == 10) {
            message.msgType = 8;
        }
        message.content = item.content;
        message.isGif = item.isGif;
        message.isVideo = item.isVideo;
        message.msgLen = item.msgLen;
        message.localPath = item.localPath;
        if (item.paramJson != null) {
            if (item.isReplyMsg()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(item.paramJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonObject != null) {
                    jsonObject.remove("replyMsgId");
                    jsonObject.remove("replyRootMsgId");
                    jsonObject.remove("replyPersonId");
                    jsonObject.remove("replyPersonName");
                    jsonObject.remove("replyType");
                    jsonObject.remove("replySummary");
                    jsonObject.remove("replyTitle");
                    jsonObject.remove("replyImgUrl");
                    jsonObject.remove("replyURI");
                    message.param = jsonObject.toString();
                }
            } else {
                message.param = item.paramJson;
            }
        }

        return message;
    }

    public static SendMessageItem fromFileForShare(KdFileInfo file) {
        // Shares a file with no earlier message, so the item starts from a fresh instance.
        return fromFileForShare(file, null);
    }

    /**
     * With an old message, the work is done on a clone, while the original supplies traceless,
     * content and groupId. Keys are added to the existing param instead of replacing it. Smart
     * documents become type 17. Every other file ends as type 8.
     */
    public static SendMessageItem fromFileForShare(KdFileInfo file, SendMessageItem oldMessage) {
        if (file == null)
            return null;
        SendMessageItem message;
        SendMessageItem oldMessageItem;
        if (oldMessage == null) {
            message = new SendMessageItem();
            oldMessageItem = new SendMessageItem();
        } else {
            message = (SendMessageItem) oldMessage.clone();
            oldMessageItem = oldMessage;
        }
        try {
            JSONObject jobj;
            if (message.param == null) {
                jobj = new JSONObject();
            } else {
                jobj = new JSONObject(message.param);
            }
            String fileName = file.getFileName();
            if (file.isSmartDoc()) {
                // Derives the thumbnail tag from the extension. Extensions containing "doc", "xls"
                // or "ppt" map to those tags, so "docx" gives "doc". "txt" and "pdf" must match
                // exactly. Anything else keeps "unknow".
                String fileTag = "unknow";
                String extension = FilenameUtils.getExtension(fileName);
                if (extension != null) {
                    if (extension.contains("doc")) {
                        fileTag = "doc";
                    } else if (extension.contains("xls")) {
                        fileTag = "xls";
                    } else if (extension.contains("ppt")) {
                        fileTag = "ppt";
                    } else if (extension.equals("txt")) {
                        fileTag = "txt";
                    } else if (extension.equals("pdf")) {
                        fileTag = "pdf";
                    }
                }
                jobj.put("appName", ResourceUtils.getStringById(R.string.office_online));
                jobj.put("fileId", file.getFileId());
                jobj.put("fileName", fileName);
                jobj.put("lightAppId", "10882");
                jobj.put("thumbUrl", String.format(Locale.US, "https://files.example/online-docs/img/%s.png", fileTag));
                jobj.put("title", fileName);
                jobj.put("unreadMonitor", "1");
                jobj.put("webpageUrl", "fileId=" + file.getFileId());
                message.content = String.format(Locale.US, "[%s]%s", ResourceUtils.getStringById(R.string.office_online), fileName);
                message.msgType = 17;
            } else {
                String fileext = file.getFileExt();

                // For non-traceless items, png, jpg and gif set type 4 here and mp4 sets isVideo.
                // A traceless item keeps its previous type and video flag.
                if (!oldMessageItem.traceless) {
                    if (TextUtils.equals(fileext, "png")) {
                        message.msgType = 4;
                    }
                    if (TextUtils.equals(fileext, "jpg") || TextUtils.equals(fileext, "gif")) {
                        message.msgType = 4;
                    }

                    if (TextUtils.equals(fileext, "mp4")) {
                        message.isVideo = true;
                    }
                }

                message.ext = fileext;
                jobj.put("ext", fileext);
                jobj.put("size", String.valueOf(file.getFileLength()));
                jobj.put("file_id", file.getFileId());
                jobj.put("isEncrypted", file.isEncrypted());

                // Image branch: a gif is written with ftype 2 and emojiType "original", other
                // images with ftype 1. The default image content is used only when the old message
                // had no content.
                if (message.msgType == 4) {
                    if (TextUtils.equals(fileext, "gif")) {
                        jobj.put("ftype", 2);
                        jobj.put("emojiType", "original");
                    } else {
                        jobj.put("ftype", 1);
                    }
                    if (TextUtils.isEmpty(message.ext)) {
                        jobj.put("ext", "jpg");
                        jobj.put("name", ResourceUtils.getStringById(R.string.ext_468));
                    } else {
                        jobj.put("ext", message.ext);
                        jobj.put("name", String.format(ResourceUtils.getStringById(R.string.ext_469), message.ext));
                    }
                    if (TextUtils.isEmpty(oldMessageItem.content)) {
                        message.content = ResourceUtils.getStringById(R.string.ext_470);
                    }
                } else if (message.msgType == 8 && message.isVideo) {
                    if (TextUtils.isEmpty(fileext)) {
                        jobj.put("ext", "mp4");
                        jobj.put("name", fileName + ".mp4");
                    }
                    message.content = ResourceUtils.getStringById(R.string.ext_471);
                } else {
                    // Generic file branch: ftype 0, the file name as "name", and content built
                    // from a resource format that contains the file name.
                    jobj.put("ftype", 0);
                    message.content = String.format(ResourceUtils.getStringById(R.string.ext_472), fileName);
                    jobj.put("name", fileName);
                    jobj.put("unreadMonitor", "1");
                }
                // Type 4 only chose the image branch above; the message is still sent as type 8,
                // with ftype 1 or 2 marking the image.
                message.msgType = 8;
            }

            // A fresh item gets a null groupId, because the placeholder old item has none.
            message.groupId = oldMessageItem.groupId;

            // msgLen is the length of the file name. For example, "a.pdf" gives 5.
            if (fileName != null)
                message.msgLen = Integer.parseInt("" + fileName.length());
            message.param = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * oldMessage is cloned and must not be null. Its param is discarded and a new one is built.
     * When the file has no extension, the text after the last dot of the name is used, so
     * "clip.v2.mp4" gives "mp4". The old message's size wins over the file length.
     */
    public static SendMessageItem fromVideoForShare(KdFileInfo file, String previewId, int ftype, SendMessageItem oldMessage) {
        if (file == null)
            return null;
        SendMessageItem message = (SendMessageItem) oldMessage.clone();
        JSONObject jobj = new JSONObject();

        try {
            String fileName = file.getFileName();
            jobj.put("name", fileName);
            if (TextUtils.isEmpty(file.getFileExt()) && !TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                String[] fileNames = fileName.split("\\.");
                jobj.put("ext", fileNames[fileNames.length - 1]);
            } else {
                jobj.put("ext", file.getFileExt());
            }
            if (TextUtils.isEmpty(oldMessage.size)) {
                jobj.put("size", String.valueOf(file.getFileLength()));
            } else {
                jobj.put("size", oldMessage.size);
            }
            jobj.put("file_id", file.getFileId());
            jobj.put("isEncrypted", file.isEncrypted());
            jobj.put("previewId", previewId);
            jobj.put("ftype", ftype);

            message.msgType = 8;
            message.groupId = oldMessage.groupId;
            message.content = "[" + MelvenixApplication.getContext().getString(R.string.multexpression_item_video) + "]";
            message.param = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Updates item.param in place and returns the same item; a second image is returned untouched.
     * Mentions are handled only when content is non-empty, either from mark blocks or by matching
     * names. "important" is written only when true. Reply keys are written only when replyMsgId is
     * set.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean isSecondImage, boolean useMarkBlocks) {
        if (isSecondImage)
            return item;

        try {
            JSONObject jsonObject;
            if (item.param != null) {
                jsonObject = new JSONObject(item.param);
            } else {
                jsonObject = new JSONObject();
            }

            if (!StringUtils2.isEmpty(item.content)) {
                if (useMarkBlocks) {
                    handleMentionByMarkBlocks(jsonObject, item);
                } else {
                    handleMentionByPersonName(jsonObject, item);
                }
            }

            if (item.important) {
                jsonObject.put("important", item.important);
            }

            if (!TextUtils.isEmpty(item.replyMsgId)) {
                jsonObject.put("replyMsgId", item.replyMsgId);
                jsonObject.put("replyPersonName", item.replyPersonName);
                jsonObject.put("replyPersonId", item.replyPersonId);
                jsonObject.put("replyRootMsgId", item.replyRootMsgId);
                jsonObject.put("isMe", item.isMe);
                // Optional reply fields are written only when non-empty. replyType is always
                // written for a reply, even when it is 0.
                if (!TextUtils.isEmpty(item.replySummary)) {
                    jsonObject.put("replySummary", item.replySummary);
                }
                if (!TextUtils.isEmpty(item.replyTitle)) {
                    jsonObject.put("replyTitle", item.replyTitle);
                }
                if (!TextUtils.isEmpty(item.replyImgUrl)) {
                    jsonObject.put("replyImgUrl", item.replyImgUrl);
                }
                if (!TextUtils.isEmpty(item.replyURI)) {
                    jsonObject.put("replyURI", item.replyURI);
                }
                jsonObject.put("replyType", item.replyType);
            }
            // These two local-only keys are removed on every call, so they never appear in the
            // param that is sent.
            jsonObject.remove("LocalDrawableKey");
            jsonObject.remove("__android_local_param");
            item.param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Uses name-based mention handling, with no second-image skip.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item) {
        return buildSendMessageItemParam(item, false, false);
    }

    /**
     * An at-all sets notifyToAll with an empty notifyTo. The reply target, unless it is the
     * current user, and notifyIds are merged into one set, which removes duplicates. A non-empty
     * set then replaces notifyTo, so an at-all with ids keeps notifyToAll true and carries a
     * non-empty notifyTo. "desc" always holds the mark blocks, or an empty array when there are
     * none.
     */
    private static void handleMentionByMarkBlocks(JSONObject jsonObject, SendMessageItem item) throws JSONException {

        if (item.isAtAll) {
            jsonObject.put("notifyType", 1);
            jsonObject.put("notifyToAll", true);
            jsonObject.put("notifyTo", new JSONArray());
        }

        // 回执@ & at人
        Set notifyIdSet = new HashSet<>();
        if (!TextUtils.isEmpty(item.replyMsgId) && !Me.get().isCurrentMe(item.replyPersonId)) {
            notifyIdSet.add(item.replyPersonId);
        }
        if (item.notifyIds != null && !item.notifyIds.isEmpty()) {
            notifyIdSet.addAll(item.notifyIds);
        }
        if (notifyIdSet.size() > 0) {
            jsonObject.put("notifyType", 1);
            jsonObject.put("notifyTo", new JSONArray(notifyIdSet));
        }
        // 写入MarkBlocks数据
        JSONArray desc = MarkBlockHelper.toJsonArray(item.markBlocks);
        if (desc == null) {
            desc = new JSONArray();
        }
        jsonObject.put("desc", desc);
    }


    /**
     * Mentioned names come from the content, with the reply target's name put first. "ALL" writes
     * an at-all only if the group loads and the user is its manager or the group does not restrict
     * at-all to managers. Otherwise each name is looked up among participants and group robots.
     */
    private static void handleMentionByPersonName(JSONObject jsonObject, SendMessageItem item) throws JSONException {
        List<String> atPersonNames = StringUtils3.extractMentions(item.content);
        //回执  filter  person
        if (!TextUtils.isEmpty(item.replyMsgId)) {
            if (atPersonNames == null) {
                atPersonNames = new ArrayList<>();
                atPersonNames.add(item.replyPersonName);

            } else {
                atPersonNames.add(0, item.replyPersonName);
            }
        }
        if (atPersonNames != null && !atPersonNames.isEmpty()) {
            // The type is set on the item before any id is found, so it stays 1 even when nothing
            // is written to param.
            item.notifyType = 1;
            if (atPersonNames.contains("ALL")) {
                if (item.groupId != null) {
                    XTMessageDataHelper xtMsgDataHelp = new XTMessageDataHelper(MelvenixApplication.getContext());
                    boolean isExt = FileLinkUtils.isExtGroup(item.groupId);
                    xtMsgDataHelp.setExt(isExt);
                    Group group = xtMsgDataHelp.loadGroup(item.groupId);
                    if (group != null) {
                        if (group.isGroupManagerIsMe() ||
                                !group.isOnlyManagerCanAtAll()) {
                            jsonObject.put("notifyType", item.notifyType);
                            jsonObject.put("notifyToAll", true);
                            jsonObject.put("notifyTo", new JSONArray());
                        }
                    }
                }
            } else {
                // Robots join the candidate list as pseudo-persons built from their name and id,
                // so they can be mentioned by name like members.
                List<PersonDetail> personDetails = XTMessageDataHelper.loadPaticipant(item.groupId);
                List<RobotCtoModel> robotCtoModels = RobotDao.loadGroupRobots(item.groupId);
                if (robotCtoModels != null && robotCtoModels.size() > 0) {
                    if (personDetails == null) {
                        personDetails = new ArrayList<>();
                    }
                    for (RobotCtoModel rm : robotCtoModels) {
                        if (rm != null) {
                            PersonDetail personDetail = new PersonDetail();
                            personDetail.name = rm.getRobotName();
                            personDetail.id = rm.getRobotId();
                            personDetails.add(personDetail);
                        }
                    }
                }
                if (personDetails != null && !personDetails.isEmpty()) {
                    List<String> persons = new ArrayList<>();
                    for (String name : atPersonNames) {
                        if (name != null) {
                            // Matches are counted per name. For example, two participants named
                            // "Li" with no mMentionIds give two matches and neither is notified.
                            // With mMentionIds, each matching listed id is added directly.
                            persons.clear();
                            for (PersonDetail detail : personDetails) {
                                if (detail != null) {
                                    if (name.equals(detail.name)) {
                                        if (item.mMentionIds != null && item.mMentionIds.size() > 0) {
                                            if (item.mMentionIds.contains(detail.id)) {
                                                if (item.notifyTo == null) {
                                                    item.notifyTo = new ArrayList<>();
                                                }
                                                item.notifyTo.add(detail.id);
                                            }
                                        } else {
                                            persons.add(detail.id);
                                        }
                                    }
                                }
                            }
                            // a name is only notified when it matches exactly one person
                            if (persons.size() == 1) {
                                if (item.notifyTo == null) {
                                    item.notifyTo = new ArrayList<>();
                                }
                                item.notifyTo.addAll(persons);
                            }
                        }
                    }
                }
                // notifyTo is written only if at least one id was resolved, now or on an earlier
                // call.
                if (item.notifyTo != null) { // notify to teammates
                    jsonObject.put("notifyType", item.notifyType);
                    jsonObject.put("notifyTo", new JSONArray(item.notifyTo));
                }
            }
        }
    }

    /**
     * Upload is needed for type 4, for a type-8 video, and for a type-8 item whose param ftype is
     * 0, 1 or 3. A gif sent with ftype 2 returns false, and so does a param that does not parse.
     */
    public boolean isNeedUpload() {
        if (msgType == 4 ||
                (msgType == 8 && isVideo)) {
            return true;
        } else if (msgType == 8 && !TextUtils.isEmpty(param)) {
            try {
                int ftype = new JSONObject(param).optInt("ftype");
                if (ftype == 1 || ftype == 3 || ftype == 0) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds an outgoing item from a received one and keeps its msgId, mapping type 10 to 8.
     * reply, mention and traceless fields are not copied.
     */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem recMessageItem) {
        if (recMessageItem == null)
            return null;
        SendMessageItem message = new SendMessageItem();
        message.msgId = recMessageItem.msgId;
        message.msgType = recMessageItem.msgType;
        if (message.msgType == 10) {
            message.msgType = 8;
        }
        message.content = recMessageItem.content;
        message.msgLen = recMessageItem.msgLen;
        message.isGif = recMessageItem.isGif;
        message.localPath = recMessageItem.localPath;
        message.important = recMessageItem.important;

        // For voice, the voice path is used if that file exists. Otherwise the original recording
        // is copied to the voice path first, and that path is stored in the bundle under "Voice".
        if (message.msgType == 3) {
            File voiceFile = new File(MessageFileManager.getVoicePath(recMessageItem.msgId));
            if (voiceFile.exists()) {
                message.getBundle().putString("Voice", voiceFile.getAbsolutePath());
            } else {
                voiceFile = new File(MessageFileManager.getOriginalVoicePath(recMessageItem.msgId));
                if (voiceFile.exists()) {
                    try {
                        MessageFileManager.copyStream(new FileInputStream(voiceFile), new FileOutputStream(new File(MessageFileManager.getVoicePath(recMessageItem.msgId))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    message.getBundle().putString("Voice", new File(MessageFileManager.getVoicePath(recMessageItem.msgId)).getAbsolutePath());
                }
            }
        }

        if (recMessageItem.paramJson != null) {
            message.param = recMessageItem.paramJson;
            // For types 8 and 4, the video flag, size and file paths are taken from param. msgLen
            // is taken from param only when the received length is 0.
            if (message.msgType == 8
                    || message.msgType == 4) {
                JSONObject jobj;
                try {
                    jobj = new JSONObject(recMessageItem.paramJson);
                    message.isVideo = jobj.optBoolean("isVideo");
                    if (message.msgLen == 0) {
                        message.msgLen = jobj.optInt("msgLen");
                    }
                    message.size = jobj.optString("size");

                    JSONArray filepath = jobj.optJSONArray("filePath");
                    List<String> fileList = new ArrayList<>();
                    if (filepath != null) {
                        for (int u = 0; u < filepath.length(); ++u) {
                            // Non-string entries in the array are skipped.
                            if (String.class.isInstance(filepath.get(u))) {
                                fileList.add((String) filepath.get(u));
                            }
                        }
                        message.filePath = fileList;
                    }
                } catch (JSONException e) {
                    // ignore
                }
            }

        }

        return message;
    }


    /**
     * Object.clone copies fields one by one, so the lists, sets and bundle are shared with the
     * original. A CloneNotSupportedException is only printed, and the method would then return
     * null.
     */
    @Override
    public Object clone() {
        SendMessageItem o = null;
        try {
            o = (SendMessageItem) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return o;
    }

    /**
     * Read by handleMentionByMarkBlocks and parseNotifyParamsByMarkBlocks; an "at" block's data
     * holds "all", a bot id or a user id.
     */
    public List<MarkBlock> markBlocks;
    /**
     * Ids gathered from mark blocks; handleMentionByMarkBlocks merges them into notifyTo.
     */
    public Set<String> notifyIds;

    /**
     * Collects the ids to notify from the "at" mark blocks of the message.
     *
     * @param messageItem
     * @param groupId
     */

    public static void parseNotifyParamsByMarkBlocks(SendMessageItem messageItem, String groupId) {
        // Runs the id lookup on the calling thread with no callback, so the item is complete when
        // this returns.
        parseNotifyParamsByMarkBlocks(messageItem, groupId, true, null);
    }

    /**
     * In a non-external group, "all" sets the at-all flag, bot ids go straight into notifyIds, and
     * other ids are kept for a person lookup. In an external group, each id gets the "_ext"
     * suffix, and "all" drops them all. isAtAll is always overwritten. onDone runs once, after any
     * lookup has finished.
     */
    public static void parseNotifyParamsByMarkBlocks(final SendMessageItem messageItem, String groupId, boolean sync, final ValueCallback<SendMessageItem> onDone) {
        final Set<String> innerGroupAtWbUserIdSet = new HashSet<>();
        boolean isAtAll = false;
        if (messageItem.markBlocks != null) {
            if (FileLinkUtils.isNotExtGroup(groupId)) {
                for (int i = 0; i < messageItem.markBlocks.size(); i++) {
                    MarkBlock markBlock = messageItem.markBlocks.get(i);
                    if (markBlock != null && "at".equals(markBlock.getType())) {
                        String atData = markBlock.getData();
                        if ("all".equals(atData)) {
                            isAtAll = true;
                        } else if (!TextUtils.isEmpty(atData)) {
                            if (IdentityTypes.isBotId(atData)) {
                                if (messageItem.notifyIds == null) {
                                    messageItem.notifyIds = new HashSet<>();
                                }
                                messageItem.notifyIds.add(atData);
                            } else {
                                // WbUserId -> PersonId。（内部群）
                                innerGroupAtWbUserIdSet.add(atData);
                            }
                        }
                    }
                }
            } else if (FileLinkUtils.isExtGroup(groupId)) {
                // For example, data "u1" becomes "u1_ext". The first "all" clears the set and ends
                // the scan.
                Set<String> notifyIdSet = new HashSet<>();
                for (int i = 0; i < messageItem.markBlocks.size(); i++) {
                    MarkBlock markBlock = messageItem.markBlocks.get(i);
                    if (markBlock != null && "at".equals(markBlock.getType())) {
                        if ("all".equals(markBlock.getData())) {
                            isAtAll = true;
                            notifyIdSet.clear();
                            break;
                        } else if (!TextUtils.isEmpty(markBlock.getData())) {
                            notifyIdSet.add(markBlock.getData() + "_ext");//外部backed参数，自动加后缀
                        }
                    }
                }
                // In an external group notifyIds is replaced, not merged, and is null after an
                // at-all. The non-external branch adds to the existing set instead.
                messageItem.notifyIds = isAtAll ? null : notifyIdSet;//外部拓展人at数据，every由atall标记控制，避免重复
            }
        }
        messageItem.isAtAll = isAtAll;
        // With nothing to look up, the callback runs at once on the calling thread, even when sync
        // is false.
        if (innerGroupAtWbUserIdSet.isEmpty()) {
            if (onDone != null) {
                onDone.onReceiveValue(messageItem);
            }
        } else {
            // Resolves the collected ids through PersonCache and adds the person ids of the
            // non-empty results to notifyIds. If nothing resolves, notifyIds is left as it was.
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    PersonCache personCache = PersonCache.getInstance();
                    List<PersonDetail> atPersons = personCache.queryDetailsByWbUserIds(new ArrayList<>(innerGroupAtWbUserIdSet), false, false);
                    Set<String> personIds = null;
                    if (atPersons != null) {
                        for (int i = 0; i < atPersons.size(); i++) {
                            PersonDetail detail = atPersons.get(i);
                            if (detail != null && !TextUtils.isEmpty(detail.id)) {
                                if (personIds == null) {
                                    personIds = new HashSet<>();
                                }
                                personIds.add(detail.id);
                            }
                        }
                    }
                    if (personIds != null) {
                        if (messageItem.notifyIds == null) {
                            messageItem.notifyIds = new HashSet<>();
                        }
                        messageItem.notifyIds.addAll(personIds);
                    }
                }
            };
            // Sync mode runs the lookup and then the callback on the calling thread.
            if (sync) {
                runnable.run();
                if (onDone != null) {
                    onDone.onReceiveValue(messageItem);
                }
            } else {
                // Async mode changes notifyIds on a pool thread, then posts the callback to the
                // main looper. Callers should read notifyIds only inside onDone.
                ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        runnable.run();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (onDone != null) {
                                    onDone.onReceiveValue(messageItem);
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
