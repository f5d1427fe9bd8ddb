/*
 * Caches chat banner rows per group in a local table, keeping one row per groupId and dynamicType
 * pair. Writers turn a ChatBannerBean list into ContentValues with getContentValuesList and
 * getContentValues. bulkInsert then writes them in one transaction. Readers query by group:
 * getChatBanners reads a WORKFLOW row, getAnnouncement a NOTICE row, and getChatBanner rebuilds
 * each bean, while queryUpdateTime returns the highest extendUpdateTime. Only bulkInsert and
 * queryUpdateTime take DBLock; the two banner readers don't.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.ChatBannerBean;

import java.util.ArrayList;
import java.util.List;

public class ChatTopCacheItem extends Store {

	public static final ChatTopCacheItem DUMY = new ChatTopCacheItem();
	public static final String TABLE_NAME = "ChatTopCacheItem";
	/**
	 * Serializes bulkInsert and queryUpdateTime against each other within this process.
	 */
	static final Object DBLock = new Object();

	@Override
	public String getCreateSQL() {
		return "CREATE TABLE "
				+ TABLE_NAME
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT , dynamicType VARCHAR , "
				+ "groupId VARCHAR ,extendUpdateTime VARCHAR,personId VARCHAR ,createTime VARCHAR "
				+ ",deleted INTEGER NOT NULL  DEFAULT 0 ,sourceId VARCHAR,params VARCHAR)";
	}

	public static ChatBannerBean getChatBanners(String groupId) {
		ChatBannerBean banner = null;
		Cursor cursor = null;
		try {
			// Rows flagged deleted are excluded, and only the first matching row is turned into a
			// bean.
			String sql = "select * from " + TABLE_NAME + " where groupId = ? and deleted = 0 and dynamicType = 'WORKFLOW'";
			cursor = StoreManager.getDatabase().rawQuery(sql, new String[]{groupId});
			if (cursor != null){
				if (cursor.moveToFirst())
					banner = getChatBanner(cursor);
			}
		}catch (Exception e){
			e.printStackTrace();
		} finally {
			// Any exception is printed and swallowed, so callers get null both on failure and when
			// no row matches.
			ResourceUtils.closeCursor(cursor);
		}
		return banner;
	}

	public static ChatBannerBean getAnnouncement(String groupId) {
		ChatBannerBean banner = null;
		Cursor cursor = null;
		try {
			String sql = "select * from " + TABLE_NAME + " where groupId = ? and deleted = 0 and dynamicType = 'NOTICE'";
			cursor = StoreManager.getDatabase().rawQuery(sql, new String[]{groupId});
			if (cursor != null) {
				if (cursor.moveToFirst())
					banner = getChatBanner(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ResourceUtils.closeCursor(cursor);
		}
		return banner;
	}

	private static ChatBannerBean getChatBanner(Cursor cursor) {
		ChatBannerBean banner = new ChatBannerBean();
		banner.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
		banner.setExtendUpdateTime(cursor.getString(cursor.getColumnIndex("extendUpdateTime")));
		banner.setDynamicType(cursor.getString(cursor.getColumnIndex("dynamicType")));
		banner.setPersonId(cursor.getString(cursor.getColumnIndex("personId")));
		banner.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
		// Only a stored 1 reads as deleted; any other value reads as false.
		banner.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")) == 1);
		banner.setSourceId(cursor.getString(cursor.getColumnIndex("sourceId")));
		banner.setParams(cursor.getString(cursor.getColumnIndex("params")));
		return banner;
	}

	/**
	 * 批量插入缓存列表
	 *
	 * @param list
	 */
	public static void bulkInsertDB(List<ChatBannerBean> list, String extendUpdateTime, String groupId) {
		// A null list writes nothing, while an empty list still opens and commits an empty
		// transaction.
		if (list == null)
			return;
		List<ContentValues> clist = getContentValuesList(list, extendUpdateTime, groupId);
		bulkInsert(clist);
	}

	private static void bulkInsert(List<ContentValues> cvlist) {
		if (cvlist == null)
			return;
		synchronized (DBLock) {
			SQLiteDatabase db = StoreManager.getDatabase();
			try {
				db.beginTransaction();
				for (ContentValues cv : cvlist) {
					// Null entries come from null beans in getContentValuesList and are skipped
					// here.
					if (cv == null)
						continue;
					String sql = "groupId = ? and dynamicType = ?";
					// Upserts on the groupId and dynamicType pair: update first, insert only when
					// no row changed. So two beans with the same type in one list leave a single
					// row holding the later one's values.
					if (db.update(TABLE_NAME, cv, sql, new String[]{(String) cv.get("groupId"), (String)cv.get("dynamicType")}) <= 0)
						db.insert(TABLE_NAME, null, cv);
				}
				// Reached only if every write succeeded; any exception skips it, and
				// endTransaction then rolls back the whole batch.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}

	public static List<ContentValues> getContentValuesList(List<ChatBannerBean> items, String extendUpdateTime, String groupId) {
		if (items == null)
			return null;
		List<ContentValues> result = new ArrayList<ContentValues>();
		for (int i = 0; i < items.size(); i++) {
			ChatBannerBean item = items.get(i);
			result.add(getContentValues(item, extendUpdateTime, groupId));
		}
		return result;
	}

	public static String queryUpdateTime(String groupId){
		// A null or empty groupId returns null without touching the database.
		if(TextUtils.isEmpty(groupId))
			return null;
		synchronized (DBLock) {
			Cursor cursor = null;

			try {
				// extendUpdateTime is VARCHAR, so the descending order compares text, not numbers.
				String sql = "SELECT extendUpdateTime FROM ChatTopCacheItem WHERE groupId = ? order by extendUpdateTime desc";
				cursor = StoreManager.getDatabase().rawQuery(sql,new String[]{groupId});
				cursor.moveToFirst();
				// An empty result, like any caught exception, falls through to return null.
				if(cursor.getCount() > 0){
					int columnIndex = cursor.getColumnIndex("extendUpdateTime");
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

	public static ContentValues getContentValues(ChatBannerBean item, String extendUpdateTime, String groupId) {
		if (item == null)
			return null;
		ContentValues cv = new ContentValues();
		cv.put("dynamicType", item.getDynamicType());
		// groupId and extendUpdateTime come from the arguments, not the bean, so every row built
		// in one batch shares them.
		cv.put("groupId", groupId);
		cv.put("extendUpdateTime", extendUpdateTime);
		cv.put("personId", item.getPersonId());
		cv.put("createTime", item.getCreateTime());
		cv.put("deleted", item.isDeleted() ? 1 : 0);
		cv.put("sourceId", item.getSourceId());
		cv.put("params", item.getParams());
		return cv;
	}

}
