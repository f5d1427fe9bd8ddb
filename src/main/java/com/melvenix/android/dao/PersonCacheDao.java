/*
 * Caches contact person records in the XTContactExtPersonCacheItem table and maps them to and from
 * PersonDetail objects. Batch writes go through bulkUpsert, which matches rows by defaultPhone
 * inside one transaction and then notifies observers of the contact person URI. update2 rewrites
 * single rows by the same key. Reads count rows, list active contacts with ctFlag 1 in letter
 * order, or collect their distinct sort letters. toContentValues derives sortLetter and
 * sortLetterSort on write, and fromCursor reverses the mapping and parses the company and menu
 * JSON. Every method except clearAll uses the database returned by DbManager.
 */
package com.melvenix.android.dao;

import static com.melvenix.android.data.database.Column.DataType.INTEGER;
import static com.melvenix.android.data.database.Column.DataType.TEXT;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.util.PinyinUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.XtMenu;
import com.tencent.wcdb.Cursor;
import com.galvonex.log.Logger2;
import com.galvonex.database.DbManager;
import com.galvonex.database.WritableDb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so getInstance is the only way to get an object, and no instance
 * fields exist: every method opens the database afresh.
 */
public class PersonCacheDao {
    private static final String TAG = "j";
    private static PersonCacheDao instance;

    /**
     * The outer check skips the lock once the instance exists. The second check inside the lock
     * stops two threads that both saw null from each creating one.
     */
    public static PersonCacheDao getInstance() {
        if (instance == null) {
            synchronized (PersonCacheDao.class) {
                if (instance == null) {
                    instance = new PersonCacheDao();
                }
            }
        }
        return instance;
    }

    private PersonCacheDao() {

    }

    /**
     * Schema of the cache table. defaultPhone is NOT NULL and is the column that bulkUpsert and
     * update2 match rows by. Flag columns such as share, subscribe, fold, reply, canUnsubscribe
     * and manager carry defaults, so rows inserted without them still get a value.
     */
    public static final class PersonCacheTable implements Table {

        public static final Table2 TABLE = new TableBuilder("XTContactExtPersonCacheItem").addColumn("personId", TEXT)
                .addColumn("wbUserId", TEXT).addColumn("name", TEXT).addColumn("pinyin", TEXT)
                .addColumnWithConstraint("share", INTEGER, "NOT NULL DEFAULT 1")
                .addColumnWithConstraint("defaultPhone", TEXT, "NOT NULL")
                .addColumn("department", TEXT).addColumn("jobTitle", TEXT).addColumn("photoId", TEXT)
                .addColumn("photoUrl", TEXT)
                .addColumn("lastUseTime", TEXT).addColumn("hasOpened", INTEGER)
                .addColumnWithConstraint("subscribe", INTEGER, "NOT NULL DEFAULT 1")
                .addColumnWithConstraint("fold", INTEGER, "NOT NULL DEFAULT 0")
                .addColumnWithConstraint("reply", INTEGER, "NOT NULL DEFAULT 0")
                .addColumnWithConstraint("canUnsubscribe", INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("menu", TEXT).addColumnWithConstraint("manager", INTEGER, "NOT NULL DEFAULT 0")
                .addColumn("note", TEXT).addColumn("status", INTEGER)
                .addColumn("activeTime", TEXT)
                .addColumn("greeted", INTEGER).addColumn("oid", TEXT).addColumn("eid", TEXT)
                .addColumn("contact2", TEXT).addColumn("parttimejob", TEXT)
                .addColumn("sychFlag", INTEGER)
                .addColumn("clientId", TEXT)
                .addColumn("extstatus", INTEGER).addColumn("gender", INTEGER).addColumn("friendRemarks", TEXT)
                .addColumn("remindRegisterTime", TEXT)
                .addColumn("remark_name", TEXT).addColumn("remark_companyname", TEXT).addColumn("remark", TEXT)
                .addColumn("company", TEXT).addColumn("work_status", TEXT).addColumn("ctFlag", INTEGER)
                .addColumn("contactName", TEXT)
                .addColumn("sortLetter", TEXT).addColumn("contactNamePY", TEXT).addColumn("contactUserStatus", TEXT)
                .addColumn("sortLetterSort", TEXT).addColumn("i18nNames", TEXT);

    }

    /**
     * Same as bulkUpsert, but any failure is caught and only its message is logged. The
     * transaction was ended without being marked successful, so the caller gets no signal that the
     * batch was not stored.
     */
    public void bulkUpdateAll(List<ContentValues> list, boolean primaryKeyChaged) {
        if (list == null || list.size() == 0) {
            return;
        }
        try {
            bulkUpsert(list, primaryKeyChaged);
        } catch (Exception e) {
            Logger2.error("bulkUpdateALL-->PersonDetail", e.getMessage());
        }
    }

    /**
     * When primaryKeyChaged is true, each entry is matched by defaultPhone: existing rows are
     * updated, and the entry is inserted only if none matched. So two entries with phone 123 give
     * one insert and then one update. When false, every entry is inserted with no lookup.
     */
    public void bulkUpsert(List<ContentValues> list, boolean primaryKeyChaged) {
        if (list == null || list.size() == 0) {
            return;
        }
        long count = 0;
        WritableDb db = openWritableDb();
        try {
            db.beginTransaction();
            String mobile = "";
            for (ContentValues cv : list) {
                mobile = cv.getAsString("defaultPhone");
                if (primaryKeyChaged) {
                    // update returns the number of matched rows. 0 means the phone is not cached
                    // yet, and only that case falls through to insert. If several rows share the
                    // phone, all of them are overwritten.
                    count = db.update("XTContactExtPersonCacheItem", cv, "defaultPhone=?",
                            new String[]{mobile});
                    if (count == 0) {
                        db.insert("XTContactExtPersonCacheItem", null, cv);
                    }
                } else {
                    db.insert("XTContactExtPersonCacheItem", null, cv);
                }

            }
            // Sent once per batch, before setTransactionSuccessful. If the notification throws,
            // the catch below rethrows and the batch is not marked successful.
            MelvenixApplication.getContext().getContentResolver().notifyChange(MelvenixProvider.contactPersonUri, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The failure is wrapped unchecked. The finally block still ends the transaction
            // before it propagates to the caller, which is bulkUpdateAll in the case of that
            // method.
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Counts every cached row, whatever its ctFlag or status. It returns 0 when the query fails,
     * so an error looks the same as an empty table.
     */
    public int count2() {
        int count = 0;
        WritableDb db = openWritableDb();
        String querySql = "SELECT count(*) AS rows FROM XTContactExtPersonCacheItem";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(querySql, null);
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("rows"));
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return count;
    }

    /**
     * Returns active contacts with ctFlag 1, or null when no row matches or the query fails. The
     * SQL order puts '#' before 'A', so rows whose letter is '#' are held in tmp and appended
     * last. Rows sorted as #, A, B come back as A, B, #.
     */
    public List<PersonDetail> queryActivePersons() {
        List<PersonDetail> persons = null;
        Cursor cursor = null;
        try {
            WritableDb db = openWritableDb();
            // The ORDER BY clause rides inside the selection string. query places the selection
            // right after WHERE and passes null for orderBy, so the clause ends the statement.
            String where = "ctFlag=1 and contactUserStatus ='ACTIVE' ORDER BY sortLetter ASC,contactNamePY ASC";
            cursor = db.query("XTContactExtPersonCacheItem", null, where, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                persons = new ArrayList<PersonDetail>();
                List<PersonDetail> tmp = new ArrayList<PersonDetail>();
                for (int i = 0; i < count; i++) {
                    PersonDetail pd = fromCursor(cursor);
                    if (pd != null) {
                        // The equals test alone decides this, so only a letter of exactly '#' is
                        // deferred. Null and empty letters stay in place.
                        if (!TextUtils.isEmpty(pd.sortLetter) && "#".equals(pd.sortLetter)) {
                            tmp.add(pd);
                        } else {
                            persons.add(pd);
                        }
                    }
                    cursor.moveToNext();
                }
                persons.addAll(tmp);
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return persons;
    }

    /**
     * A single shared DbManager instance backs every read and write here except clearAll.
     */
    private WritableDb openWritableDb() {
        return DbManager.getInstance();
    }

    /**
     * Rewrites all rows whose defaultPhone equals the person's and returns how many changed.
     * Unlike bulkUpsert, it never inserts and sends no change notification, so 0 means the person
     * is not cached.
     */
    public int update2(PersonDetail person) {
        ContentValues values = toContentValues(person);
        return openWritableDb().update("XTContactExtPersonCacheItem", values, "defaultPhone=?",
                new String[]{person.defaultPhone});
    }

    /**
     * Concatenates the distinct letters of active ctFlag 1 contacts. The letters are ordered by
     * sortLetterSort, where '#' is stored as 'Z#' and so sorts after 'Z'. Letters A, #, C give
     * "AC#". Null or empty letters are skipped, and a failed query yields whatever was appended
     * before the error.
     */
    public String getSortLetters() {
        StringBuilder sb = new StringBuilder();
        android.database.Cursor cursor = null;
        try {
            WritableDb db = openWritableDb();
            String sql = "select sortLetter from XTContactExtPersonCacheItem where ctFlag=1 and contactUserStatus ='ACTIVE' group by sortletter order by sortLetterSort asc";
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getCount();
                for (int i = 0; i < count; i++) {
                    String sortLetter = cursor
                            .getString(cursor.getColumnIndex("sortLetter"));
                    if (!TextUtils.isEmpty(sortLetter)) {
                        sb.append(sortLetter);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        return sb.toString();
    }

    /**
     * Deletes every cached person while holding MelvenixDbManager.DBLock and returns the number of
     * rows removed. This uses MelvenixDbManager's helper, not DbManager.
     */
    public int clearAll() {
        synchronized (MelvenixDbManager.DBLock) {
            return MelvenixDbManager.getDbHelper().getWritableDatabase()
                    .delete("XTContactExtPersonCacheItem", null, null);
        }
    }

    /**
     * Builds the row for a person. pinyin, jobTitle, clientId, lastUseTime and work_status are put
     * only when non-empty, so update2 and the update branch of bulkUpsert leave their stored
     * values untouched. The other text fields are always written, as empty strings or nulls.
     */
    private ContentValues toContentValues(PersonDetail person) {

        ContentValues values = new ContentValues();
        values.put("personId", StringUtils2.emptyIfNull(person.id));
        values.put("wbUserId", StringUtils2.emptyIfNull(person.wbUserId));

        // name is trimmed here and again on read in fromCursor.
        values.put("name", StringUtils2.emptyIfNull(person.name).trim());
        if (!StringUtils2.isNullOrEmpty(person.pinyin)) {
            values.put("pinyin", StringUtils2.emptyIfNull(person.pinyin).trim());
        }
        // defaultPhone is the update match key and is NOT NULL in the schema, so a null phone is
        // stored as an empty string.
        values.put("defaultPhone",
                StringUtils2.emptyIfNull(person.defaultPhone));
        values.put("department", StringUtils2.emptyIfNull(person.department));
        if (!StringUtils2.isNullOrEmpty(person.jobTitle)) {
            values.put("jobTitle", StringUtils2.emptyIfNull(person.jobTitle));
        }
        values.put("photoId", StringUtils2.emptyIfNull(person.photoId));
        values.put("photoUrl", StringUtils2.emptyIfNull(person.photoUrl));
        values.put("hasOpened", Integer.valueOf(person.hasOpened));
        if (!StringUtils2.isNullOrEmpty(person.clientId)) {
            values.put("clientId", person.clientId);
        }
        values.put("menu", StringUtils2.emptyIfNull(person.menuStr));
        values.put("note", StringUtils2.emptyIfNull(person.note));
        values.put("subscribe", Integer.valueOf(person.subscribe));
        values.put("share", Integer.valueOf(person.share));
        values.put("extstatus", Integer.valueOf(person.extstatus));
        values.put("status", Integer.valueOf(person.status));
        values.put("fold", Integer.valueOf(person.fold));
        values.put("manager", Integer.valueOf(person.manager));
        values.put("reply", Integer.valueOf(person.reply));
        values.put("canUnsubscribe", Integer.valueOf(person.canUnsubscribe));
        values.put("i18nNames", person.i18nNames);
        values.put("activeTime", person.activeTime);
        values.put("greeted", Integer.valueOf(person.greeted));
        values.put("oid", person.oid);
        values.put("eid", person.eid);
        values.put("gender", Integer.valueOf(person.gender));
        values.put("friendRemarks", person.friendRemarks);
        if (!StringUtils2.isNullOrEmpty(person.lastUseTime)) {
            values.put("lastUseTime", person.lastUseTime);
        }
        values.put("remindRegisterTime", person.remindRegisterTime);
        values.put("remark_name", person.remark_name);
        values.put("remark_companyname", person.remark_companyname);
        values.put("remark", person.remark);
        values.put("company", person.company);
        if (!TextUtils.isEmpty(person.workStatus)) {
            values.put("work_status", person.workStatus);
        }

        //sortLetterSort 用于数据库排序，使“#”排在 A-Z 之后
        values.put("sortLetter", "#");
        values.put("contactName", person.contactName);
        values.put("contactNamePY", person.contactNamePY);
        values.put("contactUserStatus", person.contactUserStatus);
        // These defaults stand unless the first character of contactNamePY, or of pinyin computed
        // from the name, turns out to be a letter A to Z.
        values.put("sortLetterSort", "Z#");

        // The server's contactNamePY wins: "zhang" becomes Z, while a leading digit or symbol
        // keeps '#' with no fallback to the name. The name is used only when contactNamePY is
        // empty and the name is not blank, and the computed pinyin then also replaces the
        // contactNamePY value.
        if (!TextUtils.isEmpty(person.contactNamePY)) {
            String tmp = person.contactNamePY.substring(0, 1).toUpperCase();
            if (tmp.matches("[A-Z]")) {
                values.put("sortLetter", tmp);
                values.put("sortLetterSort", tmp);
            }
        } else if (!StringUtils2.isBlank(person.name)) {
            // 客户端自己算出来的拼音
            String pinyin = PinyinUtils.getPinyin(person.name);

            values.put("contactNamePY", pinyin);

            // The same rule applies to the computed pinyin: a pinyin starting with 'l' gives L,
            // and anything outside A to Z keeps '#' and 'Z#'.
            String tmp = pinyin.substring(0, 1).toUpperCase();
            if (tmp.matches("[A-Z]")) {
                values.put("sortLetter", tmp);
                values.put("sortLetterSort", tmp);
            }
        }
        return values;
    }

    /**
     * Maps the row the cursor is on without moving it, so callers advance the cursor themselves.
     * If personId is null, the id falls back to a pid column and then a participantId column, each
     * only when the cursor has that column.
     */
    public PersonDetail fromCursor(Cursor cursor) {
        PersonDetail person = new PersonDetail();
        person.id = cursor.getString(cursor.getColumnIndex("personId"));
        if (person.id == null && cursor.getColumnIndex("pid") >= 0) {
            person.id = cursor.getString(cursor.getColumnIndex("pid"));
        }
        if (person.id == null && cursor.getColumnIndex("participantId") >= 0) {
            person.id = cursor.getString(cursor
                    .getColumnIndex("participantId"));
        }

        person.wbUserId = cursor.getString(cursor.getColumnIndex("wbUserId"));

        // name is never null after this, and it is trimmed like on write.
        person.name = StringUtils2.emptyIfNull(
                cursor.getString(cursor.getColumnIndex("name"))).trim();
        person.pinyin = cursor.getString(cursor.getColumnIndex("pinyin"));
        person.defaultPhone = cursor.getString(cursor
                .getColumnIndex("defaultPhone"));
        person.department = cursor.getString(cursor
                .getColumnIndex("department"));
        person.jobTitle = cursor.getString(cursor.getColumnIndex("jobTitle"));
        person.photoUrl = cursor.getString(cursor.getColumnIndex("photoUrl"));
        person.photoId = cursor.getString(cursor.getColumnIndex("photoId"));
        person.hasOpened = cursor
                .getInt(cursor.getColumnIndex("hasOpened"));
        person.status = cursor.getInt(cursor.getColumnIndex("status"));
        person.clientId = cursor.getString(cursor
                .getColumnIndex("clientId"));
        // toContentValues never sets sychFlag, so update2 keeps the stored value.
        person.sychFlag = cursor
                .getInt(cursor.getColumnIndex("sychFlag"));

        person.subscribe = cursor.getInt(cursor.getColumnIndex("subscribe"));
        person.share = cursor.getInt(cursor.getColumnIndex("share"));
        person.extstatus = cursor.getInt(cursor.getColumnIndex("extstatus"));
        person.fold = cursor.getInt(cursor.getColumnIndex("fold"));
        person.manager = cursor.getInt(cursor.getColumnIndex("manager"));
        person.reply = cursor.getInt(cursor.getColumnIndex("reply"));
        person.canUnsubscribe = cursor.getInt(cursor
                .getColumnIndex("canUnsubscribe"));
        person.i18nNames = cursor.getString(cursor
                .getColumnIndex("i18nNames"));
        person.note = cursor.getString(cursor.getColumnIndex("note"));

        person.menuStr = cursor.getString(cursor.getColumnIndex("menu"));
        person.activeTime = cursor.getString(cursor
                .getColumnIndex("activeTime"));

        person.greeted = cursor
                .getInt(cursor.getColumnIndex("greeted"));
        person.oid = cursor.getString(cursor.getColumnIndex("oid"));
        person.eid = cursor.getString(cursor.getColumnIndex("eid"));
        person.gender = cursor.getInt(cursor.getColumnIndex("gender"));
        person.friendRemarks = cursor.getString(cursor
                .getColumnIndex("friendRemarks"));
        person.remindRegisterTime = cursor.getString(cursor
                .getColumnIndex("remindRegisterTime"));
        person.remark_name = cursor.getString(cursor
                .getColumnIndex("remark_name"));
        person.remark_companyname = cursor.getString(cursor
                .getColumnIndex("remark_companyname"));
        person.remark = cursor.getString(cursor.getColumnIndex("remark"));
        person.company = cursor.getString(cursor.getColumnIndex("company"));
        person.lastUseTime = cursor.getString(cursor
                .getColumnIndex("lastUseTime"));
        person.workStatus = cursor.getString(cursor
                .getColumnIndex("work_status"));
        person.contactName = cursor.getString(cursor
                .getColumnIndex("contactName"));
        person.sortLetter = cursor.getString(cursor
                .getColumnIndex("sortLetter"));
        person.contactNamePY = cursor.getString(cursor
                .getColumnIndex("contactNamePY"));
        person.contactUserStatus = cursor.getString(cursor
                .getColumnIndex("contactUserStatus"));
        // ctFlag is read only when the column exists. If reading it throws, the flag is set to 0,
        // and if the column is absent it keeps the value a new PersonDetail starts with.
        try {
            int index = cursor.getColumnIndex("ctFlag");
            if (-1 != index) {
                person.ctFlag = cursor.getInt(cursor
                        .getColumnIndex("ctFlag"));
            }
        } catch (Exception e) {
            person.ctFlag = 0;
        }
        // company holds a JSON object, and only its name field is copied into company_name. An
        // object without name gives an empty string. Malformed JSON is logged and leaves
        // company_name unset.
        if (!StringUtils2.isBlank(person.company)) {
            try {
                JSONObject json = new JSONObject(person.company);
                person.company_name = json.optString("name");
            } catch (JSONException e) {
                Logger2.error(e.getMessage());
            }
        }
        // menu holds a JSON array, and each element is parsed with XtMenu.parse and appended to
        // person.menu. If parsing fails part-way, the menus added so far are kept and the error is
        // logged.
        try {
            if (person.menuStr != null && !"".equals(person.menuStr)) {
                JSONArray array = new JSONArray(person.menuStr);
                for (int i = 0; i < array.length(); i++) {
                    XtMenu menu = XtMenu.parse(array.getJSONObject(i));
                    person.menu.add(menu);
                }
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
        return person;
    }
}
