/*
 * Turns person-picker results into group membership changes on the server and reports the outcome
 * back through listener interfaces. setGroup must be called before adding or creating, because the
 * picked ids are filtered against the stored group's participant ids and its id is sent with the
 * requests. Both the add and create flows start with extractNewPersonIds, and only a non-empty set
 * of new ids reaches GroupMemberRequests. On success, the ids listed under personIdOutContact are
 * sent to addManagers. The listener then receives either the added PersonDetail list or a group
 * plus an intent built by buildResultIntent. removeMembers does not use the stored group and takes
 * the group id as an argument.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTParticipantDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.group.request.CreateGroupRequest2;
import com.galvonex.group.request.GroupMemberRequests;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * 处理群组成员的添加、删除、创建事件的
 */
public class GroupOperator {

    /**
     * Context for every toast shown by the flows; set once by the constructor.
     */
    private Application application;
    /**
     * Group that the add and create flows take ids from; it stays null until setGroup is called.
     */
    private Group group;

    public GroupOperator(Application application) {
        this.application = application;
    }

    /**
     * Receives a group that a flow produced, together with an intent carrying that group's extras.
     */
    public interface GroupResultListener {
        void onGroupResult(Group group, Intent intent);
    }

    /**
     * In the add flow, onMembersAdded fires when the server accepts the members directly, and
     * onGroupResult fires when the add falls back to PortalHelper.inviteToGroup and yields a
     * group.
     */
    public interface MembersAddedListener extends GroupResultListener {

        /**
         * @param members 新添加的成员列表
         */
        void onMembersAdded(List<PersonDetail> members);
    }

    /**
     * Called only from the removal success path; a failed removal never reaches it.
     */
    public interface OnMembersRemovedListener {
        void onMembersRemoved();
    }

    /**
     * LookMemberViewModel calls this each time its processor prepares members, so the stored group
     * follows the screen's current group.
     */
    void setGroup(Group group) {
        this.group = group;
    }

    /**
     * @param data     选人界面返回的数据
     */
    void addMembers(Intent data, MembersAddedListener callback) {
        // Null when there is no personId extra, the array is empty, or every picked person is
        // already a participant; nothing is sent then. Example: picking {a, b} when a is already a
        // participant gives {b}.
        final Set<String> newPersonIds = extractNewPersonIds(data);
        if (CollectionUtils.isNotEmpty(newPersonIds)) {
            //外部联系人
            final ArrayList<String> personIdOutContacts = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
            // The PersonDetail list comes from the picker intent when that extra is present, and
            // otherwise from the object held by ContactManager. ContactManager is cleared right
            // after, so the list is captured before the network call.
            final List<PersonDetail> members;
            if (data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers") != null) {//联系人回调
                members = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");
            } else {
                members = (List<PersonDetail>) ContactManager.getInstance().getObject();
            }
            ContactManager.getInstance().clear();

            // Only the filtered new ids go to the server. The success path runs through
            // handleAddSuccess, which casts the response model to UpdateGroupMemberCtoModel.
            GroupMemberRequests.addGroupMembers(group.groupId, newPersonIds, new ToastResponseCallback() {
                @Override
                protected void onSuccess(Object model) {
                    handleAddSuccess((UpdateGroupMemberCtoModel) model);
                }

                // Order on success: base handling, toast, manager update for the picked outside
                // contacts, background write to PersonCache, then the listener with the captured
                // members.
                protected void handleAddSuccess(UpdateGroupMemberCtoModel model) {
                    super.onSuccess(model);
                    SafeToast.showShortToast(application, R.string.add_succ);
                    notifyNewMembers(personIdOutContacts);
                    saveMembersLocally(members);
                    if (callback != null) {
                        callback.onMembersAdded(members);
                    }
                }

                @Override
                protected void onFail(NetworkException e) {
                    super.onFail(e);
                    // Error code 1302004 switches to PortalHelper.inviteToGroup with the same new
                    // ids. Any other code gets only the base failure handling, and the listener is
                    // not called.
                    if (1302004 == e.getErrorCode()) {
                        PortalHelper.inviteToGroup(group, newPersonIds.toArray(new String[0]), new PortalHelper.GroupInviteCallback() {
                            @Override
                            public void onSuccess(Group group) {
                                // The invite returns its own Group, so its id, not the stored
                                // group's id, is used for the manager update and the result
                                // intent.
                                notifyNewMembers(group.groupId, personIdOutContacts);
                                if (callback != null) {
                                    callback.onGroupResult(group, buildResultIntent(group));
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                // On invite failure only the message is shown; neither listener
                                // method runs.
                                SafeToast.showShortToast(application, msg);
                            }
                        });
                    }
                }

                @Override
                public boolean shouldSuppressToast(NetworkException e) {
                    return ExceptionCodeMessage.isCreateExtGroup(e.getErrorCode());
                }
            });
        }
    }

    /**
     * 从人员选择页跳转过来，用群成员+选择的成员创建新的群时的流程
     * a. GroupOperator#createGroupWithMembers
     * b. GroupOperator#GroupResultListener#onGroupResult
     */
    void createGroupWithMembers(Intent data, GroupResultListener callback) {
        final Set<String> newPersonIds = extractNewPersonIds(data);
        if (CollectionUtils.isNotEmpty(newPersonIds)) {
            // The current participants are added back after filtering, so the new group holds the
            // old and new members. Example: participants {a, b} and picked {b, c} filter to {c},
            // and the request carries {a, b, c}.
            newPersonIds.addAll(group.paticipantIds);
            //外部联系人
            final ArrayList<String> personIdOutContacts = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
            final List<PersonDetail> members = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

            // The same id set is passed both to CreateGroupRequest2 and to createGroup. getGroup()
            // is read only after super.applyCreatedGroup has processed the model.
            GroupMemberRequests.createGroup(newPersonIds, new CreateGroupRequest2(newPersonIds) {
                @Override
                protected void onSuccess(Object model) {
                    applyCreatedGroup((CreateGroupCtoModel) model);
                }

                @Override
                protected void applyCreatedGroup(CreateGroupCtoModel model) {
                    super.applyCreatedGroup(model);
                    notifyNewMembers(getGroup().groupId, personIdOutContacts);
                    if (callback != null) {
                        callback.onGroupResult(getGroup(), buildResultIntent(getGroup()));
                    }
                }
            });
        }
    }


    /**
     * On success this shows a toast, deletes the participants from local storage for that group,
     * reports a tracking event and calls the listener. The listener is called without a null
     * check.
     */
    public void removeMembers(final String groupId,
                              final Collection<String> memberIds,
                              final OnMembersRemovedListener listener) {
        GroupMemberRequests.removeGroupMembers(groupId, memberIds, new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object model) {
                handleRemoveSuccess((UpdateGroupMemberCtoModel) model);
            }

            protected void handleRemoveSuccess(UpdateGroupMemberCtoModel model) {
                super.onSuccess(model);

                SafeToast.showShortToast(application, R.string.delete_succ);
                XTParticipantDataHelper.deleteParticipants(new ArrayList<>(memberIds), groupId);
                TrackUtils.reportEvent("session_settings_cutdownuser");
                listener.onMembersRemoved();
            }
        });

    }

    /**
     * The intent carries only flags and extras, with no target class: isCreate true, the group
     * itself, its id and its name, plus FLAG_ACTIVITY_CLEAR_TOP.
     */
    private Intent buildResultIntent(Group group) {
        Intent _intent = new Intent();
        _intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        _intent.putExtra("isCreate", true);
        _intent.putExtra("groupId", group.groupId);
        _intent.putExtra("header", group);
        _intent.putExtra("title", group.groupName);
        // With exactly one participant, that person's id is added as userId; with any other count
        // there is no userId extra.
        if (group.paticipant.size() == 1) {
            _intent.putExtra("userId", group.paticipant.get(0).id);
        }
        return _intent;
    }

    /**
     * A null or empty list skips the cache write. Otherwise PersonCache.insertExtGroupMembers runs
     * through AsyncUtils with the stored group, and its result is ignored.
     */
    private void saveMembersLocally(final List<PersonDetail> members) {
        if (CollectionUtils.isNotEmpty(members)) {


            AsyncUtils.subscribeIgnoringResult(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    PersonCache.getInstance().insertExtGroupMembers(members, group);
                    Log.d("test", "subscribe: ");
                    emitter.onComplete();
                }
            });
        }
    }

    /**
     * Every no-op case returns null rather than an empty set, and callers check the result with
     * CollectionUtils.isNotEmpty. Only the case where all picked people are already members shows
     * a toast.
     */
    private Set<String> extractNewPersonIds(Intent data) {
        if (data.hasExtra("personId")) {
            final String[] alist = data.getStringArrayExtra("personId");
            if (alist.length == 0) {
                return null;
            } else {
                Set<String> set = new HashSet<>(Arrays.asList(alist));
                set.removeAll(group.paticipantIds);
                if (CollectionUtils.isEmpty(set)) {
                    SafeToast.showShortToast(application, R.string.cannot_add_repeat_im);
                    return null;
                } else {
                    return set;
                }
            }
        }
        return null;
    }

    /**
     * Uses the stored group's id; the invite and create paths pass their own group id instead.
     */
    private void notifyNewMembers(ArrayList<String> personIdOutContacts) {
        notifyNewMembers(group.groupId, personIdOutContacts);
    }

    private void notifyNewMembers(String groupId, ArrayList<String> personIdOutContacts) {
        // A null or empty list sends no request. The addManagers callback suppresses its toast for
        // every error.
        if (CollectionUtils.isNotEmpty(personIdOutContacts)) {
            GroupMemberRequests.addManagers(groupId, personIdOutContacts, new StringResponseCallback() {
                @Override
                public boolean shouldSuppressToast(NetworkException exception) {
                    return true;
                }
            });
        }
    }


}
