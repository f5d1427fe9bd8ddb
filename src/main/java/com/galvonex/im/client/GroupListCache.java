/*
 * Persists fetched group lists and records group-list fetch timestamps. saveGroups writes either
 * through both message data helpers or, only for the current account's eid, into the StoreManager
 * writable database, and may then request an ext-org flag consume. saveLastFetchTime fills the
 * first and last timestamps only when they are empty, while updateLastFetchTime moves the last
 * time forward; internal and external groups keep separate timestamps.
 */
package com.galvonex.im.client;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.im.OppoGroupExtOrgFlagConsumer;
import com.galvonex.log.Logger2;

import java.util.List;

public class GroupListCache {

    private XTMessageDataHelper dbHelper;
    private XTMessageDataHelper cacheDbHelper;

    public GroupListCache() {
        dbHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 0, null);
        cacheDbHelper = new XTMessageDataHelper(MelvenixApplication.getContext(), 4, null);
    }

    /**
     * savePersonDb picks the path: true writes through both helpers, false writes only to the
     * current account's store. Both paths ignore null or empty lists.
     */
    protected void saveGroups(boolean savePersonDb, List<Group> list, String eid, int networkType) {
        if (savePersonDb) {
            saveGroupsToDb(list);
        } else {
            saveGroupsLocally(list, eid);
            // The consume request is sent at most once per call, for the first non-null group of
            // type 2 with at least one participant, and even when the local save was skipped
            // because the eid differed.
            if (networkType == 0 && list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Group group = list.get(i);
                    if (group == null) {
                        continue;
                    }
                    if (group.groupType == 2 && group.paticipantIds != null && group.paticipantIds.size() > 0) {
                        OppoGroupExtOrgFlagConsumer.getInstance().requestConsume("incGroupList");
                        break;
                    }
                }
            }
        }
    }

    private void saveGroupsToDb(List<Group> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        dbHelper.saveGroups(list);
        cacheDbHelper.saveGroups(list);
        cacheDbHelper.saveGroupDetails(list, true);
    }

    private void saveGroupsLocally(List<Group> list, String eid) {
        if (list == null || list.size() == 0) {
            return;
        }

        SQLiteDatabase database = null;
        // Only the eid check and obtaining the writable database happen under StoreManager.LOCK;
        // the writes below run outside it.
        synchronized (StoreManager.LOCK) {
            //多账户逻辑：仅当请求本地的eid和当前用户的eid一致时再获取database操作
            if (TextUtils.equals(Me.get().open_eid, eid)) {
                database = StoreManager.getInstance().getWritable();
            }
        }

        // A null database means the eid did not match the current user, so the list is dropped
        // without any log.
        if (database != null) {
            dbHelper.saveGroups(database, list);
            dbHelper.saveGroupDetails(database, list, true);
        }
    }

    /**
     * Stored times are written only when none exists yet and updateTime is non-empty, so later
     * calls never overwrite them; the fetched flag is set only when this was not a person-db
     * fetch.
     */
    protected void saveLastFetchTime(boolean isExternal, String updateTime, boolean isFetchPersonDb) {
        if (!isExternal) {
            if (TextUtils.isEmpty(Cache.getGroupLastFetchTime(EmpConfig.getInstance().getCurrentEid())) && !TextUtils.isEmpty(updateTime)) {
                Logger2.debug("remoteGetGroupList", "saveGroupLastFetchTime = " + updateTime);
                Cache.setGroupLastFetchTime(updateTime);
                if (TextUtils.isEmpty(AccountHelper.getGroupFirstFetchTime())) {
                    AccountHelper.setGroupFirstFetchTime(updateTime);
                }
            }
            if (!isFetchPersonDb) {
                AccountHelper.setGroupListFetched(true);
            }
        } else {
            if (TextUtils.isEmpty(AccountHelper.getExtGroupLastFetchTime()) && !TextUtils.isEmpty(updateTime)) {
                AccountHelper.setExtGroupLastFetchTime(updateTime);
                if (TextUtils.isEmpty(AccountHelper.getExtGroupFirstFetchTime())) {
                    AccountHelper.setExtGroupFirstFetchTime(updateTime);
                }
            }
            if (!isFetchPersonDb) {
                AccountHelper.setExtGroupListFetched(true);
            }
        }
    }

    protected void updateLastFetchTime(boolean isExternal, String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return;
        }
        if (!isExternal) {
            String preUpdateTime = Cache.getGroupLastFetchTime(EmpConfig.getInstance().getCurrentEid());
            // Plain string comparison: with stored "0500" and new "0730" the result is positive
            // and the time is replaced, an equal value leaves it, and a null stored value always
            // accepts the new one.
            if (preUpdateTime == null || updateTime.compareTo(preUpdateTime) > 0) {
                Cache.setGroupLastFetchTime(updateTime);
            }
        } else {
            String preUpdateTime = AccountHelper.getExtGroupLastFetchTime();
            if (preUpdateTime == null || updateTime.compareTo(preUpdateTime) > 0) {
                AccountHelper.setExtGroupLastFetchTime(updateTime);
            }
        }
    }
}
