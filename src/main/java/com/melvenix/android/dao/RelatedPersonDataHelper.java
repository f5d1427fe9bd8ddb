/*
 * Keeps a table of person rows, each holding personId, state and priority, in the database
 * returned by StoreManager. The table is seeded from the group list and the current user, grows
 * when group participants are inserted, and has its state and priority rewritten for given lists
 * of ids. Reads return only rows whose state is 1, and restoreStates moves rows from state 2 back
 * to 1. Inserts ignore conflicts, so whether a repeated personId is skipped depends on the table's
 * own constraints.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.RelatedPersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RelatedPersonDataHelper {

    /**
     * Set once in the constructor from RelatedPersonCacheItem.DUMY's store name and used by every
     * query in this class.
     */
    private String tableName;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile RelatedPersonDataHelper instance;

    private RelatedPersonDataHelper() {
        this.tableName = RelatedPersonCacheItem.DUMY.getStoreName();
    }

    /**
     * The unlocked null check avoids taking the class lock after the first call, and the second
     * check inside the lock stops two racing threads from each creating an instance.
     */
    public static RelatedPersonDataHelper getInstance() {
        if (instance == null) {
            synchronized (RelatedPersonDataHelper.class) {
                if (instance == null) {
                    instance = new RelatedPersonDataHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 
     * @return 返回是否为初始化
     */
    public synchronized boolean initIfEmpty(int selectState, int priority) {
        // The table counts as uninitialised only when it has no rows at all, so any existing row,
        // whatever its state, skips seeding. The method is synchronized, so two callers on this
        // instance cannot both see zero rows and seed twice.
        boolean isInit = DatabaseUtils.queryNumEntries(StoreManager.getDatabase(), tableName) <= 0;
        if (isInit) {
            // Seeding passes a null openId, so insertGroupList uses the current database without
            // the account check. Group participants go in first and the current user's id after
            // them, all with the same state and priority.
            insertGroupList(XTMessageDataHelper.getGroupList(), selectState, priority, null);
            insertPerson(Me.get().id, selectState, priority);
        }
        return isInit;
    }

    /**
     * Writes one row per participant id of the group; a null group or a null or empty participant
     * list only logs. It opens no transaction of its own, so rows written from insertGroupList
     * join that caller's transaction.
     */
    private void insertGroup(Group group, int state, int priority) {
        String logText = "insertByGroup ----> group: " + (group == null ? "NULL" : group.groupName)
                + ", ";
        logText += "state: " + state + ", priority: " + priority;
        logText += ", ";
        // The log line spells out every participant id, so its length grows with group size.
        logText +=
                "participantIds: " + (group != null && group.paticipantIds != null ? Arrays.toString(group.paticipantIds.toArray()) : "NULL");
        LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper " + logText);
        if (group != null && group.paticipantIds != null && group.paticipantIds.size() > 0) {
            SQLiteDatabase database = StoreManager.getDatabase();
            for (int i = 0; i < group.paticipantIds.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("personId", group.paticipantIds.get(i));
                values.put("state", state);
                values.put("priority", priority);
                // CONFLICT_IGNORE makes an insert that breaks a table constraint return without
                // error and leaves the existing row's state and priority as they were; the update
                // methods are needed to change those.
                database.insertWithOnConflict(tableName, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    /**
     * A null or empty personId is skipped without logging. Unlike insertGroup, an insert failure
     * is caught and printed here, so seeding goes on and initIfEmpty still returns true.
     */
    private void insertPerson(String personId, int selectState, int priority) {
        if (!TextUtils.isEmpty(personId)) {
            String logText = "insertByPersonId ----> ";
            logText += "personId: " + personId;
            logText += ", ";
            logText += "state: " + selectState + ", priority: " + priority;
            LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper " + logText);
            SQLiteDatabase database = StoreManager.getDatabase();
            ContentValues values = new ContentValues();
            values.put("personId", personId);
            values.put("state", selectState);
            values.put("priority", priority);
            try {
                database.insertWithOnConflict(tableName, null, values,
                        SQLiteDatabase.CONFLICT_IGNORE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts the participants of all groups inside one transaction, so if any insert throws,
     * setTransactionSuccessful is never reached and the whole batch rolls back. A null or empty
     * list does nothing.
     */
    public void insertGroupList(List<Group> groupList, int state, int priority, String openId) {
        if (groupList != null && groupList.size() > 0) {
            SQLiteDatabase database = null;
            // With an openId, the database is fetched only while holding StoreManager.LOCK and
            // only if the current user's open_eid equals it. Otherwise database stays null, and a
            // batch meant for a different account is dropped rather than written to the current
            // one.
            if (TextUtils.isEmpty(openId)) {
                database = StoreManager.getDatabase();
            } else {
                // 仅当当前账号与 openId 一致时才取数据库
                synchronized (StoreManager.LOCK) {
                    if (TextUtils.equals(Me.get().open_eid, openId)) {
                        database = StoreManager.getDatabase();
                    }
                }
            }
            if (database != null) {
                try {
                    database.beginTransaction();
                    for (int i = 0; i < groupList.size(); i++) {
                        Group group = groupList.get(i);
                        insertGroup(group, state, priority);
                    }
                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroupList, db exception 1");
                } finally {
                    try {
                        // endTransaction commits only if setTransactionSuccessful ran; it sits in
                        // its own try so a failure here is logged instead of escaping the method.
                        database.endTransaction();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper insertByGroupList, db exception 1");
                    }
                }
            }
        }
    }

    /**
     * Rewrites state and priority for each id in the array inside one transaction, matching rows
     * by personId, so ids without a row are not created and add zero to the count. Example: ids
     * ["a","","b"] with only "a" stored update one row, skip the empty string and log total
     * updated: 1.
     */
    public void updateStatesByJsonIds(JSONArray ids, int state, int priority) {
        if (ids != null && ids.length() > 0) {
            SQLiteDatabase database = StoreManager.getDatabase();
            LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, start");
            int affected = 0;
            try {
                database.beginTransaction();
                String id = null;
                for (int i = 0; i < ids.length(); i++) {
                    try {
                        // An element that cannot be read as a string is printed and treated as
                        // empty, so it is skipped and the rest of the array is still processed.
                        id = ids.getString(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        id = null;
                    }
                    if (!TextUtils.isEmpty(id)) {
                        ContentValues values = new ContentValues();
                        values.put("personId", id);
                        values.put("state", state);
                        values.put("priority", priority);
                        // affected sums the rows changed by each update. It is logged in the
                        // finally block even when the transaction rolls back, so the logged count
                        // can include rows that were not committed.
                        affected +=
                                database.update(tableName, values,
                                        "personId = ?",
                                        new String[] {id});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, total updated: " + affected);
            }
        }
    }

    /**
     * Same steps as updateStatesByJsonIds but over a plain list; null or empty entries are
     * skipped, and a repeated id updates the same rows again and is counted twice.
     */
    public void updateStatesByIds(List<String> ids, int state, int priority) {
        if (ids != null && ids.size() > 0) {
            SQLiteDatabase database = StoreManager.getDatabase();
            LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, start");
            int affected = 0;
            try {
                database.beginTransaction();
                String id = null;
                for (int i = 0; i < ids.size(); i++) {
                    id = ids.get(i);
                    if (!TextUtils.isEmpty(id)) {
                        ContentValues values = new ContentValues();
                        values.put("personId", id);
                        values.put("state", state);
                        values.put("priority", priority);
                        affected +=
                                database.update(tableName, values,
                                        "personId = ?",
                                        new String[] {id});
                    }
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                LogUtils.writeToChannel("yzj-im", "XTRelatedPersonDataHelper updateByPersonIds, total updated: " + affected);
            }
        }
    }

    /**
     * Returns only rows with state 1, in whatever order the query yields. On any failure the rows
     * read so far are returned, so the list is never null but may be partial; try-with-resources
     * closes the cursor on both paths.
     */
    public List<RelatedPerson> getSelectedPersons() {
        List<RelatedPerson> personList = new ArrayList<>();
        String selection = " " + "state" + " = ? ";
        String[] selectionArg = {String.valueOf(1)};
        try (Cursor cursor = StoreManager.getDatabase()
                .query(tableName, null, selection, selectionArg, null, null, null)) {
            while (cursor.moveToNext()) {
                RelatedPerson person = new RelatedPerson();
                person._id = cursor.getLong(cursor.getColumnIndex("_id"));
                person.personId = cursor.getString(cursor.getColumnIndex("personId"));
                person.state = cursor.getInt(cursor.getColumnIndex("state"));
                person.priority = cursor.getInt(cursor.getColumnIndex("priority"));
                personList.add(person);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return personList;
    }

    /**
     * Moves every row with state 2 back to state 1, so getSelectedPersons returns them again;
     * priority is left unchanged.
     */
    public void restoreStates() {
        updateState(2, 1);
    }

    /**
     * A single update with no transaction and no exception handling, so a database error reaches
     * the caller.
     */
    private void updateState(int fromState, int toState) {
        SQLiteDatabase database = StoreManager.getDatabase();
        ContentValues values = new ContentValues();
        values.put("state", toState);
        database.update(tableName, values, "state = ?", new String[] {String.valueOf(fromState)});
    }

}
