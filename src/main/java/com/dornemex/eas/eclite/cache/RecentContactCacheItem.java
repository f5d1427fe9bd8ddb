/*
 * Keeps a table of recently used contacts: personId, eid and lastUseTime, with a unique index on
 * personId. Writes go through insertOrUpdate, which upserts by personId in one transaction, fed
 * either by person lists or by one-to-one groups through updateByGroups.
 * getAllRecentContactPersons reads the 50 latest rows and resolves each to a PersonDetail through
 * PersonCache. getRecentContactPersons seeds the table once from Cache.queryRecentPersonsWithLocal
 * and then records that with an AccountHelper flag.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.eid.util.EidUtils;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>最近联系人缓存类</p>
 */

public class RecentContactCacheItem extends Store {

    /**
     * Null persons are skipped. Each row takes the person's id, eid and lastUseTime as they are.
     */
    public static void insertOrUpdateByPersons(List<PersonDetail> persons){
        if (persons == null || persons.isEmpty()){
            return;
        }
        List<ContentValues> cvs = new ArrayList<>();
        for (int i = 0; i < persons.size(); i++){
            PersonDetail p = persons.get(i);
            if (p != null){
                ContentValues cv = new ContentValues();
                cv.put("personId", p.id);
                cv.put("eid", p.eid);
                cv.put("lastUseTime", p.lastUseTime);

                cvs.add(cv);
            }
        }
        insertOrUpdate(cvs);
    }

    public static void insertOrUpdate(List<ContentValues> cvs){
        if (cvs == null || cvs.size() == 0){
            return;
        }
        // Uses the shared store database from StoreManager.
        SQLiteDatabase db = StoreManager.getDatabase();
        insertOrUpdate(db, cvs);
    }

    /**
     * Upserts each row by trying an update on personId first and inserting only when no row
     * changed. The unique index on personId would reject a plain insert of an existing id. If any
     * statement throws, the transaction is never marked successful, so the whole batch rolls back.
     */
    public static void insertOrUpdate(SQLiteDatabase db, List<ContentValues> cvs){
        if (cvs == null || cvs.size() == 0){
            return;
        }
        try {
            db.beginTransaction();
            String personIdKey = "personId" + "=?";
            for (ContentValues cv : cvs) {
                int count = db.update("RecentContactCacheItem", cv, personIdKey, new String[]{cv.getAsString("personId")});
                if (count == 0) {
                    db.insert("RecentContactCacheItem", null, cv);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.writeToChannel("yzj-im", "RecentContactCacheItem insertOrUpdate, db exception 1");
        } finally {
            // endTransaction has its own catch, so a failure there is logged to the channel and
            // not thrown.
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.writeToChannel("yzj-im", "RecentContactCacheItem insertOrUpdate, db exception 2");
            }
        }
    }

    public static void updateByGroups(SQLiteDatabase db, List<Group> groups){
        if (groups == null || groups.isEmpty()){
            return;
        }
        List<ContentValues> cvs = new ArrayList<>();
        for (Group g : groups){
            // Only groups with groupType 1 are used, and each yields one row for its first
            // participant.
            if (g.groupType == 1){
                ContentValues cv = new ContentValues();
                // With no participant ids in memory, the participants are loaded from
                // GroupCacheItem by groupId. The group is skipped if there is no groupId, no
                // participant, or no id on the first participant.
                if (g.paticipantIds == null || g.paticipantIds.isEmpty()){
                    if (TextUtils.isEmpty(g.groupId)){
                        continue;
                    }
                    List<PersonDetail> paticipants = GroupCacheItem.loadPaticipant(g.groupId);
                    if (paticipants == null || paticipants.isEmpty()){
                        continue;
                    }
                    PersonDetail p0 = paticipants.get(0);
                    if (p0 == null || TextUtils.isEmpty(p0.id)){
                        continue;
                    }
                    cv.put("personId", p0.id);
                    cv.put("eid", p0.eid);
                } else {
                    cv.put("personId", g.paticipantIds.get(0));
                    cv.put("eid", EidUtils.getEid(g.getUserEidMap(),
                            g.paticipantIds.get(0)));
                }
                // The column has text affinity, so the later DESC ordering compares lastUseTime
                // values as strings.
                cv.put("lastUseTime", g.lastMsgSendTime);
                cvs.add(cv);
            }
        }
        insertOrUpdate(db, cvs);
    }

    public static List<PersonDetail> getAllRecentContactPersons(boolean hasExOrg){
        Map<String, String> person_eid_map = new HashMap<>();
        Cursor cursor = null;
        List<PersonDetail> persons = null;
        try {
            // Returns at most 50 rows, newest lastUseTime first, and ignores rows whose time is
            // null.
            String orderBy = "lastUseTime" + " DESC limit " + String.valueOf(50);
            String where = "lastUseTime" + " is not null";
            cursor = StoreManager.getDatabase().query("RecentContactCacheItem", null, where,
                    null, null, null, orderBy);
            if (cursor == null || !cursor.moveToFirst()) {
                // An empty result returns null, not an empty list.
                return persons;
            }
            int nCount = cursor.getCount();

            List<String> personIds = new ArrayList<>();
            persons = new ArrayList<>();
            for (int i = 0; i < nCount; i++) {
                String personId = cursor.getString(cursor.getColumnIndex("personId"));
                personIds.add(personId);

                String eid = cursor.getString(cursor.getColumnIndex("eid"));
                // Only non-null eids are kept. A missing eid is treated as "" during resolution
                // below.
                if (eid != null) {
                    person_eid_map.put(personId, eid);
                }
                cursor.moveToNext();
            }
            if (personIds.isEmpty()){
                return persons;
            }

            for (int i = 0; i < personIds.size(); i++) {
                String personId = personIds.get(i);
                String eid = person_eid_map.get(personId);
                if (eid == null) {
                    eid = "";
                }
                // With external organisations allowed, the lookup is by person and eid first. It
                // falls back to the person id alone and applies the stored eid when that eid is
                // non-empty.
                if (hasExOrg){
                    PersonDetail personDetail = PersonCache.getInstance().getByPersonAndEid(personId, eid);
                    if (personDetail == null) {
                        PersonDetail p = PersonCache.getInstance().findByPersonId(personId);
                        if (p != null && !TextUtils.isEmpty(eid)) {
                            p.eid = eid;
                        }
                        personDetail = p;
                    }
                    if (personDetail != null) {
                        persons.add(personDetail);
                    }
                } else {
                    if (TextUtils.isEmpty(personId)){
                        continue;
                    }
                    // Without external organisations, empty ids and ids ending in
                    // EXT_PERSON_SUFFIX are skipped. People missing from PersonCache are dropped
                    // in both branches, and order is kept.
                    if (personId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                        continue;
                    }
                    PersonDetail p = PersonCache.getInstance().findByPersonId(personId);
                    if (p != null) {
                        persons.add(p);
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return persons;
    }

    public static List<PersonDetail> getRecentContactPersons(boolean hasExOrg){
        List<PersonDetail> result;
        // When the flag is unset, the table is first filled from the locally queried recent
        // persons. The flag is set only after that read, so a throw before it means seeding is
        // tried again next call.
        if (AccountHelper.isRecentContactInited()){
            result = getAllRecentContactPersons(hasExOrg);
        } else {
            insertOrUpdateByPersons(Cache.queryRecentPersonsWithLocal(true));

            result = getAllRecentContactPersons(hasExOrg);
            AccountHelper.setRecentContactInited(true);
        }
        return result;
    }

    public static final RecentContactCacheItem DUMY = new RecentContactCacheItem();

    @Override
    public String getCreateSQL() {
        // There is no primary key. Uniqueness of personId comes only from the post-create index.
        String sql = "CREATE TABLE RecentContactCacheItem(" +
                "personId VARCHAR " +
                ",eid VARCHAR" +
                ", lastUseTime VARCHAR " +
                ")";
        return sql;
    }

    @Override
    public String getPostCreatSQL() {
        // "if not exists" lets this statement run again without failing once the index exists.
        String sql = "CREATE UNIQUE INDEX if not exists RecentContactCacheItem_PID ON " +
                "RecentContactCacheItem(personId);";
        return sql;
    }
}
