/*
 * Decides whether a group exists and reports the answer once through the callback. It first looks
 * in the local cache; if that misses, it registers a listener and asks the IM client to fetch
 * groups. When the reply arrives, the listener checks the cache again and then scans the reply for
 * a matching id. The listener matches against the id given to the constructor, while checkGroup
 * checks its own argument, so both should name the same group.
 */
package com.dornemex.xuntong.lightapp.runtime;

import com.melvenix.android.config.AppConfig;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.dispatch.MessageListener;
import com.dornemex.eas.eclite.dispatch.SendDispatcher;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.im.client.IMClient;

public class GroupExistenceChecker {
    GroupCheckCallback callback;
    private String groupId;
    /**
     * getType returns 10, and onResponse casts the result to GroupListResponse, so the listener
     * relies on receiving only group-list replies.
     */
    private MessageListener listener = new MessageListener() {
        @Override
        public void onResponse(InviteResult result) {
            // The fetch may already have stored the group, so the cache is tried again before the
            // reply's list.
            Group group = Cache.loadGroup(groupId);
            if (group != null) {
                callback.onResult(true);
            } else {
                GroupListResponse response = (GroupListResponse) result;
                boolean exist = false;
                if (response != null && response.getGroups() != null && response.getGroups().size() > 0) {
                    for (int i = 0; i < response.getGroups().size(); i++) {
                        // Entries with a blank id cannot match and are passed over.
                        if (StringUtils2.isBlank(response.getGroups().get(i).groupId)) {
                            continue;
                        }
                        if (groupId.equals(response.getGroups().get(i).groupId)) {
                            exist = true;
                            break;
                        }
                    }
                }
                // Reports false when the reply is null or empty, or when it has no matching id.
                callback.onResult(exist);
            }

        }

        @Override
        public int getType() {
            return 10;
        }
    };

    public GroupExistenceChecker(GroupCheckCallback callback, String gid) {
        this.callback = callback;
        this.groupId = gid;
    }

    /**
     * 检查群是否存在
     */
    public void checkGroup(String groupId) {
        // A blank id is answered with false at once, with no cache read and no fetch.
        if (StringUtils2.isBlank(groupId)) {
            callback.onResult(false);
            return;
        }
        Group group = Cache.loadGroup(groupId);
        if (group != null) {
            callback.onResult(true);
        } else {
            // The listener is added before the fetch starts so that it is in place when the reply
            // is dispatched.
            SendDispatcher.addListener(listener);
            //需要验证群是否已被创建
            String last = Cache.getGroupLastFetchTime(EmpConfig.getInstance().getCust3gNo());
            // The first argument says whether the id ends with the external suffix, and the second
            // is the cached last fetch time for the current account.
            IMClient.getInstance().fetchGroups(groupId.endsWith(AppConfig.EXT_SUFFIX), last);
        }
    }
}
