/*
 * Builds outgoing chat message items from files, voice recordings, received messages and share or
 * picker results, and resolves display names for people in a chat. The builders set msgType and
 * content, and the file, image and voice builders also put a JSON param string. buildReplyItem and
 * filterSendableMessage branch on the same msgType and ftype values when they read received items
 * back. Voice helpers move recordings to paths derived from a message id by MessageFileManager, so
 * the id must be set before any path is requested. Name lookup goes through getPersonDetail and
 * fillPersonName, which write nickname overrides into the PersonDetail they return.
 */
package com.galvonex.im.chat.helper;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlEncoder;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.commons.CommonConstants2;
import com.dornemex.eas.eclite.message.MessageFileManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.common.util.UriUtils;
import com.galvonex.domain.PersonWorkInfo;
import com.galvonex.domain.ShareImageBean;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessageHelper {

    /**
     * Resolves a user id to a PersonDetail. The current user comes from Me and anyone else comes
     * from Cache by number. In both cases a non-empty nickname from personNickNameMap replaces the
     * name on the returned object itself. Returns null for an empty id or a person not in the
     * cache.
     */
    public static PersonDetail getPersonDetail(String userId, HashMap<String, PersonWorkInfo> pesonWorkMap, HashMap<String, String> personNickNameMap, String[] personName) {
        PersonDetail person = null;
        if (Me.get().isCurrentMe(userId)) {
            person = Me.get().getMe();
            fillPersonName(person, personNickNameMap);
            return person;
        }
        String name = null;
        if (!TextUtils.isEmpty(userId)) {
            person = Cache.getPersonByNumber(userId);
            if (person != null) {
                fillPersonName(person, personNickNameMap);
                name = person.name;
            }
            // workStatus is copied only for external people whose wbUserId has an entry in the
            // map, so internal people keep whatever status they already had.
            if (person != null && person.isExtPerson() && pesonWorkMap != null && pesonWorkMap.get(person.wbUserId) != null) {
                person.workStatus = pesonWorkMap.get(person.wbUserId).workStatus;
            }
        }
        // personName is an out-parameter: slot 0 receives the resolved name, or null when the id
        // is empty or not cached. The current-user branch returns before this, so that branch
        // leaves the array untouched.
        if (personName != null && personName.length > 0) {
            personName[0] = name;
        }
        return person;
    }

    /**
     * Turns a cloud file record into a file message whose param carries name, ext, size, file_id,
     * mtime and isEncrypted. The folder fields are added only when non-empty. Returns null only
     * for a null event.
     */
    public static SendMessageItem buildFileMessage(KdFileInfo event) {
        if (event == null) {
            return null;
        }
        SendMessageItem messageItem = null;
        String name = event.getFileName();
        String fileExt = event.getFileExt();
        // Size goes into the JSON as a decimal string here, while buildLocalFileItem puts a
        // numeric size.
        String fileLen = String.valueOf(event.getFileLength());
        String fileId = event.getFileId();
        String uploadTime = event.getUploadDate();
        String folderId = event.getFolderId();
        String folderName = event.getFolderName();
        boolean isEncrypted = event.isEncrypted();
        messageItem = new SendMessageItem();
        // An exception inside the block leaves only the fields set before the throw, and the item
        // is still returned, never null.
        try {
            messageItem.msgType = 8;
            JSONObject json = new JSONObject();
            json.put("name", name);
            json.put("ext", fileExt);
            json.put("size", fileLen);
            json.put("file_id", fileId);
            json.put("mtime", uploadTime);
            json.put("isEncrypted", isEncrypted);
            if (!TextUtils.isEmpty(folderId)) {
                json.put("folderId", folderId);
            }
            if (!TextUtils.isEmpty(folderName)) {
                json.put("folderName", folderName);
            }
            // Images get ftype 1. Every other file gets ftype 0 plus the unreadMonitor flag, the
            // same ftype values buildReplyItem branches on.
            if (ImageUitls.isImage(fileExt)) {
                json.put("ftype", 1);
            } else {
                json.put("ftype", 0);
                json.put("unreadMonitor", "1");
            }
            // Encryption overrides the type set above, so encrypted files go out as type 15
            // instead of 8. buildReplyItem handles both types in one branch.
            if (isEncrypted) {
                messageItem.msgType = 15;
            }
            // msgLen is the name's character count, for example 10 for "report.pdf". It stays
            // unset when the name is null.
            if (name != null) {
                messageItem.msgLen = Integer.parseInt("" + name.length());
            }
            // Content is a prefix, a colon and the name, for example FILE_NORMAL_CONTENT +
            // ":report.pdf". Encrypted files use a different prefix.
            if (isEncrypted) {
                messageItem.content = SendMessageItem.FILE_SEC_NORMAL_CONTENT
                        + ":"
                        + name;
            } else {
                messageItem.content = SendMessageItem.FILE_NORMAL_CONTENT
                        + ":"
                        + name;
            }
            messageItem.param = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageItem;
    }

    /**
     * Builds a type-2 reply to a received item, filling the reply id, root id, author id and name,
     * and a preview. The preview is a summary, title, image URL or URI chosen by the source's
     * msgType and ftype. re must be non-null, because its fields are read directly.
     */
    public static SendMessageItem buildReplyItem(RecMessageItem re, HashMap<String, PersonWorkInfo> pesonWorkMap) {
        SendMessageItem replyMessage = new SendMessageItem();
        replyMessage.msgType = 2;
        replyMessage.replyMsgId = re.msgId;
        replyMessage.setMe(re.isRightShow());
        // Root id rule: reuse the source's root if it has one. Otherwise the source becomes the
        // root only when it is not itself a reply. A reply with no stored root leaves
        // replyRootMsgId unset.
        if (!TextUtils.isEmpty(re.replyRootMsgId)) {
            replyMessage.replyRootMsgId = re.replyRootMsgId;
        } else {
            if (TextUtils.isEmpty(re.replyMsgId)) {
                replyMessage.replyRootMsgId = re.msgId;
            }
        }
        String replyName = null;
        // Bot authors, except the one excluded id, take their name from the robot record for this
        // group. A missing record leaves the name null.
        if (IdentityTypes.isBotId(re.fromUserId)
                && !"BOT-11000".equals(re.fromUserId)) {
            RobotCtoModel robot = RobotDao.queryRobot(
                    re.groupId, re.fromUserId);
            if (robot != null) {
                replyName = robot.getRobotName();
            }
        } else {
            // For the current user, a group nickname wins. Otherwise the account name is used, and
            // which name is picked depends on whether the group is external.
            if (Me.get().isCurrentMe(re.fromUserId)) {
                replyName = GroupNicknameStore.getNicknameByGroupIdPersonId(re.groupId, re.fromUserId);
                if (TextUtils.isEmpty(replyName)) {
                    boolean isExtGroup = FileLinkUtils.isExtGroup(re.groupId);
                    replyName = Me.get().getMeName(isExtGroup);
                }
            } else {
                // Other people get their group nickname first, then the cached person name via
                // getPersonDetail with no nickname map and no out-array.
                String name = GroupNicknameStore.getNicknameByGroupIdPersonId(re.groupId, re.fromUserId);
                if (!TextUtils.isEmpty(name)) {
                    replyName = name;
                } else {
                    PersonDetail person = getPersonDetail(re.fromUserId, pesonWorkMap, null, null);
                    if (person != null) {
                        replyName = person.name;
                    }
                }
            }
        }
        replyMessage.replyPersonName = replyName;
        replyMessage.replyPersonId = re.fromUserId;

        // Types 8 and 15 are the plain and encrypted file types buildFileMessage produces. The
        // ftype of the source then picks the preview layout.
        if (re.msgType == 8
                || re.msgType == 15) {
            FileMsgEntity entity = new FileMsgEntity(re);
            if (re.ftype == 1) {
                // An image file becomes reply type 2 with a remote URL built from the file id and
                // an empty second argument.
                replyMessage.replyType = 2;
                replyMessage.replyImgUrl = YzjRemoteUrlAssembler.getFileUrl(entity.fileId, "");
                replyMessage.replySummary = ResourceUtils.getString(R.string.reply_image_summary);
            } else if (re.ftype == 0 || re.ftype == -1) {
                // ftype 0 and -1 both become a type-3 card with the localized file-type title and
                // a preview URI built from the entity's id, name, size and extension.
                replyMessage.replyType = 3;
                replyMessage.replySummary = entity.name;
                replyMessage.replyTitle = ResourceUtils.getString(R.string.file_type_name);
                // File name and extension are encoded for the URI query, like the app share URL
                // below.
                String data = "cloudhub://filepreview?fileid=" + entity.fileId
                        + "&filename=" + Uri.encode(entity.name)
                        + "&filesize=" + entity.size
                        + "&fileext=" + Uri.encode(entity.ext);
                replyMessage.replyURI = data;

            } else if (re.ftype == 3) {
                // ftype 3 gets a card with its own title and no URI. Any other ftype leaves
                // replyType, summary and URI unset, so only the author and id fields are filled.
                replyMessage.replyType = 3;
                replyMessage.replySummary = entity.name;
                replyMessage.replyTitle = ResourceUtils.getString(R.string.ext_471);
            }
        } else if (re.msgType == 7) {
            // For type 7 the title is the app name in brackets, for example "[Notes]", or a
            // default title when the name is empty. The URI carries the app id and the URL-encoded
            // webpage URL.
            replyMessage.replyType = 3;
            AppShareMsgEntity entity = new AppShareMsgEntity(re);
            replyMessage.replyTitle = TextUtils.isEmpty(entity.appName) ? ResourceUtils.getString(R.string.default_reply_title)
                    : "[" + entity.appName + "]";
            replyMessage.replyURI = "cloudhub://" + "lightapp?appid=" + entity.lightAppId
                    + "&urlparam=" + UrlEncoder.encodeURL(entity.webpageUrl);
            replyMessage.replySummary = entity.title;
        } else if (re.msgType == 22) {
            // For type 22 the title is the localized mini-program label in brackets, and the URI
            // is the entity's page URL, passed through unencoded.
            replyMessage.replyType = 3;
            MiniProgramMsgEntity entity = new MiniProgramMsgEntity(re);
            replyMessage.replyTitle = "[" + ResourceUtils.getString(R.string.mini_program) + "]";
            replyMessage.replyURI = entity.webpageUrl;
            replyMessage.replySummary = entity.miniProgramTitle;
        } else if (re.msgType == 3) {
            // Type 3 is the voice type buildVoiceMessage produces. The summary is the voice
            // placeholder with any recognized text appended directly after it, with no separator.
            VoiceMsgEntity entity = new VoiceMsgEntity(re);
            replyMessage.replyType = 1;
            replyMessage.replySummary = MsgContentConstants.VOICE_NORMAL_CONTENT;
            if (!TextUtils.isEmpty(entity.recognizedText)) {
                replyMessage.replySummary = replyMessage.replySummary + entity.recognizedText;
            }

        } else {
            // Every other type falls back to the item's own reply summary as a plain type-1 reply.
            replyMessage.replyType = 1;
            replyMessage.replySummary = re.getSendReplySummary();
        }


        return replyMessage;
    }

    /**
     * Builds a type-3 voice message. It copies the recording to the voice path for msgId, then
     * renames the source to the original-voice path and moves any companion .xtp file. Returns
     * null for an empty path, a msgLen below 1, or a missing or empty file.
     */
    public static SendMessageItem buildVoiceMessage(String filePath, String recongnizedText, int msgLen, String msgId) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        if (msgLen < 1) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || file.length() <= 0) {
            return null;
        }
        SendMessageItem messageItem = new SendMessageItem();
        messageItem.msgId = msgId;
        messageItem.msgLen = msgLen;
        FileInputStream fis = null;
        FileOutputStream fileOutputStream = null;
        try {
            messageItem.msgType = 3;
            // The copy target is keyed by msgId, so the caller's id decides where the sent file
            // lives, and localPath later points at this copy.
            File file1 = new File(MessageFileManager.getVoicePath(messageItem.msgId));
            fis = new FileInputStream(file);
            fileOutputStream = new FileOutputStream(file1);
            MessageFileManager.copyStream(fis, fileOutputStream);
            messageItem.content = MsgContentConstants.VOICE_NORMAL_CONTENT;
            // recognizedText goes into param only when present. Otherwise param stays unset.
            if (!TextUtils.isEmpty(recongnizedText)) {
                JSONObject paramJson = new JSONObject();
                paramJson.put("recognizedText", recongnizedText);
                messageItem.param = paramJson.toString();
            }
            messageItem.localPath = file1.getAbsolutePath();

            // The source is renamed only after the copy has finished. If the copy throws, the
            // catch skips both moves, and the item is returned with only msgId, msgLen and type
            // set.
            file.renameTo(new File(MessageFileManager
                    .getOriginalVoicePath(messageItem.msgId)));
            moveVoiceFile(filePath, messageItem.msgId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still closes the
            // other.
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
            }
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (Exception e) {
            }
        }
        return messageItem;
    }

    /**
     * Looks for a companion file named by swapping .amr for .xtp, for example /rec/v1.amr gives
     * /rec/v1.xtp. If that file exists and is non-empty, it is renamed to the partial-voice path
     * for msgId.
     */
    private static void moveVoiceFile(String voicePath, String msgId) {
        String xtpPath = voicePath.replace(".amr", ".xtp");
        if (TextUtils.isEmpty(xtpPath)) {
            return;
        }
        File xtpFile = new File(xtpPath);
        if (!xtpFile.exists() || xtpFile.length() <= 0) {
            return;
        }
        xtpFile.renameTo(new File(MessageFileManager
                .getPartialVoicePath(msgId)));
    }

    /**
     * Stores a group locally. It bulk-inserts the group's row and refreshes the group list through
     * a helper built with 0. For external groups it repeats both steps, with the same
     * ContentValues, through a helper built with 4. A null group or an empty groupId does nothing.
     */
    public static void saveGroupRecord(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        // The unread count is set before buildContentValues so the stored row carries a count of
        // 1. The caller's group object is changed too.
        group.lastUnReadCount = 1;
        List<Group> groups = new ArrayList<>();
        groups.add(group);
        XTMessageDataHelper helper = new XTMessageDataHelper(
                MelvenixApplication.getContext(), 0, null);
        ContentValues groupCV = helper.buildContentValues(group);
        helper.bulkInsert(new ContentValues[]{groupCV});
        helper.updateGroupList(groups, true);

        if (!group.isExtGroup()) {
            return;
        }

        helper = new XTMessageDataHelper(MelvenixApplication.getContext(),
                4, null);
        helper.bulkInsert(new ContentValues[]{groupCV});
        helper.updateGroupList(groups, true);
    }


    /**
     * 复制语音消息到新的消息模型
     */
    public static SendMessageItem copyVoiceWithRecognizedText(RecMessageItem messageItem, String recognizedText) {

        // Converts a received voice item into a send item with a fresh random id. Both voice files
        // are renamed from the old id's paths to the new id's paths. The param then gets the
        // edited recognizedText and the recognizedTextIsFixed flag. Any exception is logged, and
        // whatever was built is returned, which is null if the conversion itself failed.
        SendMessageItem newItem = null;
        try {
            newItem = SendMessageItem.changeFromRecMessageItem(messageItem);
            //重新生成id
            newItem.msgId = UUID.randomUUID().toString();

            //移动语音文件
            File file = new File(MessageFileManager.getVoicePath(messageItem.msgId));
            // Files are moved only when the voice file for the old id exists. When it does not,
            // localPath is not set by this method.
            if (file.exists()) {
                String localPath = MessageFileManager.getVoicePath(newItem.msgId);
                file.renameTo(new File(localPath));
                File file1 = new File(MessageFileManager.getOriginalVoicePath(messageItem.msgId));
                String xtpPath = MessageFileManager.getOriginalVoicePath(newItem.msgId);
                file1.renameTo(new File(xtpPath));
                newItem.localPath = localPath;

            }

            JSONObject paramJson = null;
            if (TextUtils.isEmpty(messageItem.paramJson)) {
                paramJson = new JSONObject();
            } else {
                paramJson = new JSONObject(newItem.param);
            }
            //表示是修改后的文本
            paramJson.put("recognizedText", recognizedText);
            paramJson.put("recognizedTextIsFixed", true);
            newItem.param = paramJson.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newItem;

    }


    /**
     * 构建要发送的消息
     */
    public static List<SendMessageItem> buildSendItems(ArrayList<Object> resultList, String groupId) {
        // Converts a picker result list into send items in list order. Uris are resolved to a
        // local path and Strings become type-2 text items. ShareImageBeans use their stored path,
        // and any other object type is skipped. A null or empty list gives an empty list, never
        // null.
        List<SendMessageItem> sendItems = new ArrayList<>();
        if (resultList == null || resultList.isEmpty()) {
            return sendItems;
        }
        for (int i = 0; i < resultList.size(); i++) {
            Object object = resultList.get(i);
            if (object instanceof Uri) {
                String path = UriUtils.getFilePath(MelvenixApplication.getContext(), (Uri) object, CommonConstants2.TEMP_FILE_DIR);
                if (!TextUtils.isEmpty(path)) {
                    SendMessageItem item = buildLocalFileItem(path, groupId);
                    // A Uri that resolves to no path is dropped without stopping the rest of the
                    // batch.
                    if (item != null) sendItems.add(item);
                }
            } else if (object instanceof String) {
                SendMessageItem item = new SendMessageItem();
                item.groupId = groupId;
                item.msgType = 2;
                item.content = (String) object;
                sendItems.add(item);
            } else if (object instanceof ShareImageBean) {
                String path = ((ShareImageBean) object).getPath();
                SendMessageItem item = buildLocalFileItem(path, groupId);
                if (item != null) sendItems.add(item);
            }
        }

        return sendItems;
    }

    /**
     * Builds an image or file item for a local path. Images become type 4, using the compressed
     * copy as localPath when compression returns one. Other files become type 8 with name, size,
     * ftype 0 and unreadMonitor in param.
     */
    private static SendMessageItem buildLocalFileItem(String path, String groupId) {
        SendMessageItem item = new SendMessageItem();
        // 群组的id
        item.groupId = groupId;
        // 文件路径
        item.localPath = path;
        File currentFile = new File(item.localPath);
        String nameAndExt = currentFile.getName();
        // ext is the text after the last dot in the path, for example /sdcard/photo.JPG gives JPG.
        // A file name without a dot leaves ext unset.
        if (!TextUtils.isEmpty(nameAndExt) && nameAndExt.contains(".")) {
            String[] nameExt = item.localPath.split("\\.");
            item.ext = nameExt[nameExt.length - 1];
        }
        if (ImageUitls.isImage(item.ext)) {
            item.msgType = 4;
            item.content = MsgContentConstants.IMAGE_NORMAL_CONTENT;

            // Name and size in param are read from the compressed file when one was produced,
            // while isGif and oriPath use the original path.
            String compressPath = ImageFileUtils.compressImage(path);
            if (compressPath != null)
                item.localPath = compressPath;
            item.isGif = ActivityIntentTools.isGifUrl(path) ? 1 : 0;
            File gifFile = new File(item.localPath);
            try {
                JSONObject json = new JSONObject();
                json.put("isEncrypted", false);
                json.put("name",
                        gifFile.getName());
                json.put("size",
                        gifFile.length());
                json.put("ftype", 1);
                json.put("ext", item.ext);
                json.put("oriPath", path);
                json.put("sendOriginImg", true);
                item.param = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            item.msgType = 8;
            // Content here joins the prefix and the name with no colon, unlike the prefix:name
            // form in buildFileMessage.
            item.content = MsgContentConstants.FILE_NORMAL_CONTENT
                    + currentFile.getName();
            try {
                JSONObject json = new JSONObject();
                json.put("name", nameAndExt);
                json.put("size", currentFile.length());
                json.put("ftype", 0);
                json.put("ext", item.ext);
                json.put("unreadMonitor", "1");
                item.param = json.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return item;
    }

    /**
     * Returns the item unchanged if it may be sent on, or null to filter it out. Types 13, 14 and
     * 16, status 5, original emoji and ftype 2 are rejected in every case. With ignoreVoiceMsg
     * set, types 3, 7 and 5 are also rejected; without it, ftype 3 is rejected instead. Example: a
     * type-3 item with ftype 0 passes when the flag is false and is rejected when true.
     */
    public static RecMessageItem filterSendableMessage(RecMessageItem item, boolean ignoreVoiceMsg) {
        if (item == null) {
            return null;
        }

        if (item.msgType == 13
                || item.msgType == 14
                || item.msgType == 16) {
            return null;
        }


        if (item.status == 5) {
            return null;
        }
        // The emoji check calls a class with the same simple name in another package, which is why
        // the name is fully qualified.
        if (com.dornemex.eas.eclite.model.mapper.ChatMessageHelper.isOriginalEmoji(item)) {
            return null;
        }
        if (item.ftype == 2) {
            return null;
        }
        if (ignoreVoiceMsg) {
            if (item.msgType == 3
                    || item.msgType == 7
                    || item.msgType == 5) {
                return null;
            }
        } else {
            if (item.ftype == 3) {
                return null;
            }
        }
        return item;
    }


    /**
     * 是否为可发送的消息
     *
     * @param item
     * @param ignoreVoiceMsg 是否屏蔽语音消息
     * @return
     */
    public static boolean isSendable(RecMessageItem item, boolean ignoreVoiceMsg) {
        // A null item counts as not sendable, because the filter returns null for it.
        return filterSendableMessage(item, ignoreVoiceMsg) != null;
    }


    // 按文件名和文件id重命名本地的mp4/mov视频文件
    public static void renameVideoFiles(SendMessageItem item) {
        // Each mp4 or mov path in item.filePath that lies under the app storage dir and exists is
        // renamed into the download dir as name_fileId.ext, keeping the extension's original case.
        // Example: .../clip.MOV with name "clip.mov" and file_id "f1" becomes dir +
        // "clip.mov_f1.MOV". Missing JSON keys become empty strings through optString.
        if (item != null) {
            String param = item.param;
            if (TextUtils.isEmpty(param)) {
                return;
            }
            try {
                List<String> filePaths = item.filePath;
                JSONObject json = new JSONObject(param);
                String fileId = json.optString("file_id");
                String fileName = json.optString("name");
                String dir = PathUtils.getFileDownloadDir();
                String path;
                for (String value : filePaths) {
                    if (null == value || TextUtils.isEmpty(value)) {
                        continue;
                    }

                    // Paths outside the app storage dir are left where they are.
                    if (!value.startsWith(PathUtils.getAppStorageDir())) {
                        continue;
                    }
                    // The extension is lowercased only for the match, so MP4 and Mov are accepted
                    // as well.
                    String extension = FilenameUtils.getExtension(value).toLowerCase();
                    if (("mp4".equals(extension) || "mov".equals(extension))) {
                        File file = new File(value);
                        if (!file.exists()) {
                            continue;
                        }
                        String[] temp = value.split("\\.");

                        path = dir + fileName + "_" + fileId + "." + temp[temp.length - 1];
                        file.renameTo(new File(path));
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop. Files renamed before it stay renamed.
                e.printStackTrace();
            }
        }
    }

    /**
     * 构建要分享的对象
     */
    public static List<SendMessageItem> buildShareItems(ArrayList<Object> resultList, Context context) {
        // Builds share items from Strings, Uris and ShareImageBeans. A path that exists is sent as
        // a file of type 8, or as an image of type 4 for six extensions. A String that is not an
        // existing file is sent as its own text. Empty or unresolved paths are skipped, and
        // resultList must not be null.
        List<SendMessageItem> sendItems = new ArrayList<>();
        for (int i = 0; i < resultList.size(); i++) {
            String path = "";
            Object object = resultList.get(i);
            if (object instanceof String) {
                path = (String) object;
            } else if (object instanceof Uri) {
                path = UriUtils.getFilePath(context, (Uri) object, CommonConstants2.TEMP_FILE_DIR);
            } else if (object instanceof ShareImageBean) {
                path = ((ShareImageBean) object).getPath();
            }
            if (!TextUtils.isEmpty(path)) {
                SendMessageItem messageItem = new SendMessageItem();
                File file = new File(path);
                if (!file.exists()) {
                    //文件不存在，则作为文本消息来发送
                    messageItem.content = path;
                    messageItem.msgType = 2;
                } else {
                    //文件存在则作为文件处理
                    messageItem.content = MsgContentConstants.FILE_NORMAL_CONTENT
                            + file.getName();
                    messageItem.localPath = path;
                    messageItem.msgType = 8;
                    JSONObject json = new JSONObject();
                    // The extension comes from the lowercased path, so /x/Pic.JPEG gives jpeg and
                    // is sent as an image.
                    String ext = FileUtils4.getFileExtension(path.toLowerCase());
                    if (TextUtils.equals(ext, "png")
                            || TextUtils.equals(ext, "jpeg")
                            || TextUtils.equals(ext, "bmp")
                            || TextUtils.equals(ext, "webp")
                            || TextUtils.equals(ext, "jpg")
                            || TextUtils.equals(ext, "gif")) {
                        //图片
                        try {
                            // Image params carry only ext and ftype, with no name or size.
                            json.put("ext", ext);
                            json.put("ftype", 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        messageItem.msgType = 4;
                    } else {
                        try {
                            json.put("ftype", 0);
                            json.put("name", path);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    messageItem.param = json.toString();
                }
                sendItems.add(messageItem);
            }
        }
        return sendItems;
    }

    /**
     * Overwrites the person's name with a nickname keyed by person id when that nickname is
     * non-empty. A null person or map, or an empty nickname, leaves the name unchanged.
     */
    public static void fillPersonName(PersonDetail person, HashMap<String, String> personNickNameMap) {
        if (person == null || personNickNameMap == null) {
            return;
        }
        String newName = personNickNameMap.get(person.id);
        if (!TextUtils.isEmpty(newName)) {
            person.name = newName;
        }
    }

    /**
     * Returns {widthSpec, heightSpec} sized to the full screen in pixels. For example, on a
     * 1080x2340 display with mode EXACTLY, the width spec is exactly 1080 and the height spec
     * carries 2340.
     */
    public static int[] getMeasureSpecs(Context context, int mode) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // Width uses the caller's mode; height is always unspecified.
        return new int[]{View.MeasureSpec.makeMeasureSpec(screenWidth, mode), View.MeasureSpec.makeMeasureSpec(screenHeight, View.MeasureSpec.UNSPECIFIED)};
    }
}
