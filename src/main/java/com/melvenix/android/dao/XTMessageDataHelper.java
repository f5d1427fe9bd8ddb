package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.RecentContactCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.cache.ClassifyCache;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.utils.FileLinkUtils;
import com.google.gson.Gson;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.domain.GroupSummary;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data helper for the chat groups of the GroupCacheItem table (one row a conversation) and their
 * members in ParticipantCacheItem. Internal groups live in the StoreManager database, external
 * ones (showType 4 or useExtDb) in the melvenix database, as MelvenixDbManager.getStoreDatabase chooses.
 * showType and publicId scope the list that getCursorLoader shows.
 */
public class XTMessageDataHelper extends AbstractDataHelper<Group> {
    private static final String TABLE = "GroupCacheItem";
    private static final String PARTICIPANT_TABLE = "ParticipantCacheItem";
    private static final String ORDER = "stickFlag desc, lastMsgSendTime desc";
    /** groupType of a one-to-one chat; public accounts are 5 and 6 (see Group). */
    private static final int GROUP_TYPE_SINGLE = 1;

    private final int mShowType;
    private String mPublicId;
    private boolean mExt;
    private boolean mExtFriendEnabled;

    public XTMessageDataHelper(Context context) {
        this(context, 0, null);
    }

    public XTMessageDataHelper(Context context, int showType, String publicId) {
        super(context);
        mShowType = showType;
        mPublicId = publicId;
        mExt = showType == 4;
    }

    public void setPublicId(String publicId) {
        mPublicId = publicId;
    }

    public void setExt(boolean ext) {
        mExt = ext;
    }

    public void setExtGroup(boolean ext) {
        mExt = ext;
    }

    public void setExtMode(boolean ext) {
        mExt = ext;
    }

    public void useExtDb(boolean ext) {
        mExt = ext;
    }

    public void setExtFriendEnabled(boolean enabled) {
        mExtFriendEnabled = enabled;
    }

    @Override
    protected Uri getContentUri() {
        return mExt ? MelvenixProvider.outGroupListUri : XTMelvenixProvider.messageUri;
    }

    private SQLiteDatabase db() {
        return mExt ? MelvenixDbManager.getDbHelper().getWritableDatabase() : StoreManager.getDatabase();
    }

    private static SQLiteDatabase db(String groupId) {
        return MelvenixDbManager.getStoreDatabase(groupId, true);
    }

    // ---- rows <-> groups

    public ContentValues buildContentValues(Group group) {
        ContentValues cv = new ContentValues();
        cv.put("groupId", group.groupId);
        cv.put("publicId", group.publicId);
        cv.put("groupType", group.groupType);
        cv.put("groupName", group.groupName);
        cv.put("unreadCount", group.unreadCount);
        cv.put("status", group.status);
        cv.put("lastMsgId", group.lastMsgId);
        cv.put("lastMsgContent", group.lastMsgContent);
        cv.put("lastMsgSendTime", group.lastMsgSendTime);
        cv.put("tag", group.tag);
        cv.put("subTag", group.subTag);
        cv.put("manager", group.manager);
        cv.put("fold", group.fold);
        cv.put("menu", group.menuStr);
        cv.put("delFlag", group.delFlag);
        cv.put("notifyDesc", group.notifyDesc);
        cv.put("oppoNotifyStatus", group.oppoNotifyStatus);
        cv.put("notifyType", group.notifyType);
        cv.put("stickFlag", group.stickFlag);
        cv.put("headerUrl", group.headerUrl);
        cv.put("inputType", group.inputType);
        cv.put("mCallStatus", group.mCallStatus);
        cv.put("mCallStartTime", group.mCallStartTime);
        cv.put("mCallOrganizer", group.mCallOrganizer);
        cv.put("channelId", group.channelId);
        cv.put("managerIds", group.managerIds);
        cv.put("groupClass", group.groupClass);
        cv.put("appUpdateTime", group.appUpdateTime);
        cv.put("extendUpdateTime", group.extendUpdateTime);
        cv.put("lastMsgType", group.lastMsgType);
        cv.put("lastUnReadCount", group.lastUnReadCount);
        cv.put("classifyId", group.classifyId);
        cv.put("participantsMD5", group.participantsMD5);
        cv.put("param", group.params);
        cv.put("updateFlag", group.updateFlag);
        cv.put("robotUpdateTime", group.robotUpdateTime);
        cv.put("lastMsgFromUserId", group.lastMsgFromUserId);
        cv.put("lastMsgParamJson", group.lastMsgParamJson);
        cv.put("customFold", group.customFold);
        cv.put("userEids", group.userEids);
        return cv;
    }

    private static List<Group> readGroups(Cursor c) {
        List<Group> groups = new ArrayList<>();
        if (c == null) {
            return groups;
        }
        try {
            while (c.moveToNext()) {
                groups.add(GroupHelper.fromCursor(c));
            }
        } finally {
            c.close();
        }
        return groups;
    }

    private static List<String> readStrings(Cursor c) {
        List<String> list = new ArrayList<>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    list.add(c.getString(0));
                }
            }
        } finally {
            c.close();
        }
        return list;
    }

    private static int readInt(Cursor c) {
        try {
            return c != null && c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    // ---- writing groups

    /** Inserts the group, or updates its row where one with the groupId stands; then its members. */
    public void saveGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        List<Group> list = new ArrayList<>();
        list.add(group);
        SQLiteDatabase db = mExt || FileLinkUtils.isExtGroup(group.groupId) ? db(group.groupId) : db();
        saveGroups(db, list);
        saveGroupDetails(db, list, true);
        notifyChange();
    }

    /** Saves the summary rows of a group list answer (GroupsResponse) as groups. */
    public void saveGroupSummaries(List<GroupSummary> summaries) {
        if (summaries == null) {
            return;
        }
        List<Group> groups = new ArrayList<>();
        for (GroupSummary summary : summaries) {
            Group group = new Group();
            group.groupId = summary.groupId;
            group.groupName = summary.groupName;
            group.groupType = summary.groupType;
            group.headerUrl = summary.headerUrl;
            group.unreadCount = summary.unreadCount;
            group.lastMsgId = summary.lastMsgId;
            group.lastMsgContent = summary.msgContent;
            group.lastMsgSendTime = summary.lastMsgSendTime;
            groups.add(group);
        }
        saveGroups(groups);
    }

    public void saveGroups(List<Group> groups) {
        saveGroups(db(), groups);
        notifyChange();
    }

    public void saveGroups(SQLiteDatabase db, List<Group> groups) {
        if (groups == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (Group group : groups) {
                if (group == null || TextUtils.isEmpty(group.groupId)) {
                    continue;
                }
                ContentValues cv = buildContentValues(group);
                if (db.update(TABLE, cv, "groupId=?", new String[]{group.groupId}) == 0) {
                    db.insert(TABLE, null, cv);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void saveGroupDetails(List<Group> groups, boolean withParticipants) {
        saveGroupDetails(db(), groups, withParticipants);
    }

    /** Stores the members of each group (paticipantIds, else the ids of paticipant) and the recent contacts of one-to-one chats. */
    public void saveGroupDetails(SQLiteDatabase db, List<Group> groups, boolean withParticipants) {
        if (!withParticipants || groups == null) {
            return;
        }
        for (Group group : groups) {
            if (group != null && (group.paticipantIds == null || group.paticipantIds.isEmpty())
                    && group.paticipant != null && !group.paticipant.isEmpty()) {
                List<String> ids = new ArrayList<>();
                for (PersonDetail p : group.paticipant) {
                    if (p != null && p.id != null) {
                        ids.add(p.id);
                    }
                }
                group.paticipantIds = ids;
            }
        }
        new XTParticipantDataHelper(mContext).bulkUpdate(db, groups);
        RecentContactCacheItem.updateByGroups(db, groups);
    }

    public void updateGroup(Group group) {
        if (group == null || TextUtils.isEmpty(group.groupId)) {
            return;
        }
        db(group.groupId).update(TABLE, buildContentValues(group), "groupId=?", new String[]{group.groupId});
        notifyChange();
    }

    public void updateGroups(List<Group> groups, boolean withParticipants) {
        if (groups == null) {
            return;
        }
        for (Group group : groups) {
            updateGroup(group);
        }
        saveGroupDetails(groups, withParticipants);
    }

    public void updateGroupList(List<Group> groups, boolean withParticipants) {
        updateGroups(groups, withParticipants);
    }

    public void bulkUpdate(List<Group> groups) {
        updateGroups(groups, false);
    }

    public void updateGroupStatus(Group group) {
        if (group == null) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("status", group.status);
        db(group.groupId).update(TABLE, cv, "groupId=?", new String[]{group.groupId});
        notifyChange();
    }

    public void updateUnreadCount(String groupId, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put("unreadCount", unreadCount);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
        notifyChange();
    }

    public void updateGroupUnreadCount(String groupId, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put("lastUnReadCount", unreadCount);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
    }

    /** Clears the group's unread and @ counters. */
    public void markGroupRead(String groupId) {
        ContentValues cv = new ContentValues();
        cv.put("unreadCount", 0);
        cv.put("mentionUnreadCount", 0);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
        notifyChange();
    }

    /** Re-reads the group's row so that watchers of the list see its last state. */
    public void refreshGroup(String groupId) {
        notifyChange();
    }

    public void refreshUnreadCount() {
        notifyChange();
    }

    public void refreshInventUnreadCount() {
        notifyChange();
    }

    public void refreshChatBoxUnreadCount() {
        notifyChange();
    }

    public int update(Group group, String where, String[] whereArgs) {
        return db().update(TABLE, buildContentValues(group), where, whereArgs);
    }

    public void deleteGroup(Group group) {
        if (group != null) {
            deleteGroup(group.groupId);
            notifyChange();
        }
    }

    public void deleteByGroupId(String groupId) {
        deleteGroup(groupId);
        notifyChange();
    }

    public void deleteMessages(String groupId) {
        MsgCacheItem.delMessage(groupId);
    }

    public void deletePublicGroupMessages(Group group) {
        if (group != null) {
            MsgCacheItem.delMessage(group.groupId);
        }
    }

    public void cacheMessage(String msgId, RecMessageItem item) {
        String groupId = mPublicId;
        MsgCacheItem.insertOrUpdate(db(groupId), groupId, item, true);
    }

    // ---- reading groups

    public Group getGroupById(String groupId) {
        return loadGroup(groupId, null, false);
    }

    public Group getGroup(String groupId) {
        return getGroupById(groupId);
    }

    public Group loadGroup(String groupId) {
        return loadGroup(groupId, null, true);
    }

    public List<Group> getGroups() {
        return loadGroups(true);
    }

    public List<Group> queryAll() {
        return getGroups();
    }

    public int getUnreadCount() {
        return readInt(db().rawQuery("SELECT SUM(unreadCount) FROM " + TABLE + " WHERE status & 1 = 1", null));
    }

    public int queryRecentAtGroupCount() {
        return readInt(db().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE notifyType & 1 = 1", null));
    }

    @Override
    public CursorLoader getCursorLoader() {
        String selection = TextUtils.isEmpty(mPublicId) ? null : "publicId=?";
        String[] args = TextUtils.isEmpty(mPublicId) ? null : new String[]{mPublicId};
        // a fold lists its own chats: public accounts (1, types 3-8 as Group.isPublicAccount), the chat box (10), external groups (9)
        String fold = mShowType == 1 ? "groupType BETWEEN 3 AND 8" : mShowType == 10 ? "customFold=1" : mShowType == 9 ? "status & 16 = 16" : null;
        selection = fold == null ? selection : selection == null ? fold : selection + " AND " + fold;
        return new CursorLoader(mContext, getContentUri(), null, selection, args, ORDER);
    }

    private void notifyChange() {
        mContext.getContentResolver().notifyChange(getContentUri(), null);
    }

    @Override
    public void bulkInsert(List<Group> items) {
        saveGroups(items);
    }

    @Override
    public int deleteAll() {
        return db().delete(TABLE, null, null);
    }

    @Override
    public int deleteMore(int size) {
        return 0;
    }

    @Override
    public int delelteItem(Group item) {
        return item == null ? 0 : db(item.groupId).delete(TABLE, "groupId=?", new String[]{item.groupId});
    }

    @Override
    public Group query(String key) {
        return getGroupById(key);
    }

    @Override
    public int update(Group item) {
        return item == null ? 0 : db(item.groupId).update(TABLE, buildContentValues(item), "groupId=?",
                new String[]{item.groupId});
    }

    // ---- static entry points

    public static void deleteGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        SQLiteDatabase db = db(groupId);
        db.delete(TABLE, "groupId=?", new String[]{groupId});
        db.delete(PARTICIPANT_TABLE, "groupId=?", new String[]{groupId});
    }

    /** The one-to-one group whose only member is the person, or null. */
    public static String getSingleGroupId(String personId) {
        List<String> ids = readStrings(db(personId).rawQuery("SELECT g.groupId FROM " + TABLE + " g JOIN "
                + PARTICIPANT_TABLE + " p ON g.groupId = p.groupId WHERE g.groupType=? AND p.personId=?",
                new String[]{String.valueOf(GROUP_TYPE_SINGLE), personId}));
        return ids.isEmpty() ? null : ids.get(0);
    }

    public static void syncPublicGroup(String groupId, String publicId, String groupName, int unreadCount) {
        ContentValues cv = new ContentValues();
        cv.put("groupId", groupId);
        cv.put("publicId", publicId);
        cv.put("groupName", groupName);
        cv.put("unreadCount", unreadCount);
        SQLiteDatabase db = db(groupId);
        if (db.update(TABLE, cv, "groupId=?", new String[]{groupId}) == 0) {
            db.insert(TABLE, null, cv);
        }
    }

    /** The group by id, or else the one-to-one group of the participant; with its members. */
    public static Group loadGroup(String groupId, String paticipant) {
        if (TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(paticipant)) {
            groupId = getSingleGroupId(paticipant);
        }
        return loadGroup(groupId, paticipant, true);
    }

    public static Group loadGroup(String groupId, String paticipant, boolean withParticipants) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        List<Group> groups = readGroups(db(groupId).rawQuery("SELECT * FROM " + TABLE + " WHERE groupId=?",
                new String[]{groupId}));
        if (groups.isEmpty()) {
            return null;
        }
        Group group = groups.get(0);
        if (withParticipants) {
            loadPaticipant(group);
        }
        return group;
    }

    public static List<Group> loadGroups(boolean includeSingle) {
        String where = includeSingle ? "" : " WHERE groupType<>" + GROUP_TYPE_SINGLE;
        return readGroups(StoreManager.getDatabase().rawQuery("SELECT * FROM " + TABLE + where + " ORDER BY " + ORDER, null));
    }

    /** All groups, each with its members' ids (the related persons are seeded from them). */
    public static List<Group> getGroupList() {
        List<Group> groups = loadGroups(true);
        for (Group group : groups) {
            group.paticipantIds = queryParticipantIds(group.groupId);
        }
        return groups;
    }

    /**
     * The group picker's list, as GroupSelectListActivity asks for it: at most limit groups in the
     * list's order, the external ones too where includeExt, no one-to-one chats where groupsOnly,
     * and, unless allClassifies, only the groups of the classify classifyId ("0" or none for all).
     */
    public static List<Group> loadGroupsHasLimit(boolean includeExt, int limit, String classifyId,
                                                 boolean groupsOnly, boolean allClassifies) {
        String where = groupsOnly ? " WHERE groupType<>" + GROUP_TYPE_SINGLE : "";
        String sql = "SELECT * FROM " + TABLE + where + " ORDER BY " + ORDER + " LIMIT " + limit;
        List<Group> groups = readGroups(StoreManager.getDatabase().rawQuery(sql, null));
        if (includeExt) {
            groups.addAll(readGroups(MelvenixDbManager.getDbHelper().getWritableDatabase().rawQuery(sql, null)));
        }
        List<Group> picked = new ArrayList<>();
        for (Group group : groups) {
            GroupClassifyEntity classify = allClassifies || TextUtils.isEmpty(classifyId) || "0".equals(classifyId)
                    ? null : ClassifyCache.getInstance().getClassifyByGroupId(group.groupId);
            if (picked.size() < limit && (classify != null ? classifyId.equals(classify.id)
                    : allClassifies || TextUtils.isEmpty(classifyId) || "0".equals(classifyId))) {
                picked.add(group);
            }
        }
        return picked;
    }

    public static List<Group> loadGroupsByPage(int offset, int count) {
        return readGroups(StoreManager.getDatabase().rawQuery("SELECT * FROM " + TABLE + " ORDER BY " + ORDER
                + " LIMIT " + count + " OFFSET " + Math.max(0, offset), null));
    }

    public static List<Group> loadRecentGroups(int count) {
        return readGroups(StoreManager.getDatabase().rawQuery("SELECT * FROM " + TABLE
                + " ORDER BY lastMsgSendTime desc LIMIT " + count, null));
    }

    public static List<Group> searchGroupsByKey(String key) {
        return readGroups(StoreManager.getDatabase().rawQuery("SELECT * FROM " + TABLE
                + " WHERE groupName LIKE ? ORDER BY " + ORDER, new String[]{"%" + key + "%"}));
    }

    /** The groups whose name holds the key, from offset on, as chat search results. */
    public List<SearchInfo> searchGroups(String key, int offset, boolean includeSingle) {
        String where = includeSingle ? "" : " AND groupType<>" + GROUP_TYPE_SINGLE;
        List<Group> groups = readGroups(db().rawQuery("SELECT * FROM " + TABLE + " WHERE groupName LIKE ?" + where
                + " ORDER BY " + ORDER + " LIMIT -1 OFFSET " + Math.max(0, offset), new String[]{"%" + key + "%"}));
        List<SearchInfo> result = new ArrayList<>();
        for (Group group : groups) {
            SearchInfo info = new SearchInfo();
            info.searchType = SearchInfo.SEARCHTYPE_CHAT;
            info.group = group;
            result.add(info);
        }
        return result;
    }

    public static int getGroupCount() {
        return readInt(StoreManager.getDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null));
    }

    public static List<PersonDetail> loadPaticipant(String groupId) {
        List<PersonDetail> persons = new ArrayList<>();
        for (String id : queryParticipantIds(groupId)) {
            PersonDetail p = Cache.getPersonByNumber(id);
            if (p != null) {
                persons.add(p);
            }
        }
        return persons;
    }

    public static void loadPaticipant(Group group) {
        if (group == null) {
            return;
        }
        group.paticipantIds = queryParticipantIds(group.groupId);
        group.paticipant = loadPaticipant(group.groupId);
    }

    public static List<String> queryParticipantIds(String groupId) {
        return readStrings(db(groupId).rawQuery("SELECT personId FROM " + PARTICIPANT_TABLE + " WHERE groupId=?",
                new String[]{groupId}));
    }

    public static Set<String> getParticipantIds(String groupId) {
        return new LinkedHashSet<>(queryParticipantIds(groupId));
    }

    public static List<String> getPersonIdsByGroupId(String groupId) {
        return queryParticipantIds(groupId);
    }

    public static List<String> getGroupUserIds(String groupId) {
        return queryParticipantIds(groupId);
    }

    public static Cursor queryGroupsByParticipants(boolean includeExtGroup, String participantsMd5) {
        SQLiteDatabase db = includeExtGroup ? MelvenixDbManager.getDbHelper().getWritableDatabase() : StoreManager.getDatabase();
        return db.rawQuery("SELECT * FROM " + TABLE + " WHERE participantsMD5=? ORDER BY " + ORDER,
                new String[]{participantsMd5});
    }

    public static int countGroupsByMemberHash(boolean hasExternal, String groupHash) {
        SQLiteDatabase db = hasExternal ? MelvenixDbManager.getDbHelper().getWritableDatabase() : StoreManager.getDatabase();
        return readInt(db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE participantsMD5=?", new String[]{groupHash}));
    }

    public static List<String> queryPreFetchGroupIds() {
        return readStrings(StoreManager.getDatabase().rawQuery("SELECT groupId FROM " + TABLE
                + " WHERE preFetchStatus=1", null));
    }

    public static void updatePreFetchReadStatus(String groupId, int status) {
        ContentValues cv = new ContentValues();
        cv.put("preFetchStatus", status);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
    }

    public static Set<String> queryPubAccIds() {
        return new HashSet<>(readStrings(StoreManager.getDatabase().rawQuery("SELECT publicId FROM " + TABLE
                + " WHERE publicId IS NOT NULL AND publicId<>''", null)));
    }

    public static Set<String> getGroupIdsNeedCalcExtOrg() {
        return new HashSet<>(readStrings(StoreManager.getDatabase().rawQuery("SELECT groupId FROM " + TABLE
                + " WHERE needRecalculateExtOrgFlag=1", null)));
    }

    public static void updateGroupExtOrgFlag(String groupId, int isExtOrg, int needRecalculate, String orgFlagName) {
        ContentValues cv = new ContentValues();
        cv.put("isExtOrg", isExtOrg);
        cv.put("needRecalculateExtOrgFlag", needRecalculate);
        cv.put("orgFlagName", orgFlagName);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
    }

    /** Moves the group up the recent list by stamping its last change now. */
    public static void markGroupUsed(String groupId) {
        ContentValues cv = new ContentValues();
        cv.put("lastChangedTime", String.valueOf(System.currentTimeMillis()));
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
    }

    // ---- drafts

    /** Stores the full-screen draft, its mark blocks as JSON and the reply's mark block JSON. */
    public static void saveDraft(String groupId, String draft, List<?> markBlocks, String replyMarkBlock) {
        ContentValues cv = new ContentValues();
        cv.put("bigInputDraft", draft);
        cv.put("bigDraftDescriptor", markBlocks == null ? null : new Gson().toJson(markBlocks));
        cv.put("bigDraftReplyMarkBlockDescriptor", replyMarkBlock);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
    }

    /** {bigInputDraft, bigDraftDescriptor} of the group; both null where it has no row. */
    public static String[] loadDraftInfo(String groupId) {
        Cursor c = db(groupId).rawQuery("SELECT bigInputDraft, bigDraftDescriptor FROM " + TABLE
                + " WHERE groupId=?", new String[]{groupId});
        try {
            return c.moveToFirst() ? new String[]{c.getString(0), c.getString(1)} : new String[2];
        } finally {
            c.close();
        }
    }

    public static void updateReplyMsg(String groupId, String replyMsgJson) {
        ContentValues cv = new ContentValues();
        cv.put("replyMsgInfo", replyMsgJson);
        db(groupId).update(TABLE, cv, "groupId=?", new String[]{groupId});
    }

    public static String loadReplyMsgJson(String groupId) {
        return loadColumn(groupId, "replyMsgInfo");
    }

    public static String loadReplyMarkBlockJson(String groupId) {
        return loadColumn(groupId, "bigDraftReplyMarkBlockDescriptor");
    }

    private static String loadColumn(String groupId, String column) {
        List<String> values = readStrings(db(groupId).rawQuery("SELECT " + column + " FROM " + TABLE
                + " WHERE groupId=?", new String[]{groupId}));
        return values.isEmpty() ? null : values.get(0);
    }

    /** The GroupCacheItem table, with the columns that GroupCacheItem declares. */
    public static final class MessageTable implements Table {
        public static final Table2 TABLE = new Table2("GroupCacheItem") {
            @Override
            public String getSQL() {
                return "CREATE TABLE IF NOT EXISTS GroupCacheItem " + GroupCacheItem.GROUP_TABLE_COLUMNS;
            }
        };
    }
}
