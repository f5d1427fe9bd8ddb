/*
 * Caches one app-list string per group, with an update-time string, in a single table of the
 * StoreManager database. insertOrUpdate upserts by groupId, and getGroupAppBean reads the row back
 * as an AppListResponse. queryUpdateTime returns a group's stored time, and resetUpdateTime
 * overwrites the time on every row. All four take the shared DBLock, so they never run at the same
 * time.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.AppListResponse;
import com.galvonex.log.Logger2;

public class GroupAppListCacheItem extends Store {
	private static final long serialVersionUID = 1L;

	public static final GroupAppListCacheItem DUMY = new GroupAppListCacheItem();
	public static final String TABLE_NAME = "GroupAppListCacheItem";

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE "
				+ TABLE_NAME
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT , groupId VARCHAR , updateTime VARCHAR "
				+ ",appList VARCHAR)";
	}

	/**
	 * Monitor shared by every read and write of this table in the class.
	 */
	static final Object DBLock = new Object();

	/**
	 * 插入或更新单条
	 *
	 * @param item
	 */
	public static void insertOrUpdate(AppListResponse item, String updateTime) {
		if (item == null)
			return;
		synchronized (DBLock) {
			ContentValues cv = getContentValues(item, updateTime);
			SQLiteDatabase db = StoreManager.getDatabase();
			String sql = "groupId = ? ";
			// Matching on groupId keeps one row per group; insert runs only when no row was
			// updated.
			if (db.update(TABLE_NAME, cv, sql,
					new String[] { (String) cv.get("groupId") }) == 0)
				db.insert(TABLE_NAME, null, cv);

		}
	}
	/**
	 * Returns null for an empty groupId or when the query or row read throws; updateTime is not
	 * loaded into the returned bean.
	 */
	public static AppListResponse getGroupAppBean(String groupId){
		if(TextUtils.isEmpty(groupId))
			return null;
		synchronized (DBLock) {
			Cursor cursor = null;
			AppListResponse item = null;
			try {
				cursor = StoreManager.getDatabase().query(TABLE_NAME, null,
						"groupId = ?", new String[] { groupId }, null, null,
						null);
				cursor.moveToFirst();
				item = getGroupAppBean(cursor);
			} catch (Exception e) {

			}finally {
				ResourceUtils.closeCursor(cursor);
			}
			return item;
		}
	}

	public static String queryUpdateTime(String groupId){
		if(TextUtils.isEmpty(groupId))
			return null;
		synchronized (DBLock) {
			Cursor cursor = null;

			try {
				String sql = "SELECT updateTime FROM GroupAppListCacheItem WHERE groupId = ?";
				cursor = StoreManager.getDatabase().rawQuery(sql,new String[]{groupId});
				cursor.moveToFirst();
				// Returns the first matching row's updateTime, or null when the group has no row
				// or the query fails.
				if(cursor.getCount() > 0){
					int columnIndex = cursor.getColumnIndex("updateTime");
					String fromField = cursor.getString(columnIndex);
					cursor.moveToNext();
					return fromField;
				}
			} catch (Exception e) {

			}finally {
				if (cursor != null && !cursor.isClosed()){
					cursor.close();
				}
			}
			return null;
		}
	}

	public static void resetUpdateTime(){
		synchronized (DBLock) {
			try {
				Logger2.info("resetUpdateTime");
				// Every row receives the same '1' value, whatever its group.
				String sql = "update GroupAppListCacheItem set updateTime = '1'";
				StoreManager.getDatabase().execSQL(sql);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * 从数据库结果集中装载对象
	 *
	 * @param cursor
	 * @return
	 */
	private static AppListResponse getGroupAppBean(Cursor cursor) {
		AppListResponse item = new AppListResponse();
		item.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
		item.appList = cursor.getString(cursor.getColumnIndex("appList"));
		return item;
	}

	/**
	 * groupId is taken from the item, while the update time comes from the caller.
	 */
	public static ContentValues getContentValues(AppListResponse item, String updateTime) {
		if (item == null)
			return null;
		ContentValues cv = new ContentValues();
		cv.put("groupId", item.getGroupId());
		cv.put("updateTime", updateTime);
		cv.put("appList", item.getAppList());
		return cv;
	}

}
