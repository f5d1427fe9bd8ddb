/*
 * Turns the result of a contact picker into group membership changes. handleSelection filters the
 * picked ids, then either adds them to the current group or asks the server to create a group from
 * them plus the existing members. Both requests go through EcliteRequestSender with the view cast
 * to an Activity, so the view must be one, and setView must be called first. Replies are dropped
 * once the view is null or reports a selection. A successful add updates the local group's
 * participants and caches external members in a background task before telling the view.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.GroupInviteRequest;
import com.dornemex.eas.eclite.message.GroupInviteResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.ui.contract2.GroupActionView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupMemberAddPresenter {

    /**
     * Current group. handleSelection replaces it, and so do a newly created group and the reloaded
     * copy after caching.
     */
    private Group group;
    private GroupActionView v;
    /**
     * Holds the handle that AsyncTaskHelper.execute returns for the cache task.
     */
    private int requestId = 1;

    public void setView(GroupActionView v) {
        this.v = v;
    }

    /**
     * 接收选择联系人的选择结果
     */
    public void handleSelection(Intent data, Group g, int selectedContactsFrom, String orgId, boolean isSensitiveContactsFilter) {

        this.group = g;
        String[] persionID = new String[]{};
        Set<String> addSet = new HashSet<>();

        if (data.hasExtra("personId")) {//选中的人员id
            persionID = data.getStringArrayExtra("personId");

            // Skips the current user and anyone already in g.paticipant, and the set drops
            // repeats. For example, picked [me, A, B, B] with A already in the group leaves {B}.
            for (int i = 0; i < persionID.length; i++) {
                if (Me.get().isCurrentMe(persionID[i])) {
                    continue;
                }
                boolean inGroup = false;
                if (null != g && null != g.paticipant) {
                    for (PersonDetail pd : g.paticipant) {
                        if (persionID[i].equals(pd.id)) {
                            inGroup = true;
                            break;
                        }
                    }
                }
                if (!inGroup) {
                    addSet.add(persionID[i]);
                }
            }
        }

        // External contact ids and detailed external persons arrive as serializable extras and may
        // be null.
        List<String> contactIds = (ArrayList<String>) data.getSerializableExtra("personIdOutContact");
        List<PersonDetail> extSelectedList = (List<PersonDetail>) data.getSerializableExtra("intent_from_selectReplyContact_addGroupUsers");

        // Ids were picked but all were filtered out, so a toast shows and no request is sent.
        if (addSet.size() == 0 && persionID.length > 0) {
            v.showToast(ResourceUtils.getString(R.string.ext_214));
            return;
        }
        //保证不选择人的情况下也能添加成功
        if (isSensitiveContactsFilter && addSet.size() == 0) {
            v.updateGroup(null,true);
        }
        if (addSet.size() > 0) {
            String personID[] = addSet.toArray(new String[addSet.size()]);
            // 2 adds to the existing group. 1 builds a new group from the picks plus all current
            // participants, or plus orgId when there is no group. Other values send nothing.
            if (2 == selectedContactsFrom) {
                addMembersToGroup(personID, contactIds, extSelectedList);
            } else if (1 == selectedContactsFrom) {

                if (null != g) {
                    for (PersonDetail pd : g.paticipant) {
                        addSet.add(pd.id);
                    }
                } else {
                    if (!StringUtils2.isEmpty(orgId)) {
                        addSet.add(orgId);
                    }
                }
                createGroupWithMembers(addSet.toArray(new String[addSet.size()]), contactIds);
            }
        }
    }

    private void addMembersToGroup(String[] personID, List<String> contactIds, List<PersonDetail> extSelectedList) {

        // Without a group to add into, nothing is sent.
        if (null == group) return;

        AddGroupUserRequest req = new AddGroupUserRequest();
        req.setGroupId(group.groupId);
        for (int i = 0; i < personID.length; i++) {
            req.addUserId(personID[i]);
        }


        ResultCallback handler = new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                // Drops the reply once the view is detached or hasSelection reports true.
                if (v == null || v.hasSelection()) {
                    return;
                }
                if (result.isSuccess()) {
                    v.showToast(ResourceUtils.getString(R.string.ext_215));
                    if (null != contactIds) {
                        if (contactIds.isEmpty()) {
                        } else {
                        }
                    }
                    if (null != extSelectedList) {
                        // External persons are written to PersonCache asynchronously while the
                        // in-memory group is updated at once.
                        cacheParticipants(extSelectedList);
                    }
                    addParticipants(personID);
                    v.updateGroup(group, false);
                } else if (ExceptionCodeMessage.isCreateExtGroup(result.getErrorCode())) {
                    PortalHelper.inviteToGroup(group, personID, new PortalHelper.GroupInviteCallback() {
                        @Override
                        public void onSuccess(Group finalG) {
                            if (null != contactIds && !contactIds.isEmpty()) {
                                PortalHelper.inviteExtContacts((Activity) v, null, contactIds, finalG.groupId, null);
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                            v.showToast(errMsg);
                        }
                    });
                } else {
                    v.showToast(ResourceUtils.getString(R.string.ext_216));
                }
            }
        };

        AddGroupUserResponse respParser = new AddGroupUserResponse();

        EcliteRequestSender.send((Activity) v, req, respParser, handler);

    }


    private void createGroupWithMembers(String[] personID, List<String> contactIds) {
        GroupInviteRequest req = new GroupInviteRequest();
        GroupInviteResponse respParser = new GroupInviteResponse();
        for (int i = 0; i < personID.length; i++) {
            req.addUserId(personID[i]);
            respParser.addUserId(personID[i]);
        }
        ResultCallback handler = new ResultCallback() {
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult result) {
                if (v == null || v.hasSelection()) {
                    return;
                }

                if (result.isSuccess()) {

                    if (group != null) {
                        String groupId = group.groupId;
                    }
                    // The group from the create response replaces the field, and any external
                    // contacts are invited into it.
                    group = ((GroupInviteResponse) result).getGroup();

                    if (null != contactIds && !contactIds.isEmpty()) {
                        PortalHelper.inviteExtContacts((Activity) v, null, contactIds, group.groupId, null);
                    }

                } else {
                    v.showToast(String.format(ResourceUtils.getString(R.string.ext_217), result.getError()));
                }
            }
        };
        EcliteRequestSender.send((Activity) v, req, respParser, handler);
    }

    /**
     * run inserts the details into PersonCache for the current group and reloads that group from
     * Cache. success swaps the field for the reloaded copy when one was found, and failures are
     * ignored.
     */
    private void cacheParticipants(final List<PersonDetail> details) {
        if (details != null && details.size() > 0) {

            requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                Group loadedGroup;

                @Override
                public void success(Object result) {
                    if (loadedGroup != null) {
                        group = loadedGroup;
                    }

                }

                @Override
                public void run(Object t) throws AbsException {
                    PersonCache.getInstance().insertExtGroupMembers(details, group);
                    loadedGroup = Cache.loadGroup(group.groupId);
                }

                @Override
                public void fail(Object p, AbsException e) {


                }

            });
        }
    }

    /**
     * Appends each id to group.paticipant and paticipantIds. Ids not in Cache get a PersonDetail
     * carrying only the id. group and both of its lists must be non-null.
     */
    private void addParticipants(String[] persionID) {
        for (int i = 0; i < persionID.length; i++) {
            PersonDetail pd = Cache.getPersonByNumber(persionID[i]);
            if (pd == null) {
                pd = new PersonDetail();
                pd.id = persionID[i];
            }
            group.paticipant.add(pd);
            group.paticipantIds.add(pd.id);
        }
    }
}
