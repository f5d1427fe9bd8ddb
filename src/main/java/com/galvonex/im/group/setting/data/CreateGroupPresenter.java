/*
 * Turns a contact-picker result either into a request that adds people to the current group or
 * into a hand-off to the group creation screen, and then turns that screen's result into a
 * create-group network call. onSelectMembers filters the picked ids and then either starts
 * CreateGroupActivity with request code 118 or sends an add-user request. onActivityResult expects
 * the result code and data that come back from that screen. Group state is read and written
 * through the shared GroupSettingModel, and outcomes reach the screen through CreateGroupView
 * callbacks. Cache work runs on the general thread pool before it hops back to the UI thread.
 */
package com.galvonex.im.group.setting.data;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CreateGroupRequestV3;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CreateGroupPresenter {

    /**
     * Callbacks to the hosting screen: members added to the current group, group replaced or
     * changed (with a flag for showing its detail), or a plain refresh when the group id stays the
     * same.
     */
    public interface CreateGroupView {
        void onMembersAdded();

        void onGroupUpdated(boolean showDetail);

        void refreshView();
    }

    private Activity mActivity;
    private GroupSettingModel groupSettingModel;
    private CreateGroupView view;

    public CreateGroupPresenter(Activity mActivity, GroupSettingModel groupSettingModel, CreateGroupView view) {
        this.mActivity = mActivity;
        this.groupSettingModel = groupSettingModel;
        this.view = view;
    }

    /**
     * 联系人选择群成员成功
     *
     * @param group         群设置model
     * @param circlePattern 1 新建群；2 设置页加人
     */
    public void onSelectMembers(Intent data, Group group, int circlePattern, String userId, boolean secret) {
        // Stays empty when the intent has no personId extra, so the no-new-member toast below
        // cannot fire in that case.
        String[] personId = new String[0];
        ArrayList<String> nonMemberIdList;
        Set<String> selectId = new HashSet<>();
        if (data.hasExtra("personId")) {
            personId = data.getStringArrayExtra("personId");
            for (int i = 0; i < personId.length; i++) {
                boolean isAdd;
                // The current user and anyone already in group.paticipant are skipped, and the
                // HashSet drops duplicate picks.
                if (Me.get().isCurrentMe(personId[i])) {
                    isAdd = false;
                } else {
                    isAdd = true;

                    if (null != group && null != group.paticipant) {
                        for (PersonDetail participant : group.paticipant) {
                            if (personId[i].equals(participant.id)) {
                                isAdd = false;
                                break;
                            }
                        }
                    }

                }
                if (isAdd) {
                    selectId.add(personId[i]);
                }

            }
        }

        // The shared selection is read before it is cleared, because clear() discards the
        // manager's selection.
        nonMemberIdList = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
        List<PersonDetail> outCirclePersons = (List<PersonDetail>) ContactManager.getInstance().getSelectedPersons();
        ContactManager.getInstance().clear();

        // Example: picking only yourself and one existing member gives personId.length 2 but
        // selectId size 0, so the toast shows and nothing is sent. With no personId extra both are
        // 0 and the method returns silently.
        if (selectId.size() == 0 && personId.length > 0) {
            groupSettingModel.showToast(ResourceUtils.getString(R.string.ext_214));
            return;
        }

        if (selectId.size() > 0) {
            // Pattern 2 (settings page) adds to the current group unless the intent asks for a new
            // group, and pattern 1 always creates one. Any other value does nothing.
            if (circlePattern == 2) {
                if (data.hasExtra("intent_from_group_setting_need_create_group") &&
                        data.getBooleanExtra("intent_from_group_setting_need_create_group", false)) {
                    //新建群
                    createGroupWithMembers(group, userId, selectId, nonMemberIdList, outCirclePersons);
                } else {
                    //添加到已有群中
                    addMembersToGroup(selectId.toArray(new String[0]), nonMemberIdList, outCirclePersons);
                }
            } else if (circlePattern == 1) {
                //新建群
                createGroupWithMembers(group, userId, selectId, nonMemberIdList, outCirclePersons);
            }
        }
    }

    /**
     * Adds the existing members, or the one-to-one peer when there is no group, so the new group
     * keeps them; this mutates the caller's set. A null group.paticipant adds no existing members.
     */
    private void createGroupWithMembers(Group group, String userId, Set<String> selectId, ArrayList<String> nonMemberIdList, List<PersonDetail> outCirclePersons) {
        if (null != group) {
            if (null != group.paticipant) {
                for (PersonDetail participant : group.paticipant) {
                    selectId.add(participant.id);
                }
            }
        } else {
            if (!StringUtils2.isEmpty(userId)) {
                selectId.add(userId);
            }
        }
        // The set becomes a list for the intent. The result comes back through the activity's
        // onActivityResult with request code 118.
        Intent intent = CreateGroupActivity.createIntent(mActivity, new ArrayList<String>(selectId), outCirclePersons);
        mActivity.startActivityForResult(intent, 118);
    }

    /**
     * @param outGroupInvitees 非同事id
     * @param persons          非同事person信息
     */
    private void addMembersToGroup(String[] selectId, final List<String> outGroupInvitees, final List<PersonDetail> persons) {
        // Without a current group there is nowhere to add people, so the method returns with no
        // toast or callback.
        if (groupSettingModel.getCurrentGroup() == null)
            return;

        AddGroupUserRequest param = new AddGroupUserRequest();
        param.setGroupId(groupSettingModel.getCurrentGroup().groupId);
        for (String id : selectId) {
            param.addUserId(id);
        }

        // Maps each non-colleague's id to its eid on the request and skips null entries.
        if (persons != null) {
            for (PersonDetail person : persons) {
                if (person == null)
                    continue;

                param.putUserEid(person.id, person.eid);
            }
        }

        EcliteRequestSender.send(mActivity, param, new AddGroupUserResponse(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                InviteResult result = (InviteResult) object;
                // The result is ignored once the activity is gone, since the toast, the loading
                // dialog and the alert below all need a live activity.
                if (mActivity == null || mActivity.isFinishing()) return;
                if (result.isSuccess()) {
                    groupSettingModel.showToast(ResourceUtils.getString(R.string.ext_215));
                    LoadingDialogHelper.getInstance().showLoading(mActivity, null, true, true);

                    // Cache and participant updates run off the UI thread while the loading dialog
                    // shows. The dialog is dismissed and onMembersAdded fires only after the loop
                    // has finished.
                    ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {

                        @Override
                        public void run() {
                            if (persons != null && persons.size() > 0) {
                                PersonCache.getInstance().insertExtGroupMembers(persons, groupSettingModel.getCurrentGroup());
                            }
                            // Each added id becomes a participant: the cached PersonDetail when
                            // one is found, otherwise a bare one holding only the id. Both lists
                            // are created when the group had none.
                            for (String userId : selectId) {
                                PersonDetail personById = Cache.getPersonByNumber(userId);
                                if (personById == null) {
                                    personById = new PersonDetail();
                                    personById.id = userId;
                                }

                                if (groupSettingModel.getCurrentGroup().paticipant == null) {
                                    groupSettingModel.getCurrentGroup().paticipant = new ArrayList<>();
                                }
                                groupSettingModel.getCurrentGroup().paticipant.add(personById);

                                if (groupSettingModel.getCurrentGroup().paticipantIds == null) {
                                    groupSettingModel.getCurrentGroup().paticipantIds = new ArrayList<>();
                                }
                                groupSettingModel.getCurrentGroup().paticipantIds.add(personById.id);
                            }


                            mActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    LoadingDialogHelper.getInstance().dismissLoading();
                                    view.onMembersAdded();
                                }
                            });
                        }
                    });

                } else {
                    // create external group
                    if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                        // An error code flagged as create-external-group sends the request to the
                        // portal invite flow instead. On success, non-colleagues are invited to
                        // the returned group's id and that group replaces the current one.
                        PortalHelper.inviteToGroup(groupSettingModel.getCurrentGroup(), selectId, new PortalHelper.GroupInviteCallback() {

                            @Override
                            public void onSuccess(Group group) {
                                if (outGroupInvitees != null && !outGroupInvitees.isEmpty()) {
                                    PortalHelper.inviteMembers(mActivity, null, outGroupInvitees, group.groupId, null);
                                }
                                groupSettingModel.setCurrentGroup(group);
                                view.onGroupUpdated(true);
                            }

                            @Override
                            public void onError(String msg) {
                                groupSettingModel.showToast(msg);
                            }
                        });
                    } else {
                        // Any other failure shows the server's error text in a plain dialog.
                        AlertDialog.Builder dialog = new HookAlertDialog.Builder(mActivity);
                        dialog.setTitle(R.string.tip);
                        dialog.setMessage(result.getError());
                        dialog.setPositiveButton(android.R.string.ok, null);
                        dialog.create().show();
                    }
                }
            }
        });
    }

    /**
     * Handles the CreateGroupActivity result. resultType 3 or 4 sends a create-group request built
     * from the returned extras, and 2 carries a ready Group. Any other type, a non-OK code or null
     * data is ignored.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            int resultType = data.getIntExtra("resultType", -1);
            if (resultType == 4 || resultType == 3) {
                //创建新群
                final ArrayList<String> personIds = data.getStringArrayListExtra("personIds");
                final String groupName = data.getStringExtra("groupName");
                final String groupClassifyId = data.getStringExtra("groupClassifyId");
                final String customHeaderId = data.getStringExtra("customHeaderId");
                final boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll", false);
                // The defaults differ when an extra is absent: onlyManagerAtAll defaults to false
                // and allowNewMemberViewHistory to true.
                final boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory", true);
                String originalGroupId = data.getStringExtra("originalGroupId");
                String chatUserId = data.getStringExtra("chatUserId");
                HashMap<String, String> personEids = (HashMap<String, String>) data.getSerializableExtra("personEids");
                Logger2.dumpSilently("handleChooseOrCreateGroupResult", "originalGroupId = " + originalGroupId + ", chatUserId = " + chatUserId);
                NetManager.getInstance().enqueue(new CreateGroupRequestV3(groupName, personIds, groupClassifyId,
                        customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory,
                        null, originalGroupId, chatUserId, new Response.ResponseCallback() {

                    @Override
                    protected void onSuccess(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    protected void handleResponse(final JSONObject data) {
                        // A null body counts as a failure, and the error message is formatted with
                        // an empty detail.
                        if (data == null) {
                            groupSettingModel.showToast(String.format(ResourceUtils.getString(R.string.ext_217), ""));
                            return;
                        }
                        ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing and caching run on the thread pool, and only the model
                                // update and the view callback return to the UI thread.
                                final Group group = CreateGroupRequestV3.parseAndCacheResponse(data);
                                mActivity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        // Keeps the old id so that a switch to another group can
                                        // be told apart from an update to the same group.
                                        String oldGroupId = null;
                                        if (groupSettingModel.getCurrentGroup() != null) {
                                            oldGroupId = groupSettingModel.getCurrentGroup().groupId;
                                        }

                                        groupSettingModel.updateGroup(group);

                                        // Example: if there was no current group (oldGroupId null)
                                        // and the new group has id g1, the ids differ, so
                                        // onGroupUpdated runs and shows detail only for resultType
                                        // 3. The same id just refreshes.
                                        if (groupSettingModel.getCurrentGroup() != null && !groupSettingModel.getCurrentGroup().groupId.equals(oldGroupId)) {
                                            view.onGroupUpdated(resultType == 3);
                                        } else {
                                            view.refreshView();
                                        }

                                    }
                                });
                            }
                        });
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        groupSettingModel.showToast(String.format(ResourceUtils.getString(R.string.ext_217), e.getErrorMessage()));
                    }
                }, personEids));
            } else if (resultType == 2) {
                // resultType 2 hands back a finished group, so it is applied directly without a
                // network call.
                Group group = (Group) data.getSerializableExtra("group");
                groupSettingModel.updateGroup(group);
                view.onGroupUpdated(false);
            }
        }

    }
}
