/*
 * Maps tag IDs to calendar IDs in one table indexed on tagId. update writes a pair by updating any
 * matching rows or else inserting one. Lookups return the first matching calendarId, and
 * deleteMore trims rows beyond a count of distinct tags. No method takes a lock, and each one
 * calls StoreManager's database directly.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.database.SQLiteDatabase;

public class TagRingCacheItem extends Store {
	private static final long serialVersionUID = 1L;
	public static final TagRingCacheItem	DUMY = new TagRingCacheItem();
	@Override
	public String getCreateSQL() {
		return "CREATE TABLE TagRingCacheItem (_id INTEGER PRIMARY KEY AUTOINCREMENT,tagId VARCHAR ,calendarId VARCHAR )";
	}
	@Override
	public String getPostCreatSQL() {
		return  "CREATE INDEX TagRingCacheItemGI ON TagRingCacheItem (tagId);";
	}

	public static int update(String tagID ,  String ringID ) {
		ContentValues values = new ContentValues();
		values.put("tagId" , tagID );
		values.put("calendarId" , ringID );

		// Returns the count of updated rows when any matched. Otherwise it returns the insert's
		// row ID cast to int. Every row for the tag receives the same calendarId.
		int rows = StoreManager.getDatabase().update("TagRingCacheItem", values, "tagId=?" ,
				new String[]{tagID} );
		if(rows > 0)
			return rows;
		return (int)StoreManager.getDatabase().insert("TagRingCacheItem","",values);
	}

	public static String getCalendarIdByTagId(String mTagId) {

		String ringid = null;
		Cursor cursor = StoreManager.getDatabase().query("TagRingCacheItem", null, "tagId=?",
				new String[]{mTagId}, null, null, null);
		if(cursor !=null  ) {
			// Only the first matching row is read. A missing tag or a null cursor yields null.
			if (cursor.moveToFirst()) {
				ringid = cursor.getString(cursor.getColumnIndex("calendarId"));
			}
			cursor.close();
		}
		return ringid;
	}

	public static void deleteByTagId(String tagId)
	{
		StoreManager.getDatabase().delete("TagRingCacheItem","tagId=?",new String[]{tagId});
	}

	/**
	 * 取消部分用户已经加入的日程提醒
	 * @param allowAddCount 即用户最大可添加数
	 * */
	public static int deleteMore(int allowAddCount)
	{
		// A non-positive limit returns 0 without touching the table.
		if(allowAddCount < 1)
			return 0;

		int deleteCountNum = 0;
		// Picks one row per tagId, ordered by _id, and keeps the first allowAddCount. With a limit
		// of 3 and returned IDs 2, 5 and 7, rows with _id greater than 7 are deleted. If fewer
		// than 3 rows come back, nothing is deleted.
		String innerQ = "select _id from TagRingCacheItem group by tagId"+
				" order by _id asc limit "+allowAddCount ;

		String maxIdLt = null;
		SQLiteDatabase db = StoreManager.getDatabase();
		Cursor cursor = db.rawQuery(innerQ,null);
		if(cursor != null ) {
			if (cursor.getCount() == allowAddCount) {
				if(cursor.moveToLast()) {
					maxIdLt = cursor.getString(0);
				}
			}
			cursor.close();
		}
		if(maxIdLt != null ) {
			String str = "_id>?";
			deleteCountNum = StoreManager.getDatabase().delete("TagRingCacheItem",  str,new String[]{maxIdLt});
		}
		return deleteCountNum;
	}
}
