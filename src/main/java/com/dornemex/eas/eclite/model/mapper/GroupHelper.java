/*
 * Maps conversation rows from a database cursor into Group objects and derives the preview text
 * shown for a conversation's last message. getGroupContent and getLastMsgContent are the entry
 * points for preview text. They either return the stored content, rewrite a marked span of it into
 * English through parseMsg, or, when nothing is stored, load the last message and build a "sender:
 * content" line with wrapLastMsgContent and getLastMsgUserName. Built results are written back
 * onto the Group (lastMsg, lastMsgType, lastMsgUserName, lastMsgContent), so later calls reuse the
 * loaded message and the built text.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.MarkBlock2;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.NameFilterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GroupHelper {

    /**
     * Reads one row at the cursor's current position, so the caller must have moved the cursor
     * onto a row. Every column is looked up by name. If any lookup or read throws, the stack trace
     * is printed and the Group is still returned, holding only the fields read before the failure;
     * the rest keep the values the Group constructor gave them.
     */
    public static Group fromCursor(Cursor cursor) {

        Group group = new Group();

        try {
            group.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            group.groupType = cursor.getInt(cursor.getColumnIndex("groupType"));

            group.groupName = cursor.getString(cursor.getColumnIndex("groupName"));
            // The name is translated through NameFilterUtils only for public-account groups; other
            // names are kept as stored.
            group.groupName = filterSpecialName(group.groupName, group);

            group.status = cursor.getInt(cursor.getColumnIndex("status"));

            group.unreadCount = cursor.getInt(cursor.getColumnIndex("unreadCount"));

            group.lastMsgSendTime = cursor.getString(cursor.getColumnIndex("lastMsgSendTime"));
            group.draftMsg = cursor.getString(cursor.getColumnIndex("draftContent"));
            group.lastDraftTime = cursor.getString(cursor.getColumnIndex("lastChangedTime"));
            group.notifyDesc = cursor.getString(cursor.getColumnIndex("notifyDesc"));
            group.oppoNotifyStatus = cursor.getString(cursor.getColumnIndex("oppoNotifyStatus"));
            group.notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
            group.stickFlag = cursor.getInt(cursor.getColumnIndex("stickFlag"));

            //如果草稿时间为空，则使用上次消息的时间
            if (TextUtils.isEmpty(group.lastDraftTime)) {
                group.lastDraftTime = group.lastMsgSendTime;
            }

            group.lastMsgId = cursor.getString(cursor.getColumnIndex("lastMsgId"));
            group.lastMsgContent = cursor.getString(cursor.getColumnIndex("lastMsgContent"));

            group.tag = cursor.getString(cursor.getColumnIndex("tag"));
            group.subTag = cursor.getString(cursor.getColumnIndex("subTag"));

            group.fold = cursor.getInt(cursor.getColumnIndex("fold"));

            group.manager = cursor.getInt(cursor.getColumnIndex("manager"));

            group.headerUrl = cursor.getString(cursor.getColumnIndex("headerUrl"));
            group.inputType = cursor.getInt(cursor.getColumnIndex("inputType"));

            group.delFlag = cursor.getInt(cursor.getColumnIndex("delFlag"));

            group.mCallStatus = cursor.getInt(cursor.getColumnIndex("mCallStatus"));

            group.mCallStartTime = cursor.getLong(cursor.getColumnIndex("mCallStartTime"));

            group.mCallOrganizer = cursor.getString(cursor.getColumnIndex("mCallOrganizer"));

            group.channelId = cursor.getString(cursor.getColumnIndex("channelId"));
            group.managerIds = cursor.getString(cursor.getColumnIndex("managerIds"));
            group.groupClass = cursor.getString(cursor.getColumnIndex("groupClass"));
            // managerList is derived from the managerIds string read two lines above, so this line
            // has to stay after that read.
            group.managerList = group.getGroupManagerIds(group.managerIds);
            group.appUpdateTime = cursor.getString(cursor.getColumnIndex("appUpdateTime"));
            group.extendUpdateTime = cursor.getString(cursor.getColumnIndex("extendUpdateTime"));

            group.lastMsgType = cursor.getInt(cursor.getColumnIndex("lastMsgType"));
            group.lastUnReadCount = cursor.getInt(cursor.getColumnIndex("lastUnReadCount"));
            group.classifyId = cursor.getString(cursor.getColumnIndex("classifyId"));
            group.preFetchStatus = cursor.getInt(cursor.getColumnIndex("preFetchStatus"));
            group.participantsMD5 = cursor.getString(cursor.getColumnIndex("participantsMD5"));

            group.params = cursor.getString(cursor.getColumnIndex("param"));
            group.updateFlag = cursor.getString(cursor.getColumnIndex("updateFlag"));

            group.robotUpdateTime = cursor.getLong(cursor.getColumnIndex("robotUpdateTime"));
            group.syncedRobotUpdateTime = cursor.getLong(cursor.getColumnIndex("syncedRobotUpdateTime"));

            group.lastMsgFromUserId = cursor.getString(cursor.getColumnIndex("lastMsgFromUserId"));

            group.lastMsgParamJson = cursor.getString(cursor.getColumnIndex("lastMsgParamJson"));

            group.bigInputDraft = cursor.getString(cursor.getColumnIndex("bigInputDraft"));
            group.smallDraftDescriptor = cursor.getString(cursor.getColumnIndex("smallDraftDescriptor"));
            group.bigDraftDescriptor = cursor.getString(cursor.getColumnIndex("bigDraftDescriptor"));
            group.lastReadMsgId = cursor.getString(cursor.getColumnIndex("lastReadMsgId"));

            group.customFold = cursor.getInt(cursor.getColumnIndex("customFold"));
            group.needRecalculateExtOrgFlag = cursor.getInt(cursor.getColumnIndex("needRecalculateExtOrgFlag"));
            group.isExtOrg = cursor.getInt(cursor.getColumnIndex("isExtOrg"));

            group.orgFlagName = cursor.getString(cursor.getColumnIndex("orgFlagName"));
            group.userEids = cursor.getString(cursor.getColumnIndex("userEids"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return group;
    }

    private static String filterSpecialName(String groupName, Group group) {
        return group.isPublicAccount() ? NameFilterUtils.translate(groupName) : groupName;
    }

    /**
     * Returns the other party of a one-to-one conversation (groupType 1), or null for any other
     * type. Participant ids are queried from XTMessageDataHelper only when the group has none, and
     * the loaded list is kept on the group. The first id that is not the current user is looked up
     * in PersonCache, and that result is returned even when it is null, without trying further
     * ids. If every id is the current user, the result is null.
     */
    public static PersonDetail getSinglePerson(Group group) {
        if (group.groupType != 1)
            return null;
        if (null == group.paticipantIds || group.paticipantIds.isEmpty()) {
            group.paticipantIds = XTMessageDataHelper.queryParticipantIds(group.groupId);
        }
        if (null == group.paticipantIds || group.paticipantIds.isEmpty())
            return null;

        for (String uid : group.paticipantIds) {
            if (Me.get().isCurrentMe(uid))
                continue;
            return PersonCache.getInstance().findByPersonId(uid);
        }
        return null;
    }

    /**
     * Returns empty text for a null group. When no content is stored, the text is built from the
     * loaded message. Otherwise the stored content is returned, rewritten by parseMsg when
     * parameter JSON is present. A null or empty parseMsg result falls back to the stored content,
     * and so does any exception from it, such as a span lying outside the text.
     */
    public static String getLastMsgContent(Group group, boolean replaceName) {
        if (group == null) {
            return "";
        } else if (TextUtils.isEmpty(group.lastMsgContent)) {
            return wrapLastMsgContent(group, replaceName);
        } else if (!TextUtils.isEmpty(group.lastMsgParamJson)) {
            try {
                String mockContent = parseMsg(group.lastMsgParamJson, group.lastMsgContent);
                if (TextUtils.isEmpty(mockContent)) {
                    return group.lastMsgContent;
                } else {
                    return mockContent;
                }
            } catch (Exception e) {
                Logger2.error(e);
                return group.lastMsgContent;
            }
        } else {
            return group.lastMsgContent;
        }
    }

    /**
     * Rewrites the marked span of sourceContent with its English text when the effective language
     * is en. sourceContent comes back unchanged when msgContent is not valid JSON, when no English
     * text is set, for other languages, or when the span already equals the English text. The
     * result is null when MarkBlock2.fromJson yields no block, which getLastMsgContent treats as
     * keeping the original. Example: sourceContent "Re: 你好" with start 4, length 2 and English
     * "hello" gives "Re: hello".
     */
    public static String parseMsg(String msgContent, String sourceContent) {
        JSONObject paramsJson;
        try {
            paramsJson = new JSONObject(msgContent);
        } catch (JSONException e) {
            return sourceContent;
        }
        MarkBlock2 markBlock = MarkBlock2.fromJson(paramsJson.optJSONObject("reply"));
        if (markBlock == null) {
            return null;
        }
        boolean isEn = !TextUtils.isEmpty(markBlock.getEn()) && "en".equals(LanguageManager.getEffectiveLanguage().language);
        // The span ends at start plus getLength, so start and length must lie inside
        // sourceContent or substring throws; only the marked span is replaced.
        if (isEn && !sourceContent.substring(markBlock.getStart(), markBlock.getStart() + markBlock.getLength()).equals(markBlock.getEn())) {
            sourceContent = sourceContent.substring(0, markBlock.getStart()) + markBlock.getEn() + sourceContent.substring(markBlock.getStart() + markBlock.getLength());
            return sourceContent;
        } else {
            return sourceContent;
        }
    }

    /**
     * Builds preview text from the last message itself, loading that message from MsgCacheItem on
     * first use. Building happens only when lastMsgUserName is still empty and a message was
     * found. Otherwise the stored lastMsgContent is returned as is, and it may be empty or null.
     * When building, lastMsgType is refreshed from the message and the built text is stored in
     * group.lastMsgContent.
     */
    private static String wrapLastMsgContent(Group group, boolean replaceName) {
        if (group.lastMsg == null) {
            group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
        }
        if (TextUtils.isEmpty(group.lastMsgUserName) && null != group.lastMsg) {

            // A message with status 5 is recorded as lastMsgType -1 instead of its own type.
            if (group.lastMsg.status == 5)
                group.lastMsgType = -1;
            else
                group.lastMsgType = group.lastMsg.msgType;

            SpannableStringBuilder builder = new SpannableStringBuilder();
            // For the sender prefix, replaceName uses the group name. Otherwise only groupType 2
            // conversations get a prefix, and only for message types other than 0 and 9. Direction
            // 1 appends the ext_227 string with no colon. Other messages get the resolved sender
            // name followed by ": ", or no prefix when no name is found.
            if (replaceName) {
                builder.append(group.groupName + ": ");
                group.lastMsgUserName = group.groupName;
            } else if (group.groupType == 2 && group.lastMsg.msgType != 0 && group.lastMsg.msgType != 9) {
                if (group.lastMsg.direction == 1) {
                    builder.append(ResourceUtils.getString(R.string.ext_227));
                    group.lastMsgUserName = ResourceUtils.getString(R.string.ext_227);
                } else {
                    getLastMsgUserName(group);

                    if (!StringUtils2.isEmpty(group.lastMsgUserName)) {
                        builder.append(group.lastMsgUserName + ": ");
                    }
                }
            }

            // Messages with no text get a fixed placeholder per type: 15 gives the secure-file
            // placeholder, 3 the voice placeholder plus any recognized text, 8 and 10 image or
            // file depending on isImg, and 4 image. Type 2 and every unlisted type add nothing, so
            // the preview can be just the prefix or empty.
            if (TextUtils.isEmpty(group.lastMsg.content)) {
                switch (group.lastMsg.msgType) {
                    case 2:
                        builder.append("");
                        break;
                    case 15:
                        builder.append(SendMessageItem.FILE_SEC_NORMAL_CONTENT);
                        break;
                    case 3:
                        builder.append(SendMessageItem.VOICE_NORMAL_CONTENT);
                        if (group.lastMsg.msgType == 3 && AppAdminChecker.isVoiceRecognitionEnabled()) {
                            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(group.lastMsg);
                            if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                                builder.append(voiceMsgEntity.recognizedText);
                            }
                        }
                        break;
                    case 8:
                    case 10:
                        if (group.lastMsg.isImg()) {
                            builder.append(SendMessageItem.IMAGE_NORMAL_CONTENT);
                        } else {
                            builder.append(SendMessageItem.FILE_NORMAL_CONTENT);
                        }
                        break;
                    case 4:
                        builder.append(SendMessageItem.IMAGE_NORMAL_CONTENT);
                        break;
                }

            } else {
                builder.append(group.lastMsg.content);
                //如果是语音消息，转写，并且转写结果不为空，则加上
                if (group.lastMsg.msgType == 3 && AppAdminChecker.isVoiceRecognitionEnabled()) {
                    VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(group.lastMsg);
                    if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                        builder.append(voiceMsgEntity.recognizedText);
                    }
                }
            }
            // Storing the result makes getLastMsgContent return it directly on later calls, as
            // long as it is not empty.
            group.lastMsgContent = builder.toString();
            return group.lastMsgContent;
        } else {
            return group.lastMsgContent;
        }
    }

    /**
     * Resolves the sender name into group.lastMsgUserName and leaves it unchanged when nothing is
     * found. Bot senders use the robot name stored for this group. For other senders with an id,
     * the order is the group-specific nickname, then the nickname carried on the message, then the
     * name from PersonCache. A message with no sender id can only use its own nickname.
     */
    private static void getLastMsgUserName(Group group) {
        if (group.lastMsg == null) {
            group.lastMsg = MsgCacheItem.loadMsg(group.groupId, group.lastMsgId);
        }
        if (null != group.lastMsg) {
            if (IdentityTypes.isBotId(group.lastMsg.fromUserId)) {
                RobotCtoModel robot = RobotDao.queryRobot(group.groupId, group.lastMsg.fromUserId);
                if (robot != null && !TextUtils.isEmpty(robot.robotName)) {
                    group.lastMsgUserName = robot.robotName;
                }
            } else if (null != group.lastMsg.fromUserId) {
                String customNickName = GroupNicknameStore.getNicknameByGroupIdPersonId(group.groupId, group.lastMsg.fromUserId);
                if (!TextUtils.isEmpty(customNickName)) {
                    group.lastMsgUserName = customNickName;
                } else if (!TextUtils.isEmpty(group.lastMsg.nickname)) {
                    group.lastMsgUserName = group.lastMsg.nickname;
                } else {
                    PersonDetail personDetail = PersonCache.getInstance().findByPersonId(group.lastMsg.fromUserId);
                    if (null != personDetail) {
                        group.lastMsgUserName = personDetail.name;
                    }
                }
            } else if (!TextUtils.isEmpty(group.lastMsg.nickname)) {
                group.lastMsgUserName = group.lastMsg.nickname;
            }
        }
    }

    /**
     * Group types 100 and 101 show the stored content as is, even when it is null or empty, with
     * no building or English rewriting. Other types go through getLastMsgContent, with isShowAll
     * passed as replaceName.
     */
    public static String getGroupContent(Group group, boolean isShowAll) {
        if (group.groupType == 100 || group.groupType == 101) {
            return group.lastMsgContent;
        } else {
            return getLastMsgContent(group, isShowAll);
        }
    }

}
