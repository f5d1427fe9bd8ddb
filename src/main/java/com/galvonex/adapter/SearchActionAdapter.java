/*
 * Implements the search module's operations by handing each call to the app's cache, database,
 * network, router and launcher helpers, so search screens can open chats, apps, files and pickers
 * through one interface. Many methods are one-line delegations. The larger ones build router
 * bundles for the person, group-member and chat pickers and return the choice through a callback
 * or an EventBus event. The desk-assign path runs on a background executor, may create a group
 * with a blocking request, stores a local message and then opens the chat on the UI thread.
 * Opening a file first passes a validity check built from the message, and the file-tip dialog
 * rebuilds file info from the message's JSON parameters.
 */
package com.galvonex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.BitmapGallerySaver;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupInfoRequest;
import com.dornemex.eas.eclite.message.GroupResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.chatfile.model.FolderDetailViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.common.util.DateUtils;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.framework.router.ResultCallback;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.scan.ScanSuccessUtil;
import com.galvonex.search.base.SearchOperations;
import com.galvonex.search.source.SearchDataSource;
import com.galvonex.search.source.SearchDataSourceImpl;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.forwardingselect.SearchForwardingSelectActivity;
import com.galvonex.search.ingroup.event.GroupMemberSelectEvent;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.PersonDetailResolver;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActionAdapter implements SearchOperations {

    /**
     * Created in the constructor; getSearchDataSource rebuilds it if it is ever null, so callers
     * receive a non-null source.
     */
    private SearchDataSource searchManager;

    public SearchActionAdapter() {
        searchManager = new SearchDataSourceImpl();
    }

    @Override
    public SearchDataSource getSearchDataSource() {
        if (searchManager == null) {
            searchManager = new SearchDataSourceImpl();
        }
        return searchManager;
    }

    @Override
    public void openWebApp(Context context, String url, String title, String appId) {
        WebLauncher.openAppWithTitleAndUrl(context, url, title, appId);
    }

    @Override
    public boolean hasPortalApp(String appId) {
        // A new DAO is built on each call, and the answer is true only when queryById finds a
        // record for the id.
        return new PortalModelDao("").queryById(appId) != null;
    }

    @Override
    public void returnSearchResult(Activity activity, SearchInfo searchInfo) {
        // Only the forwarding-select activity can take the result; for any other activity the call
        // does nothing.
        if (activity instanceof SearchForwardingSelectActivity) {
            Intent intent = new Intent();
            // The same intent is set as the activity result and also passed straight to
            // onIntentResult, so the activity gets the search info both ways.
            intent.putExtra("search_info", searchInfo);
            ((SearchForwardingSelectActivity) activity).setResult(Activity.RESULT_OK,
                    intent);
            ((SearchForwardingSelectActivity) activity).onIntentResult(intent);
        }
    }

    @Override
    public Group loadGroup(String groupId) {
        return Cache.loadGroup(groupId);
    }

    @Override
    public Group fetchGroupFromServer(String groupId) {
        GroupInfoRequest request = new GroupInfoRequest();
        request.setGroupId(groupId);
        GroupResponse response = new GroupResponse();
        // The group is read from the response right after send returns, so send must fill the
        // response before it returns and this call blocks the calling thread.
        NetClient.send(request, response);
        // Returns null when the response carries no group.
        return response.getGroup();
    }

    @Override
    public void saveGroup(Activity activity, Group group) {
        // A null activity or group turns the call into a no-op.
        if (activity == null || group == null) {
            return;
        }
        XTMessageDataHelper helper = new XTMessageDataHelper(activity);
        // The group is written twice: once alone through updateGroup, then again as a one-element
        // list through updateGroups with the flag set to true.
        helper.updateGroup(group);
        List<Group> list = new ArrayList<>();
        list.add(group);
        helper.updateGroups(list, true);
    }

    @Override
    public int getFileIcon(String path) {
        return ImageUitls.getFileIcon(path, false);
    }

    @Override
    public int getFileIconRes(String path, boolean isVideo) {
        // Only the video flag comes from the caller; the two other flags are always false.
        return ImageUitls.getFileIconRes(path, false, false, isVideo);
    }

    @Override
    public PersonDetail getSinglePerson(Group group) {
        return GroupHelper.getSinglePerson(group);
    }

    @Override
    public void openLightApp(Context context, PortalModel module) {
        LightAppLauncher.launch(context, module);
    }

    @Override
    public void openPortalApp(Activity context, PortalModel module) {
        AppOpenHelper.open(context, module);
    }

    @Override
    public void openPortalWithCallback(Context context, PortalModel module, SearchOperations.OpenCallback callback) {
        PortalHelper.openPortal(context, module, null, new PortalHelper.OpenListener() {
            // Messages the opened portal wants to send are ignored here.
            @Override
            public void onSendMessage(SendMessageItem item) {

            }

            @Override
            public void onOpened(boolean opened) {
                // Success is reported whether opened is true or false; only onError reaches
                // onFail.
                callback.onSuccess();
            }

            @Override
            public void onError(String err) {
                callback.onFail(err);
            }
        });
    }

    @Override
    public List<PersonDetail> loadPaticipant(String groupId) {
        return XTMessageDataHelper.loadPaticipant(groupId);
    }

    @Override
    public Group loadGroupByNumber(String groupId) {
        return Cache.loadGroupByNumber(groupId);
    }

    @Override
    public void selectGroupMember(Activity activity, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        // The picker receives the group id and hands back a Pair of the group and the chosen
        // person.
        CloudRouter.build(activity, "cloudhub://group_person_one/select/data/back")
                .withBundle(bundle)
                .startForResult(new ResultCallback<Object>() {

                    // A failure is dropped, so no event is posted and the caller hears nothing.
                    @Override
                    public void onFailure(Object errorMessage) {
                    }

                    @Override
                    public void onResult(boolean done, Object result) {
                        onGroupPersonResult(done, (Pair<Group, PersonDetail>) result);
                    }

                    public void onGroupPersonResult(boolean done, Pair<Group, PersonDetail> result) {
                        if (done && result != null) {
                            // In an external group, picking the current user yields the user's
                            // external id; every other choice uses the person's own id. Example:
                            // isExtGroup true and second.id equal to Me's id gives
                            // Me.get().getExtId(); with isExtGroup false the same person gives
                            // second.id.
                            String id = result.first != null && result.first.isExtGroup()
                                    && TextUtils.equals(Me.get().id, result.second.id) ? Me.get().getExtId()
                                    : result.second.id;
                            // The choice reaches listeners as an EventBus event carrying the
                            // person's name and the chosen id, not through a callback passed to
                            // this method.
                            EventBus.getDefault().post(new GroupMemberSelectEvent(result.second.name, id));
                        }
                    }
                });
    }

    @Override
    public void selectPerson(Activity activity, SearchOperations.PersonCallback personCallback) {
        Bundle bundle = new Bundle();
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        // Asks the picker to return the person list, in single-choice mode with the current user
        // listed.
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        bundle.putBoolean("is_multiple_choice", false);
        bundle.putBoolean("intent_is_showMe", true);
        CloudRouter.build(activity, "cloudhub://person/select/data/back")
                .withBundle(bundle)
                .navigate(new RouterCallback() {
                    @Override
                    public void onCallback(boolean b, Object result) {
                        // The router callback's arguments are not used; the picked persons are
                        // read from the shared ContactManager singleton instead.
                        List<PersonDetail> selectDatas = (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
                        // Clearing right after reading keeps this selection from leaking into the
                        // next picker that reads ContactManager.
                        ContactManager.getInstance().clear();
                        // Only the first person is delivered; a null or empty list calls nothing,
                        // so a cancelled pick never reaches the callback.
                        if (selectDatas != null && selectDatas.size() > 0) {
                            personCallback.onPersonSelected(selectDatas.get(0));
                        }
                    }
                });
    }

    @Override
    public void selectPersons(Activity activity, List<PersonDetail> originData, SearchOperations.PersonListCallback personCallback) {
        // UI options for the multi-select picker: organization, group, mobile-contact and
        // link-space views and role tags shown, and a confirm button label from resources.
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        personContactUIInfo.setShowOrganizationView(true);
        personContactUIInfo.setShowGroupView(true);
        personContactUIInfo.setShowMe(false);
        personContactUIInfo.setShowMobileContactSelector(true);
        personContactUIInfo.setShowLinkSpace(true);
        personContactUIInfo.setShowHeaderCompanyRoleTags(true);
        personContactUIInfo.setBottomBtnText(
                ResourceUtils.getString(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowGroupSelectAllBigger100(false);
        // Caps the selection at three persons.
        personContactUIInfo.setMaxSelect(3);
        PersonContactResultBackType personContactResultBackType = new PersonContactResultBackType();
        personContactResultBackType.setNeedPersonListBack(true);
        // Unlike selectPerson, this also requests the business-operation result.
        personContactResultBackType.setNeedOperateBusinessBack(true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("personcontactselect_needresult_type", personContactResultBackType);
        bundle.putBoolean("is_multiple_choice", true);
        bundle.putBoolean("intent_is_showMe", true);
        bundle.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);
        // Earlier picks are passed only when the list is non-empty; the list is cast to
        // Serializable, so the caller's concrete list type must be serializable or the bundle put
        // fails.
        if (originData != null && originData.size() > 0) {
            bundle.putSerializable("intent_selected_from", (Serializable) originData);
        }
        CloudRouter.build(activity, "cloudhub://person/select/data/back")
                .withBundle(bundle)
                .navigate(new RouterCallback() {
                    @Override
                    public void onCallback(boolean b, Object result) {
                        // Same shared ContactManager read and clear as selectPerson, but the whole
                        // list goes to the callback.
                        List<PersonDetail> selectDatas = (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
                        ContactManager.getInstance().clear();
                        if (selectDatas != null && selectDatas.size() > 0) {
                            personCallback.onResult(selectDatas);
                        }
                    }
                });

    }

    @Override
    public void selectChat(Activity activity, String titleName, RouterCallback routerCallback) {
        Bundle bundle = new Bundle();
        // Hides the multi-forward, file-helper, new-chat and group sections and makes a tap return
        // at once, so the picker acts as a chooser for a single existing chat.
        bundle.putBoolean("is_show_multi_forwarding", false);
        bundle.putBoolean("is_show_file_helper_layout", false);
        bundle.putBoolean("is_show_create_new_chat_layout", false);
        bundle.putBoolean("is_show_group_layout", false);
        bundle.putBoolean("is_click_choose_immediately_back", true);
        bundle.putString("title_name", titleName);

        // The caller's callback receives the router result unchanged.
        CloudRouter.build(activity, "cloudhub://chat/select/data/back")
                .withBundle(bundle)
                .navigate(routerCallback);
    }

    @Override
    public PersonDetail getPersonByNumber(String personId) {
        return Cache.getPersonByNumber(personId);
    }

    @Override
    public void handleScanResult(Activity activity, String scanCode) {
        // A new ScanSuccessUtil is made for each scan, bound to the given activity.
        ScanSuccessUtil util = new ScanSuccessUtil(activity);
        util.handleScanContent(scanCode);
    }


    @Override
    public void saveBitmap(Context context, Bitmap bitmap, String groupId) {
        BitmapGallerySaver.saveBitmap(context, bitmap, groupId);
    }

    @Override
    public void queryPerson(Context context, String personId, final SearchOperations.PersonCallback personCallback) {
        PersonDetailResolver.ResolveCallback listener = new PersonDetailResolver.ResolveCallback() {
            // A failed resolve is dropped, so the callback may never be called.
            @Override
            public void onFail(PersonDetail personDetail) {
            }

            @Override
            public void onSuccess(PersonDetail personDetail, String resolvedId) {
                // A success with no person also calls nothing; only a non-null detail is
                // delivered.
                if (personDetail != null) {
                    personCallback.onPersonSelected(personDetail);
                }
            }
        };
        new PersonDetailResolver(context, personId, null, listener).resolvePerson();
    }

    @Override
    public void previewFile(Activity activity, PersonDetail person, KdFileInfo file, String title) {
        FilePreviewDelegate.openPreview(activity,
                person,
                file,
                title,
                null,
                false, false, null);
        // Called right after openPreview so the left-to-right animation applies to the screen
        // change that preview starts.
        activity.overridePendingTransition(R.anim.left_to_right_in, R.anim.hold);
    }

    @Override
    public void openDeskAssignChat(Activity activity, final String xt, final String yhyEid, final String content) {
        // The work goes to ConcernExecutor because sendDeskAssignMessage can make a blocking
        // network request; its UI steps are posted back with runOnUiThread.
        ConcernExecutor
                .getInstance()
                .execute(() -> sendDeskAssignMessage(
                        xt,
                        yhyEid,
                        activity,
                        content));
    }

    // Creates the chat group when none is cached, then stores a local message and opens the chat.
    private static void sendDeskAssignMessage(
            String xt,
            String yhyEid,
            Activity activity,
            String content) {
        // A cached single-chat group for xt skips group creation entirely.
        String groupId = Cache.getSingleGroupId(xt);
        if (TextUtils.isEmpty(groupId)) {
            // executeSync blocks this executor thread until the create-group request finishes.
            Response<JSONObject> response = NetManager.getInstance()
                    .executeSync(new CreateGroupRequestV3(xt, null));
            if (response.isSuccess()) {
                if (response.getResult() != null) {
                    try {
                        // The group name is set to yhyEid in the returned JSON before parsing, so
                        // the cached group carries that name; a JSONException is only printed and
                        // parsing still goes ahead.
                        response.getResult().put("groupName", yhyEid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Parsing also caches the new group, and its groupId becomes the id used
                    // below.
                    groupId = CreateGroupRequestV3.parseAndCacheResponse(
                            response.getResult()).groupId;
                } else {
                    // Toasts must be posted to the UI thread because this method runs on the
                    // executor.
                    activity.runOnUiThread(() -> toastEmptyResult(activity));
                }
            } else {
                activity.runOnUiThread(() -> toastRequestFailure(activity));
            }
        }

        // If creation failed or returned nothing, groupId is still empty and no message is stored
        // and no chat is opened.
        if (!TextUtils.isEmpty(groupId)) {
            RecMessageItem message = new RecMessageItem();
            message.msgType = 0;
            message.content = content;
            // The sender is a fresh random UUID, so the message is not credited to the current
            // user and counts as coming from someone else.
            message.fromUserId = UUID.randomUUID().toString();
            message.groupId = groupId;
            message.sendTime = DateUtils.formatTime(System.currentTimeMillis());
            // The id is fixed per group, so every desk assign to the same group reuses one message
            // id.
            message.msgId = "_desk_assign_msg_" + groupId;
            // The message is saved with the false flag and the "others" label, then cached for the
            // group so the chat shows it when it opens.
            Cache.saveMessageFlagged(groupId, message, false, "others");
            Cache.cacheMessageItem("", groupId, message);

            // groupId is reassigned above, and lambdas may only capture effectively final locals,
            // so it is copied first.
            String finalGroupId = groupId;
            activity.runOnUiThread(() -> openChat(activity, finalGroupId));
        }
    }

    private static void toastEmptyResult(Activity activity) {
        // Both toast helpers show the default error message of a newly created ParseException.
        Toast.makeText(activity, new ParseException().getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    private static void toastRequestFailure(Activity activity) {
        Toast.makeText(activity, new ParseException().getErrorMessage(), Toast.LENGTH_SHORT).show();
    }

    private static void openChat(Activity activity, String groupId) {
        // Starts the chat with only the groupId extra and no intent flags.
        Intent intent = new Intent();
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("groupId", groupId);
        activity.startActivity(intent);
    }

    @Override
    public void openFile(Activity activity, SearchInfo item) {
        // Opening goes through the validity check in checkAndOpenFile rather than straight to the
        // file.
        checkAndOpenFile(activity, item.message, item.group);
    }

    @Override
    public void sendFile(Activity activity, SearchInfo item) {
        ActivityIntentTools.forwardRecMessage(activity, item.message, 0, item.group);
    }

    @Override
    public void startGroupSend(Context context, String appId, String title, String params) {
        WebLauncher.openWeb(context, new WebParams.WebParamsBuilder()
                .setAppId(appId)
                .setTitle(title)
                .setUrlParams(params));
    }

    @Override
    public void locateMessage(Activity activity, SearchInfo item) {
        RecMessageItem message = item.message;
        // The message's own group id is the fallback; a group attached to the search item takes
        // precedence.
        String msgId = message.msgId;
        String grpId = message.groupId;

        if (item.group != null) {
            grpId = item.group.groupId;
        }
        SearchNavigator.openChatAtMessage(activity, grpId, msgId, "");
    }

    private void checkAndOpenFile(Activity activity, RecMessageItem message, Group group) {
        // Opening is handed to FileValidityChecker as a callback, so the checker decides whether
        // and when openFileMessage runs.
        FileValidityChecker.check(buildValidCheckData(message), () -> {
            openFileMessage(activity, message, group);
        });
    }

    private static void openFileMessage(Activity activity, RecMessageItem message, Group group) {
        ActivityIntentTools.openFile((Context) activity, message, 0, group);
    }

    /**
     * Only a message of type 8 whose parsed entity has a non-empty file id gets a file id and
     * upload time; every other message yields an empty ValidCheckData.
     */
    private ValidCheckData buildValidCheckData(RecMessageItem message) {
        ValidCheckData data = new ValidCheckData();

        if (message.msgType == 8) {
            FileMsgEntity fileMsgEntity = new FileMsgEntity(message);
            String fileId = fileMsgEntity.fileId;
            if (!TextUtils.isEmpty(fileId)) {
                data.setFileId(fileId);
                // The upload time is the file message's send time parsed back into a time value by
                // DateUtils.
                data.setUploadTime(DateUtils.parseTime(fileMsgEntity.sendTime));
            }
        }

        return data;
    }

    @Override
    public void showFileTipDialog(FragmentActivity activity, SearchInfo fileSearchInfo) {
        // The group id defaults to the message's; an attached group overrides it and is looked up
        // in the cache to check whether the current user manages it.
        String groupId = fileSearchInfo.message.groupId;
        boolean isAdmin = false;
        if (fileSearchInfo.group != null) {
            groupId = fileSearchInfo.group.groupId;
            Group savedGrp = Cache.loadGroup(groupId);
            // Admin only when the cached group exists and reports the current user as its manager;
            // a cache miss leaves isAdmin false.
            if (savedGrp != null && savedGrp.isGroupManagerIsMe()) {
                isAdmin = true;
            }
        }

        FolderDetailViewModel vm = FolderDetailViewModel.of(activity);
        // Owner means the sender is the current user or the user manages the group; fromUserId
        // must be non-null here or equals throws.
        boolean isOwner = fileSearchInfo.message.fromUserId.equals(Me.get().id) || isAdmin;
        GFArgs args = new GFArgs(isOwner, buildKdFileInfo(fileSearchInfo), groupId);
        // The dialog takes its title and source from GFArgs and shares the view model obtained for
        // the activity.
        GroupFileTipDialogFragment
                .newInstance()
                .setViewModel(vm)
                .setTitle(args.getTitle())
                .setSource(args)
                .show(activity.getSupportFragmentManager(), GroupFileTipDialogFragment.TAG);
    }

    private KdFileInfo buildKdFileInfo(SearchInfo fileSearchInfo) {
        KdFileInfo result = new KdFileInfo();
        // Fields are read with opt getters, so a missing key gives an empty string, 0 or false; if
        // paramJson does not parse, the exception is printed and none of these fields are set.
        try {
            String paramJson = fileSearchInfo.message.paramJson;
            JSONObject obj = new JSONObject(paramJson);
            result.setFileId(obj.optString("file_id"));
            result.setFileName(obj.optString("name"));
            result.setFileLength(obj.optLong("size"));
            result.setUploadDate(obj.optString("uploadDate"));
            result.setFileExt(obj.optString("ext"));
            result.setEncrypted(obj.optBoolean("isEncrypted"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The group id comes from the message first and from the attached group only when the
        // message has none.
        result.setGroupId(fileSearchInfo.message.groupId);
        if (result.getGroupId() == null && fileSearchInfo.group != null) {
            result.setGroupId(fileSearchInfo.group.groupId);
        }

        // For search type 320 with yunFile present, its fields replace the message-based ones: the
        // plain file id is cleared, the yunFile id goes into tpFileId and the current user becomes
        // the owner.
        if (fileSearchInfo.searchType == 320
                && fileSearchInfo.yunFile != null) {
            result.setYunFile(fileSearchInfo.yunFile);
            result.setDownloadUrl(fileSearchInfo.yunFile.getDownload_url());
            // Any nonzero only_read value marks the file read-only.
            result.setFileOnlyRead(fileSearchInfo.yunFile.getOnly_read() != 0);
            result.setFileId(null);
            result.setTpFileId(fileSearchInfo.yunFile.getFile_id());
            result.setMd5(fileSearchInfo.yunFile.getFile_md5());
            result.setOwnerId(Me.get().getUserId());
        }
        return result;
    }

}
