/*
 * Converts a received chat message into a type-specific entity and answers yes/no questions about
 * which actions the chat UI may offer for it, such as reply, copy, forward, share, collect, mark,
 * withdraw, re-edit, quick reaction and the multi-select checkbox. Most checks branch on msgType
 * and, for file messages, on ftype, ext or emojiType, which they read by wrapping the item in a
 * new entity such as FileMsgEntity. The time-based checks parse sendTime as GMT+8 and compare it
 * with server time. The class keeps no state, but several checks build on one another:
 * isShowWorkPlan and isCanTask start from isVoiceCanCopy, showCheckboxInMultiSelMode ends in
 * ifCanRelay, and the public isSupportReply combines the private isSupportReply with isShowReply.
 */
package com.dornemex.eas.eclite.model.mapper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.RobotDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.common.IdentityTypes;
import com.galvonex.im.chat.entity.AdaptiveCardMsgEntity;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.EventMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.JrmfRpMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.RedPacketMsgEntity;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.TTH5Entity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.TracelessMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.YZJCallMsgEntity;
import com.galvonex.im.chat.entity.appShareMsg.BusinessCardMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyImageMsgEntity;
import com.galvonex.im.chat.entity.replyMsg.ReplyLinkMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.EmojiAliasTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供消息扩展属性判断
 */
public final class ChatMessageHelper {

    /**
     * 这里把超类转化为子类
     *
     * @param msg
     * @return
     */
    public static RecMessageItem transMsg(RecMessageItem msg) {
        // Returns null for a null input. Otherwise parseParam is called and isMiddle is reset on
        // the input before any wrapper is built from it, so the input itself is changed.
        RecMessageItem chatMsg = null;
        if (msg != null) {
            msg.parseParam();
            msg.isMiddle = false;
            switch (msg.msgType) {
                case 0://系统消息
                    chatMsg = new SystemMsgEntity(msg);
                    // Only the system (0), text-link (5), image-text (6) and event (9) branches
                    // set isMiddle to true on the entity they produce; every other result keeps
                    // the false value reset above.
                    chatMsg.isMiddle = true;
                    break;
                case 5:
                    chatMsg = new TextLinkMsgEntity(msg);
                    chatMsg.isMiddle = true;
                    break;
                case 6://图文链接
                    chatMsg = new ImageTextMsgEntity(msg);
                    // When the image-text entity reports multiple news items, it is wrapped again
                    // from that first wrapper, not from msg. isMiddle is set afterwards so that it
                    // lands on the final object.
                    if (((ImageTextMsgEntity) chatMsg).isTypeNewsMutil()) {//多图文
                        chatMsg = new MultiImageTextMsgEntitiy(chatMsg);
                    }
                    chatMsg.isMiddle = true;
                    break;
                case 1:
                case 101://通话记录
                    chatMsg = new YZJCallMsgEntity(msg);
                    break;
                case 9://事件消息
                    chatMsg = new EventMsgEntity(msg);
                    chatMsg.isMiddle = true;
                    break;
                case 2:
                case 23:
                    TextMsgEntity textMsg = new TextMsgEntity(msg);
                    // A non-empty replyMsgId returns at once: replyType 3 gives a link reply, 2
                    // gives an image reply, and any other value keeps the plain text entity.
                    if (!TextUtils.isEmpty(textMsg.replyMsgId)) {
                        if (textMsg.replyType == 3) {
                            return new ReplyLinkMsgEntity(textMsg);
                        } else if (textMsg.replyType == 2) {
                            return new ReplyImageMsgEntity(textMsg);
                        } else {
                            chatMsg = textMsg;
                        }
                    } else if (TextUtils.isEmpty(textMsg.forwardPersonName)
                            && textMsg.content != null
                            && textMsg.content.startsWith("[")
                            && textMsg.content.endsWith("]")) {
                        // Content that is not forwarded and is wrapped in square brackets, e.g.
                        // "[ok]", is tried as a character expression. Only if replaceEmojiSpans
                        // reports a replacement does it become a CharExprMsgEntity that carries
                        // the span; otherwise it stays plain text.
                        SpannableString spanContent = new SpannableString(textMsg.content);
                        Context context = MelvenixApplication.getContext();
                        if (EmojiAliasTable.replaceEmojiSpans(context, spanContent, null, DensityUtils.dip2px(context, 28.0F), DensityUtils.dip2px(context, 2.0F))) {
                            chatMsg = new CharExprMsgEntity(textMsg);
                            ((CharExprMsgEntity) chatMsg).spannableString = spanContent;
                        } else {
                            chatMsg = textMsg;
                        }
                    } else {
                        chatMsg = textMsg;
                    }

                    break;
                case 4:
                case 10:
                    chatMsg = new ImageMsgEntity(msg);
                    break;
                case 3:
                    chatMsg = new VoiceMsgEntity(msg);
                    break;
                case 8:
                case 15://文件
                    FileMsgEntity fileMsg = new FileMsgEntity(msg);
                    // ftype 1 or 2 gives an image, 3 a video and 4 a voice entity. ftype -1 with
                    // an image extension becomes an image, while ftype 0 with an image extension
                    // stays a file, like every remaining case.
                    if (fileMsg.ftype == 1 || fileMsg.ftype == 2) {
                        chatMsg = new ImageMsgEntity(fileMsg);
                    } else if (fileMsg.ftype == 3) {
                        chatMsg = new VideoMsgEntity(fileMsg);
                    } else if (fileMsg.ftype == 4) {
                        chatMsg = new VoiceMsgEntity(fileMsg);
                    } else if (fileMsg.ftype == 0 && ImageUitls.isImageExt(fileMsg.ext)) {
                        chatMsg = fileMsg;
                    } else if (fileMsg.ftype == -1 && ImageUitls.isImageExt(fileMsg.ext)) {
                        chatMsg = new ImageMsgEntity(fileMsg);
                    } else {
                        chatMsg = fileMsg;
                    }

                    break;
                case 7:
                    chatMsg = new AppShareMsgEntity(msg);
                    // customStyle 3 swaps the share entity for a BusinessCardMsgEntity, which is
                    // built from the original msg rather than from the share wrapper.
                    if (((AppShareMsgEntity) chatMsg).customStyle == 3) {//为名片类型
                        chatMsg = new BusinessCardMsgEntity(msg);
                    }
                    break;
                case 22://小程序
                    chatMsg = new MiniProgramMsgEntity(msg);
                    break;
                case 19:
                    chatMsg = new JrmfRpMsgEntity(msg);
                    break;
                case 13:
                    chatMsg = new RedPacketMsgEntity(msg);
                    break;
                case 14://阅后即焚
                    chatMsg = new TracelessMsgEntity(msg);
                    break;
                case 16:
                    chatMsg = new MergeMsgEntitiy(msg);
                    break;
                case 17://智能文档消息
                    chatMsg = new SmartDocumentEntity(msg);
                    break;
                case 21://自适应消息
                    chatMsg = new AdaptiveCardMsgEntity(msg);
                    break;
                default:
                    // Every unlisted msgType gets an UnKnowMsgEntitiy, so a non-null input always
                    // yields a non-null result.
                    chatMsg = new UnKnowMsgEntitiy(msg);
                    break;
            }
        }
        return chatMsg;
    }

    /**
     * 是否显示语音转文字
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isShowVoiceTrans(RecMessageItem recMessageItem) {
        boolean isShow = false;
        switch (recMessageItem.msgType) {
            case 3://语音消息
                VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(recMessageItem);
                // Only voice messages (3) can return true: the translation entry shows when no
                // recognized text exists or when voice recognition is off. For voice messages this
                // is exactly the negation of isVoiceCanCopy.
                isShow = TextUtils.isEmpty(voiceMsgEntity.recognizedText) || !AppAdminChecker.isVoiceRecognizeEnabled();
                break;
        }
        return isShow;
    }

    /**
     * 是否支持引用回复
     *
     * @param recMessageItem
     * @return
     */
    private static boolean isSupportReply(RecMessageItem recMessageItem) {
        // For bot senders the robot record for this group and sender decides alone: it must exist
        // and have softDel 0 and reply 1. The type rules below apply only to other senders.
        if (IdentityTypes.isBotId(recMessageItem.fromUserId)) {
            RobotCtoModel robotCtoModel = RobotDao.queryRobot(recMessageItem.groupId, recMessageItem.fromUserId);
            if (robotCtoModel == null) {
                return false;
            }
            return robotCtoModel.softDel == 0 && robotCtoModel.reply == 1;
        } else {
            if (recMessageItem.msgType == 2) {
                return true;
            }
            // A voice message can be replied to only when recognition is on and text was
            // recognized; otherwise it falls through the remaining checks and ends false.
            if (recMessageItem.msgType == 3 && AppAdminChecker.isVoiceRecognizeEnabled()) {
                VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(recMessageItem);
                if (!TextUtils.isEmpty(voiceMsgEntity.recognizedText)) {
                    return true;
                }
            }
            if (recMessageItem.msgType == 8 || recMessageItem.msgType == 15) {
                FileMsgEntity msg = new FileMsgEntity(recMessageItem);
                //排除原图类型
                if (isOriginalEmoji(recMessageItem)) {
                    return false;
                }
                if (recMessageItem.ftype == 1
                        || recMessageItem.ftype == 0
                        || recMessageItem.ftype == -1
                        || (ImageUitls.isImageExt(msg.ext) && recMessageItem.ftype != 2)) {
                    return true;
                }
            }
            // App share, smart document, mini program, type 23 and merged messages can always be
            // replied to when the sender is not a bot; every other type ends false.
            if (recMessageItem.msgType == 7 ||
                    recMessageItem.msgType == 17 ||
                    recMessageItem.msgType == 22 ||
                    recMessageItem.msgType == 23 ||
                    recMessageItem.msgType == 16
            ) {
                return true;
            }
            return false;
        }

    }

    public static boolean isSupportReply(Activity activity, Group group, RecMessageItem recMessageItem) {
        ChatFragment chatFragment = FoldJumpUtils.getChatFragment(activity);

        // All five conditions must hold. Short-circuiting keeps isChatNormal from running on a
        // null fragment, and it runs the context checks before the message checks, which may query
        // RobotDao or Cache.
        return FoldUtils.isChatContext(activity) && chatFragment != null && chatFragment.isChatNormal() && isSupportReply(recMessageItem) && isShowReply(group, recMessageItem);
    }

    /**
     * 是否显示引用回复
     *
     * @param group
     * @param recMessageItem
     * @return
     */
    private static boolean isShowReply(Group group, RecMessageItem recMessageItem) {
        // A banned group blocks replies unless the current user manages the group; a null group
        // skips this rule.
        if (group != null && group.isGroupBanned() && !group.isGroupManagerIsMe()) {
            return false;
        }
        //业务用户需能查到人员名称才可引用回复
        if (recMessageItem != null && !TextUtils.isEmpty(recMessageItem.fromUserId) &&
                recMessageItem.fromUserId.endsWith(AppConfig.businessUserSuffix)
                && !Me.get().isCurrentMe(recMessageItem.fromUserId)) {

            // A sender whose id ends with the business-user suffix, and who is not the current
            // user, needs a cached person with a non-empty name; otherwise reply is hidden.
            PersonDetail personResume = Cache.getPersonByNumber(recMessageItem.fromUserId);
            if (personResume == null || TextUtils.isEmpty(personResume.name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 语音消息是否可以复制
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isVoiceCanCopy(RecMessageItem recMessageItem) {
        boolean hint = false;
        switch (recMessageItem.msgType) {
            case 3://语音消息
                VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(recMessageItem);
                // True only for a voice message when recognition is on and recognized text exists.
                hint = AppAdminChecker.isVoiceRecognizeEnabled() && !TextUtils.isEmpty(voiceMsgEntity.recognizedText);
                break;
        }
        return hint;
    }

    /**
     * 是否显示工作计划
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isShowWorkPlan(RecMessageItem recMessageItem) {
        // A copyable voice message qualifies first. Otherwise text (2), app share (7), or file
        // type 8 with ftype 0, -1 or 1 qualify. Type 15 files never do, although transMsg treats
        // 15 like 8. The rule is the same as in isCanTask.
        if (isVoiceCanCopy(recMessageItem)) {
            return true;
        }
        return recMessageItem.msgType == 2 ||
                recMessageItem.msgType == 7 ||
                (recMessageItem.msgType == 8 && (recMessageItem.ftype == 0 || recMessageItem.ftype == -1 || recMessageItem.ftype == 1));
    }

    /**
     * 是否可以创建任务
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isCanTask(RecMessageItem recMessageItem) {
        // Same decision as isShowWorkPlan, case by case.
        if (isVoiceCanCopy(recMessageItem)) {
            return true;
        }
        return recMessageItem.msgType == 2
                || recMessageItem.msgType == 7
                || (recMessageItem.msgType == 8 &&
                (recMessageItem.ftype == 0
                        || recMessageItem.ftype == -1
                        || recMessageItem.ftype == 1));
    }

    /**
     * 云盘按钮展示条件
     *
     * @param recMessageItem
     * @return
     */
    public static boolean showCloudDisk(RecMessageItem recMessageItem) {
        // Only type 8 file messages with ftype 0, -1 or 1 show the cloud disk button; type 15
        // never does.
        return
                recMessageItem.msgType == 8 && (recMessageItem.ftype == 0 || recMessageItem.ftype == -1 || recMessageItem.ftype == 1);
    }

    /**
     * 是否可以转发
     * 原始图片不能转发
     *
     * @param recMessageItem
     * @return
     */
    public static boolean ifCanRelay(RecMessageItem recMessageItem) {
        //合并消息
        if (recMessageItem.msgType == 16) {
            // Merged messages are always forwardable, and call records never are, before any other
            // rule.
            return true;
        }
        //语音通话不可以转发 也不显示在转发界面
        if (recMessageItem.msgType == 1
                || recMessageItem.msgType == 101) {
            return false;
        }
        //个人通知不能转发
        if (recMessageItem instanceof TTH5Entity) {
            // This branch depends on the runtime class being TTH5Entity. Type 5 is refused. When
            // an extension exists, personal == 1 refuses and any other value allows, returning
            // before the generic type checks below.
            if (recMessageItem.msgType == 5) {
                return false;
            }
            TTH5Entity tth5Entity = (TTH5Entity) recMessageItem;
            if (tth5Entity.getTTExt() != null) {
                return tth5Entity.getTTExt().personal != 1;
            }
        }
        // Voice (3), type 4 and type 5 are refused. Of the rest, type 10 is refused when its
        // emojiType is "original" and type 15 when the file is encrypted; everything else is
        // allowed, e.g. an unencrypted type 15 file returns true.
        boolean result = (recMessageItem.msgType != 3          //语音
                && recMessageItem.msgType != 4
                && recMessageItem.msgType != 5
        );
        if (!result) {
            return false;
        }
        switch (recMessageItem.msgType) {
            case 10:
                ImageMsgEntity msg = new ImageMsgEntity(recMessageItem);
                if (TextUtils.equals(msg.emojiType, "original")) {
                    result = false;
                }
                break;
            case 15:
                FileMsgEntity msg2 = new FileMsgEntity(recMessageItem);
                result = !msg2.isEncrypted;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 是否可以分享
     *
     * @param recMessageItem
     * @return
     */
    public static boolean ifCanShare(RecMessageItem recMessageItem) {
        boolean result = true;
        // An account-wide share ban wins over everything. After that only types 10, 2 and 6 can
        // pass.
        if (AccountHelper.isShareForbidden()) {
            return false;
        }

        if (recMessageItem.msgType != 10
                && recMessageItem.msgType != 2
                && recMessageItem.msgType != 6) {
            return false;
        }
        //原始图片不能分享
        if (recMessageItem instanceof FileMsgEntity) {
            // Runs only when the item is already a FileMsgEntity at runtime. A fresh wrapper is
            // built to read emojiType and ftype: "original" emojis and video (ftype 3) cannot be
            // shared.
            FileMsgEntity msg = new FileMsgEntity(recMessageItem);
            if (TextUtils.equals(msg.emojiType, "original")) {
                return false;
            }
            if (msg.ftype == 3) {
                return false;
            }
        }
        return result;
    }

    /**
     * 转发能否转移文件
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isCanMoveFile(RecMessageItem recMessageItem) {
        if (recMessageItem.msgType == 8
                || recMessageItem.msgType == 15) {
            FileMsgEntity msg = new FileMsgEntity(recMessageItem);
            // Only file messages (8 or 15) with ftype 0 and a non-image extension can be moved;
            // ftype 0 with an image extension returns false.
            return recMessageItem.ftype == 0
                    && !ImageUitls.isImageExt(msg.ext);
        }
        return false;
    }

    /**
     * 是否可以收藏
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isCanCollection(RecMessageItem recMessageItem) {

        // Bot senders can never collect. Status 5 and types 5, 6, 15, 9 and 0 are refused up
        // front. Types 2, 16 and 23 are allowed, and type 8 is allowed unless it is an original
        // emoji or has ftype 2 or 4. Any other type falls to false.
        if (IdentityTypes.isBotId(recMessageItem.fromUserId)) {
            return false;
        }
        int msgType = recMessageItem.msgType;
        boolean notCollect =
                recMessageItem.status == 5
                        || msgType == 5
                        || msgType == 6//图文混合消息
                        || msgType == 15
                        || msgType == 9//事件消息
                        || msgType == 0//系统消息
        ;

        if (notCollect) {
            //不支持收藏的类型
            return false;
        }
        switch (msgType) {
            case 2://文本消息
            case 16://合并类型消息
            case 23:
                return true;
            case 8:
                //原图的表情不能收藏
                if (isOriginalEmoji(recMessageItem)) {
                    return false;
                }
                FileMsgEntity file = new FileMsgEntity(recMessageItem);
                return file.ftype != 2 && file.ftype != 4;
        }
        return false;
    }

    /**
     * 是否可重新编辑
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isMsgCanReEdit(RecMessageItem recMessageItem) {
        String fullImgAcronym = "[图片]";
        String originContent = null;
        int originMsgType = -1;
        try {
            JSONObject jsonObject = new JSONObject(recMessageItem.paramJson);
            // optInt gives 0 when originMsgType is absent. getString throws when originContent is
            // missing, and the catch leaves originContent null, so the blank check below returns
            // false.
            originMsgType = jsonObject.optInt("originMsgType");
            originContent = jsonObject.getString("originContent");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtils2.isBlank(originContent)) {
            return false;
        }
        // Content that contains an image placeholder can be re-edited only when the original
        // message was text (type 2).
        if (originContent.contains(fullImgAcronym) || originContent.contains("[image]")) {
            if (originMsgType != 2) {
                return false;
            }
        }
        // sendTime must match "yyyy-MM-dd HH:mm:ss" in GMT+8. A parse failure returns false. The
        // absolute difference means a send time ahead of server time is also measured by distance.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = formatter.parse(recMessageItem.sendTime);
            long sendTimestamp = date.getTime();
            long exactCurrentTimemills = NetworkSdkContext.getInstance().getServerTime();

            // Example: a limit of 2 minutes gives 120000 ms. A message sent 90 s before server
            // time gives deltaT 90000 ≤ 120000, so it can be re-edited; one sent 3 minutes earlier
            // cannot.
            long threshHold = AppConfig.getReEditLimitMinutes() * 60 * 1000;//毫秒

            long deltaT = Math.abs(exactCurrentTimemills - sendTimestamp);

            //当前时间戳 减去 消息发送时间戳 大于 超时时间 则不能重新编辑
            return deltaT <= threshHold;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 判断某条消息是否可以撤回
     *
     * @param recMessageItem
     * @param limitMinute 超时限制的分钟数目
     * @return
     */
    public static boolean ifMsgCanWithdraw(RecMessageItem recMessageItem, int limitMinute) {
        //通话记录不能撤回
        if (recMessageItem.msgType == 1
                || recMessageItem.msgType == 101
        ) {
            // Call records (1 and 101) can never be withdrawn, whatever their age.
            return false;
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = formatter.parse(recMessageItem.sendTime);
            long sendTimestamp = date.getTime();
            long exactCurrentTimemills = NetworkSdkContext.getInstance().getServerTime();

            // The window comes from the caller. The long literal makes the final multiply long;
            // e.g. limitMinute 2 gives 120000 ms, compared with the absolute distance between
            // server time and send time.
            long threshHold = limitMinute * 60 * 1000L;//毫秒

            long deltaT = Math.abs(exactCurrentTimemills - sendTimestamp);

            //当前时间戳 减去 消息发送时间戳 大于 超时时间 则不能撤回
            return deltaT <= threshHold;
        } catch (ParseException e) {
            return false;
        }

    }

    /**
     * 判断某条消息是否是（撤回的消息）
     *
     * @param recMessageItem
     * @return
     */
    public static boolean ifWithdrawMsg(RecMessageItem recMessageItem) {
        // A withdrawn message is stored as an event message (9) whose type is "withdrawMsg".
        return recMessageItem.msgType == 9 && "withdrawMsg".equals(recMessageItem.type);
    }

    public static boolean ifCanMark(RecMessageItem recMessageItem) {
        int msgType = recMessageItem.msgType;
        // Text (2), type 23, app share (7) and file (8) can be marked. Files are then refused when
        // emojiType is "original" or ftype is 3 (video).
        boolean result = (msgType == 2
                || msgType == 23
                || msgType == 7
                || msgType == 8);
        if (!result) {
            return false;
        }
        if (msgType == 8) {
            FileMsgEntity file = new FileMsgEntity(recMessageItem);
            //原始图片标识的消息不能标注
            if (TextUtils.equals("original", file.emojiType))
                return false;
            //视频类型
            if (file.ftype == 3)
                return false;
        }
        return true;
    }

    //是否是原始图片标识的消息，还是[原始图片]占位内容，]
    public static boolean isOriginalEmoji(RecMessageItem recMessageItem) {
        // Broader than isEmojiOriginal: a type 8 file counts when its extension is gif (any case),
        // its ftype is 2, or its emojiType is "original". isSupportReply and isCanCollection use
        // it to exclude such files.
        boolean result = false;
        int msgType = recMessageItem.msgType;
        if (msgType == 8) {
            FileMsgEntity file = new FileMsgEntity(recMessageItem);
            //原始图片标识的消息的标注，还是[原始图片]占位内容，]
            result = "gif".equalsIgnoreCase(file.ext) || 2 == file.ftype || TextUtils.equals("original", file.emojiType);
        }
        return result;
    }

    /**
     * 是否是原图
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isEmojiOriginal(RecMessageItem recMessageItem) {
        // Narrower check: a type 8 file whose emojiType is exactly "original".
        String emoji = "original";
        boolean result = false;
        if (recMessageItem.msgType == 8) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(recMessageItem);
            result = TextUtils.equals(fileMsgEntity.emojiType, emoji);
        }
        return result;
    }

    public static String getMsgContentForShowing(RecMessageItem msg) {
        String content = msg.content;
        // Reply messages get the prefix from a string resource, then the replied person's name, "
        // : " and the content. A null name is replaced by "**" on msg itself, so later readers of
        // the item see the placeholder too. Any other message returns its content unchanged.
        if (msg.isReplyMsg()) {
            //回复消息
            StringBuilder sb = new StringBuilder();
            if (msg.replyPersonName == null) {
                msg.replyPersonName = "**";
            }
            if (msg.replyPersonName != null) {
                sb.append(ResourceUtils.getString(R.string.ext_466))
                        .append(msg.replyPersonName).append(" : ");
            }
            sb.append(msg.content);
            return sb.toString();
        } else {
            return content;
        }
    }

    /**
     * 是否支持表情快捷回复
     *
     * @param recMessageItem
     * @return
     */
    public static boolean isSupportQuickExpr(RecMessageItem recMessageItem, int type) {

        // type must be 1 or 2. Status 3 and 5 are excluded, and only the listed message types
        // qualify.
        boolean isMulSel = (type == 1 || type == 2);
        return isMulSel
                && (recMessageItem.status != 3 && recMessageItem.status != 5)
                && (recMessageItem.msgType == 2               //文本
                || recMessageItem.msgType == 8//文件
                || recMessageItem.msgType == 17 //智能文档
                || recMessageItem.msgType == 3//语音
                || recMessageItem.msgType == 7
                || recMessageItem.msgType == 22 //小程序
                || recMessageItem.msgType == 23
                || recMessageItem.msgType == 16//合并消息
        );
    }

    /**
     * 是否可分享
     *
     * @param recMessageItem
     * @return
     */
    public static boolean ifCanRelayOrShare(PersonDetail recMessageItem, String webpageUrl) {
        // A null person allows sharing. A public account asks isCanShare with an empty URL. Any
        // other account allows an empty URL and otherwise asks isCanShare with the given URL.
        if (recMessageItem == null) {
            return true;
        }
        if (recMessageItem.isPublicAccount()) {
            return recMessageItem.isCanShare("");
        } else {
            if (TextUtils.isEmpty(webpageUrl)) {
                return true;
            }
            return recMessageItem.isCanShare(webpageUrl);
        }
    }

    /**
     * @param msg
     * @return
     */
    public static boolean ifCanRelayOrShare(PersonDetail person, RecMessageItem msg) {
        // Only app share messages (7) supply a URL. Every other type passes null, which the
        // overload treats as allowed for non-public accounts.
        if (person == null) {
            return true;
        }
        if (person.isPublicAccount()) {
            return person.isCanShare("");
        } else {
            String webpageUrl = null;
            if (msg.msgType == 7) {
                AppShareMsgEntity shareMsg = new AppShareMsgEntity(msg);
                webpageUrl = shareMsg.webpageUrl;
            }
            return ifCanRelayOrShare(person, webpageUrl);
        }
    }

    /**
     * 是否支持多选模式下显示复选框
     *
     * @param recMessageItemEntity
     * @return
     */
    public static boolean showCheckboxInMultiSelMode(RecMessageItem recMessageItemEntity) {
        // Messages rejected by isSupportedStatusCode, bot senders, and system (0) and event (9)
        // messages get no checkbox. The rest follow ifCanRelay, so a voice message (3) that passes
        // these checks and is not a TTH5Entity shows none.
        if (!IdentityTypes.isSupportedStatusCode(recMessageItemEntity.msgType)) {
            return false;
        }
        // The bot-id check here is made against fromUserId.
        if (IdentityTypes.isBotId(recMessageItemEntity.fromUserId)) {
            return false;
        }
        if (recMessageItemEntity.msgType == 0
                || recMessageItemEntity.msgType == 9) {
            //系统消息和事件消息
            return false;
        }
        return ifCanRelay(recMessageItemEntity);
    }
}
