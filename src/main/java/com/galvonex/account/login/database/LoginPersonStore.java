/*
 * Keeps a local table of login persons in "login", each row holding an id, a name and a profile
 * string. Lookups build a LoginPersonTemp from the first matching row, or return null when none
 * matches. saveIfAbsent inserts only when no row has the person's id. Profile updates and deletes
 * return the number of rows affected.
 */
package com.galvonex.account.login.database;

import android.content.ContentValues;

import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.data.database.TableSchema;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.account.domain.LoginPersonTemp;

/**
 * Store for the "login" table. Every method holds MelvenixDbManager.DBLock, so its reads and writes
 * do not interleave with other code that uses the same lock.
 */
public class LoginPersonStore {
    public static final class LoginTable implements Table {

        /**
         * Three TEXT columns with no declared key; a unique id is kept only by saveIfAbsent
         * checking before it inserts.
         */
        public final static TableSchema TABLE = new TableBuilder("login")
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("name", Column.DataType.TEXT)
                .addColumn("profile", Column.DataType.TEXT);
    }

    private ContentValues toContentValues(LoginPersonTemp person) {
        ContentValues values = new ContentValues();
        values.put("id", person.id);
        values.put("name", person.name);
        values.put("profile", person.profile);
        return values;
    }

    /**
     * Reads through the writable database handle and takes the first row with this id. Columns are
     * fetched by name, so their order in the table does not matter.
     */
    private LoginPersonTemp findById(String id) {
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            Cursor cursor = db.query("login", null,
                    "id= ?", new String[]{id},
                    null, null, null);
            LoginPersonTemp loginPerson = null;
            if (cursor.moveToFirst()) {
                loginPerson = new LoginPersonTemp();
                loginPerson.id = cursor.getString(cursor.getColumnIndex("id"));
                loginPerson.name = cursor.getString(cursor.getColumnIndex("name"));
                loginPerson.profile = cursor.getString(cursor.getColumnIndex("profile"));
            }
            cursor.close();
            return loginPerson;
        }
    }

    /**
     * Both id and name must match; returns null when no row does.
     */
    public LoginPersonTemp findByIdAndName(String id, String name) {
        synchronized (MelvenixDbManager.DBLock) {
            SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            Cursor cursor = db.query("login", null,
                    "id= ? and name= ?",
                    new String[]{id, name},
                    null, null, null);
            LoginPersonTemp person = null;
            if (cursor.moveToFirst()) {
                person = new LoginPersonTemp();
                person.id = cursor.getString(cursor.getColumnIndex("id"));
                person.name = cursor.getString(cursor.getColumnIndex("name"));
                person.profile = cursor.getString(cursor.getColumnIndex("profile"));
            }
            cursor.close();
            return person;
        }
    }

    public void saveIfAbsent(LoginPersonTemp person) {
        synchronized (MelvenixDbManager.DBLock) {
            final SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            // findById takes DBLock again while it is already held here. Java monitors are
            // reentrant, so this does not block, and the check and the insert happen under one
            // lock. A row with the same id but a different name still counts as present.
            if (findById(person.id) == null) {
                db.insert("login", null, toContentValues(person));
            }
        }
    }

    /**
     * Overwrites profile on every row with this id and returns how many rows changed. A result of
     * 0 means no row had the id, and no row is inserted in that case.
     */
    public int updateProfile(String id, String profile) {
        synchronized (MelvenixDbManager.DBLock) {
            final SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            final ContentValues values = new ContentValues();
            values.put("profile", profile);

            return db.update("login", values, "id= ?", new String[]{id});
        }
    }

    /**
     * Removes rows matching both id and name and returns the count removed, or 0 when none match.
     */
    public int deleteByIdAndName(String id, String name) {
        synchronized (MelvenixDbManager.DBLock) {
            final SQLiteDatabase db = MelvenixDbManager.getDbHelper().getWritableDatabase();
            return db.delete("login",
                    "id= ? and name= ?",
                    new String[]{id, name});
        }
    }
}
