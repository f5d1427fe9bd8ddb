/*
 * Records for each personId whether an invitation was sent, in the InviteCacheItem table. Both the
 * write and the read use StoreManager's writable database.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;

public class InviteCacheItem extends Store
{

    private static final long serialVersionUID = 1L;
    public static final InviteCacheItem DUMY = new InviteCacheItem();
    /**
     * Limits the query to the two columns that isInvited reads.
     */
    private static String[] selectors = new String[]{"personId", "hasInvited"};

    /**
     * Because personId is the primary key, an insert for an existing id would fail. The update
     * runs first, and the insert runs only when the update changed zero rows.
     */
    public static void insertOrUpdate(String personId, boolean hasInvited)
    {
        ContentValues insert = new ContentValues();
        insert.put("personId", personId);
        // A boolean put into ContentValues binds as 1 or 0 in SQLite, which is the value isInvited
        // compares against.
        insert.put("hasInvited", hasInvited);

        int r = StoreManager.getInstance().getWritable().update("InviteCacheItem", insert, "personId=?", new String[]{personId});
        if (r == 0)
        {
            insert.put("personId", personId);
            StoreManager.getInstance().getWritable().insert("InviteCacheItem", "", insert);
        }
    }

    /**
     * Returns true only when a row exists and its stored hasInvited equals 1. A missing row, a
     * null cursor or any exception all give false.
     */
    public static boolean isInvited(String personId)
    {
        Cursor cursor = null;
        try
        {
            cursor = StoreManager.getInstance().getWritable().query("InviteCacheItem", selectors, "personId=?",
                    new String[]{personId}, null, null, null);
            if (cursor == null)
            {
                return false;
            }
            cursor.moveToFirst();
            // moveToFirst is called before this count check, so getInt below runs only when the
            // first row is present.
            if (cursor.getCount() == 0)
            {
                return false;
            }
            int hasInvited = cursor.getInt(cursor.getColumnIndex("hasInvited"));
            return hasInvited == 1;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        finally
        {
            // The finally block closes the cursor on every path, including the early returns and
            // the exception path.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }
    }

    @Override
    public String getCreateSQL()
    {
        return "CREATE TABLE InviteCacheItem (personId VARCHAR PRIMARY KEY  NOT NULL , hasInvited BOOL)";
    }

}
