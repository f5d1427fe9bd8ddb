/*
 * Routes a share or forward after the user picks people or a group, using the share payload
 * carried by the launching intent. Single selection shows a forward dialog. Multi-select first
 * uploads local files with progress shown in the dialog. Confirmed selections pass through
 * shareToSelection, after createUnverifiedThenShare has registered any contacts whose ids end in
 * BASE_PERSON_ID. Depending on how many targets there are and which extras are present, the
 * handler forwards messages, opens a chat, starts DialogShareChoiceActivity (request code 1) or
 * starts CreateGroupActivity (request code 6). The group-creation result returns through
 * handleActivityResult, which then calls shareToGroup or shareMergedToGroup. The steps are
 * asynchronous, so they pass state through fields such as leaveMessage, group, forwardedMsgs,
 * sharingFiles and forwardDialogRef, and through extras written back into the shared intent.
 */
package com.galvonex.contact.personselected.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityJumpUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.DialogShareChoiceActivity;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.domain.UnverifiedUser;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.forward.MessageForwarder;
import com.galvonex.im.forward.ShareForwarder;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.model.UnverifiedUserList;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.request.CreateBatchUnverifiedUserRequest;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.PersonDetailResolver;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields intent, context, resultView, multiSelect, shareObjects and actionType used below are
 * not declared here; they come from ShareSelectController.
 */
public class PersonSelectedShareHandler extends ShareSelectController {

    /**
     * Filled by dispatchSelection from the "selectedGroupId" extra; when set, it takes priority
     * over a preselected person.
     */
    String selectedGroupId;
    private Bundle extras;
    private String appid;
    private Uri mUri;
    /**
     * A single message from the "ShareMsg" extra. When it is null, initIntentData reads the
     * merged-forward extras instead, and the forwarders pick this item before mergedMsgs.
     */
    private SendMessageItem sendItem = null;
    /**
     * Held weakly so this handler does not keep a dismissed dialog alive. It is passed to each
     * MessageForwarder together with the leave message, and forwardNewIntent uses it only while
     * the dialog is showing.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    private boolean notFinishSelf;
    /**
     * Taken from the share dialog when an upload starts; mHandler skips progress updates while it
     * is still null.
     */
    ProgressBar progressBar;
    /**
     * The id returned by NetManager.enqueue for the current file upload, which the dialog's cancel
     * listener passes to cancel. It stays "-1" until an upload is enqueued.
     */
    private String uploadRequestId = "-1";


    /**
     * The what code for upload-progress messages posted to mHandler; arg1 carries the percent.
     */
    private static final int PROGRESSWHAT = 0;
    /**
     * Set to true once a multi-file upload starts. In shareToSelection it selects the
     * MessageForwarder branch, but only when the intent has no "BundleShareManyMsgAlone" items.
     */
    private boolean sharingFiles;

    /**
     * The text typed into the forward dialog, attached to every forward through setTextContent.
     */
    private String leaveMessage;
    /**
     * When equal to "sale", createGroupForSelection sends the selection to
     * DialogShareChoiceActivity instead of creating a group.
     */
    private String groupClass;
    /**
     * Compared with the GROUP and PERSON values of ShareConstants.SharedObject to refuse shares
     * that do not fit the selection count.
     */
    private String sharedObject = "";

    /**
     * True when target ids were supplied or AccountHelper reports ext groups enabled; recomputed
     * on each group-creation path.
     */
    private boolean isCreateExtGroup = false;

    /**
     * The messages of a merged forward, sorted by sendTime in initIntentData. This can become null
     * when the intent lacks "ShareMergeMsgs".
     */
    public List<SendMessageItem> mergedMsgs;
    /**
     * Built either from shareObjects in showForwardDialog or from uploaded file infos in the
     * upload callback, which appends to the existing list.
     */
    public List<SendMessageItem> forwardedMsgs;
    /**
     * The group that shareMergedToGroup forwards to. handleActivityResult assigns it before making
     * that call.
     */
    public Group group;
    public String mergeGroupName;
    public String shareGroupId;

    /**
     * Defaults to 1 unless the intent supplies "shareMergeMsgGroupType"; passed through unchanged
     * to ActivityIntentTools.shareToTarget.
     */
    public int mergeGroupType = 1;
    /**
     * Only decides whether createGroupForSelection reports the "new_chat_confirm_new" tracking
     * event.
     */
    private boolean newChatConfirm=false;

    /**
     * The lists and names are set to empty values before initIntentData runs, so they stay
     * non-null unless the intent explicitly replaces them.
     */
    public PersonSelectedShareHandler(Intent intent, Context context) {
        super(intent, context);

        forwardedMsgs = new ArrayList<>();
        mergedMsgs = new ArrayList<>();
        mergeGroupName = "";
        shareGroupId = "";
        initIntentData();
    }

    /**
     * Reads the share payload once at construction. Merged-forward extras are read only when
     * extras exist and no single "ShareMsg" item was sent.
     */
    private void initIntentData() {
        sendItem = (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        extras = intent.getExtras();
        Uri uri = intent.getData();
        mUri = uri;
        if (extras != null) {
            appid = extras.getString("appId");
            sharedObject = extras.getString("sharedObject");
            if (sendItem == null) {
                // A missing "ShareMergeMsgs" extra leaves mergedMsgs null here, overriding the
                // empty list set in the constructor; sortMergedMsgs tolerates that.
                mergedMsgs = (List<SendMessageItem>) intent.getSerializableExtra("ShareMergeMsgs");
                mergeGroupName = intent.getStringExtra("ShareMergeMsgGroupName");
                shareGroupId = intent.getStringExtra("shareMergeMsgGroupId");
                mergeGroupType = intent.getIntExtra("shareMergeMsgGroupType", 1);
                sortMergedMsgs();
            }
        } else if (uri != null) {
            appid = uri.getQueryParameter("appId");
        }
        notFinishSelf = intent.getBooleanExtra("not_finish_itself", false);
    }

    /**
     * Re-opens a choice that was preselected by the caller. A group id beats a person id, and
     * nothing happens when there are no extras or both ids are empty.
     */
    public void dispatchSelection() {
        if (extras == null) {
            return;
        }
        selectedGroupId = extras.getString("selectedGroupId");
        if (!TextUtils.isEmpty(selectedGroupId)) {
            startChoiceForGroup((Activity) context, selectedGroupId);
        } else {
            String personId = extras.getString("selectedPersonId");
            if (!TextUtils.isEmpty(personId)) {
                startChoiceForPerson((Activity) context, personId);
            }
        }
    }

    /**
     * Reuses the activity's own intent, so every share extra travels to DialogShareChoiceActivity
     * with it. The intent is retargeted and started for request code 1, and the selection UI is
     * then closed.
     */
    private void startChoiceForPerson(Activity context, String personId) {
        Intent intent = context.getIntent();
        intent.putExtra("selectedPersonId", personId);
        intent.setClass(context, DialogShareChoiceActivity.class);
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        resultView.onCloseSelect(true);
    }

    /**
     * Single selection opens a ForwardDialog whose confirm listener stores the leave message and
     * continues with shareToSelection for a group share, or createUnverifiedThenShare for persons.
     * Multi-select hands everything to shareFilesWithDialog.
     */
    public void showForwardDialog(String alertContent, String appid, final boolean isGroupShare, final List<String> alreadyIds, final List<PersonDetail> aldreadyPersons, final ArrayList<String> targetIdList, final ArrayList<PersonDetail> targetDetailList, final int actionType) {

        if (!multiSelect) {
            String groupId = null;
            List<ForwardTarget> targets = null;
            Intent newIntent = null;
            if (isGroupShare) {
                // A group share always targets this fixed fileHelperId. Its cached single group is
                // used when present; otherwise a synthetic PersonDetail with the
                // FILE_HELPER_CONTENT name stands in.
                String fileHelperId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                targets = new ArrayList<>();
                // This groupId is also handed to buildSendItems below; it stays null for person
                // shares.
                groupId = Cache.getSingleGroupId(fileHelperId);
                Group group = Cache.loadGroup(groupId);
                if (group == null) {
                    PersonDetail p = new PersonDetail();
                    p.id = fileHelperId;
                    p.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                    p.name = MsgContentConstants.FILE_HELPER_CONTENT;
                    targets.add(p);
                } else {
                    targets.add(group);
                }

            } else if (aldreadyPersons != null && aldreadyPersons.size() == 1) {
                targets = new ArrayList<>();
                targets.add(aldreadyPersons.get(0));
            }
            // When share objects exist, the dialog gets a fresh intent holding the built items
            // plus the "toChat" flag; otherwise it gets the original intent unchanged.
            if (shareObjects != null && shareObjects.size() > 0) {
                forwardedMsgs = ChatMessageHelper.buildSendItems(shareObjects, groupId);
                newIntent = new Intent();
                newIntent.putExtra("BundleShareManyMsgAlone", (Serializable) forwardedMsgs);
                newIntent.putExtra("toChat", intent.getBooleanExtra("toChat", false));
            }
            ForwardDialog dialog = ForwardDialogFactory.create(context, targets, newIntent == null ? intent : newIntent,
                    aldreadyPersons, actionType, new ForwardDialog.ConfirmListener() {
                        @Override
                        public void onLeaveMessage(String msg) {
                            leaveMessage = msg;
                            if (isGroupShare) {
                                shareToSelection(isGroupShare, alreadyIds, aldreadyPersons, targetIdList, targetDetailList);
                            } else {
                                createUnverifiedThenShare(isGroupShare, alreadyIds, aldreadyPersons, targetIdList, targetDetailList);

                            }
                        }
                    });
            // Kept so the MessageForwarder and forwardNewIntent can reach the dialog later without
            // holding a strong reference to it.
            forwardDialogRef = new WeakReference<>(dialog);
        } else {
            shareFilesWithDialog(alertContent, appid, (Activity) context, isGroupShare, alreadyIds, aldreadyPersons, targetIdList, targetDetailList, actionType);
        }

    }

    /**
     * Multi-select flow: the dialog's send button uploads the local files first, then shares the
     * resulting file messages. It returns without any dialog when there are no share objects or
     * buildShareItems yields nothing. Targets are preset only for group shares.
     */
    private void shareFilesWithDialog(String alertContent, String appid, final Activity activity, final boolean isGroupShare, final List<String> alreadyIds, final List<PersonDetail> aldreadyPersons, final ArrayList<String> targetIdList, final ArrayList<PersonDetail> targetDetailList, final int actionType) {

        List<ForwardTarget> targets = null;
        if (isGroupShare) {
            String fileHelperId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
            Group group = Cache.loadGroup(Cache.getSingleGroupId(fileHelperId));
            targets = new ArrayList<>();
            if (group == null) {
                PersonDetail p = new PersonDetail();
                p.id = fileHelperId;
                p.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                p.name = MsgContentConstants.FILE_HELPER_CONTENT;
                targets.add(p);
            } else {
                targets.add(group);
            }
        }
        if (shareObjects == null || shareObjects.size() == 0) {
            return;
        }
        List<SendMessageItem> sendItems = ChatMessageHelper.buildShareItems(shareObjects, context);
        if (sendItems.size() == 0) {
            return;
        }
        Intent newIntent = new Intent();
        newIntent.putExtra("BundleShareManyMsgAlone", (Serializable) sendItems);
        newIntent.putExtra("toChat", intent.getBooleanExtra("toChat", false));
        // The confirm listener is null because sending is wired through setSendListener below.
        final ForwardDialog shareDialog = ForwardDialogFactory.create(activity, targets, newIntent, aldreadyPersons, actionType, null);
        forwardDialogRef = new WeakReference<>(shareDialog);
        shareDialog.setSendListener(new ForwardDialog.SendListener() {
            @Override
            public void onSend(String msg) {
                // The send button and closing are disabled while the upload runs, so the request
                // cannot be triggered twice or abandoned mid-way. Both are re-enabled on failure.
                leaveMessage = msg;
                sharingFiles = true;
                final View sendView = shareDialog.getRightButton();
                sendView.setEnabled(false);
                progressBar = shareDialog.getProgressBar();
                shareDialog.setCloseEnabled(false);
                progressBar.setVisibility(View.VISIBLE);
                final ArrayList<String> list = new ArrayList<>();
                final Map<String, Pair<Integer, Integer>> fileInfoMap = new HashMap<>();
                // Fills list with the file paths to upload and fileInfoMap with per-file data.
                // buildShareItems reads that map again once the server returns the file infos.
                ShareForwarder.collectShareUris(activity, shareObjects, list, fileInfoMap);
                SendShareLocalFileRequest request = new SendShareLocalFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {

                    @Override
                    protected boolean handledBefore() {
                        return ActivityUtils.isActivityFinished(activity);
                    }

                    @Override
                    protected void onSuccess(List<KdFileInfo> kdFileInfos) {
                        shareDialog.dismiss();
                        // Uploaded file messages are appended to forwardedMsgs and written back
                        // into this.intent. Because of that extra, the following shareToSelection
                        // takes its "BundleShareManyMsgAlone" branch.
                        if (kdFileInfos != null && !kdFileInfos.isEmpty()) {
                            if (forwardedMsgs == null) {
                                forwardedMsgs = new ArrayList<>();
                            }
                            ShareForwarder.buildShareItems(kdFileInfos, fileInfoMap, forwardedMsgs);
                            intent.putExtra("BundleShareManyMsgAlone", (Serializable) forwardedMsgs);
                            createUnverifiedThenShare(isGroupShare, alreadyIds, aldreadyPersons, targetIdList, targetDetailList);
                            // The success toast is shown right after the share is started, without
                            // waiting for any registration request inside
                            // createUnverifiedThenShare.
                            SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getString(R.string.share_dialog_success_tv_share_text));

                        } else {
                            // A null or empty file list counts as an upload failure and is
                            // reported with the fixed code 2000.
                            SafeToast.showShortToast(activity, ResourceUtils.getString(R.string.personcontact_select_error_upload_files) + " " + ResourceUtils.getString(R.string.error_code) + "2000");
                            sendView.setEnabled(true);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        // The network error code is appended to the message. The dialog is
                        // dismissed and its controls are re-enabled.
                        SafeToast.showShortToast(activity, ResourceUtils.getString(R.string.personcontact_select_error_upload_files) + " " + ResourceUtils.getString(R.string.error_code) + e.getErrorCode());
                        shareDialog.dismiss();
                        sendView.setEnabled(true);
                        shareDialog.setCloseEnabled(true);
                    }
                });
                request.setProgressListener(new ProgressRequestBody.ProgressListener() {
                    @Override
                    public void onProgress(int percent) {
                        // Progress is posted through mHandler rather than applied directly, so the
                        // progress bar is updated on the thread mHandler is bound to.
                        Message msg = mHandler.obtainMessage();
                        msg.what = PROGRESSWHAT;
                        msg.arg1 = percent;
                        mHandler.sendMessage(msg);
                    }
                });
                request.setFilePaths(list);
                request.setBizType("xuntong");
                // An expiry of -1 is set only when the checker reports the files as all images or videos;
                // otherwise the request default is kept.
                if (FileValidityChecker.isMediaOnly(list)) {
                    // When the check is false, setExpires is not called and the request keeps
                    // whatever expiry it starts with.
                    request.setExpires(-1);
                }
                // The returned id is what the cancel listener below uses to stop this upload.
                uploadRequestId = NetManager.getInstance().enqueue(request);
            }
        });
        // Dismissing the dialog cancels the upload by id. Before any upload, the id is still "-1".
        shareDialog.setCancelListener(new ForwardDialog.DismissListener() {
            @Override
            public void dismiss() {
                shareDialog.setCloseEnabled(true);
                NetManager.getInstance().cancel(uploadRequestId);

            }
        });


    }

    /**
     * Processes only PROGRESSWHAT messages, copying arg1 into the current progressBar. Other
     * message codes fall through to the default handling.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROGRESSWHAT) {
                int percent = msg.arg1;
                if (progressBar != null) {
                    progressBar.setProgress(percent);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Final routing once targets are known. With one id: an appid share opens a person choice or
     * refuses groups; otherwise the order is merged items in the intent, then the file-forward
     * path, then opening a chat. With several ids: a PERSON shared object is refused, an appid
     * share opens the share choice, and anything else creates a group. No ids means nothing
     * happens.
     */
    private void shareToSelection(boolean isGroupShare, List<String> alreadyIds, List<PersonDetail> aldreadyPersons, ArrayList<String> targetIdList, ArrayList<PersonDetail> targetDetailList) {
        List<String> tempIds = new ArrayList<>();
        if (isGroupShare) {
            String idfileHelper = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
            tempIds.add(idfileHelper);
            // Only the local parameter is replaced, so the caller's list keeps its contents. A
            // group share therefore always counts as exactly one target.
            alreadyIds = tempIds;
        }
        if (alreadyIds.size() == 1) {
            if (!StringUtils2.isEmpty(appid)) {
                // appid携带来的分享
                if (ShareConstants.SharedObject.GROUP.value().equals(sharedObject)) {
                    ToastHelper.show(context, ResourceUtils.getString(R.string.personcontact_select_create_group_than_share));
                } else {
                    // Equivalent to taking the first id; this opens the choice screen for that
                    // single person.
                    openPersonChoice(alreadyIds.toArray(new String[0])[0], (Activity) context);
                }
            } else {
                List<SendMessageItem> sendItems = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
                // Checked before sharingFiles, so after a successful upload that wrote this extra,
                // the share goes through shareMergedMsgs.
                if (sendItems != null && sendItems.size() > 0) {//合并后的消息
                    shareMergedMsgs(alreadyIds.toArray(new String[0]), targetIdList, false, aldreadyPersons);
                } else if (sharingFiles) {
                    MessageForwarder forwarder = new MessageForwarder();
                    forwarder.setOpenChat(intent.getBooleanExtra("toChat", false));
                    forwarder.setContext(context);
                    List<SendMessageItem> msgs = new ArrayList<>();
                    // Message priority: a single forwarded item first, then the merged list with
                    // merge-forward enabled. If neither exists, msgs stays empty.
                    if (sendItem != null) {
                        msgs.add(sendItem);
                    } else if (mergedMsgs != null) {
                        msgs.addAll(mergedMsgs);
                        forwarder.setMergeForward(true);
                    }
                    List<ForwardTarget> targets = new ArrayList<>();
                    // Target priority: the fixed fileHelperId for group shares, then the field
                    // group, then a single preselected person. Otherwise the target list stays
                    // empty.
                    if (isGroupShare) {
                        String fileHelperId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
                        Group group = Cache.loadGroup(Cache.getSingleGroupId(fileHelperId));
                        targets = new ArrayList<>();
                        if (group == null) {
                            PersonDetail p = new PersonDetail();
                            p.id = fileHelperId;
                            p.photoUrl = "https://static.example/pubacc/public/data/17/06/12/EUQWPSjZ.png";
                            p.name = MsgContentConstants.FILE_HELPER_CONTENT;
                            targets.add(p);
                        } else {
                            targets.add(group);
                        }
                    } else if (group != null) {
                        targets.add(group);
                    } else if (aldreadyPersons != null && aldreadyPersons.size() == 1) {
                        targets.add(aldreadyPersons.get(0));
                    }
                    forwarder.setTargets(targets);
                    forwarder.setMessages(msgs, shareGroupId);
                    forwarder.setTextContent(leaveMessage, forwardDialogRef);
                    forwarder.forward();
                    resultView.onCloseSelect(true);
                } else {
                    // Opens a chat with the first preselected person. A group share with no person
                    // details uses only the id.
                    if (aldreadyPersons != null && !aldreadyPersons.isEmpty()) {
                        shareToTarget((Activity) context, alreadyIds.toArray(new String[0])[0], aldreadyPersons.get(0));
                    } else if (isGroupShare && alreadyIds.size() > 0) {
                        shareToTarget((Activity) context, alreadyIds.get(0), null);
                    }
                }
            }
        } else if (alreadyIds.size() > 0) {
            if (ShareConstants.SharedObject.PERSON.value().equals(sharedObject)) {
                ToastHelper.show(context, ResourceUtils.getString(R.string.personcontact_select_choose_for_person));
            } else if (!StringUtils2.isEmpty(appid)) {
                // appid携带来的分享
                openShareChoice((Activity) context, alreadyIds.toArray(new String[0]), aldreadyPersons);
            } else {
                createGroupForSelection(alreadyIds.toArray(new String[0]), (Activity) context, targetIdList, aldreadyPersons);
            }
        }
    }

    /**
     * @param groupClass the groupClass to set
     */
    public void setGroupClass(String groupClass) {
        this.groupClass = groupClass;
    }

    /**
     * Affects only the tracking event in createGroupForSelection; no routing depends on it.
     */
    public void setNewChatConfirm(boolean confirm){
        newChatConfirm=confirm;
    }

    /**
     * 创建好友形成群组然后分享消息
     */
    private void createGroupForSelection(String[] personIds, Activity context, ArrayList<String> targetIdList, List<PersonDetail> aldreadyPersons) {
        // The event is reported before any branch, so it fires even when the sale path or
        // merged-message path returns early.
        if(newChatConfirm){
            TrackUtils.reportEvent("new_chat_confirm_new");
        }
        // Sale groups are not created here. The activity's own intent carries the person ids and
        // groupClass to DialogShareChoiceActivity under request code 1.
        if (TextUtils.equals(groupClass, "sale")) {
            Intent intent = context.getIntent();
            intent.putExtra("personIdArray", personIds);
            intent.putExtra("groupClass", groupClass);
            intent.setClass(context, DialogShareChoiceActivity.class);
            context.startActivityForResult(intent, 1);
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        List<SendMessageItem> sendItems = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
        // Merged items in the intent switch to the group variant of shareMergedMsgs, which starts
        // group creation tagged "forwardMultiMsgs".
        if (sendItems != null && sendItems.size() > 0) {//合并后的消息
            shareMergedMsgs(personIds, targetIdList, true, aldreadyPersons);
            return;
        }

        if (targetIdList != null && targetIdList.size() > 0) {
            isCreateExtGroup = true;
        } else {
            isCreateExtGroup = false;
        }
        if (AccountHelper.isExtGroupEnabled())
            isCreateExtGroup = true;
        if (personIds != null) {

            // Request code 6, with bizType "remoteCreateGroup" stored under a key built from the
            // class name. handleActivityResult reads the same key from the result to choose
            // shareToGroup.
            Intent intent = CreateGroupActivity.createIntent(context, new ArrayList<String>(Arrays.asList(personIds)), aldreadyPersons);
            intent.putExtra(getClass().getName() + ".bizType", "remoteCreateGroup");
            context.startActivityForResult(intent, 6);

        }
    }

    /**
     * With isGroup false, each merged item is sent on its own to the first person id. With isGroup
     * true, CreateGroupActivity is started so the items can later be forwarded into the new group.
     */
    private void shareMergedMsgs(String[] personIds, ArrayList<String> targetIdList, boolean isGroup, List<PersonDetail> aldreadyPersons) {
        if (!isGroup) {
            List<SendMessageItem> sendItems = (List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone");
            if (sendItems != null && sendItems.size() > 0) {//合并后的消息
                for (int i = 0; i < sendItems.size(); i++) {
                    // Every item goes to personIds[0] only; further ids are ignored on this path.
                    ActivityIntentTools.shareToTarget((Activity) context, sendItems.get(i), personIds[0], null, shareGroupId, mergeGroupName, mergeGroupType, intent.getBooleanExtra("not_finish_itself", false));
                }
            }
            return;
        }

        if (targetIdList != null && targetIdList.size() > 0) {
            isCreateExtGroup = true;
        } else {
            isCreateExtGroup = false;
        }
        if (AccountHelper.isExtGroupEnabled())
            isCreateExtGroup = true;
        List<String> selectedIds = new ArrayList<>();
        if (personIds != null && personIds.length > 0) {//创建新群(人已经转化成数组)
            for (int i = 0; i < personIds.length; i++) {
                selectedIds.add(personIds[i]);
            }
        }
        if (personIds != null) {

            // Tagged "forwardMultiMsgs", so when the result comes back, handleActivityResult
            // stores the group and calls shareMergedToGroup.
            Intent intent = CreateGroupActivity.createIntent((Activity) context, new ArrayList<String>(Arrays.asList(personIds)), aldreadyPersons);
            intent.putExtra(getClass().getName() + ".bizType", "forwardMultiMsgs");
            ((Activity) context).startActivityForResult(intent, 6);
        }
    }

    /**
     * Forwards every "BundleShareManyMsgAlone" item in the intent to the field group and then
     * closes the selection. The extra must be present, because addAll on a null list throws.
     */
    private void shareMergedToGroup() {
        //合并转发与单条转发的分步处理
        MessageForwarder forwarder = new MessageForwarder();
        forwarder.setOpenChat(intent.getBooleanExtra("toChat", false));
        forwarder.setContext(context);
        List<SendMessageItem> msgs = new ArrayList<>();
        msgs.addAll((List<SendMessageItem>) intent.getSerializableExtra("BundleShareManyMsgAlone"));
        List<ForwardTarget> targets = new ArrayList<>();
        targets.add(group);
        forwarder.setTargets(targets);
        forwarder.setMessages(msgs, shareGroupId);
        forwarder.setTextContent(leaveMessage, forwardDialogRef);
        forwarder.forward();
        resultView.onCloseSelect(true);
    }

    /**
     * Same flow as startChoiceForPerson, but passes the chosen group id under "groupId".
     */
    private void startChoiceForGroup(Activity context, String groupId) {
        Intent intent = context.getIntent();
        intent.putExtra("groupId", groupId);
        intent.setClass(this.context, DialogShareChoiceActivity.class);
        context.startActivityForResult(intent, 1);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        resultView.onCloseSelect(true);
    }

    /**
     * Writes into the handler's own intent and clears "groupId", so the choice screen works from
     * the person array. The full person details go through the ContactManager singleton, and the
     * selection UI is left open.
     */
    public void openShareChoice(Activity context, String[] personIds, List<PersonDetail> aldreadyPersons) {
        this.intent.putExtra("personIdArray", personIds);
        this.intent.putExtra("groupId", "");
        ContactManager.getInstance().setSelectedPersons(aldreadyPersons);
        this.intent.setClass(context, DialogShareChoiceActivity.class);
        context.startActivityForResult(this.intent, 1);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }


    /**
     * With actionType 1, the messages are forwarded into the group, picking sendItem, then
     * mergedMsgs, then forwardedMsgs. Otherwise a chat with the group is opened carrying
     * shareObjects. For example, resultType 3 with no share objects sets isCreate true, while
     * resultType 2 never does.
     */
    private void shareToGroup(Activity context, Group group, boolean isCreateNew) {
        if (1 == actionType) {
            //合并转发与单条转发的分步处理
            MessageForwarder forwarder = new MessageForwarder();
            forwarder.setOpenChat(intent.getBooleanExtra("toChat", false));
            forwarder.setContext(context);
            List<SendMessageItem> msgs = new ArrayList<>();
            if (sendItem != null) {//转发
                msgs.add(sendItem);
            } else if (mergedMsgs != null && mergedMsgs.size() > 0) {//合并转发
                msgs.addAll(mergedMsgs);
                forwarder.setMergeForward(true);
            } else if (forwardedMsgs != null && forwardedMsgs.size() > 0) {
                msgs.addAll(forwardedMsgs);
            }
            List<ForwardTarget> targets = new ArrayList<>();
            targets.add(group);
            forwarder.setTargets(targets);
            forwarder.setMessages(msgs, shareGroupId);
            forwarder.setTextContent(leaveMessage, forwardDialogRef);
            forwarder.forward();
        } else {
            Intent intent = new Intent();
            intent.putExtra("isCreate", (shareObjects == null || shareObjects.size() == 0) && isCreateNew);
            intent.putExtra("groupId", group.groupId);
            intent.putExtra("header", group);
            intent.putExtra("title", group.groupName);
            // A group with exactly one participant also passes that participant as userId.
            if (group.paticipant.size() == 1) {
                intent.putExtra("userId", group.paticipant.get(0).id);
            }
            intent.putExtra("shareObject", shareObjects);

            // This broadcast goes out before navigation, on the non-forward branch only.
            ResourceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
            if (FoldUtils.getHomeActivity() == null) {
                ActivityIntentTools.startIntentActivity(context, intent);
            } else {
                // On a foldable home, startChatInFoldHome may open the chat itself; when it
                // returns true, the explicit ChatActivity start is skipped.
                if (ActivityJumpUtils.startChatInFoldHome(context, group, shareObjects, (shareObjects == null || shareObjects.size() == 0) && isCreateNew)) {
                    resultView.onCloseSelect(true);
                    return;
                }
                intent.setClass(context, ChatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
            resultView.onCloseSelect(true);
        }
    }

    /**
     * With actionType 1, the send is delegated with the single item or the merged list. Otherwise
     * the person is resolved asynchronously and a chat is opened with whatever detail is
     * available.
     */
    private void shareToTarget(Activity context, final String userId, final PersonDetail personDetail) {
        if (1 == actionType) {
            ActivityIntentTools.shareToTarget(context, sendItem, userId, mergedMsgs, shareGroupId, mergeGroupName, mergeGroupType, intent.getBooleanExtra("not_finish_itself", false));
        } else {
            ResourceUtils.getContext().sendBroadcast(new Intent("finish_thirstIntent_to_personcontactivity"));
            PersonDetailResolver loader = new PersonDetailResolver(this.context, userId, null, new PersonDetailResolver.ResolveCallback() {

                @Override
                public void onSuccess(PersonDetail result, String personId) {
                    if (result != null) {
                        // A resolved or cached detail takes eid from the preselected detail when
                        // the ids match. This requires personDetail.id to be non-null whenever
                        // personDetail is given.
                        if (personDetail != null && personDetail.id.equals(userId)) {
                            result.eid = personDetail.eid;
                        }
                        // Falls back to the requested userId when the resolved detail has no id.
                        String openId = TextUtils.isEmpty(result.id) ? userId : result.id;
                        openChatWithPerson(PersonSelectedShareHandler.this.context, openId, result);
                    } else {
                        openChatWithPerson(PersonSelectedShareHandler.this.context, userId, personDetail);
                    }
                }

                @Override
                public void onFail(PersonDetail result) {
                    // 从内存缓存中查询人员
                    PersonDetail tempPersonDetail = Cache.getPersonByNumber(userId);
                    if (tempPersonDetail != null) {
                        if (personDetail != null && personDetail.id.equals(userId)) {
                            tempPersonDetail.eid = personDetail.eid;
                        }
                        openChatWithPerson(PersonSelectedShareHandler.this.context, userId, tempPersonDetail);
                    } else {
                        openChatWithPerson(PersonSelectedShareHandler.this.context, userId, personDetail);
                    }
                }
            });
            loader.resolvePerson();
        }
    }

    /**
     * Opens a one-to-one chat, with extra_group_type 1, that carries shareObjects. A null person
     * sends only the id, a null eid and the share objects. The context must be an Activity on the
     * non-fold path because of the cast.
     */
    private void openChatWithPerson(Context context, String id, PersonDetail person) {
        Intent intent = new Intent();
        intent.putExtra("userId", id);
        intent.putExtra("header", person);
        intent.putExtra("eid", person != null ? person.eid : null);
        intent.putExtra("extra_group_type", 1);
        if (person != null) {
            intent.putExtra("title", person.name);
            intent.putExtra("hasOpened", person.hasOpened);
            intent.putExtra("defaultPhone", person.defaultPhone);
        }
        intent.putExtra("shareObject", shareObjects);
        if (FoldUtils.getHomeActivity() == null) {
            ActivityIntentTools.startIntentActivity((Activity) context, intent);
        } else {
            intent.setClass(context, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        resultView.onCloseSelect(true);
    }

    private void openPersonChoice(String personId, Activity context) {
        this.intent.putExtra("userId", personId);
        this.intent.setClass(context, DialogShareChoiceActivity.class);
        context.startActivityForResult(this.intent, 1);
        context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Like the chat branch of shareToGroup, but isCreate depends only on whether there are share
     * objects. It also sends no finish broadcast and skips the fold-home shortcut.
     */
    public void openChatWithGroup(Activity context, Group group) {
        Intent intent = new Intent();
        intent.putExtra("isCreate", shareObjects == null || shareObjects.size() == 0);
        intent.putExtra("groupId", group.groupId);
        intent.putExtra("header", group);
        intent.putExtra("title", group.groupName);
        if (group.paticipant.size() == 1) {
            intent.putExtra("userId", group.paticipant.get(0).id);
        }
        intent.putExtra("shareObject", shareObjects);
        if (FoldUtils.getHomeActivity() == null) {
            ActivityIntentTools.startIntentActivity(context, intent);
        } else {
            intent.setClass(context, ChatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        resultView.onCloseSelect(true);
    }

    /**
     * Sorts mergedMsgs ascending by their sendTime strings. Null items and empty times compare as
     * "" and come first.
     */
    private void sortMergedMsgs() {
        if (mergedMsgs == null || mergedMsgs.size() <= 0) {
            return;
        }
        Collections.sort(mergedMsgs, new Comparator<SendMessageItem>() {
            @Override
            public int compare(SendMessageItem item0, SendMessageItem item1) {
                return compareSendTime(item0, item1);
            }

            public int compareSendTime(SendMessageItem item0, SendMessageItem item1) {
                String sendTime0 = item0 == null || TextUtils.isEmpty(item0.sendTime) ? "" : item0.sendTime;
                String sendTime1 = item1 == null || TextUtils.isEmpty(item1.sendTime) ? "" : item1.sendTime;
                // This is plain string order, not numeric order: "10:05" sorts before "9:30"
                // because '1' is less than '9'. Collections.sort is stable, so equal times keep
                // their original order.
                return sendTime0.compareTo(sendTime1);
            }
        });
    }

    /**
     * Person share: contacts whose ids end in BASE_PERSON_ID are first registered on the server,
     * then the share goes to the returned real ids. With no persons nothing happens, and a failed
     * request shows its error message.
     */
    public void createUnverifiedThenShare(final boolean isGroupShare, final List<String> alreadyIds, final List<PersonDetail> aldreadyPersons, final ArrayList<String> targetIdList, final ArrayList<PersonDetail> targetDetailList) {
        // Group shares skip registration, because their single target is the fixed fileHelperId.
        if (isGroupShare) {
            shareToSelection(isGroupShare, alreadyIds, aldreadyPersons, targetIdList, targetDetailList);
        } else if (aldreadyPersons == null || aldreadyPersons.isEmpty()) {

        } else {
            List<PersonDetail> unverifiedList = filterUnverifiedUsers(aldreadyPersons);
            // Registration is requested only when at least one selected id ends in BASE_PERSON_ID.
            if (unverifiedList != null && unverifiedList.size() > 0) {// 存在没建立联系人的进行创建
                String userStr = buildUnverifiedJson(unverifiedList);
                // If none of those contacts has a phone, userStr is "[]". That is not blank, so
                // the request is still sent.
                if (!StringUtils2.isBlank(userStr)) {
                    CreateBatchUnverifiedUserRequest createUnverifiedRequest = new CreateBatchUnverifiedUserRequest(new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object result) {
                            handleUnverifiedResult((UnverifiedUserList) result);
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            ResourceUtils.showToast(e.getErrorMessage());
                        }

                        protected void handleUnverifiedResult(UnverifiedUserList result) {
                            // Each returned user becomes a PersonDetail. An existing cache entry
                            // is preferred; otherwise the new one is inserted into the cache.
                            List<UnverifiedUser> unverifiedUserList = result.getExtIds();
                            if (unverifiedUserList != null && !unverifiedUserList.isEmpty()) {
                                List<PersonDetail> newPersonDetailList = new ArrayList<>();
                                List<String> personIdList = new ArrayList<>();
                                for (int i = 0; i < unverifiedUserList.size(); i++) {
                                    PersonDetail p = toPersonDetail(unverifiedUserList.get(i));
                                    if (p != null) {
                                        PersonDetail cachePerson = PersonCache.getInstance().findByPersonId(p.id);
                                        if (cachePerson != null) {
                                            p = cachePerson;
                                        } else {
                                            PersonCache.getInstance().insertOrUpdate2(p);
                                        }
                                        // The caller's targetIdList and targetDetailList are
                                        // extended in place with the registered contacts.
                                        targetDetailList.add(p);
                                        newPersonDetailList.add(p);
                                        targetIdList.add(p.id);
                                        personIdList.add(p.id);
                                    }
                                }
                                List<PersonDetail> tempPersons = new ArrayList<>();
                                List<String> tempIds = new ArrayList<>();
                                // Rebuilds the selection in place of the suffixed entries. For
                                // example, [A, B_yzjend] with server user C becomes ids [A, C] and
                                // persons [A, C].
                                for (int i = 0; i < aldreadyPersons.size(); i++) {
                                    if (!aldreadyPersons.get(i).id.endsWith(BASE_PERSON_ID)) {
                                        tempPersons.add(aldreadyPersons.get(i));
                                        tempIds.add(aldreadyPersons.get(i).id);
                                    }
                                }
                                if (newPersonDetailList.size() > 0) {
                                    tempPersons.addAll(newPersonDetailList);
                                }
                                if (personIdList.size() > 0) {
                                    tempIds.addAll(personIdList);
                                }
                                shareToSelection(false, tempIds, tempPersons, targetIdList, targetDetailList);

                            } else {
                                // When the server returns no users, the original selection,
                                // including suffixed ids, is shared unchanged.
                                shareToSelection(false, alreadyIds, aldreadyPersons, targetIdList, targetDetailList);
                            }

                        }

                    });
                    // The JSON goes Base64-encoded, using the platform default charset for
                    // getBytes, with createSpace set to 1.
                    createUnverifiedRequest.setUserStr(new String(Base64.encodeBase64(userStr.getBytes())));
                    createUnverifiedRequest.setCreateSpace(1);
                    NetManager.getInstance().enqueue(createUnverifiedRequest);
                }
            } else {
                shareToSelection(false, alreadyIds, aldreadyPersons, targetIdList, targetDetailList);
            }
        }

    }

    /**
     * Returns null for null or empty input. Otherwise it returns a possibly empty list of persons
     * whose id ends in BASE_PERSON_ID; every id must be non-null.
     */
    public static List<PersonDetail> filterUnverifiedUsers(List<PersonDetail> persons) {
        if (persons == null || persons.isEmpty()) {
            return null;
        }
        List<PersonDetail> personsList = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++) {
            if (persons.get(i).id.endsWith(BASE_PERSON_ID)) {
                personsList.add(persons.get(i));
            }
        }
        return personsList;
    }

    /**
     * Builds one JSON object per person with a non-blank defaultPhone; others are silently left
     * out. Returns null for null or empty input, and "[]" when no one has a phone. An entry that
     * hits JSONException is printed and skipped.
     */
    public static String buildUnverifiedJson(List<PersonDetail> unverifiedUsers) {
        if (unverifiedUsers == null || unverifiedUsers.size() <= 0) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < unverifiedUsers.size(); i++) {
            JSONObject obj = new JSONObject();
            PersonDetail detail = unverifiedUsers.get(i);
            if (!StringUtils2.isBlank(detail.defaultPhone)) {
                try {
                    obj.put("phone", detail.defaultPhone);
                    obj.put("name", detail.name);
                    // ctxUserId is the current user from Me, so the request must run after a user
                    // is available.
                    obj.put("ctxUserId", Me.get().getUserId());
                    obj.put("regSourceType", "TXLSHOUQUAN");
                    obj.put("regSource", "CHAT_ADD_CONTACT");
                    array.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }


    /**
     * Maps a server user to a minimal PersonDetail with extId as its id. The name falls back to
     * the phone when empty, and wbUserId is set to an empty string.
     */
    public static PersonDetail toPersonDetail(UnverifiedUser user) {
        if (user == null) {
            return null;

        }
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = user.getExtId();
        personDetail.name = TextUtils.isEmpty(user.getName()) ? user.getPhone() : user.getName();
        personDetail.defaultPhone = user.getPhone();
        personDetail.status = user.getStatus();
        personDetail.wbUserId = "";
        return personDetail;
    }

    /**
     * Same registration as createUnverifiedThenShare, but nothing is shared. The caller's lists
     * are rewritten in place, and the result is reported to resultView: with isExit,
     * onCreateGroupDone; otherwise refreshed lists plus onCreateGroupResult(true). If the request
     * fails, no resultView method is called.
     */
    public void createUnverifiedAndUpdate(final List<String> alreadyIds, final List<PersonDetail> aldreadyPersons, final ArrayList<String> targetIdList, final ArrayList<PersonDetail> targetDetailList, final boolean isExit) {
        List<PersonDetail> unverifiedList = filterUnverifiedUsers(aldreadyPersons);
        if (unverifiedList != null && unverifiedList.size() > 0) {// 存在没建立联系人的进行创建
            String userStr = buildUnverifiedJson(unverifiedList);
            if (!StringUtils2.isBlank(userStr)) {
                CreateBatchUnverifiedUserRequest createUnverifiedRequest = new CreateBatchUnverifiedUserRequest(new Response.ResponseCallback() {
                    @Override
                    protected void onSuccess(Object result) {
                        handleUnverifiedResult((UnverifiedUserList) result);
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                    }

                    protected void handleUnverifiedResult(UnverifiedUserList result) {
                        List<UnverifiedUser> unverifiedUserList = result.getExtIds();
                        if (unverifiedUserList != null && !unverifiedUserList.isEmpty()) {
                            List<PersonDetail> newPersonDetailList = new ArrayList<>();
                            List<String> personIdList = new ArrayList<>();
                            for (int i = 0; i < unverifiedUserList.size(); i++) {
                                PersonDetail p = toPersonDetail(unverifiedUserList.get(i));
                                if (p != null) {
                                    PersonDetail cachePerson = PersonCache.getInstance().findByPersonId(p.id);
                                    if (cachePerson != null) {
                                        p = cachePerson;
                                    } else {
                                        PersonCache.getInstance().insertOrUpdate2(p);
                                    }
                                    targetDetailList.add(p);
                                    newPersonDetailList.add(p);
                                    targetIdList.add(p.id);
                                    personIdList.add(p.id);
                                }
                            }
                            List<PersonDetail> tempPersons = new ArrayList<>();
                            List<String> tempIds = new ArrayList<>();
                            for (int i = 0; i < aldreadyPersons.size(); i++) {
                                if (!aldreadyPersons.get(i).id.endsWith(BASE_PERSON_ID)) {//排除外部联系人
                                    tempPersons.add(aldreadyPersons.get(i));
                                    tempIds.add(aldreadyPersons.get(i).id);
                                }
                            }
                            if (newPersonDetailList.size() > 0) {//添加新建的外部联系人
                                tempPersons.addAll(newPersonDetailList);
                            }
                            if (personIdList.size() > 0) {//添加新建的外部联系人id
                                tempIds.addAll(personIdList);
                            }
                            // Updating the passed list in place lets callers that hold the same
                            // reference see the rebuilt selection.
                            if (alreadyIds != null) {
                                alreadyIds.clear();
                                alreadyIds.addAll(tempIds);
                            }
                            // aldreadyPersons is cleared only after the loop above has copied from
                            // it. Clearing it earlier would drop the unsuffixed persons.
                            if (aldreadyPersons != null) {
                                aldreadyPersons.clear();
                                aldreadyPersons.addAll(tempPersons);
                            }
                            if (!isExit) {
                                resultView.showResultLists(tempIds, tempPersons, targetIdList, targetDetailList);
                                resultView.onCreateGroupResult(true);
                            } else {
                                resultView.onCreateGroupDone();
                            }
                        } else if (!isExit) {
                            resultView.onCreateGroupResult(true);
                        } else {
                            resultView.onCreateGroupDone();
                        }
                    }

                });
                createUnverifiedRequest.setUserStr(new String(Base64.encodeBase64(userStr.getBytes())));
                createUnverifiedRequest.setCreateSpace(1);
                NetManager.getInstance().enqueue(createUnverifiedRequest);
            }
        } else {
            // Reached when nobody needs registering. onCreateGroupResult(true) is called
            // regardless of isExit.
            resultView.onCreateGroupResult(true);
        }
    }

    /**
     * Passes a new share intent to the forward dialog, only when one is still referenced and
     * showing.
     */
    public void forwardNewIntent(Intent data) {
        if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
            forwardDialogRef.get().bindShareIntent(data);
        }
    }

    /**
     * Processes only RESULT_OK with data. resultType 3 or 4 creates the group on the server from
     * CreateGroupActivity's fields; 2 returns an existing group. A missing resultType reads as -1,
     * which matches no case.
     */
    public void handleActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            final int resultType = data.getIntExtra("resultType", -1);
            // bizType comes back in the result data under the same class-name key that
            // createGroupForSelection and shareMergedMsgs set.
            final String bizType = data.getStringExtra(getClass().getName() + ".bizType");
            switch (resultType) {
                case 4:
                case 3:
                    final ArrayList<String> selectedIds = data.getStringArrayListExtra("personIds");
                    String groupName = data.getStringExtra("groupName");
                    String groupClassifyId = data.getStringExtra("groupClassifyId");
                    String customHeadId = data.getStringExtra("customHeaderId");
                    boolean allowAtAllMember = data.getBooleanExtra("onlyManagerAtAll", false);
                    boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);
                    /*外部群相关*/
                    HashMap<String, PersonDetail> personEids = (HashMap<String, PersonDetail>) data.getSerializableExtra("personEids");
                    CreateGroupRequestV3 request = new CreateGroupRequestV3(groupName, selectedIds,
                            groupClassifyId,
                            customHeadId,
                            allowAtAllMember,
                            allowNewMemberViewHistory, null, new Response.ResponseCallback() {
                        @Override
                        protected void onSuccess(Object result) {
                            handleGroupCreated((JSONObject) result);
                        }

                        protected void handleGroupCreated(final JSONObject json) {
                            // A null response counts as failure: a toast is shown and the
                            // selection is closed.
                            if (json == null) {
                                ResourceUtils.showToast(ResourceUtils.getString(R.string.personcontact_select_create_fail));
                                resultView.onCloseSelect(true);
                                return;
                            }
                            ConcernExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // The response is parsed and cached on the ConcernExecutor.
                                    // Only the follow-up share goes back to the UI thread, which
                                    // needs context to be an Activity.
                                    final Group createdGroup = CreateGroupRequestV3.parseAndCacheResponse(json);
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ("remoteCreateGroup".equals(bizType)) {
                                                // Only resultType 3 marks the group as newly created
                                                // for shareToGroup; type 4 passes false.
                                                boolean isCreateNew = resultType == 3;
                                                shareToGroup((Activity) context, createdGroup, isCreateNew);
                                            } else if ("forwardMultiMsgs".equals(bizType)) {
                                                // The field must be set first, because
                                                // shareMergedToGroup reads group rather than taking
                                                // a parameter.
                                                group = createdGroup;
                                                shareMergedToGroup();
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            ResourceUtils.showToast(ResourceUtils.getString(R.string.personcontact_select_create_fail) + e.getErrorMessage());
                            resultView.onCloseSelect(true);
                        }
                    }, personEids);
                    NetManager.getInstance().enqueue(request);
                    break;
                case 2://返回了被选中的群
                    if ("remoteCreateGroup".equals(bizType)) {
                        // This local variable shadows the field, so a picked group for
                        // "remoteCreateGroup" leaves the field group unchanged.
                        Group group = (Group) data.getSerializableExtra("group");
                        shareToGroup((Activity) context, group, false);
                    } else if ("forwardMultiMsgs".equals(bizType)) {
                        group = (Group) data.getSerializableExtra("group");
                        shareMergedToGroup();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * The id suffix marking contacts that createUnverifiedThenShare and createUnverifiedAndUpdate
     * register on the server before sharing.
     */
    private static final String BASE_PERSON_ID = "_yzjend";
}
