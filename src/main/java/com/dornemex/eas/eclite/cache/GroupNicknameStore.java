/*
 * Stores member nicknames per group in a table whose unique index lets each (groupId, personId)
 * pair hold at most one row. The Group overload of upsert clears the group's rows and then calls
 * the single-entry upsert for each map entry. That single-entry upsert tries an update first and
 * inserts only when no row matched. The read methods open the group's store database and return
 * null when nothing is found. Whenever a caller passes a null db, the methods fetch one from
 * MelvenixDbManager.getStoreDatabase using the groupId.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.dao.MelvenixDbManager;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.HashMap;

public class GroupNicknameStore extends Store {
	public static GroupNicknameStore DUMY = new GroupNicknameStore();
	
	@Override
    public String getCreateSQL() {
		String sql = "CREATE TABLE " + getStoreName() + " ( " + "_id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, personId TEXT, nickname TEXT  )";
		return sql;
	}
	
	@Override
	public String getPostCreatSQL() {
	    return "CREATE UNIQUE INDEX GroupNicknameStore_i1 ON " + getStoreName() + " (groupId, personId) ";
	}
	
	/**
	 * The Group is treated as the full nickname list for its group. Rows for persons missing from
	 * the map are removed, not kept.
	 */
	public static void upsert(SQLiteDatabase db, Group group) {
	    if (group == null || TextUtils.isEmpty(group.groupId)) {
	        return;
	    }
	    
	    if (db == null) {
            db = MelvenixDbManager.getStoreDatabase(group.groupId, true);
        }
	    
	    // This check comes after the db lookup but before the delete. A null map therefore leaves
	    // the stored rows untouched, while an empty map deletes them all.
	    if (group.nicknames == null) {
	        return;
	    }
	    // Clearing first is what drops people who are no longer in the map. The loop below only
	    // adds or updates entries.
	    db.delete(GroupNicknameStore.DUMY.getStoreName(), "groupId = ?", new String[] {group.groupId} );

        for (String _id : group.nicknames.keySet()) {
	        // Empty person ids are skipped here. The single-entry upsert would reject them anyway.
	        if (TextUtils.isEmpty(_id)) {
	            continue;
	        }
	        
            upsert(db, group.groupId, _id, group.nicknames.get(_id));
        }
    }
	
	public static void upsert(SQLiteDatabase db, String groupId, String _id, String nickname) {
	    if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(_id)) {
	        return;
	    }
	    
	    if (db == null) {
	        db = MelvenixDbManager.getStoreDatabase(groupId, true);
	    }
	    
	    ContentValues values = new ContentValues();
        values.put("groupId", groupId);
        values.put("personId", _id);
        // A null nickname is stored as an empty string, so reads return "" instead of null for
        // that person.
        values.put("nickname", nickname == null ? "" : nickname);

        // update reports how many rows changed. Zero means no row exists yet for this pair, so an
        // insert follows. The unique index ensures at most one row can match.
        if(db.update(DUMY.getStoreName(), values, "groupId = ? and personId = ?", new String[] {
                groupId, _id }) == 0){
            db.insert(DUMY.getStoreName(), null, values);
        }
	}

	/**
	 * Returns null for an empty groupId and also when the group has no rows. A non-null map always
	 * holds at least one entry.
	 */
	public static HashMap<String,String> getNicknamesByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);

        HashMap<String, String> rst = null;
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, "groupId = ?",
                new String[] {groupId}, null, null, null)) 
        {
            while (cursor.moveToNext()) {
                if (cursor.isAfterLast()) {
                    break;
                }
                String _id = cursor.getString(cursor.getColumnIndex("personId"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                // The map is created only on the first row. This is why a group with no rows
                // yields null rather than an empty map.
                if(rst == null){
                    rst = new HashMap<String, String>();
                }
                rst.put(_id, nickname);
            }
        } catch (Exception e) {
            // on failure, return whatever was read so far
        }
        return rst;
    }
	
	/**
	 * Returns null when either id is empty, when no row matches, or when the query throws. Because
	 * of the unique index, at most one row can match.
	 */
	public static String getNicknameByGroupIdPersonId(String groupId, String _id) {
	    if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(_id)) {
            return null;
        }
	    
        SQLiteDatabase db = MelvenixDbManager.getStoreDatabase(groupId, true);

        String rst = null;
        
        try (Cursor cursor = db.query(DUMY.getStoreName(), null, "groupId = ? and personId = ?", new String[] {groupId, _id }, null, null, null)) {
            if(cursor.moveToFirst()){
                rst = cursor.getString(cursor.getColumnIndex("nickname"));
            }
        } catch (Exception e) {
            // on failure, fall through and return what was found
        }
        return rst;
    }
}
