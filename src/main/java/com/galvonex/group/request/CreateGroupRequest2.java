/*
 * Response callback for group creation that turns the server's reply into a locally stored Group.
 * On success, it copies the reply's fields into a new Group. It fills the participants from the
 * reply's ids or, when those are empty, from the ids the request was made with. It then saves the
 * group, refreshes the participant cache and, for external groups, adds the members to the person
 * cache. getGroup returns null until a success has been handled.
 */
package com.galvonex.group.request;

import android.text.TextUtils;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.group.request.model.CreateGroupCtoModel;
import com.galvonex.meeting.common.request.ToastResponseCallback;

import java.util.Collection;

import org.apache.commons.collections.CollectionUtils;

public class CreateGroupRequest2 extends ToastResponseCallback {
    /**
     * Fallback participant list, used only when the reply carries no participant ids.
     */
    private Collection<String> userIds;
    private Group group;

    public CreateGroupRequest2(Collection<String> userIds) {
        this.userIds = userIds;
    }

    @Override
    protected void onSuccess(Object result) {
        applyCreatedGroup((CreateGroupCtoModel) result);
    }

    protected void applyCreatedGroup(CreateGroupCtoModel createResult) {
        // The parent's success handling runs first, before any local state is built.
        super.onSuccess(createResult);
        group = new Group();
        group.groupId = createResult.getGroupId();
        group.groupType = createResult.getGroupType();
        group.groupName = createResult.getGroupName();
        group.status = createResult.getStatus();
        if (createResult.getParam() != null) {
            group.groupClass = createResult.getParam().getGroupClass();
        }
        // The group fields above are set before this call because addParticipants checks
        // isExtGroup on them.
        if (CollectionUtils.isNotEmpty(createResult.getParticipantIds())) {
            addParticipants(createResult.getParticipantIds());
        } else {
            if (CollectionUtils.isNotEmpty(userIds)) {
                addParticipants(userIds);
            }
        }
        group.lastMsg = null;
        XTMessageDataHelper helper = new XTMessageDataHelper(ResourceUtils.getAppContext());
        helper.setExtGroup(group.isExtGroup());
        helper.saveGroup(group);
        ParticipantCacheItem.updateGroupParticipantByIds(group.groupId, group.paticipantIds);

        if (group.isExtGroup()) {
            // 添加到人员缓存中（外部成员）
            PersonCache.getInstance().bulkInsert(group.paticipant, true, true);
        }
    }

    public Group getGroup() {
        return group;
    }

    private void addParticipants(Collection<String> participantIds) {
        for (String pid : participantIds) {
            // Empty ids and the current user are skipped, so the stored list leaves out the
            // current user; for ["", me, "u1"], only "u1" is added.
            if (!TextUtils.isEmpty(pid) && !Me.get().isCurrentMe(pid)) {
                if (group.isExtGroup()) {
                    PersonDetail person = Cache.getPersonByNumber(pid);
                    group.paticipant.add(person);
                }
                group.paticipantIds.add(pid);
            }
        }
    }


}
