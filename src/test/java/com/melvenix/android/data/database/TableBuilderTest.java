/*
 * Checks that TableBuilder can upgrade a table already on disk. A first builder creates MsgSlice
 * with only groupId, and one row is inserted. A second builder describes the same table plus a
 * fold column, and its upgradeTable must add that column while keeping the row. The test then
 * checks that clear empties the table but leaves it in place.
 */
package com.melvenix.android.data.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TableBuilderTest {

    private static SQLiteDatabase open(String name) {
        // The helper's onCreate and onUpgrade do nothing, so only the builders in the test shape
        // the schema. Version 1 is never changed.
        return new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    @Test
    public void upgradeAddsMissingColumnsAndKeepsRows() {
        SQLiteDatabase db = open("upgrade.db");
        // Only groupId is declared, yet the query below reads an _id column and expects 1 for the
        // first row, so the builder's create adds that column itself.
        new TableBuilder("MsgSlice").addColumn("groupId", Column.DataType.TEXT, "NOT NULL").create(db);
        db.execSQL("INSERT INTO MsgSlice (groupId) VALUES (?)", new Object[]{"g1"});

        Table2 newer = new TableBuilder("MsgSlice")
                .addColumn("groupId", Column.DataType.TEXT, "NOT NULL")
                .addColumn("fold", Column.DataType.INTEGER, "NOT NULL DEFAULT 0");
        newer.upgradeTable(db);

        try (Cursor cursor = db.rawQuery("SELECT _id, groupId, fold FROM MsgSlice", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(0));
            assertEquals("g1", cursor.getString(1));
            assertEquals(0, cursor.getInt(2));
        }
        // Afterwards the count query still runs against MsgSlice, so clear must remove the rows
        // without dropping the table.
        newer.clear(db);
        try (Cursor cursor = db.rawQuery("SELECT count(*) FROM MsgSlice", null)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
    }
}
