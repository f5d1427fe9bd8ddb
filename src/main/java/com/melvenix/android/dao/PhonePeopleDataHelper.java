/*
 * Keeps a local table of phone-book entries and tracks which have been uploaded through the
 * p_uploadFlag column. upsertAll writes a batch and sets the flag to 0 on newly inserted rows.
 * queryNotUploaded returns rows whose flag is not 1 as ContactPerson items, and markUploaded sets
 * the flag to 1 for such items, matching on name and fixed number. These methods, and
 * updateInviteStatus, open the database through MelvenixDbManager rather than the content URI.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.galvonex.log.Logger2;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableSchema;
import com.melvenix.android.domain.ContactPerson;
import com.melvenix.android.domain.PhonePeople;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class PhonePeopleDataHelper extends AbstractDataHelper {

    public PhonePeopleDataHelper(Context context) {
        super(context);
    }

    @Override
    public void bulkInsert(List people) {

    }

    @Override
    public int deleteAll() {
        return 0;
    }

    public int deletePerson(PhonePeople people) {
        return 0;
    }

    public int updatePerson(PhonePeople people) {
        return 0;
    }

    /**
     * Matches on name and fixed number. Any exception is logged.
     */
    public void updateInviteStatus(PhonePeople people) {
        try {
            SQLiteDatabase localDb = MelvenixDbManager.getDbHelper().getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("p_inviteStauts", people.inviteStauts);
            // Every row sharing this name and fixed number gets the same invite status.
            localDb.update("PhonePeople", values, "p_name=? and p_numberFixed=?", new String[]{people.getName(), people.getNumberFixed()});
        } catch (Exception localException) {
            Logger2.e("PhonePeopleDataHelper", "updateInviteStatus: " + localException.getMessage());
        }
    }

    /**
     * Upserts by p_id and p_number in one transaction. If any step throws, the whole batch is
     * rolled back and the exception is rethrown as a RuntimeException.
     */
    public void upsertAll(List<PhonePeople> contacts) {
        SQLiteDatabase localDb = MelvenixDbManager.getDbHelper().getWritableDatabase();
        // All inserts and updates in the batch commit together when endTransaction runs.
        localDb.beginTransaction();
        try {
            for (PhonePeople contact : contacts) {
                ContentValues values = new ContentValues();
                // toContentValues leaves out p_uploadFlag, so updating an existing row keeps its
                // upload state.
                values = toContentValues(contact);
                // Rows are keyed here by p_id and p_number, not by the name and fixed number used
                // by the upload and invite methods.
                int r = localDb.update("PhonePeople", values, "p_id=? and p_number=?", new String[]{contact.getId(), contact.getNumber()});
                if (r == 0) {
                    // Example: a contact whose id and number are not yet stored updates 0 rows, so
                    // it is inserted with flag 0 and later shows up in queryNotUploaded.
                    values.put("p_uploadFlag", 0);
                    localDb.insert("PhonePeople", null, values);
                }
            }
            localDb.setTransactionSuccessful();
        } catch (Exception localException) {
            throw new RuntimeException(localException);
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise every
            // write in the batch is rolled back.
            localDb.endTransaction();
        }
    }

    public PhonePeople findPerson(String numberFixed) {
        return null;
    }

    public void markUploaded(List<ContactPerson> items) {
        // A null or empty list returns before the database is opened.
        if (items == null || items.isEmpty()) {
            return;
        }
        SQLiteDatabase localDb = MelvenixDbManager.getDbHelper().getWritableDatabase();
        localDb.beginTransaction();
        try {
            // One ContentValues is shared by every update because only the flag changes.
            ContentValues values = new ContentValues();
            values.put("p_uploadFlag", 1);
            for (ContactPerson person : items) {
                // phones[0] is the fixed number that queryNotUploaded put there, so the match uses
                // the same key that produced the item. If an update throws, it is caught, the
                // transaction is not marked successful, and every flag change in the batch is
                // rolled back.
                localDb.update("PhonePeople", values, "p_name=? and p_numberFixed=?", new String[]{person.name, person.phones[0]});
            }
            localDb.setTransactionSuccessful();
        } catch (Exception localException) {
        } finally {
            localDb.endTransaction();
        }
    }

    public List<ContactPerson> queryNotUploaded() {
        // A NULL flag makes the comparison NULL rather than true, so only rows holding a non-NULL
        // value other than 1 are returned. upsertAll inserts rows with 0.
        String sql = "p_uploadFlag <> 1";
        List<ContactPerson> res = null;
        SQLiteDatabase localDb = MelvenixDbManager.getDbHelper().getReadableDatabase();
        Cursor cursor = localDb.query("PhonePeople", null, sql, null, null, null, null);
        // Returns null only when the cursor is null; otherwise a list that may be empty.
        if (cursor != null) {
            res = new ArrayList<ContactPerson>();
            // On an empty cursor isAfterLast is true at once and the loop is skipped.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ContactPerson peop = new ContactPerson();
                String name = cursor.getString(cursor.getColumnIndex("p_name"));
                peop.name = name;
                String numberFixed = cursor.getString(cursor.getColumnIndex("p_numberFixed"));
                List<String> numbers = new ArrayList<String>();
                if (!TextUtils.isEmpty(numberFixed)) {
                    numbers.add(numberFixed);
                }
                // Rows with an empty fixed number are skipped, so each returned item has exactly
                // one phone, the fixed number.
                if (!numbers.isEmpty()) {
                    peop.phones = numbers.toArray(new String[numbers.size()]);
                    res.add(peop);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return res;
    }

    @Override
    protected Uri getContentUri() {
        return MelvenixProvider.phonePeopleUri;
    }

    private ContentValues toContentValues(PhonePeople people) {
        // Has no upload flag, so callers decide it: upsertAll adds 0 on insert and markUploaded
        // sets 1.
        ContentValues values = new ContentValues();
        values.put("p_id", people.getId());
        values.put("p_name", people.getName());
        values.put("p_number", people.getNumber());
        values.put("p_sort_key", people.getSort_key());
        values.put("p_numberFixed", people.getNumberFixed());
        values.put("p_inviteStauts", people.inviteStauts);
        return values;
    }

    /**
     * Schema for the PhonePeople table. Its column names are the strings used by the queries and
     * ContentValues in this class.
     */
    public static final class PhonePeopleTable implements Table {
        public static final TableSchema TABLE = new TableBuilder("PhonePeople").addColumn("p_id", Column.DataType.TEXT).addColumn("p_name", Column.DataType.TEXT).addColumn("p_number", Column.DataType.TEXT).addColumn("p_sort_key",
                Column.DataType.TEXT).addColumn("p_numberFixed", Column.DataType.TEXT).addColumn("p_inviteStauts", Column.DataType.TEXT).addColumn("p_uploadFlag", Column.DataType.INTEGER);
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public int deleteMore(int size) {
        return 0;
    }

    @Override
    public int delelteItem(Object o) {
        return deletePerson((PhonePeople) o);
    }

    @Override
    public Object query(String numberFixed) {
        return findPerson(numberFixed);
    }

    @Override
    public int update(Object o) {
        return updatePerson((PhonePeople) o);
    }
}
