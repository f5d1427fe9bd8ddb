/*
 * Caches person records in a table named PersonCacheItem and reads them back. The table lives in
 * one of two databases: DbManager when isExt is true, DatabaseProvider otherwise. Several methods
 * pick the database themselves by checking whether an id ends with AppConfig.EXT_PERSON_SUFFIX.
 * Writes turn a PersonDetail into ContentValues and try an update keyed on personId (plus eid in
 * the ext database); when no row changes they insert instead. Bulk writes run inside a transaction
 * and then post a PersonCacheChangedEvent. Reads close their cursor in finally and map each row
 * through buildDetail, whose stored sortLetter and sortLetterSort give an A–Z list ordering with
 * "#" last.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.GlobalState;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.PersonWorkInfo;
import com.galvonex.im.group.event.PersonCacheChangedEvent;
import com.galvonex.log.Logger2;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.database.DbManager;
import com.galvonex.database.WritableDb;
import com.galvonex.utils.NameFilterUtils;
import com.galvonex.model.PersonRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员缓存表 PersonCacheItem 的读写
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class PersonCache {
    private static final String TAG = "l";
    // Created lazily by getInstance and shared by every caller, including queryDetailsByPersonIds,
    // which calls back into it for row mapping.
    private static PersonCache instance = null;

    // Double-checked locking. The outer null test skips the lock once the instance exists. The
    // inner test stops two threads that both saw null from each building an instance.
    public static PersonCache getInstance() {
        if (instance == null) {
            synchronized (PersonCache.class) {
                if (instance == null) {
                    instance = new PersonCache();
                }
            }
        }
        return instance;
    }

    // Private so the only instance is the one getInstance hands out.
    private PersonCache() {

    }

    // Exact personId match in the database chosen by isExt. Only the first matching row is mapped,
    // and queryOne turns any failure into null.
    public PersonDetail getByPersonId(final String id, boolean isExt) {
        final String where = "personId=?", args[] = {id};
        return queryOne(where, args, isExt);
    }

    // Same lookup as getByPersonId but keyed on the wbUserId column.
    public PersonDetail getByWbUserId(String wbUserId, boolean isExt) {
        String where = "wbUserId=?";
        String args[] = {wbUserId};
        return queryOne(where, args, isExt);
    }

    // Builds a literal IN list instead of bound arguments, doubling each single quote so that an
    // id o'k becomes 'o''k'. For ids a and b the clause reads wbUserId in ('a','b'). Each returned
    // PersonDetail carries only two fields, and its id holds the wbUserId column, not personId.
    // The result is null when the query fails, so callers must tell null apart from an empty list.
    public List<PersonDetail> getByWbUserIds(List<String> wbUserIds, boolean isExt) {
        List<PersonDetail> personDetails = new ArrayList<>();
        String where = "wbUserId in (";
        for (int i = 0; i < wbUserIds.size(); i++) {
            where = where + "'" + String.valueOf(wbUserIds.get(i)).replace("'", "''") + "'";
            // The comma goes between items only, never after the last one.
            if (i != (wbUserIds.size() - 1)) {
                where += ",";
            }

        }
        where += ")";
        // Null because every value is already inlined in the where string.
        String[] args = null;
        Cursor cursor = null;
        try {
            cursor = getDb(isExt, false).query("PersonCacheItem", null, where, args, null, null, null);
            // moveToFirst positions on row 0, and the loop then runs exactly getCount times,
            // stepping forward once per pass.
            cursor.moveToFirst();
            final int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                PersonDetail person = new PersonDetail();
                // id deliberately receives the wbUserId column, so callers key their results by
                // wbUserId.
                person.id = cursor.getString(cursor.getColumnIndex("wbUserId"));
                person.orgFlagId = cursor.getString(cursor.getColumnIndex("orgFlagId"));
                personDetails.add(person);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
            // A failure part way through drops the rows already collected instead of returning a
            // partial list.
            return null;
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return personDetails;
    }

    // Matches only rows flagged extstatus=1. queryByDefaultPhone applies no such filter.
    public PersonDetail getByDefaultPhone(String phone, boolean isExt) {
        String where = "defaultPhone=? and extstatus=1";
        String[] args = {phone};
        return queryOne(where, args, isExt);
    }

    // Shared single-row reader. It positions on the first row and maps it with buildDetail. Any
    // exception is logged and becomes null, and the finally block closes the cursor on both paths.
    private PersonDetail queryOne(String where, String[] args, boolean isExt) {
        Cursor cursor = null;
        try {
            cursor = getDb(isExt, false).query("PersonCacheItem", null, where, args, null, null, null);
            cursor.moveToFirst();
            return buildDetail(cursor);
        } catch (Exception e) {
            Logger2.e(e.getMessage());
            return null;
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
    }

    /**
     * 数据库里的数据需要更新
     *
     * @param mPerson
     * @return
     */

    public int update3(PersonDetail mPerson, boolean isExt) {
        // Writes every column buildValues produces, eid included. buildValues may fill in
        // mPerson.pinyin and sortLetter as a side effect. Returns the number of rows changed, so 0
        // tells bulkInsert to insert instead.
        ContentValues values = toContentValues(mPerson);
        values.put("eid", StringUtils2.emptyIfNull(mPerson.eid));
        return updateValues(mPerson, isExt, values);
    }


    // The ext database is keyed on the pair personId and eid, which matches the unique index made
    // in createIndex. The main database is keyed on personId alone. Returns the count of updated
    // rows.
    private int updateValues(PersonDetail mPerson, boolean isExt, ContentValues values) {
        if (isExt) {
            return getDb(isExt, true).update("PersonCacheItem", values, "personId=? and eid=?", new String[]{mPerson.id, mPerson.eid});
        } else {
            return getDb(isExt, true).update("PersonCacheItem", values, "personId=?", new String[]{mPerson.id});
        }
    }

    // Used by insertOrUpdateDetail to refresh the ext-database copy of a person. Like update3, it
    // writes the full column set under the personId-plus-eid key.
    private int updateFromDetail(PersonDetail detail, boolean isExt) {
        ContentValues values = buildValues(detail, false);
        values.put("eid", StringUtils2.emptyIfNull(detail.eid));
        return updateValues(detail, isExt, values);
    }

    // Writes back only personId and eid, which the where clause already matches. The update
    // therefore leaves every other column untouched, and its result just tells bulkInsert whether
    // the row exists.
    private int updateBasic(PersonDetail detail, boolean isExt) {
        ContentValues values = new ContentValues();
        values.put("personId", StringUtils2.emptyIfNull(detail.id));
        values.put("eid", StringUtils2.emptyIfNull(detail.eid));
        return updateValues(detail, isExt, values);
    }

    /**
     * 转成数据库格式
     */
    private ContentValues toContentValues(PersonDetail p) {
        // Thin wrapper used by update3 and by the insert path of bulkInsert.
        return buildValues(p, true);
    }

    // Maps a PersonDetail onto table columns. Blank optional fields (pinyin, jobTitle, clientId,
    // orgFlagId, orgFlagName, lastUseTime, work status) are left out entirely, so an update keeps
    // whatever the row already holds for them. Other string fields are written, with null turned
    // into an empty string where emptyIfNull wraps them. The method ends by deriving sortLetter
    // and sortLetterSort.
    private ContentValues buildValues(PersonDetail p, boolean withLetter) {
        ContentValues values = new ContentValues();
        values.put("personId", StringUtils2.emptyIfNull(p.id));
        values.put("wbUserId", StringUtils2.emptyIfNull(p.wbUserId));
        // emptyIfNull runs before trim so that a null name cannot throw and is stored as an empty
        // string.
        values.put("name", StringUtils2.emptyIfNull(p.name).trim());

        if (!StringUtils2.isBlank(p.pinyin)) {
            values.put("pinyin", StringUtils2.emptyIfNull(p.pinyin).trim());
        }
        values.put("defaultPhone", StringUtils2.emptyIfNull(p.defaultPhone));
        values.put("department", StringUtils2.emptyIfNull(p.department));
        if (!StringUtils2.isBlank(p.jobTitle)) {
            values.put("jobTitle", StringUtils2.emptyIfNull(p.jobTitle));
        }
        values.put("photoId", StringUtils2.emptyIfNull(p.photoId));
        values.put("photoUrl", StringUtils2.emptyIfNull(p.photoUrl));
        values.put("hasOpened", p.hasOpened);

        if (!StringUtils2.isBlank(p.clientId)) {
            values.put("clientId", p.clientId);
        }

        values.put("menu", StringUtils2.emptyIfNull(p.menuStr));
        values.put("note", StringUtils2.emptyIfNull(p.note));

        values.put("subscribe", p.subscribe);
        values.put("share", p.share);
        if (!TextUtils.isEmpty(p.orgFlagId)) {
            values.put("orgFlagId", p.orgFlagId);
        }
        if (!TextUtils.isEmpty(p.orgFlagName)) {
            values.put("orgFlagName", p.orgFlagName);
        }
        values.put("extstatus", p.extstatus);
        values.put("status", p.status);
        values.put("fold", p.fold);
        values.put("manager", p.manager);
        values.put("reply", p.reply);
        values.put("canUnsubscribe", p.canUnsubscribe);
        values.put("i18nNames", StringUtils2.emptyIfNull(p.i18nNames));
        values.put("activeTime", p.activeTime);
        values.put("greeted", p.greeted);
        values.put("oid", p.oid);
        values.put("eid", StringUtils2.emptyIfNull(p.eid));
        values.put("gender", p.gender);
        values.put("friendRemarks", p.friendRemarks);
        if (!StringUtils2.isBlank(p.lastUseTime)) {
            values.put("lastUseTime", p.lastUseTime);
        }
        values.put("remindRegisterTime", p.remindRegisterTime);
        values.put("remark_name", p.remark_name);
        values.put("remark_companyname", p.remark_companyname);
        values.put("remark", p.remark);
        values.put("company", p.company);
        if (!TextUtils.isEmpty(p.workStatus)) {
            values.put("work_status", p.workStatus);
        }
        if (!TextUtils.isEmpty(p.workStatusJson)) {
            values.put("workStatusJson", p.workStatusJson);
        }

        // The sort letter is the uppercased first character of pinyin, or "#" when that character
        // is not A–Z. For example, pinyin "zhang san" gives "Z" and "3abc" gives "#". With no
        // pinyin but a name, pinyin is generated from the name first. With neither, the letter
        // stays "#".
        String str = "#";
        if (!TextUtils.isEmpty(p.pinyin)) {
            str = p.pinyin.substring(0, 1).toUpperCase();
            if (!str.matches("[A-Z]")) {
                str = "#";
            }
        } else if (!StringUtils2.isNullOrEmpty(p.name)) {
            // Writes the generated pinyin back into the caller's PersonDetail as well as into the
            // values, so the object passed in is changed.
            str = PinyinUtils.toPinyin(p.name);
            p.pinyin = str;
            values.put("pinyin", StringUtils2.emptyIfNull(p.pinyin).trim());
            str = str.substring(0, 1).toUpperCase();
            if (str.matches("[A-Z]")) {
                // sortLetter on the object is set only on this generated-pinyin path. When pinyin
                // was already present, only the stored column gets the letter.
                p.sortLetter = str;
            } else {
                str = "#";
            }
        }

        values.put("sortLetter", str);
        // "#" is stored as "Z#" in sortLetterSort so that an ascending sort puts it after "Z":
        // "Z#" shares the prefix "Z" but is longer, so it sorts later. getExtFriendsSorted and
        // getSortLetters rely on this.
        if (str.equals("#")) {
            values.put("sortLetterSort", "Z#");
        } else {
            values.put("sortLetterSort", str);
        }
        return values;
    }

    /**
     * 初始化所有数据库数据
     */
    public void saveAll(final List<PersonDetail> data, boolean isExt) {
        bulkInsert(data, false, isExt);
    }

    // First tries an update for each non-null detail. Details whose update changed no row are
    // converted and queued, then inserted together inside one transaction. With basicOnly, the
    // update only checks whether the row exists, so existing rows keep all their columns. New rows
    // get photoUrl from AppConfig.getPhotoUrl(wbUserId) before the full insert. Null or empty
    // input does nothing and posts no event.
    public void bulkInsert(final List<PersonDetail> data, final boolean basicOnly,
                           final boolean isExt) {
        if (data != null && !data.isEmpty()) {
            ArrayList<ContentValues> cachedValue = new ArrayList<ContentValues>();
            final WritableDb db = getDb(isExt, true);
            try {
                for (PersonDetail p : data) {
                    if (p == null) {
                        continue;
                    }
                    final int res = basicOnly ? updateBasic(p, isExt)
                            : update3(p, isExt);
                    // A result of 0 means no row matched the key, so this detail must be inserted.
                    if (res == 0) {
                        if (basicOnly) {
                            p.photoUrl = AppConfig.getPhotoUrl(p.wbUserId);
                        }
                        final ContentValues values = toContentValues(p);
                        cachedValue.add(values);
                    }

                }
                // The transaction covers only the queued inserts. The updates above ran before it
                // began, so they are not undone if an insert fails.
                db.beginTransaction();
                for (ContentValues items : cachedValue) {
                    db.insert("PersonCacheItem", null, items);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.e("bulkInsert-->PersonDetail", "" + e.getMessage());
            } finally {
                // Any exception from endTransaction is swallowed, so a failure that happened
                // before beginTransaction does not escape from finally.
                try {
                    db.endTransaction();
                } catch (Exception e) {
                }
            }
            // Posted after every non-empty call, whether or not the writes succeeded.
            EventBusUtils.post(new PersonCacheChangedEvent());
        }
    }

    // Always takes the update-then-insert branch of bulkUpdateAll rather than the replace branch.
    private void bulkUpdate(final List<ContentValues> data, final boolean insertIfMissing,
                            final boolean isExt) {
        bulkUpdateAll(data, insertIfMissing, isExt, false);
    }

    /**
     * 批量写入联系人，每条记录都会标记 sychFlag=1
     *
     * @param data
     * @param insertIfMissing 为 false 时直接插入；为 true 时先按 personId 更新，无记录再插入
     * @param isExt
     * @param isAddFirst      与 insertIfMissing 同为 true 时用替换方式写入
     */
    public void bulkUpdateAll(final List<ContentValues> data, final boolean insertIfMissing,
                              final boolean isExt, boolean isAddFirst) {
        // Every row is marked sychFlag=1 by changing the caller's ContentValues in place. With
        // insertIfMissing false, each row is inserted directly. With insertIfMissing and
        // isAddFirst both true, each row is written with replace. Otherwise each row is updated by
        // personId and inserted when nothing matched. All rows share one transaction, so an
        // exception rolls them all back.
        if (data == null || data.size() == 0) {
            return;
        }
        long millis = System.currentTimeMillis();
        final WritableDb db = getDb(isExt, true);
        try {
            db.beginTransaction();
            for (ContentValues v : data) {
                v.put("sychFlag", 1);
                String pId = v.getAsString("personId");

                if (insertIfMissing) {
                    if (isAddFirst) {
                        // replace resolves conflicts on the unique (personId, eid) index by
                        // deleting the old row and writing the new one. Columns missing from v
                        // therefore fall back to their defaults, unlike the update branch, which
                        // keeps them.
                        db.replace("PersonCacheItem", null, v);
                    } else {
                        // The update matches on personId only, even when called on the ext
                        // database.
                        int ret = db
                                .update("PersonCacheItem", v, "personId=?", new String[]{pId});
                        if (ret == 0) {
                            db.insert("PersonCacheItem", null, v);
                        }
                    }
                } else {
                    db.insert("PersonCacheItem", null, v);
                }
            }
            db.setTransactionSuccessful();
            long end = System.currentTimeMillis();
            Logger2.v("XTPersonDataHelper", "bulkUpdateALL == " + (end - millis)
                    + " ms");
        } catch (Exception e) {
            Logger2.e("bulkUpdateALL-->PersonDetail", e.getMessage());
        } finally {
            // endTransaction always runs, and the change event is posted even when the transaction
            // was rolled back.
            db.endTransaction();
            EventBusUtils.post(new PersonCacheChangedEvent());
        }
    }

    // Counts every row in the chosen database, regardless of status or sychFlag. Returns 0 on
    // failure.
    public int getCount(boolean isExt) {
        WritableDb db = getDb(isExt, false);
        Cursor cur = null;
        try {
            cur = db.rawQuery("SELECT count(*) AS rows FROM PersonCacheItem", null);
            cur.moveToFirst();
            int count = cur.getInt(cur.getColumnIndex("rows"));
            return count;
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cur);
        }
        return 0;
    }

    // Always writes to the ext database using update-then-insert, with each row marked sychFlag=1.
    // An empty or null list is ignored.
    public void bulkSync(List<ContentValues> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        try {
            bulkUpdate(data, true, true);
        } catch (Exception e) {
            Logger2.e("bulkUpdateALL-->PersonDetail", e.getMessage());
        }
    }

    // isExt alone picks the database, and reads and writes for that side go through the same
    // instance.
    private WritableDb getDb(boolean isExt, boolean create) {
        return isExt ? DbManager.getInstance() : DatabaseProvider.getInstance();
    }

    // The integer row-id column has a different name in each database, so getByLocalId and the id
    // searches ask for it here instead of hard-coding it.
    private String getIdColumnName(boolean isExt) {
        return isExt ? DbManager.getInstance().getIdColumnName() : DatabaseProvider.getInstance().getPrimaryKeyColumn();
    }

    // Also refreshes the ext-database copy when an existing main-database row was updated.
    public void insertOrUpdate2(PersonDetail person) {
        insertOrUpdateDetail(person, true);
    }

    /**
     * 保存详细信息到数据库
     */
    public void insertOrUpdateDetail(PersonDetail obj, boolean isModifyExtPerson) {
        try {
            // obj.id is temporarily replaced by the ext id further down, so the original value is
            // kept here and restored at the end.
            String oldId = obj.id;
            ContentValues values = new ContentValues();
            values.put("personId", StringUtils2.emptyIfNull(obj.id));
            values.put("wbUserId", StringUtils2.emptyIfNull(obj.wbUserId));
            values.put("name", StringUtils2.emptyIfNull(obj.name).trim());
            if (!StringUtils2.isBlank(obj.pinyin)) {
                values.put("pinyin", StringUtils2.emptyIfNull(obj.pinyin).trim());
            }
            values.put("defaultPhone", StringUtils2.emptyIfNull(obj.defaultPhone));
            values.put("department", StringUtils2.emptyIfNull(obj.department));
            if (!StringUtils2.isBlank(obj.jobTitle)) {
                values.put("jobTitle", StringUtils2.emptyIfNull(obj.jobTitle));
            }
            values.put("photoId", StringUtils2.emptyIfNull(obj.photoId));
            values.put("photoUrl", StringUtils2.emptyIfNull(obj.photoUrl));
            values.put("hasOpened", obj.hasOpened);
            values.put("status", obj.status);

            if (!StringUtils2.isBlank(obj.clientId)) {
                values.put("clientId", obj.clientId);
            }

            values.put("menu", StringUtils2.emptyIfNull(obj.menuStr));
            values.put("note", StringUtils2.emptyIfNull(obj.note));

            values.put("subscribe", obj.subscribe);
            values.put("share", obj.share);
            values.put("extstatus", obj.extstatus);
            values.put("fold", obj.fold);
            values.put("manager", obj.manager);
            values.put("reply", obj.reply);
            values.put("canUnsubscribe", obj.canUnsubscribe);
            values.put("i18nNames", StringUtils2.emptyIfNull(obj.i18nNames));
            values.put("activeTime", obj.activeTime);
            values.put("greeted", obj.greeted);
            values.put("oid", obj.oid);
            values.put("eid", obj.eid);
            values.put("gender", obj.gender);
            values.put("friendRemarks", obj.friendRemarks);
            values.put("remindRegisterTime", obj.remindRegisterTime);
            values.put("remark_name", obj.remark_name);
            values.put("remark_companyname", obj.remark_companyname);
            values.put("remark", obj.remark);
            values.put("company", obj.company);
            if (!TextUtils.isEmpty(obj.orgFlagId)) {
                values.put("orgFlagId", obj.orgFlagId);
            }
            if (!TextUtils.isEmpty(obj.orgFlagName)) {
                values.put("orgFlagName", obj.orgFlagName);
            }
            values.put("workStatusJson", obj.workStatusJson);


            if (!StringUtils2.isBlank(obj.lastUseTime)) {
                values.put("lastUseTime", obj.lastUseTime);
            }

            // 默认归入 "#"，排在最后
            String sortLetter = "#";
            values.put("sortLetter", sortLetter);
            values.put("sortLetterSort", "Z#");

            if (!TextUtils.isEmpty(obj.pinyin)) {
                sortLetter = obj.pinyin.substring(0, 1).toUpperCase();
                if (sortLetter.matches("[A-Z]")) {
                    values.put("sortLetter", sortLetter);
                    values.put("sortLetterSort", sortLetter);
                }
            } else if (!StringUtils2.isNullOrEmpty(obj.name)) {
                // Generated pinyin is written back into obj and into the pinyin column, just as
                // buildValues does.
                sortLetter = PinyinUtils.toPinyin(obj.name);
                obj.pinyin = sortLetter;
                values.put("pinyin", sortLetter);
                sortLetter = sortLetter.substring(0, 1).toUpperCase();
                if (sortLetter.matches("[A-Z]")) {
                    obj.sortLetter = sortLetter;
                    values.put("sortLetter", sortLetter);
                    values.put("sortLetterSort", sortLetter);
                }

            }

            // A null id is treated as a main-database person.
            boolean isExt = obj.id != null && obj.id.endsWith(AppConfig.EXT_PERSON_SUFFIX);
            int ret = getDb(isExt, true).update("PersonCacheItem", values, "personId=?",
                    new String[]{obj.id});
            if (ret == 0) {
                values.put("personId", obj.id);
                getDb(isExt, true).insert("PersonCacheItem", "", values);
            } else if (isModifyExtPerson && obj.id != null && !obj.id.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                obj.id = Me.getExtId(obj.wbUserId);
                // An empty ext id means the person has no ext counterpart, so no second write
                // happens.
                if (!TextUtils.isEmpty(obj.id)) {
                    updateFromDetail(obj, true);
                }
            }

            // Gives the caller back its PersonDetail with the id it passed in.
            obj.id = oldId;
        } catch (Exception e) {
            Logger2.e("insertOrUpdate-->PersonDetail", "" + e.getMessage());
        }
    }

    // The target database is picked from the personId suffix. lastUseTime is bound as an argument,
    // so null clears the column, which is how clearLastUseTime uses it. No row is created when
    // personId is absent, and no change event is posted.
    public void updateLastUseTime(String personId, String lastUseTime) {
        boolean isExt = personId != null && personId.endsWith(AppConfig.EXT_PERSON_SUFFIX);
        getDb(isExt, true).execSQL("update PersonCacheItem set lastUseTime=? where personId=?",
                new Object[]{lastUseTime, personId});
    }

    /**
     * 批量更新工作状态，当前用户的状态同时写入 Me
     *
     * @param list
     */
    @Deprecated
    public void updateWorkStatus(List<PersonRef> list) {
        if (list != null && list.size() > 0) {
            WritableDb db = getDb(false, true);
            try {
                db.beginTransaction();
                for (PersonRef ref : list) {
                    if (TextUtils.equals(ref.personId, Me.get().id)) {
                        Me.get().setWorkStatus(ref.status);
                    }
                    ContentValues values = new ContentValues();
                    values.put("personId", ref.personId);
                    values.put("work_status", ref.status);
                    int ret = db.update("PersonCacheItem", values, "personId = ?", new String[]{ref.personId});
                    if (ret == 0) {
                        db.insert("PersonCacheItem", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger2.e("updateWorkStatus-->PersonRef", "" + e.getMessage());
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 按默认手机号码查询人员
     */
    private PersonDetail queryByDefaultPhone(boolean isExt, String defaultPhone) {
        Cursor cursor = null;
        try {
            String selection = "defaultPhone=?";
            String[] selectionArgs = {defaultPhone};
            cursor = getDb(isExt, false).query("PersonCacheItem", null, selection, selectionArgs,
                    null, null, null);
            cursor.moveToFirst();
            return buildDetail(cursor);
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return null;
    }

    // True only when a row with that phone exists and its extstatus is exactly 1. A missing row or
    // a failed query gives false.
    public boolean isExtByPhone(boolean isExt, String defaultPhone) {
        PersonDetail person = queryByDefaultPhone(isExt, defaultPhone);
        return person == null ? false : person.extstatus == 1 ? true : false;
    }

    /**
     * 删掉指定的非第三方用户
     *
     * @param personIds
     * @param isExt
     */
    public void deleteNonExt(List<String> personIds, boolean isExt) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        String where = "extstatus<> 1 and personId in ("
                + StringUtils3.joinQuoted(personIds) + ")";

        getDb(isExt, true).delete("PersonCacheItem", where, null);
    }

    // Returns -1 both on failure and when no ext friend exists, because the count is assigned only
    // after moveToFirst succeeds. Callers cannot read 0 from it. Full rows are loaded just to take
    // the cursor's count.
    public int countExtFriends() {

        int count = -1;
        Cursor cursor = null;
        try {
            String where = "extstatus=1";
            cursor = getDb(true, false).query("PersonCacheItem", null, where, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return count;
    }

    // Reads ext friends (extstatus 1) from the ext database, ordered by sortLetterSort and then
    // pinyin, so the "#" group comes last. Returns null when there are no rows or the query fails.
    public List<PersonDetail> getExtFriendsSorted() {
        Cursor cursor = null;
        List<PersonDetail> list = null;
        try {
            String extstatus = "extstatus";
            String where = extstatus + " is not null and "
                    + extstatus + " = 1";
            String orderBy = "sortLetterSort ASC,pinyin ASC";
            cursor = getDb(true, false).query("PersonCacheItem", null, where, null, null, null,
                    orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<PersonDetail>(count);
                PersonDetail detail = null;
                for (int i = 0; i < count; i++) {
                    detail = buildDetail(cursor);
                    if (detail != null) {
                        list.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    // Concatenates the distinct sort letters in display order. For example, rows under A, C and
    // "#" give "AC#". The ext branch takes extstatus 1 rows. The main branch takes synced rows
    // with status bit 1 set and excludes one fixed id. Its LIKE patterns treat "_" as any single
    // character, so 'XT_%' also excludes ids starting with XT-. Returns an empty string when
    // nothing matches.
    public String getSortLetters(boolean ext) {
        StringBuilder sl = new StringBuilder();
        Cursor cur = null;
        try {
            String sql;
            if (ext) {
                sql = "select sortLetter from PersonCacheItem where extstatus is not null and"
                        + " extstatus =1 group by sortLetter order by sortLetterSort asc";
                cur = getDb(true, false).rawQuery(sql, null);
            } else {
                sql = "select sortLetter from PersonCacheItem where personId != 'XT-10000'"
                        + " and ((status)&1)==1 and sychFlag=1 and personId not like 'EXT_%' and "
                        + "personId not like 'XT_%' group by sortLetter order by "
                        + "sortLetterSort asc";
                cur = getDb(false, false).rawQuery(sql, null);
            }
            if (cur != null && cur.moveToFirst()) {

                int count = cur.getCount();
                String sort = null;
                for (int i = 0; i < count; i++) {
                    sort = cur.getString(cur.getColumnIndex("sortLetter"));
                    // Rows with an empty sortLetter are skipped and add nothing to the result.
                    if (!TextUtils.isEmpty(sort)) {
                        sl.append(sort);
                    }

                    cur.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cur);
        }
        return sl.toString();
    }

    /**
     * 搜索第三方联系人，支持按照电话/拼音搜索，表格列默认全部
     *
     * @param keyword
     */
    public List<PersonDetail> searchExtByPhoneOrPinyin(String keyword) {
        keyword = keyword.replace(" ", "");
        String selection = "defaultPhone like ? or " + "trim(replace(pinyin,' ','')) like ?";
        String[] selectionArg = {"%" + keyword + "%", "%" + keyword + "%"};

        List<PersonDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb(true, false).query("PersonCacheItem", null, selection, selectionArg,
                    null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<PersonDetail>(count);
                PersonDetail detail = null;
                for (int i = 0; i < count; i++) {
                    detail = buildDetail(cursor);
                    if (detail.isExtFriend()) {
                        list.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    // Returns null for an empty keyword and otherwise substring-matches the name in the ext
    // database, keeping only ext friends. The keyword's spaces are removed but the stored names'
    // are not.
    public List<PersonDetail> searchExtByName(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        String key = keyword.replace(" ", "");
        String selection = "name like ?";
        String[] selectionArg = {"%" + key + "%"};

        List<PersonDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb(true, false).query("PersonCacheItem", null, selection, selectionArg,
                    null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<PersonDetail>(count);
                PersonDetail detail = null;
                for (int i = 0; i < count; i++) {
                    detail = buildDetail(cursor);
                    if (detail.isExtFriend()) {
                        list.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    // Main-database name search that leaves out the current user, compared by Me.get().id. Returns
    // null for an empty keyword or when no row matches.
    public List<PersonDetail> searchByName(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return null;
        }
        String key = keyword.replace(" ", "");
        String selection = "name like ?";
        String[] selectionArgs = {"%" + key + "%"};

        List<PersonDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb(false, false).query("PersonCacheItem", null, selection, selectionArgs,
                    null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<PersonDetail>(count);
                PersonDetail detail = null;
                for (int i = 0; i < count; i++) {
                    detail = buildDetail(cursor);
                    if (!TextUtils.equals(detail.id, Me.get().id)) {
                        list.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    // Same matching as searchExtByPhoneOrPinyin, but on the main database. The current user is
    // dropped instead of non-friends, and keyword must not be null.
    public List<PersonDetail> searchByPhoneOrPinyin(String keyword) {
        keyword = keyword.replace(" ", "");
        String selection = "defaultPhone like ? or " + "trim(replace(pinyin,' ','')) like ?";
        String[] selectionArg = {"%" + keyword + "%", "%" + keyword + "%"};

        List<PersonDetail> list = null;
        Cursor cursor = null;
        try {
            cursor = getDb(false, false).query("PersonCacheItem", null, selection, selectionArg,
                    null, null, "pinyin asc");
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<PersonDetail>(count);
                PersonDetail detail = null;
                for (int i = 0; i < count; i++) {
                    detail = buildDetail(cursor);
                    if (!TextUtils.equals(detail.id, Me.get().id)) {
                        list.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * 获取最近使用第三方联系人，按使用时间降序排列
     *
     * @param counts
     */
    public List<PersonDetail> getRecentExtFriends(int counts) {
        List<PersonDetail> list = null;
        Cursor cursor = null;
        try {
            String selection = "lastUseTime is not null";
            String orderBy = "lastUseTime" + " DESC" + " limit " + counts;
            cursor = getDb(true, false).query("PersonCacheItem", null, selection, null, null, null,
                    orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                list = new ArrayList<PersonDetail>(count);
                PersonDetail detail = null;
                for (int i = 0; i < count; i++) {
                    detail = buildDetail(cursor);
                    if (detail.isExtFriend()) {
                        list.add(detail);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    /**
     * 把群成员的 wbUserId 按每批 50 个拼成带引号、逗号分隔的串，供 IN 查询使用
     *
     * @param paticipant 群人员列表
     * @return 如果列表为空或者个数为0，返回null
     */
    private static List<String> buildWbUserIdBatches(List<PersonDetail> paticipant) {
        String wbIds = null;
        if (paticipant == null || paticipant.isEmpty()) {
            return null;
        }
        List<String> idBatches = new ArrayList<String>();
        StringBuffer idBuffers = new StringBuffer();
        // More than 50 entries takes the batching branch below.
        boolean containsParticipant = paticipant.size() > 50;
        if (!containsParticipant) {
            for (int i = 0; i < paticipant.size(); i++) {
                PersonDetail detail = paticipant.get(i);
                if (detail == null) {
                    continue;
                }
                String wbUserId = detail.wbUserId;
                if (StringUtils3.isEmpty(wbUserId) && detail.isExtPerson()) {
                    wbUserId = detail.getExtPersonWbUserId();
                }
                if (StringUtils3.isEmpty(wbUserId)) {
                    continue;
                }

                idBuffers.append("'" + wbUserId.replace("'", "''") + "'");
                idBuffers.append(",");
            }
            if (idBuffers.length() > 0) {
                // Removes the trailing comma left by the append loop.
                wbIds = idBuffers.substring(0, idBuffers.length() - 1);
            }
            idBatches.add(wbIds);
        } else {
            // splitIndex counts list positions, including skipped entries, so a batch closes after
            // 50 positions rather than after 50 ids. For example, 120 members give batches for
            // positions 0–49, 50–99 and 100–119.
            int splitIndex = 0;
            for (int i = 0; i < paticipant.size(); i++) {
                splitIndex++;
                PersonDetail detail = paticipant.get(i);
                if (detail == null) {
                    continue;
                }
                String wbUserId = detail.wbUserId;
                if (StringUtils3.isEmpty(wbUserId) && detail.isExtPerson()) {
                    wbUserId = detail.getExtPersonWbUserId();
                }
                if (!StringUtils3.isEmpty(wbUserId)) {
                    idBuffers.append("'" + wbUserId.replace("'", "''") + "'");

                    idBuffers.append(",");
                }
                // While the current batch holds fewer than 50 positions it is flushed only at the
                // list's last element. Exactly 100 members therefore flush twice through the else
                // branch and never here.
                if (splitIndex < 50) {
                    if (i == (paticipant.size() - 1)) {
                        if (idBuffers.length() > 0) {
                            wbIds = idBuffers.substring(0, idBuffers.length() - 1);
                        }
                        idBatches.add(wbIds);
                    }
                } else {
                    if (idBuffers.length() > 0) {
                        wbIds = idBuffers.substring(0, idBuffers.length() - 1);
                    }
                    idBatches.add(wbIds);
                    // Starts a fresh buffer and counter for the next batch.
                    idBuffers = new StringBuffer();
                    splitIndex = 0;
                }
            }
        }
        return idBatches;
    }

    /**
     * 提供群成员详情，返回wbUserId和PersonId和工作状态映射关系的map
     *
     * @param group 群
     * @return 群为空、没有成员或者查询出错时返回null
     */
    public HashMap<String, PersonWorkInfo> getParticipantMap(final Group group) {
        if (group == null) {
            return null;
        }
        final HashMap<String, PersonWorkInfo> map = new HashMap<String, PersonWorkInfo>();
        if (group.paticipant == null || group.paticipant.isEmpty()) {
            XTMessageDataHelper.loadPaticipant(group);
        }
        List<String> idsBatches = buildWbUserIdBatches(group.paticipant);
        if (idsBatches == null) {
            return null;
        }
        PersonWorkInfo person = null;
        Cursor cur = null;
        for (int i = 0; i < idsBatches.size(); i++) {
            String userIds = idsBatches.get(i);
            try {
                String sql = "select wbUserId, personId, work_status,name,department from  " +
                        "PersonCacheItem where (status&1"
                        + ")==1 and wbUserId in (" + userIds + ")";
                cur = getDb(false, false).rawQuery(sql, null);
                int count = cur.getCount();
                cur.moveToFirst();
                for (int j = 0; j < count; j++) {
                    // Rows lacking wbUserId or personId are left out. Column 3 is the person's
                    // name, which is stored in teamName.
                    if (cur.getString(0) != null && cur.getString(1) != null) {
                        person = new PersonWorkInfo();
                        person.wbUserId = cur.getString(0);
                        person.personId = cur.getString(1);
                        person.workStatus = cur.getString(2);
                        person.teamName = cur.getString(3);
                        person.department = cur.getString(4);
                        map.put(cur.getString(0), person);
                    }
                    cur.moveToNext();
                }
            } catch (Exception e) {
                Logger2.e(e.getMessage());
                return null;
            } finally {
                ResourceUtils.closeQuietly(cur);
            }
        }
        return map;
    }

    // Exact name match on the main database. With duplicate names, whichever row the query returns
    // first wins, and null means no match, an empty name, or an error.
    public String getPersonIdByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Cursor cur = null;
        try {
            String[] columns = {"personId"};
            cur = getDb(false, false).query("PersonCacheItem", columns, "name=?",
                    new String[]{name}, null, null, null);
            if (cur != null && cur.moveToFirst()) {
                return cur.getString(0);
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cur);
        }
        return null;
    }

    // Looks up by the integer row-id column named by getIdColumnName. Returns null when no row
    // matches or the query fails.
    public PersonDetail getByLocalId(int oid) {
        Cursor cursor = null;
        PersonDetail person = null;
        try {
            cursor = getDb(false, false).query("PersonCacheItem", null,
                    getIdColumnName(false) + "=?", new String[]{"" + oid}, null,
                    null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0) {
                person = buildDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return person;
    }

    public PersonDetail findByWbUserId(String wbUserId) {
        return queryByWbUserId(false, wbUserId);
    }

    // Returns the first row whose wbUserId matches in the chosen database, or null.
    public PersonDetail queryByWbUserId(boolean isExt, String wbUserId) {
        Cursor cursor = null;
        PersonDetail person = null;
        try {
            cursor = getDb(isExt, false).query("PersonCacheItem", null, "wbUserId=?",
                    new String[]{wbUserId}, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0) {
                person = buildDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return person;
    }

    // The database is chosen by the EXT_PERSON_SUFFIX on the id. The returned name is passed
    // through NameFilterUtils.translate.
    public PersonDetail findByPersonId(final String id) {

        final String where = "personId=?";
        Cursor cursor = null;
        PersonDetail person = null;
        try {
            boolean isExt = id != null && id.endsWith(AppConfig.EXT_PERSON_SUFFIX);
            cursor = getDb(isExt, false).query("PersonCacheItem", null, where,
                    new String[]{id}, null, null, null);
            // Only the first row is mapped, and null is returned when none matches.
            if (cursor.moveToFirst()) {
                person = buildDetail(cursor);
                person.name = NameFilterUtils.translate(person.name);
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return person;
    }

    // eid narrows the match only for ext ids, whose rows are unique per (personId, eid). For
    // main-database ids, eid is ignored and personId alone decides.
    public PersonDetail getByPersonAndEid(String personId, String eid) {
        Cursor cursor = null;
        PersonDetail person = null;
        try {
            boolean ext = personId != null && personId.endsWith(AppConfig.EXT_PERSON_SUFFIX);
            if (ext) {
                cursor = getDb(ext, false).query("PersonCacheItem", null, "personId=? and eid" +
                        "=?", new String[]{personId, eid}, null, null, null);
            } else {
                cursor = getDb(ext, false).query("PersonCacheItem", null, "personId=?", new String[]{personId}, null, null, null);
            }
            if (cursor.moveToFirst()) {
                person = buildDetail(cursor);
                person.name = NameFilterUtils.translate(person.name);
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return person;
    }

    // The database is chosen by checking the oid value itself for the ext suffix, not a personId.
    public PersonDetail getByOid(String oid) {
        Cursor cursor = null;
        PersonDetail person = null;
        try {
            boolean ext = oid != null && oid.endsWith(AppConfig.EXT_PERSON_SUFFIX);
            cursor = getDb(ext, false).query("PersonCacheItem", null, "oid" +
                    "=?", new String[]{oid}, null, null, null);

            cursor.moveToFirst();
            int count = cursor.getCount();
            if (count > 0) {
                person = buildDetail(cursor);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return person;
    }

    /**
     * 外部群时，把非外部人员的 id 换成外部 id 后写入缓存
     *
     * @param detailList
     */
    public void insertExtGroupMembers(List<PersonDetail> detailList, Group group) {
        if (group == null || !group.isExtGroup() || detailList == null) {
            return;
        }
        List<PersonDetail> localListDetail = new ArrayList<PersonDetail>();
        for (int i = 0, len = detailList.size(); i < len; i++) {
            PersonDetail detail = detailList.get(i);
            if (!detail.isExtPerson()) {
                detail.id = detail.getPersonExtId(detail);
            }
            if (!StringUtils2.isNullOrEmpty(detail.id)) {
                localListDetail.add(detail);
            }
        }
        insertOrUpdate(localListDetail);
    }

    // Writes one person at a time through insertOrUpdate2. If GlobalState.enabled becomes false,
    // the rest of the list is not written and no timing is logged.
    public void insertOrUpdate(List<PersonDetail> detailList) {
        if (detailList == null) {
            return;
        }
        long t = System.currentTimeMillis();
        int len = detailList.size();
        for (PersonDetail detail : detailList) {
            if (!GlobalState.enabled) {
                return;
            }
            insertOrUpdate2(detail);
        }
        if (len > 0) {
            Logger2.i("CACHE", "cache person(" + len + ") use:"
                    + (System.currentTimeMillis() - t));
        }
    }

    // Returns integer row ids for synced, active (status bit 1) main-database persons whose name
    // contains key, ordered by name. Ids starting with XT- or EXT are excluded, noting that "_" in
    // LIKE matches any character. Returns an empty list on failure.
    public List<Integer> searchIdsByName(String key) {
        List<Integer> ids = new LinkedList<Integer>();
        Cursor cur = null;
        try {
            String col = getIdColumnName(false);
            String selection = "sychFlag=1 and (status&1)==1 and personId not like 'XT-%' " +
                    "and personId not like 'EXT_%' and name like ?";
            String args[] = {"%" + key + "%"};
            cur = getDb(false, false).query("PersonCacheItem", new String[]{col},
                    selection, args, null, null, "name asc");
            cur.moveToFirst();
            int count = cur.getCount();
            for (int i = 0; i < count; i++) {
                ids.add(cur.getInt(0));
                cur.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cur);
        }
        return ids;
    }

    // Like searchIdsByName but matches defaultPhone as a substring. It applies no personId prefix
    // filter and no ordering.
    public List<Integer> searchIdsByPhone(String phone) {
        List<Integer> ids = new LinkedList<Integer>();
        Cursor cur = null;
        try {
            String col = getIdColumnName(false);
            String selection = "sychFlag=1 and (status&1)==1 and defaultPhone like ?";
            String args[] = {"%" + phone + "%"};
            cur = getDb(false, false).query("PersonCacheItem", new String[]{col},
                    selection, args, null, null, null);
            cur.moveToFirst();
            int count = cur.getCount();
            for (int i = 0; i < count; i++) {
                ids.add(cur.getInt(0));
                cur.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cur);
        }
        return ids;
    }

    // Maps integer row ids to personIds through the in-memory Cache. Ids it cannot resolve are
    // skipped, and empty input gives null.
    public List<String> getPersonIds(List<Integer> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<String>();
        for (Integer id : ids) {
            PersonDetail detail = Cache.getPersonById(id);
            if (detail != null) {
                list.add(detail.id);
            }
        }
        return list;
    }

    /**
     * selection 为完整的查询条件，arg 为其唯一的参数
     */
    public List<PersonDetail> queryByWhere(String selection, String arg) {
        List<PersonDetail> list = new LinkedList<PersonDetail>();
        Cursor cursor = null;
        try {
            String args[] = {arg};
            cursor = getDb(false, false).query("PersonCacheItem", null, selection,
                    args, null, null, null);
            cursor.moveToFirst();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                list.add(buildDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    // Runs one query per oid on the main database, keeping the first row for each. A failing oid
    // is logged and skipped, so the result can be shorter than the input.
    public LinkedList<PersonDetail> getByOids(List<String> oidlist) {
        Cursor cursor = null;
        PersonDetail person = null;
        if (oidlist == null) {
            return null;
        }
        LinkedList<PersonDetail> personsLists = new LinkedList<PersonDetail>();
        for (int i = 0; i < oidlist.size(); i++) {
            try {
                cursor = getDb(false, false).query("PersonCacheItem", null,
                        "oid=?", new String[]{oidlist.get(i)}, null, null,
                        null);
                cursor.moveToFirst();
                int count = cursor.getCount();
                if (count > 0) {
                    person = buildDetail(cursor);
                    personsLists.add(person);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                Logger2.v("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
            } finally {
                ResourceUtils.closeQuietly(cursor);
            }
        }
        return personsLists;
    }

    @Deprecated
    public LinkedList<PersonDetail> getByPersonIds(List<String> personIds) {
        LinkedList<PersonDetail> list = new LinkedList<PersonDetail>();
        for (String personId : personIds) {
            PersonDetail detail = findByPersonId(personId);
            if (detail != null) {
                list.add(detail);
            }
        }
        return list;
    }

    // Each entry is looked up as a wbUserId, first in the main database. Only when that misses and
    // isExt is set is the ext database tried. Entries found in neither are dropped.
    public LinkedList<PersonDetail> getByPersonIdsWithFallback(List<String> personIds, boolean isExt) {
        LinkedList<PersonDetail> list = new LinkedList<PersonDetail>();
        for (String personId : personIds) {
            PersonDetail detail = findByWbUserId(personId);
            if (detail != null) {
                list.add(detail);
            }else {
                if(isExt){
                    detail = queryByWbUserId(true,personId);
                    if(detail!=null){
                        list.add(detail);
                    }
                }
            }
        }
        return list;
    }

    // Keeps the order of ids. For the current user, an ext group looks up Me.get().id, while other
    // groups use the given id. If no cached row exists, Me's own PersonDetail is used, so the
    // current user is never dropped. Other ids that are not cached are skipped.
    public LinkedList<PersonDetail> getGroupMembers(Group group,
                                                    List<String> ids) {
        LinkedList<PersonDetail> persons = new LinkedList<PersonDetail>();
        for (String id : ids) {
            PersonDetail person = null;
            if (Me.get().isCurrentMe(id)) {
                if (group.isExtGroup()) {
                    person = findByPersonId(Me.get().id);
                } else {
                    person = findByPersonId(id);
                }
                if (person == null) {
                    person = Me.get().getMe();
                }
            } else {
                person = findByPersonId(id);
            }
            if (person != null) {
                persons.add(person);
            }
        }
        return persons;
    }

    // Returns active (status bit 1) main-database persons with the most recent activeTime first,
    // limited to limit rows. activeTime is a TEXT column, so it is ordered as a string. Returns
    // null if the query fails before the list is created.
    public List<PersonDetail> getRecentActive(int limit) {
        Cursor cursor = null;
        List<PersonDetail> list = null;
        try {
            cursor = getDb(false, false)
                    .rawQuery("select * from PersonCacheItem where status & 1=1 order by activeTime desc limit "
                            + limit, null);
            cursor.moveToFirst();
            list = new LinkedList<PersonDetail>();
            int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                list.add(buildDetail(cursor));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            Logger2.v("PersonCacheItem", "getByPerson:" + e.getMessage(), e);
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return list;
    }

    // Deletes every main-database row whose personId starts with XT-. No change event is posted.
    public void deleteXtPersons() {
        try {
            String sql = "delete from PersonCacheItem where personId like 'XT-%'";
            getDb(false, true).execSQL(sql);
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
    }

    public void clearLastUseTime(String personId) {
        updateLastUseTime(personId, null);
    }

    // Writes only the subscribe column of the main-database row matching detail.id.
    public void updateSubscribe(PersonDetail detail) {
        getDb(false, true).execSQL(
                "update PersonCacheItem set subscribe=? where personId=?",
                new Object[]{detail.subscribe, detail.id});
    }

    // Stores the result of countSynced in AppConfig2.syncedPersonCount before comparing it, so the
    // shared count is refreshed as a side effect.
    public boolean isCountBelow(int threshold) {
        AppConfig2.syncedPersonCount = countSynced();
        return AppConfig2.syncedPersonCount < threshold;
    }

    private int countSynced() {
        // A positive cached count is returned without querying. The count is read from the
        // database only while it is zero or negative.
        if (AppConfig2.syncedPersonCount > 0) {
            return AppConfig2.syncedPersonCount;
        }
        Cursor cursor = null;
        try {
            // Counts synced main-database persons with non-negative status whose ids do not start
            // with EXT or XT followed by any character.
            String sql = "select count(*) from PersonCacheItem p where "
                    + "p.personId not like 'EXT_%' and p.personId not like 'XT_%' and p.status>=0"
                    + " and p.sychFlag=1";
            cursor = getDb(false, false).rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                AppConfig2.syncedPersonCount = cursor.getInt(0);
                return AppConfig2.syncedPersonCount;
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return 0;
    }

    // Deletes non-ext rows from the ext database in pages of 50 ids. For example, 120 ids become
    // the ranges 0–50, 50–100 and 100–120. Exceptions are swallowed.
    public void deleteBatch(final List<String> ids) {
        try {
            if (ids == null || ids.size() <= 0) {
                return;
            }
            final int PAGE_SIZE = 50;
            if (ids.size() <= PAGE_SIZE) {
                deleteNonExt(ids, true);
            } else {
                for (int i = 0; i < ids.size(); i += PAGE_SIZE) {
                    int max = i + PAGE_SIZE;
                    if (max > ids.size()) {
                        max = ids.size();
                    }
                    deleteNonExt(ids.subList(i, max), true);
                }
            }
        } catch (Exception e) {
        }
    }

    // Maps the cursor's current row into a lighter PersonDetail. The caller must have positioned
    // the cursor. personId falls back to a pid column when present, and a missing or empty
    // sortLetter becomes "#".
    public PersonDetail buildBasicDetail(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        PersonDetail detail = new PersonDetail();
        detail.id = cursor.getString(cursor.getColumnIndex("personId"));
        if (detail.id == null && cursor.getColumnIndex("pid") >= 0) {
            detail.id = cursor.getString(cursor.getColumnIndex("pid"));
        }
        detail.wbUserId = getStringColumn(cursor, "wbUserId");
        detail.name = StringUtils2.emptyIfNull(getStringColumn(cursor, "name")).trim();
        detail.pinyin = getStringColumn(cursor, "pinyin");
        detail.defaultPhone = getStringColumn(cursor, "defaultPhone");
        detail.department = getStringColumn(cursor, "department");
        detail.jobTitle = getStringColumn(cursor, "jobTitle");
        detail.photoUrl = getStringColumn(cursor, "photoUrl");
        detail.photoId = getStringColumn(cursor, "photoId");
        detail.hasOpened = getIntColumn(cursor, "hasOpened");
        detail.status = getIntColumn(cursor, "status");
        detail.extstatus = getIntColumn(cursor, "extstatus");
        detail.oid = getStringColumn(cursor, "oid");
        detail.gender = getIntColumn(cursor, "gender");
        detail.remindRegisterTime = getStringColumn(cursor, "remindRegisterTime");
        detail.remark_name = getStringColumn(cursor, "remark_name");
        detail.remark_companyname = getStringColumn(cursor, "remark_companyname");
        detail.remark = getStringColumn(cursor, "remark");
        detail.company = getStringColumn(cursor, "company");
        detail.lastUseTime = getStringColumn(cursor, "lastUseTime");
        detail.workStatus = getStringColumn(cursor, "work_status");
        detail.sortLetter = getStringColumn(cursor, "sortLetter");
        detail.contactName = getStringColumn(cursor, "contactName");
        detail.workStatusJson = getStringColumn(cursor, "workStatusJson");
        detail.orgFlagId = getStringColumn(cursor, "orgFlagId");
        detail.orgFlagName = getStringColumn(cursor, "orgFlagName");
        if (TextUtils.isEmpty(detail.sortLetter)) {
            detail.sortLetter = "#";
        }
        if (!StringUtils2.isNullOrEmpty(detail.company)) {
            // company 为 JSON 对象，取其中的 name
            try {
                // optString yields an empty string when the JSON has no name. A string that is not
                // valid JSON is logged and leaves company_name unset.
                detail.company_name = new JSONObject(detail.company).optString("name");
            } catch (JSONException e) {
                Logger2.e(e.getMessage());
            }
        }
        return detail;
    }

    // Maps the current row into a full PersonDetail. The id comes from personId, then pid, then
    // participantId, so cursors from other queries can be mapped as well. Columns absent from the
    // cursor give null or 0 through the helpers below.
    public PersonDetail buildDetail(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        PersonDetail detail = new PersonDetail();
        detail.id = cursor.getString(cursor.getColumnIndex("personId"));
        if (detail.id == null && cursor.getColumnIndex("pid") >= 0) {
            detail.id = cursor.getString(cursor.getColumnIndex("pid"));
        }
        if (detail.id == null && cursor.getColumnIndex("participantId") >= 0) {
            detail.id = cursor.getString(cursor.getColumnIndex("participantId"));
        }

        detail.wbUserId = getStringColumn(cursor, "wbUserId");
        detail.name = StringUtils2.emptyIfNull(getStringColumn(cursor, "name")).trim();
        detail.pinyin = getStringColumn(cursor, "pinyin");
        detail.defaultPhone = getStringColumn(cursor, "defaultPhone");
        detail.department = getStringColumn(cursor, "department");
        detail.jobTitle = getStringColumn(cursor, "jobTitle");
        detail.photoUrl = getStringColumn(cursor, "photoUrl");
        detail.photoId = getStringColumn(cursor, "photoId");
        detail.hasOpened = getIntColumn(cursor, "hasOpened");
        detail.status = getIntColumn(cursor, "status");
        detail.clientId = getStringColumn(cursor, "clientId");
        detail.sychFlag = getIntColumn(cursor, "sychFlag");
        detail.subscribe = getIntColumn(cursor, "subscribe");
        detail.share = getIntColumn(cursor, "share");
        detail.extstatus = getIntColumn(cursor, "extstatus");
        detail.fold = getIntColumn(cursor, "fold");
        detail.manager = getIntColumn(cursor, "manager");
        detail.reply = getIntColumn(cursor, "reply");
        detail.canUnsubscribe = getIntColumn(cursor, "canUnsubscribe");
        detail.i18nNames = getStringColumn(cursor, "i18nNames");
        detail.note = getStringColumn(cursor, "note");
        detail.menuStr = getStringColumn(cursor, "menu");
        detail.activeTime = getStringColumn(cursor, "activeTime");
        detail.greeted = getIntColumn(cursor, "greeted");
        detail.oid = getStringColumn(cursor, "oid");
        detail.eid = getStringColumn(cursor, "eid");
        detail.gender = getIntColumn(cursor, "gender");
        detail.friendRemarks = getStringColumn(cursor, "friendRemarks");
        detail.remindRegisterTime = getStringColumn(cursor, "remindRegisterTime");
        detail.remark_name = getStringColumn(cursor, "remark_name");
        detail.remark_companyname = getStringColumn(cursor, "remark_companyname");
        detail.remark = getStringColumn(cursor, "remark");
        detail.company = getStringColumn(cursor, "company");
        detail.lastUseTime = getStringColumn(cursor, "lastUseTime");
        detail.workStatus = getStringColumn(cursor, "work_status");
        detail.sortLetter = getStringColumn(cursor, "sortLetter");
        detail.contactName = getStringColumn(cursor, "contactName");
        detail.workStatusJson = getStringColumn(cursor, "workStatusJson");
        detail.orgFlagId = getStringColumn(cursor, "orgFlagId");
        detail.orgFlagName = getStringColumn(cursor, "orgFlagName");

        if (TextUtils.isEmpty(detail.sortLetter)) {
            detail.sortLetter = "#";
        }
        if (!StringUtils2.isNullOrEmpty(detail.company)) {
            // company 为 JSON 对象，取其中的 name
            try {
                detail.company_name = new JSONObject(detail.company).optString("name");
            } catch (JSONException e) {
                Logger2.e(e.getMessage());
            }
        }
        try {
            // menu holds a JSON array. Each element is parsed with XtMenu.parse and appended to
            // detail.menu. A parse error stops the loop but keeps the items already added.
            if (detail.menuStr != null && !"".equals(detail.menuStr)) {
                JSONArray array = new JSONArray(detail.menuStr);
                for (int i = 0; i < array.length(); i++) {
                    detail.menu.add(XtMenu.parse(array.getJSONObject(i)));
                }
            }
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
        return detail;
    }

    // Returns null when col is empty or the cursor has no such column, instead of failing.
    public String getStringColumn(Cursor cursor, String col) {
        if (TextUtils.isEmpty(col)) {
            return null;
        }
        int idx = cursor.getColumnIndex(col);
        return -1 != idx ? cursor.getString(idx) : null;
    }

    // Returns 0 when col is empty or the column is absent.
    private int getIntColumn(Cursor cursor, String col) {
        if (TextUtils.isEmpty(col)) {
            return 0;
        }
        int idx = cursor.getColumnIndex(col);
        return -1 != idx ? cursor.getInt(idx) : 0;
    }

    // Same as getDetailsWithEid without any eid overrides.
    public List<PersonDetail> getDetails(List<String> members) {
        return getDetailsWithEid(members, null);
    }

    // Splits the ids by the ext suffix. Ext ids are read from the ext database and the rest from
    // the main one, inactive persons included. The result lists main-database persons first and
    // ext persons after, not in input order. When persondeteileidmap has an entry for a person's
    // id, that value replaces the person's eid.
    public List<PersonDetail> getDetailsWithEid(List<String> members, HashMap persondeteileidmap) {
        if (members == null || members.isEmpty()) {
            return null;
        }
        List<PersonDetail> result = new ArrayList<PersonDetail>();
        List<String> localmembers = new ArrayList<String>();
        List<String> othermembers = new ArrayList<String>();
        List<PersonDetail> localpeople = null;
        List<PersonDetail> otherpeople = null;
        for (int i = 0; i < members.size(); i++) {
            if (TextUtils.isEmpty(members.get(i))) {
                continue;
            }
            if (members.get(i).endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                localmembers.add(members.get(i));
            } else {
                othermembers.add(members.get(i));
            }
        }
        localpeople = queryDetailsByPersonIds(localmembers, true, false);
        otherpeople = queryDetailsByPersonIds(othermembers, false, false);
        if (otherpeople != null) {
            result.addAll(otherpeople);
        }
        if (localpeople != null) {
            result.addAll(localpeople);
        }
        if (persondeteileidmap != null && persondeteileidmap.size() > 0) {
            for (PersonDetail persondeteil : result) {
                if (persondeteileidmap.containsKey(persondeteil.id)) {
                    persondeteil.eid = (String) persondeteileidmap.get(persondeteil.id);
                }
            }
        }
        return result;
    }

    // Same batched lookup, but persons for which isAcitived is false are dropped.
    public List<PersonDetail> getDetailsByPersonIds(List<String> ids, boolean isExt) {
        return queryDetailsByPersonIds(ids, isExt, true);
    }


    // Caps the number of bound "?" placeholders in one IN query. Larger id lists are split into
    // several queries.
    private static final int LIMIT_COUNT = 200;

    // Splits ids into chunks of LIMIT_COUNT. For example, 450 ids give ceil(450/200)=3 chunks:
    // 0–200, 200–400, and 400 plus 450%200=50, ending at 450. A list of 400 gives 2 chunks, the
    // last one taking a full 200 because the remainder is 0. A failing chunk is logged and
    // skipped, so the result may be partial.
    public List<PersonDetail> queryDetailsByPersonIds(List<String> ids, boolean isExt, boolean activeOnly) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<PersonDetail> resultPersons = new LinkedList<PersonDetail>();

        int len = ids.size();
        int queryCount = (int) Math.ceil((double) len / (double) LIMIT_COUNT);
        Cursor cursor = null;
        for (int i = 0; i < queryCount; i++) {
            int beginIndex = i * LIMIT_COUNT;
            int endIndex;
            boolean isLast = i == queryCount - 1;
            if (isLast) {
                endIndex = beginIndex + (len % LIMIT_COUNT == 0 ? LIMIT_COUNT : len % LIMIT_COUNT);
            } else {
                endIndex = (i + 1) * LIMIT_COUNT;
            }
            // The subList is copied so the chunk does not depend on the caller's list.
            List<String> temps = new ArrayList<>(ids.subList(beginIndex, endIndex));
            //从数据库分区间查询结果
            // building placeholders "(?,?,?)"
            StringBuilder builder = new StringBuilder("(");
            String[] placeholderArgs = new String[temps.size()];
            for (int j = 0; j < temps.size(); j++) {
                builder.append("?,");
                placeholderArgs[j] = temps.get(j);
            }
            // Turns "(?,?,?," into "(?,?,?)". The chunk is never empty, so there is always a
            // trailing comma to remove.
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");

            try {
                WritableDb db = isExt ? DbManager.getInstance() : DatabaseProvider.getInstance();
                String sql = "select * from PersonCacheItem where personId in " +
                        builder.toString();
                cursor = db.rawQuery(sql, placeholderArgs);
                while (cursor.moveToNext()) {
                    PersonDetail detail = PersonCache.getInstance().buildDetail(cursor);
                    if (activeOnly) {
                        if (detail != null && detail.isAcitived()) {
                            resultPersons.add(detail);
                        }
                    } else {
                        if (detail != null) {
                            resultPersons.add(detail);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.e(e.getMessage());
            } finally {
                ResourceUtils.closeQuietly(cursor);
            }
        }
        return resultPersons;
    }

    // Same chunked lookup as queryDetailsByPersonIds, matched on wbUserId instead of personId.
    public List<PersonDetail> queryDetailsByWbUserIds(List<String> ids, boolean isExt, boolean activeOnly) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        List<PersonDetail> resultPersons = new LinkedList<PersonDetail>();

        int len = ids.size();
        int queryCount = (int) Math.ceil((double) len / (double) LIMIT_COUNT);
        Cursor cursor = null;
        for (int i = 0; i < queryCount; i++) {
            int beginIndex = i * LIMIT_COUNT;
            int endIndex;
            boolean isLast = i == queryCount - 1;
            if (isLast) {
                endIndex = beginIndex + (len % LIMIT_COUNT == 0 ? LIMIT_COUNT : len % LIMIT_COUNT);
            } else {
                endIndex = (i + 1) * LIMIT_COUNT;
            }
            List<String> temps = new ArrayList<>(ids.subList(beginIndex, endIndex));
            //从数据库分区间查询结果
            // building placeholders "(?,?,?)"
            StringBuilder builder = new StringBuilder("(");
            String[] placeholderArgs = new String[temps.size()];
            for (int j = 0; j < temps.size(); j++) {
                builder.append("?,");
                placeholderArgs[j] = temps.get(j);
            }
            builder.deleteCharAt(builder.length() - 1);
            builder.append(")");

            try {
                WritableDb db = isExt ? DbManager.getInstance() : DatabaseProvider.getInstance();
                String sql = "select * from PersonCacheItem where wbUserId in " +
                        builder.toString();
                cursor = db.rawQuery(sql, placeholderArgs);
                while (cursor.moveToNext()) {
                    PersonDetail detail = PersonCache.getInstance().buildDetail(cursor);
                    if (activeOnly) {
                        if (detail != null && detail.isAcitived()) {
                            resultPersons.add(detail);
                        }
                    } else {
                        if (detail != null) {
                            resultPersons.add(detail);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.e(e.getMessage());
            } finally {
                ResourceUtils.closeQuietly(cursor);
            }
        }
        return resultPersons;
    }

    // Collects main-database personIds starting with XT-. Returns null rather than an empty set
    // when none exist or the query fails.
    public Set<String> getXtPersonIds() {
        Cursor cursor = null;
        Set<String> set = null;
        try {
            String like = "personId like 'XT-%'";
            cursor = DatabaseProvider.getInstance().query("PersonCacheItem", new String[]{"personId"}, like, null, null, null, null);
            while (cursor.moveToNext()) {
                if (set == null) {
                    set = new HashSet<>();
                }
                set.add(cursor.getString(cursor.getColumnIndex("personId")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return set;
    }

    // Column schema of PersonCacheItem. personId must be non-null, share and subscribe default to
    // 1, and fold, reply, canUnsubscribe and manager default to 0. contactName, read by
    // buildDetail, is not a column here, so it is filled only from cursors that supply it.
    public static final class PersonTable implements Table {
        public static final Table2 TABLE = new TableBuilder("PersonCacheItem")
                .addColumn("personId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("wbUserId", Column.DataType.TEXT)
                .addColumn("name", Column.DataType.TEXT)
                .addColumn("pinyin", Column.DataType.TEXT)
                .addColumn("share", Column.DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumn("defaultPhone", Column.DataType.TEXT)
                .addColumn("department", Column.DataType.TEXT)//部门
                .addColumn("jobTitle", Column.DataType.TEXT)//职务
                .addColumn("photoId", Column.DataType.TEXT)
                .addColumn("photoUrl", Column.DataType.TEXT)
                .addColumn("lastUseTime", Column.DataType.TEXT)
                .addColumn("hasOpened", Column.DataType.INTEGER)
                .addColumn("subscribe", Column.DataType.INTEGER, "NOT NULL DEFAULT 1")
                .addColumn("fold", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("reply", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("canUnsubscribe", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("i18nNames", Column.DataType.TEXT)
                .addColumn("menu", Column.DataType.TEXT)
                .addColumn("manager", Column.DataType.INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("note", Column.DataType.TEXT)
                .addColumn("status", Column.DataType.INTEGER)
                .addColumn("activeTime", Column.DataType.TEXT)
                .addColumn("greeted", Column.DataType.INTEGER)
                .addColumn("oid", Column.DataType.TEXT)
                .addColumn("eid", Column.DataType.TEXT)
                .addColumn("contact2", Column.DataType.TEXT)
                .addColumn("parttimejob", Column.DataType.TEXT)
                .addColumn("sychFlag", Column.DataType.INTEGER)
                .addColumn("clientId", Column.DataType.TEXT)
                .addColumn("extstatus", Column.DataType.INTEGER)
                .addColumn("gender", Column.DataType.INTEGER)
                .addColumn("friendRemarks", Column.DataType.TEXT)
                .addColumn("remindRegisterTime", Column.DataType.TEXT)
                .addColumn("remark_name", Column.DataType.TEXT)
                .addColumn("remark_companyname", Column.DataType.TEXT)
                .addColumn("remark", Column.DataType.TEXT)
                .addColumn("company", Column.DataType.TEXT)
                .addColumn("work_status", Column.DataType.TEXT)
                .addColumn("sortLetter", Column.DataType.TEXT)
                .addColumn("sortLetterSort", Column.DataType.TEXT)
                .addColumn("workStatusJson", Column.DataType.TEXT)
                .addColumn("orgFlagId", Column.DataType.TEXT)
                .addColumn("orgFlagName", Column.DataType.TEXT)
                ;


    }

    // Makes (personId, eid) unique, which is the conflict the replace branch of bulkUpdateAll
    // resolves. SQLite treats NULLs in a unique index as distinct, so several rows with one
    // personId and a NULL eid can coexist. A failure is logged at info level and not rethrown.
    public static  void createIndex(SQLiteDatabase database) {
        try {
            database.execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId, eid);");
        } catch (Exception e) {
            Logger2.i("DB_Operate_Utils", "创建索引失败" + e.getMessage());
        }
    }

    // The same queries under the names the person-selection screens call them by.

    public List<PersonDetail> getPersonsByIds(List<String> personIds) {
        // Reads each id through findByPersonId.
        return getByPersonIds(personIds);
    }

    // Each returned detail carries only id, holding wbUserId, and orgFlagId, and the list is null
    // on failure.
    public List<PersonDetail> getPersonsByWbUserIds(List<String> wbUserIds, boolean isExt) {
        return getByWbUserIds(wbUserIds, isExt);
    }

    // -1 means no ext friend or a failed query. It never returns 0.
    public int getExtFriendCount() {
        return countExtFriends();
    }

    public PersonDetail getPerson(String personId) {
        return findByPersonId(personId);
    }

    public void savePerson(PersonDetail person) {
        // Writes through insertOrUpdateDetail, so an updated non-ext person is copied to its ext
        // record as well.
        insertOrUpdate2(person);
    }
}
