/*
 * Builds and shows the long-press action menu for one chat message. A caller sets the message, and
 * optionally the group and list index, through the setters, then calls one of the show methods.
 * Each show method clears the shared item list, appends the items allowed by the message, the
 * group and feature switches, and hands the list to a MsgLongClickPopup. createMenuItem maps a
 * string resource id to an icon and a click listener, and each listener reads the recMsg, group
 * and index fields when clicked rather than when built. Clicks go to the chat fragment, the
 * replies activity, or helpers for favoriting, pinning, translating and forwarding, or open
 * light-app pages with JSON parameters naming the message; static helpers parse light-app URLs,
 * sort outgoing items by send time and walk up the view tree.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.EcliteConfig;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.ChatMessageHelper;
import com.dornemex.eas.eclite.ui.utils.FileHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.navigation.LightAppShareHelper;
import com.oppo.im.utils.DateUtil;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.common.util.DateUtils;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.MessageChangeDataHelper;
import com.galvonex.im.chat.MsgTranslationManager;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.CharExprMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.helper.RichTextLinkHelper;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.fetch.FavoriteHelper;
import com.galvonex.imsdk.util.ConcernCache;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.facade.MeetingFacade;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.activity.MsgFastAppListActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.galvonex.utils.AppListManager;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is tied to one activity and chat fragment and is reused across messages; every show
 * call rebuilds the single itemList, so building a menu for one message replaces the items of the
 * previous one.
 */
public class MessageMenuBuilder {
    /**
     * Control characters that the translate action inserts around each mention span in the text
     * sent for translation: the start marker goes just before the span and the end marker just
     * after it.
     */
    public final char mentionStartChar = 0x01;
    public final char mentionEndChar = 0x02;
    private Group group;
    /**
     * List position passed unchanged to ActivityIntentTools.forward when forwarding; it stays 0
     * until setIndex is called.
     */
    private int index;
    /**
     * Shared by all show methods and cleared at the start of each one; the order in which items
     * are added is the order the popup receives them.
     */
    protected List<ShareOtherDialog.ShareOtherItem> itemList = new ArrayList<>();

    private Activity activity;
    private final ChatFragment chatFragment;
    /**
     * Message the menu acts on. Every show method returns without showing anything while it is
     * null, and the click listeners read this field at click time, not when the item was built.
     */
    private RecMessageItem recMsg;

    public MessageMenuBuilder(Activity activity, ChatFragment chatFragment) {
        this.activity = activity;
        this.chatFragment = chatFragment;
    }

    /**
     * Shows a popup holding only the schedule item. The 0 passed as the popup's third argument is
     * the same int that showMoreMenu derives from quick-expression support.
     */
    public void showWorkPlanMenu(View v) {
        if (recMsg == null) {
            return;
        }
        itemList.clear();
        ShareOtherDialog.ShareOtherItem shareItem = null;
        shareItem = this.createMenuItem(R.string.longclick_menu_work_plan, v);
        itemList.add(shareItem);
        MsgLongClickPopup dlg = new MsgLongClickPopup(activity, chatFragment, 0, v, recMsg,
                itemList);
        dlg.showPopup();
    }

    /**
     * Shows a popup holding only the delete item; its listener deletes only when the activity is a
     * chat context.
     */
    public void showDeleteMenu(View v) {
        if (recMsg == null) {
            return;
        }
        itemList.clear();
        ShareOtherDialog.ShareOtherItem shareItem = null;
        shareItem = this.createMenuItem(R.string.longclick_menu_delete, v);
        itemList.add(shareItem);
        MsgLongClickPopup dlg = new MsgLongClickPopup(activity, chatFragment, 0, v, recMsg,
                itemList);
        dlg.showPopup();

    }

    /**
     * Menu variant for the replies screen. Items that test the group need setGroup to have been
     * called first; with no group only copy, mark, relay, back-to-message and the app items can
     * appear.
     */
    public void showRepliesMenu(View v) {
        if (recMsg == null) {
            return;
        }
        itemList.clear();
        ShareOtherDialog.ShareOtherItem shareItem = null;

        // Copy is offered for message types 2 and 23 and for voice messages whose helper reports
        // copyable recognized text, which are the same cases the copy listener knows how to read.
        if (recMsg.msgType == 2
                || recMsg.msgType == 23 ||
                ChatMessageHelper.isVoiceCanCopy(recMsg)) {
            shareItem = this.createMenuItem(R.string.longclick_menu_copy, v);
            itemList.add(shareItem);
        }

        if (recMsg.ifCanMark()) {
            shareItem = this.createMenuItem(R.string.longclick_menu_mark, v);
            itemList.add(shareItem);
        }

        if (ChatMessageHelper.ifCanRelay(recMsg)) {
            shareItem = createMenuItem(
                    R.string.longclick_menu_relay, v);
            itemList.add(shareItem);
        }
        if (this.group != null && (recMsg.isCanMerge(group.groupType))) {
            shareItem = createMenuItem(R.string.longclick_menu_more, v);
            itemList.add(shareItem);
        }
        // Pin and favorite use the same isCanCollection test. The label follows the current pin
        // state, and both labels reach the same listener in createMenuItem.
        if (this.group != null && (ChatMessageHelper.isCanCollection(recMsg))) {
            if (recMsg.pin) {
                shareItem = this.createMenuItem(R.string.longclick_menu_pin_remove, v);
            } else {
                shareItem = this.createMenuItem(R.string.longclick_menu_pin, v);
            }
            itemList.add(shareItem);
        }

        if (this.group != null && ChatMessageHelper.isCanCollection(recMsg)) {
            shareItem = this.createMenuItem(R.string.longclick_menu_collection, v);
            itemList.add(shareItem);
        }

        if (this.group != null && ChatMessageHelper.isShowWorkPlan(recMsg)) {
            shareItem = this.createMenuItem(R.string.longclick_menu_work_plan,
                    v);
            itemList.add(shareItem);
        }

        if (this.group != null && ChatMessageHelper.isCanTask(recMsg)) {
            shareItem = this.createMenuItem(R.string.longclick_menu_task, v);
            itemList.add(shareItem);
        }

        // Always added here, but its listener acts only when the activity is a
        // SubjectRepliesActivity.
        shareItem = createMenuItem(R.string.longclick_menu_back_to_msg, v);
        itemList.add(shareItem);

        // App shortcuts are skipped for status 3 and 5; addAppItems appends at most two apps plus
        // the more-apps entry.
        if (recMsg.status != 3 && recMsg.status != 5) {
            addAppItems();
        }

        // Unlike showMoreMenu, which computes this argument, this menu always passes 1.
        MsgLongClickPopup dlg = new MsgLongClickPopup(activity, chatFragment, 1, v, recMsg, itemList);
        dlg.showPopup();
    }

    /**
     * Builds the full chat menu. A null message or message type 0 shows nothing. A direction 1
     * message in status 5 gets only delete (and quote, if allowed); every other message runs
     * through the chain below, where each add has its own guard, so the list holds every item
     * whose test passes, in the order written.
     */
    public void showMoreMenu(View v) {
        if (recMsg == null || recMsg.msgType == 0) {
            return;
        }
        itemList.clear();
        ShareOtherDialog.ShareOtherItem shareItem = null;
        if (recMsg.direction == 1 && recMsg.status == 5) {
            shareItem = createMenuItem(R.string.longclick_menu_delete, v);
            itemList.add(shareItem);
        } else {
            // Video messages get the play-with-sound entry first.
            if (recMsg.isVideoMsg()) {
                shareItem = this.createMenuItem(R.string.longclick_close_sound_play, v);
                itemList.add(shareItem);
            }

            if (recMsg.msgType == 2 || recMsg.msgType == 23 ||
                    ChatMessageHelper.isVoiceCanCopy(recMsg)) {
                shareItem = this.createMenuItem(R.string.longclick_menu_copy, v);
                itemList.add(shareItem);
            }

            // Emoji collection needs the chat context, a normal chat, an original-emoji message,
            // and a file id not already stored by EmotionEditModel. Because && short-circuits, the
            // FileMsgEntity is built only when the earlier tests pass.
            if ((isChatContext(activity) && chatFragment.isChatNormal()) && ChatMessageHelper.isOriginalEmoji(recMsg) &&
                    !new EmotionEditModel().hasEmotion(new FileMsgEntity(recMsg).fileId)) {
                //判断是否支持添加自定义表情
                shareItem = this.createMenuItem(R.string.longclick_menu_collect_emotion, v);
                itemList.add(shareItem);
            }

            if (ChatMessageHelper.isSupportReply(activity, group, recMsg)) {
                shareItem = this.createMenuItem(R.string.longclick_menu_reply, v);
                itemList.add(shareItem);
            }

            recMsg.isLeftShow();
            if (activity != null && !activity.getPackageName().equals("null")) {
                if (recMsg.ifCanMark()) {
                    shareItem = this.createMenuItem(R.string.longclick_menu_mark, v);
                    itemList.add(shareItem);
                }
            }

            // Relay needs both the fragment's canForward and the helper's ifCanRelay, so outside
            // the chat context it is never offered from this menu.
            if (isChatContext(activity) && chatFragment.canForward(recMsg)) {
                if (ChatMessageHelper.ifCanRelay(recMsg)) {
                    shareItem = createMenuItem(R.string.longclick_menu_relay, v);
                    itemList.add(shareItem);
                }
            }

            recMsg.isLeftShow();
            if (isChatContext(activity) && (chatFragment.isChatNormal() || chatFragment.isPublicAccount())) {
                // Withdraw needs the helper's rule to pass and either a message that is not
                // left-shown or a group the current user manages. In a banned group only the
                // manager gets the item. Example: group banned and managed by someone else gives
                // no withdraw item, even for the user's own message.
                if ((!recMsg.isLeftShow() || (group != null && group.isGroupManagerIsMe())) && ChatMessageHelper.ifMsgCanWithdraw(recMsg, AppConfig.getInstance())) {

                    if (group != null && group.isGroupBanned()) {
                        if (group.isGroupBanned() && group.isGroupManagerIsMe()) {
                            shareItem = this.createMenuItem(
                                    R.string.longclick_menu_withdraw, v);
                            itemList.add(shareItem);
                        }
                    } else {
                        shareItem = this.createMenuItem(
                                R.string.longclick_menu_withdraw, v);
                        itemList.add(shareItem);
                    }
                }
            }
            // The two translate blocks below exclude each other on translationState: state 2
            // offers hide-translation and any other state offers translate. Character-expression
            // entities get neither.
            if (AppAdminChecker.isTranslateEnabled()) {
                if ((recMsg.msgType == 2 || recMsg.msgType == 23)
                        && !(recMsg instanceof CharExprMsgEntity)) {
                    if (recMsg.translationState != 2) {
                        shareItem = this.createMenuItem(R.string.longclick_menu_translate, v);
                        itemList.add(shareItem);
                    }
                }
            }
            if (AppAdminChecker.isTranslateEnabled()) {
                if ((recMsg.msgType == 2 || recMsg.msgType == 23)
                        && !(recMsg instanceof CharExprMsgEntity)) {
                    if (recMsg.translationState == 2) {
                        shareItem = this.createMenuItem(R.string.longclick_menu_hide_translate, v);
                        itemList.add(shareItem);
                    }
                }
            }
            // Pinning is offered to group managers, or to anyone when the group does not limit
            // pinning to managers, and only for group types 1 and 2.
            if (group != null && (group.isManager(Me.get().id) || !group.isOnlyManagerCanSetPin())) {
                if ((group.groupType == 1
                        || group.groupType == 2)
                        && (ChatMessageHelper.isCanCollection(recMsg))) {
                    if (recMsg.pin) {
                        shareItem = this.createMenuItem(R.string.longclick_menu_pin_remove, v);
                    } else {
                        shareItem = this.createMenuItem(R.string.longclick_menu_pin, v);
                    }
                    itemList.add(shareItem);
                }
            }

            if (this.group != null && ChatMessageHelper.isCanCollection(recMsg)) {
                shareItem = this.createMenuItem(R.string.longclick_menu_collection, v);
                itemList.add(shareItem);
            }

            // Schedule and task here depend on the app-list switches and the text types 2 and 23,
            // while showRepliesMenu uses the ChatMessageHelper checks instead.
            if (AppListManager.isScheduleEnabled() &&
                    (recMsg.msgType == 2 || recMsg.msgType == 23)) {
                shareItem = this.createMenuItem(R.string.longclick_menu_work_plan,
                        v);
                itemList.add(shareItem);
            }

            if (AppListManager.isTaskEnabled() &&
                    (recMsg.msgType == 2 || recMsg.msgType == 23)) {
                shareItem = this.createMenuItem(R.string.longclick_menu_task, v);
                itemList.add(shareItem);
            }

            // Added only for app-share entities whose web page URL MeetingFacade accepts, which is
            // what lets the meeting-detail listener cast recMsg.
            if (recMsg instanceof AppShareMsgEntity && MeetingFacade.checkZoomState(((AppShareMsgEntity) recMsg).webpageUrl)) {
                shareItem = this.createMenuItem(R.string.longclick_menu_meeting_detail, v);
                itemList.add(shareItem);
            }

            // Delete is always present in this branch; multi-select follows only when a group is
            // set and the message allows merging for that group type.
            shareItem = this.createMenuItem(R.string.longclick_menu_delete, v);
            itemList.add(shareItem);
            //多选
            if (group != null && recMsg.isCanMerge(group.groupType)) {
                shareItem = createMenuItem(R.string.longclick_menu_more, v);
                itemList.add(shareItem);
            }

        }

        // Quote sits outside the branch above, so it can also follow the lone delete item of the
        // direction 1, status 5 case.
        if (recMsg.ifCanQuote() && ChatMessageHelper.isSupportReply(activity, group, recMsg)) {
            shareItem = this.createMenuItem(R.string.longclick_menu_reference, v);
            itemList.add(shareItem);
        }

        // The popup's third argument is 1 only when the admin switch is on, a group is set and the
        // helper allows quick expressions for that group type; otherwise it is 0.
        boolean isSupportQuickExpr = AppAdminChecker.isQuickExprEnabled() && group != null
                && ChatMessageHelper.isSupportQuickExpr(recMsg, group.groupType);
        MsgLongClickPopup dlg = new MsgLongClickPopup(activity, chatFragment, isSupportQuickExpr ? 1 : 0,
                v, recMsg, itemList);
        dlg.showPopup();
    }


    /**
     * Fills a new item with the given title, then picks its icon and click listener by string id.
     * An id missing from the switch yields an item with only titleRes set, no icon and no
     * listener. The View is used only by listeners that need it: copy reads a TextView under it,
     * and relay passes it on to find the card frame. That is why addAppItems can pass null for the
     * more-apps entry.
     */
    private ShareOtherDialog.ShareOtherItem createMenuItem(int strId, final View v) {
        ShareOtherDialog.ShareOtherItem shareItem = new ShareOtherDialog.ShareOtherItem();
        shareItem.titleRes = strId;
        // With the list-refresh flag on in the chat context, every call refreshes the fragment's
        // list, so building a menu of eight items refreshes it eight times.
        if (EcliteConfig.isRefreshListEnabled() && isChatContext(activity)) {
            chatFragment.notifyDataSetChanged();
        }

        switch (strId) {
            case R.string.longclick_menu_back_to_msg:
                shareItem.iconRes = R.drawable.chat_msg_long_click_back_to_msg;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the replies activity can go back to the message; anywhere else the
                        // click does nothing.
                        if (activity instanceof SubjectRepliesActivity) {
                            ((SubjectRepliesActivity) activity).goBackToMsg(recMsg);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_sharetostatus:
                shareItem.iconRes = R.drawable.chat_msg_long_click_share;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (recMsg != null) {
                            ActivityIntentTools.shareRecMessage(activity, recMsg, 0, group);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_shareto:
                shareItem.iconRes = R.drawable.chat_msg_long_click_share;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                };
                break;
            case R.string.longclick_menu_email:
                shareItem.iconRes = R.drawable.chat_msg_long_click_mail;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                };
                break;
            case R.string.longclick_close_sound_play:
                shareItem.iconRes = R.drawable.chat_msg_long_click_mute_play;
                shareItem.clickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Rebuilds file details from the message. A size that fails to parse
                        // leaves the length unset and an empty size sets 0. The video screen then
                        // opens with the message length as text and a download URL for the file
                        // id.
                        VideoMsgEntity videoMsgEntity = new VideoMsgEntity(recMsg);
                        KdFileInfo kdFileInfo = new KdFileInfo();
                        kdFileInfo.setFileId(videoMsgEntity.fileId);
                        kdFileInfo.setFileName(videoMsgEntity.name);
                        kdFileInfo.setFileExt(videoMsgEntity.ext);
                        if (!TextUtils.isEmpty(videoMsgEntity.size)) {
                            try {
                                kdFileInfo.setFileLength(Long.parseLong(videoMsgEntity.size));
                            } catch (Exception e) {

                            }
                        } else {
                            kdFileInfo.setFileLength(0);
                        }
                        CompleteVideoActivity.startWithInfoAndSound(activity,
                                kdFileInfo,
                                videoMsgEntity.msgLen + "",
                                videoMsgEntity.size,
                                YzjRemoteUrlAssembler.getDownloadUrl(videoMsgEntity.fileId, YzjRemoteUrlAssembler.DownloadType.W280), true);
                    }
                };
                break;
            case R.string.longclick_menu_relay:
                shareItem.iconRes = R.drawable.chat_msg_long_click_forward;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "转发  forword_click");
                        if ((activity != null && activity.getPackageName().equals("null"))) {
                            SafeToast.showShortToast(activity, R.string.no_permission_now);
                        } else {
                            // A type 8 message that is a FileMsgEntity first goes through
                            // FileValidityChecker with its file id and parsed send time, and
                            // forwarding runs only in the checker's callback; every other message
                            // is forwarded at once.
                            if (recMsg.msgType == 8 && recMsg instanceof FileMsgEntity) {
                                FileMsgEntity fileMsg = (FileMsgEntity) recMsg;
                                FileValidityChecker.check(
                                        ValidCheckData.make(fileMsg.fileId, DateUtils.parseTime(fileMsg.sendTime))
                                        , () -> forwardDirect(v)
                                );
                            } else {
                                forwardMessage(v);
                            }
                        }
                    }

                    private void forwardDirect(View v) {
                        forwardMessage(v);
                    }
                };
                break;
            case R.string.longclick_menu_cloud_disk:
                shareItem.iconRes = R.drawable.chat_msg_long_click_cloud_disk;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FileMsgEntity fileMsgEntity = new FileMsgEntity(recMsg);
                        KdFileInfo kdFileInfo = new KdFileInfo();
                        kdFileInfo.setFileId(fileMsgEntity.fileId);
                        kdFileInfo.setFileName(fileMsgEntity.name);
                        kdFileInfo.setFileExt(fileMsgEntity.ext);
                        if (!TextUtils.isEmpty(fileMsgEntity.size)) {
                            try {
                                kdFileInfo.setFileLength(Long.parseLong(fileMsgEntity.size));
                            } catch (Exception e) {

                            }
                        } else {
                            kdFileInfo.setFileLength(0);
                        }
                        FileHelper.saveToCloudDisk(kdFileInfo);
                    }
                };
                break;
            case R.string.longclick_menu_more:
                // This report fires when the item is built, so it counts menus that offered
                // multi-select, not clicks.
                TrackUtils.reportEvent("msg_more");
                shareItem.iconRes = R.drawable.chat_msg_long_click_select;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "多选  multi-choose_click");
                        if (isChatContext(activity)) {
                            // The chat fragment takes precedence; the replies activity is used
                            // only outside the chat context, and any other activity ignores the
                            // click.
                            chatFragment.enterMultiSelect(recMsg);
                        } else if (activity instanceof SubjectRepliesActivity) {
                            ((SubjectRepliesActivity) activity).enterMultiSelect(recMsg);
                        }

                    }
                };
                break;
            case R.string.longclick_menu_mark:
                shareItem.iconRes = R.drawable.chat_msg_long_click_later;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "稍后处理  later_click");
                        if (isChatContext(activity)) {
                            chatFragment.onMarkLater();
                        } else {
                            Toast.makeText(activity, R.string.todo_later_tips1, Toast.LENGTH_SHORT).show();
                        }
                        // Fills an empty groupId from the current group before tagging, so the
                        // marked message carries its conversation; an existing groupId is kept.
                        if (TextUtils.isEmpty(recMsg.groupId) && group != null) {
                            recMsg.groupId = group.groupId;
                        }
                        TagViewModel.markMessage(activity, recMsg, false);
                        TrackUtils.traceEvent("mark_longpress", "msg");
                    }
                };
                break;

            case R.string.longclick_menu_meeting_detail:
                shareItem.iconRes = R.drawable.chat_msg_long_click_meeting_info;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The cast holds because showMoreMenu adds this item only for
                        // AppShareMsgEntity messages.
                        MeetingFacade.launchZoom(activity, ((AppShareMsgEntity) recMsg).webpageUrl);
                    }
                };
                break;

            case R.string.longclick_menu_collect_emotion:
                shareItem.iconRes = R.drawable.chat_msg_long_click_sticker;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isChatContext(activity)) {
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "存为表情  save as emoji_click");
                            chatFragment.collectEmotion(recMsg);
                        }
                    }
                };
                break;

            case R.string.longclick_menu_collection:
                shareItem.iconRes = R.drawable.chat_msg_long_click_favor;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	if (recMsg.msgType == 16) {
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "收藏   favorites_click", "合并消息");
                        } else if (recMsg.msgType == 23) {
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "收藏   favorites_click", "富文本");
                        } else
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "收藏   favorites_click");
                        //收藏文件先检测可用性
                        if (recMsg.msgType == 8 && recMsg instanceof FileMsgEntity) {
                            FileMsgEntity fileMsg = (FileMsgEntity) recMsg;
                            FileValidityChecker.check(
                                    ValidCheckData.make(fileMsg.fileId, DateUtils.parseTime(fileMsg.sendTime))
                                    , () -> favoriteDirect()
                            );
                        } else {
                            favoriteMessage();
                        }
                    }

                    private void favoriteDirect() {
                        favoriteMessage();
                    }
                };
                break;

            case R.string.longclick_menu_work_plan:
                shareItem.iconRes = R.drawable.chat_msg_long_click_schedule_tt;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> map = new HashMap<>();
                        map.put("source", "长按消息");
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "日程   new event_click");
                        TrackUtils.reportEvent("msg_tocalender", map);
                        // Schedule and task differ only in the page path and event names;
                        // openLightAppPage adds the message's group and id as JSON parameters.
                        openLightAppPage("/schedule");
                    }
                };
                break;

            case R.string.longclick_menu_task:
                shareItem.iconRes = R.drawable.chat_msg_long_click_schedule;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Map<String, String> map = new HashMap<>();
                        map.put("source", "长按消息");
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "任务  new   todo_click");
                        TrackUtils.reportEvent("msg_totask", map);
                        openLightAppPage("/task");
                    }
                };
                break;
            case R.string.longclick_menu_copy:
                shareItem.iconRes = R.drawable.chat_msg_long_click_copy;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text stays null for any message type not handled below. In that case
                        // nothing is copied. The show methods offer copy only for the handled
                        // types.
                        CharSequence text = null;
                        // In the chat context the text comes from the message helper. In the
                        // replies activity it is read from the tv_content TextView under the
                        // long-pressed view, so it stays null when that view has none.
                        if (recMsg.msgType == 2 || recMsg.msgType == 23) {
                            if (isChatContext(activity)) {
                                text = ChatMessageHelper.getMsgContentForShowing(recMsg);
                            } else if (activity instanceof SubjectRepliesActivity) {
                                TextView textView = (TextView) v.findViewById(R.id.tv_content);
                                if (textView != null) {
                                    text = textView.getText();
                                }
                            }
                        } else if (ChatMessageHelper.isVoiceCanCopy(recMsg)) {
                            VoiceMsgEntity voiceMsgEntity = new VoiceMsgEntity(recMsg);
                            text = voiceMsgEntity.recognizedText;
                        }

                        // Link markup is stripped only from non-empty text; an empty string passes
                        // through and is still copied, while null stops at the check below.
                        text = !TextUtils.isEmpty(text) ? RichTextLinkHelper.stripLinkMarkup(text) : text;
                        if (text == null) {
                            return;
                        }
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "复制  cpopy_click");
                        ActivityUtils.copyToClipboard(activity, text.toString());
                        TrackUtils.reportEvent("msg_copy");
                    }
                };
                break;
            case R.string.voice_trans_text:
                shareItem.iconRes = R.drawable.chat_msg_long_click_to_text;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VoiceMsgEntity message = new VoiceMsgEntity((recMsg));
                        // Opens the voice-to-text screen with the message id and whatever
                        // recognized text the voice entity holds, which may be empty.
                        ActivityIntentTools.openVoiceChange(activity, recMsg.msgId, message.recognizedText);
                    }
                };
                break;
            case R.string.longclick_menu_delete:
                shareItem.iconRes = R.drawable.chat_msg_long_click_delete;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletion and its analytics event happen only in the chat context;
                        // elsewhere the click does nothing.
                        if (isChatContext(activity)) {
                            chatFragment.deleteMessage(recMsg);
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "删除   delete_click");
                        }
                    }
                };
                break;
            case R.string.longclick_menu_show_source_code:
                shareItem.iconRes = R.drawable.chat_msg_long_click_copy;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens a debug screen showing the message's toString output.
                        String msgInfo = recMsg.toString();
                        activity.startActivity(DebugShowLongTextActivity.newIntent(activity, msgInfo));
                    }
                };
                break;
            case R.string.longclick_menu_translate:
                shareItem.iconRes = R.drawable.chat_msg_long_click_translate;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isChatContext(activity)) {
                            String content = recMsg.content;
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "翻译 translate_click");
                            // 用标记字符包住@内容
                            try {
                                // Mention positions come from the desc array in paramJson; a
                                // missing or unparsed array gives an empty list and leaves the
                                // content unchanged.
                                JSONObject paramJson = new JSONObject(recMsg.paramJson);
                                List<MarkBlock> markBlockList = MarkBlockHelper.parseJsonArray(paramJson.optJSONArray("desc"));
                                if (markBlockList == null) {
                                    markBlockList = new ArrayList<MarkBlock>(0);
                                }
                                for (int i = 0; i < markBlockList.size(); i++) {
                                    MarkBlock block = markBlockList.get(i);
                                    if ("at".equals(block.getType())) {
                                        // Each earlier list entry is counted as having added two
                                        // marker characters, so positions measured on the unmarked
                                        // text shift by 2i. Example: content "hi @Ann and @Bob"
                                        // with at-blocks (3,4) and (12,4): i=0 marks 3..7; the
                                        // text is now 2 longer, so i=1 marks 14..18, still around
                                        // "@Bob".
                                        final int offSetStart = block.getStart() + i + i;
                                        final int offSetEnd = block.getStart() + block.getLength() + i + i;
                                        String pre = content.substring(0, offSetStart);
                                        pre = pre + mentionStartChar;
                                        String mentioned = content.substring(offSetStart, offSetEnd);
                                        mentioned = mentioned + mentionEndChar;
                                        String suffix = content.substring(offSetEnd);
                                        content = pre + mentioned + suffix;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The content, possibly with markers, goes only to the translation
                            // manager; recMsg.content itself is not changed.
                            MsgTranslationManager.getInstance().translate(recMsg.groupId, recMsg.msgId, content);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_hide_translate:
                shareItem.iconRes = R.drawable.chat_msg_long_click_original;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isChatContext(activity)) {
                            AnalyticsTracker.onEvent("message", "click Message-related operations", "回到原文 open the chat_click");
                            MsgTranslationManager.getInstance().hideTranslation(recMsg.groupId, recMsg.msgId);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_pin_remove:
            case R.string.longclick_menu_pin:
                // Pin and unpin both arrive here; the icon and the click follow recMsg.pin, not
                // which label the show method chose.
                shareItem.iconRes = recMsg.pin ? R.drawable.chat_msg_icon_pin_remove : R.drawable.chat_msg_long_click_pin;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "pin  pin_click");
                        MessageChangeDataHelper.PinResultCallback pinCallback = new MessageChangeDataHelper.PinResultCallback() {
                            @Override
                            public void onResult(boolean result) {
                                if (result) {
                                    // The local flag flips and the list refreshes only when the
                                    // pin call reports success, so a failed call leaves the
                                    // message as it was.
                                    recMsg.pin = !recMsg.pin;
                                    chatFragment.notifyDataSetChanged();
                                }
                            }
                        };
                        // A user's first pin shows a one-button tip whose button pins through
                        // confirmPinRemove and clears the first-use flag. Unpinning and later pins
                        // go straight to togglePin. When the fragment has no context, neither the
                        // tip nor the pin happens.
                        if (!recMsg.pin && AppPrefs.isFirstUsePin()) {
                            Context context = chatFragment.getContext();
                            if (context != null) {
                                MyDialogBtnNormal dialog = new MyDialogBtnNormal(context);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.configureTwoButtons(context.getString(R.string.chat_pin_tips_title), context.getString(R.string.chat_pin_tips_content), null, null, context.getString(R.string.pin_got_it), new MyDialogBase.ButtonClickListener() {
                                    @Override
                                    public void onBtnClick(View v) {
                                        confirmPinRemove(pinCallback, v);
                                    }
                                });
                                dialog.setBtnLeftVisibility(View.GONE);
                                dialog.setRightBtnTextColor(R.color.tt_969799);
                            }
                        } else {
                            if (chatFragment.isInGroup()) {
                                // Passes the current pin state together with the callback that
                                // updates the local flag.
                                MessageChangeDataHelper.togglePin(activity, recMsg, recMsg.pin, pinCallback);
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.user_is_not_in_group), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    // 首次pin提示确认后执行pin
                    private void confirmPinRemove(MessageChangeDataHelper.PinResultCallback pinCallback, View v) {
                        if (chatFragment.isInGroup()) {
                            AppPrefs.setFirstUsePin(false);
                            MessageChangeDataHelper.togglePin(activity, recMsg, recMsg.pin, pinCallback);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.user_is_not_in_group), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                break;
            case R.string.longclick_menu_more_apps:
                shareItem.iconRes = R.drawable.chat_msg_long_click_icon_more_apps;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the app list screen for this message's group and id.
                        Intent appListIntent = MsgFastAppListActivity.newIntent(activity, recMsg.groupId, recMsg.msgId);
                        activity.startActivity(appListIntent);
                    }
                };
                break;
            case R.string.longclick_menu_resend:
                shareItem.iconRes = R.drawable.chat_msg_long_click_reply;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isChatContext(activity)) {
                            chatFragment.resendMessage(recMsg);
                        }
                    }
                };
                break;
            case R.string.longclick_menu_withdraw:
                shareItem.iconRes = R.drawable.chat_msg_long_click_withdraw;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AnalyticsTracker.onEvent("message", "click Message-related operations", "撤回   recall_click");
                        // A left-shown message is withdrawn only after confirmation in a dialog;
                        // any other message is withdrawn at once. Both paths pass false and act
                        // only in the chat context.
                        if (recMsg.isLeftShow()) {
                            DialogUtils.createDefaultDialog(activity, null, activity.getString(R.string.msg_withdraw_by_manager_tip), activity.getString(android.R.string.cancel), null, activity.getString(R.string.longclick_menu_withdraw), new MyDialogBase.ButtonClickListener() {
                                @Override
                                public void onBtnClick(View v) {
                                    if (isChatContext(activity)) {
                                        chatFragment.withdrawMessage(recMsg, false);
                                    }
                                }
                            });

                        } else {
                            if (isChatContext(activity)) {
                                chatFragment.withdrawMessage(recMsg, false);
                            }
                        }
                    }
                };
                break;
            case R.string.longclick_menu_move_file:
                shareItem.iconRes = R.drawable.chat_msg_long_click_archive;
                // Lambda form of the same rule the other chat actions keep: outside the chat
                // context the click is ignored.
                shareItem.clickListener = view -> {
                    if (!isChatContext(activity)) return;
                    chatFragment.moveFileToFolder(recMsg);
                };
                break;
            case R.string.longclick_menu_reference:
                shareItem.iconRes = R.drawable.chat_msg_long_click_icon_quote;
                // Quoting goes through the chat fragment and is tracked only when it runs.
                shareItem.clickListener = view -> {
                    if (!isChatContext(activity)) return;
                    chatFragment.quoteMessage(recMsg);
                    AnalyticsTracker.onEvent("message", "click Message-related operations", "引用");
                };
                break;
            case R.string.longclick_menu_reply:
                shareItem.iconRes = R.drawable.chat_msg_long_click_reply;
                shareItem.clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isChatContext(activity)) {
                            // Analytics carry an extra label for types 16 and 23; the reply itself
                            // is the same for every type.
                            if (recMsg.msgType == 16) {
                                AnalyticsTracker.onEvent("message", "click Message-related operations", "回复    reply_click", "合并消息");
                            } else if (recMsg.msgType == 23) {
                                AnalyticsTracker.onEvent("message", "click Message-related operations", "回复    reply_click", "富文本");
                            } else
                                AnalyticsTracker.onEvent("message", "click Message-related operations", "回复    reply_click");
                            chatFragment.replyMessage(recMsg);
                        }
                    }
                };
                break;

        }
        return shareItem;
    }

    /**
     * App entries are type 1 items that carry the GroupAppBean as extraData and set no titleRes or
     * iconRes; their click opens the app's URL.
     */
    private ShareOtherDialog.ShareOtherItem createAppItem(final GroupAppBean appItem) {
        ShareOtherDialog.ShareOtherItem shareItem = new ShareOtherDialog.ShareOtherItem();
        shareItem.type = 1;
        shareItem.extraData = appItem;
        shareItem.clickListener = view -> onAppItemClick(appItem, view);
        return shareItem;
    }

    private void onAppItemClick(GroupAppBean appItem, View v) {
        // Reads recMsg at click time for the group and message ids handed to openLightAppFromUrl.
        openLightAppFromUrl(appItem.getAppUrl(), recMsg.groupId, recMsg.msgId, activity);
    }

    /**
     * Reads the cached app-list JSON; any parse failure leaves apps null, and then only the
     * more-apps entry is added. Example: five parsed apps give items for the first two, then
     * more-apps; a null among the first two is skipped without pulling in the third.
     */
    private void addAppItems() {
        List<GroupAppBean> apps = null;
        try {
            JSONArray jsonArray = new JSONArray(ConcernCache.getAppListJson());
            apps = AppListManager.parseAppList(jsonArray, false);
        } catch (Exception e) {
        }
        if (apps != null) {
            int count = Math.min(apps.size(), 2);
            for (int i = 0; i < count; i++) {
                GroupAppBean appItem = apps.get(i);
                if (appItem != null) {
                    ShareOtherDialog.ShareOtherItem shareItem = createAppItem(appItem);
                    itemList.add(shareItem);
                }
            }
        }
        // Null is passed because the more-apps listener never reads the view.
        ShareOtherDialog.ShareOtherItem shareItem = createMenuItem(R.string.longclick_menu_more_apps, null);
        itemList.add(shareItem);
    }

    /**
     * Static gate used by nearly every listener before calling into the chat fragment; the answer
     * comes entirely from FoldUtils.
     */
    public static boolean isChatContext(Activity activity) {
        return FoldUtils.isChatContext(activity);
    }


    /**
     * Opens a light-app web page at the given path with a JSON string naming the message. Example:
     * groupId g1 and msgId m9 give group_id g1, message_id m9, session_id g1 and session_type 3. A
     * null groupId drops group_id and session_id, because a put with a null value removes the key.
     */
    private void openLightAppPage(String url) {
        Map<String, String> map = new HashMap<>();
        map.put("source", "长按消息");
        TrackUtils.reportEvent("msg_totask", map);
        JSONObject params = new JSONObject();
        // 支持日程参数跳转
        try {
            params.put("group_id", recMsg.groupId);
            params.put("message_id", recMsg.msgId);
            params.put("session_id", recMsg.groupId);
            params.put("session_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlAddParams = params.toString();
        Logger2.d("MessageActivity onBottom click Task jsonParams=" + urlAddParams);
        LightAppShareHelper.openWebPage(activity, url, DateUtil.getCurrentRecentDate(System.currentTimeMillis()), urlAddParams);
    }

    /**
     * Records the collect event, then favorites through FavoriteHelper. On success the chat
     * fragment handles feedback in the chat context; elsewhere a toast is shown.
     */
    private void favoriteMessage() {
        UsageTracker.traceMessageCollect(recMsg);
        FavoriteHelper.favorite(activity, recMsg, new FavoriteHelper.FavoriteCallback() {
			@Override
			public void favoriteMsgSucc() {
				if (isChatContext(activity)) {
					chatFragment.onFavoriteSuccess();
				} else {
					Toast.makeText(activity, R.string.collection_succ, Toast.LENGTH_SHORT).show();
				}
			}
		});
    }


    /**
     * Forwards the message, with a detour for type 21 card messages, whose card view is captured
     * to a PNG that is attached as localPath before forwarding. Groups that are not external allow
     * sharing in the wider hub; with no group that flag is false.
     */
    private void forwardMessage(View v) {
        boolean shareInCloudHub = group != null && !group.isExtGroup();
        boolean m17ForwardCard = false;
        if (recMsg.msgType == 21) {
            //卡片消息先截图
            String cacheSnapshotPath = PathUtils.getCachePath() + "adapcard_shot_" + recMsg.msgId + ".png";
            if (new File(cacheSnapshotPath).exists()) {
                //缓存截图直接使用
                recMsg.localPath = cacheSnapshotPath;
            } else {
                // When the frame root or card view cannot be found, no snapshot is made and the
                // message is forwarded below without one.
                View frameView = findParentViewById(v, R.id.message_frame_root);
                if (frameView != null) {
                    View cardOuterFrame = frameView.findViewById(R.id.fl_adaptive_card_outer_frame);
                    if (cardOuterFrame != null) {
                        // Marks the deferred path so the direct forward at the end does not also
                        // run.
                        m17ForwardCard = true;
                        // Clearing the selected state before drawing keeps the pressed look out of
                        // the snapshot.
                        cardOuterFrame.setSelected(false);

                        final String savePath = cacheSnapshotPath;
                        final boolean shareInCloudHubCopy = shareInCloudHub;
                        // The capture and forward run later from the view's message queue, after
                        // this click handler has returned; the captured values are copied into
                        // finals for the runnable.
                        cardOuterFrame.post(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap shot = captureView(cardOuterFrame);
                                com.galvonex.common.util.ImageSaver.saveBitmap(shot, new java.io.File(savePath), Bitmap.CompressFormat.PNG, false);
                                recMsg.localPath = savePath;
                                ActivityIntentTools.forward(activity, recMsg, index, group, shareInCloudHubCopy);
                                TrackUtils.reportEvent("msg_forward");
                            }
                        });
                    }
                }
            }
        }
        // Runs for every message except a card whose snapshot is deferred to the runnable above.
        if (!m17ForwardCard) {
            ActivityIntentTools.forward(activity, recMsg, index, group, shareInCloudHub);
            TrackUtils.reportEvent("msg_forward");
        }
    }

    /**
     * Opens a light app only when the URL parses and has the expected scheme and host; appid and
     * urlparam are taken from its query. Example: such a URL with appid=42 and no urlparam yields
     * appId 42 and null params. The JSON context matches openLightAppPage.
     */
    public static void openLightAppFromUrl(String url, String groupId, String msgId, Activity activity) {
        String appId = null;
        String params = "";
        Uri urlUri = null;
        try {
            urlUri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (urlUri != null) {
            final String scheme = urlUri.getScheme();
            final String host = urlUri.getHost();
            if ("cloudhub".equals(scheme)
                    && "lightapp".equals(host)) {
                appId = urlUri.getQueryParameter("appid");
                params = urlUri.getQueryParameter("urlparam");
            }
        }
        // Stops when the URL did not parse, had another scheme or host, or lacked appid; a set
        // appId can still come with null params.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        JSONObject paramsObj = new JSONObject();
        // 支持日程参数跳转
        try {
            paramsObj.put("group_id", groupId);
            paramsObj.put("message_id", msgId);
            paramsObj.put("session_id", groupId);
            paramsObj.put("session_type", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String urlAddParams = paramsObj.toString();
        LightAppShareHelper.openWebFragment(activity, appId, params, DateUtil.getCurrentRecentDate(System.currentTimeMillis()), urlAddParams);
    }

    /**
     * Sorts the given list in place by ascending sendTime, using sendTime's own compareTo, and
     * returns the same list. A null or empty list returns null instead of itself.
     */
    public static List<SendMessageItem> sortByTime(List<SendMessageItem> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSendTime((SendMessageItem) o1, (SendMessageItem) o2);
                }

                public int compareSendTime(SendMessageItem o1, SendMessageItem o2) {
                    return o1.sendTime.compareTo(o2.sendTime);
                }
            });
            return list;
        }
        return null;
    }

    /**
     * Group-dependent menu items and forwarding read this field; while it is null those items are
     * left out.
     */
    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return this.group;
    }

    /**
     * Must be set before any show method. Listeners already built read this field when clicked, so
     * they act on the newest message set here.
     */
    public void setRecMsg(RecMessageItem recMsg) {
        this.recMsg = recMsg;
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, first the background
     * drawable or a white fill when there is none, then the view itself.
     */
    private static Bitmap captureView(View view) {
        // A zero width or height makes createBitmap throw, so the view must already be laid out.
        Bitmap screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(screenshot);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(c);
        } else {
            // 无背景时填充白色
            c.drawColor(Color.WHITE);
        }
        // view.draw paints the view's own background again on top of the one drawn above, then its
        // content and children.
        view.draw(c);
        return screenshot;
    }

    /**
     * Walks up from the view itself through its parents and returns the first one with the given
     * id, or null when none has it.
     */
    public static View findParentViewById(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        ViewParent parent = view.getParent();
        // The top view's parent is not a View, so the walk ends there with null.
        if (!(parent instanceof View)) {
            return null;
        }
        return findParentViewById((View) parent, id);
    }

    /**
     * Stored for the forwarding call; the value is not checked or bounded here.
     */
    public void setIndex(int index) {
        this.index = index;
    }
}
