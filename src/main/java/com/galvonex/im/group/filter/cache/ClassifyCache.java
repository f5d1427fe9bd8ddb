/*
 * Reads and writes classify rows in the ClassifyTypeCache table of the StoreManager database, and
 * links groups to classifies through the classifyId column of the group table named by
 * GroupCacheItem.DUMY. toContentValues and cursorToEntity do all the mapping between
 * GroupClassifyEntity and a row. Writes that span both tables run in a single transaction.
 * upsertClassify and loadClassify take the caller's database so they can join an open transaction,
 * as updateGroupClassify and getClassifyByGroupId do. The stored classifyCount changes only when
 * an entity is written or through updateGroupClassify, while countGroupsInClassify counts group
 * rows directly.
 */
package com.galvonex.im.group.filter.cache;

import android.content.ContentValues;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类缓存层
 * <p>
 * 负责 ClassifyTypeCache 表的增删改查操作，以及群与分类的关联更新。
 */
public class ClassifyCache {

    /**
     * The only field; every query goes to StoreManager's database, so the instance holds no cached
     * data.
     */
    private static ClassifyCache instance;

    /**
     * Created under the class lock on first use, so concurrent first callers get a single
     * instance.
     */
    public static ClassifyCache getInstance() {
        if (instance == null) {
            synchronized (ClassifyCache.class) {
                if (instance == null) {
                    instance = new ClassifyCache();
                }
            }
        }
        return instance;
    }

    private ClassifyCache() {
    }

    // ==================== ClassifyTypeCache 表操作 ====================

    private ContentValues toContentValues(GroupClassifyEntity classify) {
        // Column names here must match the names cursorToEntity reads back.
        ContentValues values = new ContentValues();
        values.put("classifyId", classify.id);
        values.put("classifyName", classify.name);
        values.put("classifyCount", classify.count);
        values.put("classifyOrder", classify.order);
        // Booleans are stored as 1 or 0; cursorToEntity treats only 1 as true.
        values.put("recommend", classify.recommend ? 1 : 0);
        return values;
    }

    /**
     * 保存分类到本地数据库（insert 或 update）
     */
    public void saveClassify(GroupClassifyEntity classify) {
        // A null classify is ignored.
        if (classify == null) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        ContentValues values = toContentValues(classify);
        // Update-then-insert: when no row has this classifyId, update returns 0 and a new row is
        // inserted; an id already cached has its fields overwritten instead.
        int updateCount = db.update("ClassifyTypeCache", values, "classifyId=?", new String[]{classify.id});
        if (updateCount == 0) {
            db.insert("ClassifyTypeCache", null, values);
        }
    }

    /**
     * 在指定数据库连接中插入或更新分类数据（update + insert fallback）
     * 供事务内调用
     */
    public void upsertClassify(SQLiteDatabase db, GroupClassifyEntity classify) {
        // Same upsert as saveClassify, but on the caller's connection and with no null check, so
        // classify must be non-null; inside a transaction it rolls back along with it.
        ContentValues values = toContentValues(classify);
        int updateCount = db.update("ClassifyTypeCache", values, "classifyId=?", new String[]{classify.id});
        if (updateCount == 0) {
            db.insert("ClassifyTypeCache", null, values);
        }
    }

    public void deleteClassify(String classifyId) {
        SQLiteDatabase db = StoreManager.getDatabase();
        // Both steps share one transaction, so the classify row is removed and its groups are
        // unassigned together, or neither happens if an exception skips setTransactionSuccessful.
        db.beginTransaction();
        try {
            // 1. 删除分类本身
            db.delete("ClassifyTypeCache", "classifyId = ?", new String[]{classifyId});
            // 2. 将该分类下所有群的 classifyId 置空
            ContentValues groupValues = new ContentValues();
            // Groups get "" rather than a removed id; getClassifyByGroupId then returns null for
            // them.
            groupValues.put("classifyId", "");
            db.update(GroupCacheItem.DUMY.getStoreName(), groupValues, "classifyId = ?", new String[]{classifyId});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 批量替换所有分类数据
     */
    public void replaceAllClassifies(List<GroupClassifyEntity> classifyList) {
        // A null or empty list returns early and leaves the existing rows in place rather than
        // clearing the table.
        if (classifyList == null || classifyList.size() == 0) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        db.beginTransaction();
        try {
            // Every row is cleared first, so classifies missing from the list are dropped; plain
            // insert is enough because the table is empty by then.
            db.delete("ClassifyTypeCache", null, null);
            for (int i = 0; i < classifyList.size(); i++) {
                GroupClassifyEntity classify = classifyList.get(i);
                db.insert("ClassifyTypeCache", null, toContentValues(classify));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<GroupClassifyEntity> getAllClassifies() {
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;
        ArrayList<GroupClassifyEntity> result = null;
        try {
            // Rows come back sorted by classifyOrder ascending.
            cursor = db.query("ClassifyTypeCache", null, null, null, null, null, "classifyOrder");
            // With no rows, result stays null, so callers get null (not an empty list) both for an
            // empty table and for a query error.
            if (cursor != null && cursor.moveToFirst()) {
                int rowCount = cursor.getCount();
                result = new ArrayList<GroupClassifyEntity>(rowCount);
                for (int i = 0; i < rowCount; i++) {
                    result.add(cursorToEntity(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    public List<GroupClassifyEntity> getCustomClassifies() {
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;
        ArrayList<GroupClassifyEntity> result = null;
        try {
            // Only rows stored with recommend 0 (false).
            cursor = db.query("ClassifyTypeCache", null, "recommend = ? ",
                    new String[]{"0"}, null, null, "classifyOrder");
            if (cursor != null && cursor.moveToFirst()) {
                int rowCount = cursor.getCount();
                result = new ArrayList<GroupClassifyEntity>(rowCount);
                for (int i = 0; i < rowCount; i++) {
                    result.add(cursorToEntity(cursor));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    // ==================== 按群查询分类 ====================

    /**
     * 根据群ID获取其所属分类
     */
    public GroupClassifyEntity getClassifyByGroupId(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;
        String classifyId = null;
        try {
            // The group lookup and the classify load share one transaction; nothing is written, so
            // ending it without setTransactionSuccessful on the early return changes nothing.
            db.beginTransaction();
            cursor = db.query(GroupCacheItem.DUMY.getStoreName(),
                    new String[]{"classifyId"},
                    "groupId = ? ", new String[]{groupId},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                classifyId = cursor.getString(cursor.getColumnIndex("classifyId"));
            }
            // A group that has no row, or has an empty classifyId as left by deleteClassify or
            // assignGroupsToClassify, has no classify.
            if (TextUtils.isEmpty(classifyId)) {
                return null;
            }
            // 在同一事务中加载分类
            GroupClassifyEntity classify = loadClassify(db, classifyId);
            db.setTransactionSuccessful();
            return classify;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.endTransaction();
        }
    }

    // ==================== 按ID加载/查询分类 ====================

    /**
     * 根据分类ID加载分类实体
     */
    public GroupClassifyEntity getClassifyById(String classifyId) {
        if (TextUtils.isEmpty(classifyId)) {
            return null;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query("ClassifyTypeCache",
                    null,
                    "classifyId = ?", new String[]{classifyId},
                    null, null, null);
            // Returns the first matching row; null when the id is missing or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToEntity(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    // ==================== 分类对象读取与群分类分配 ====================

    /**
     * 根据分类ID加载分类实体（使用指定数据库连接，可在事务中执行）
     */
    public GroupClassifyEntity loadClassify(SQLiteDatabase db, String classifyId) {
        if (TextUtils.isEmpty(classifyId)) {
            return null;
        }
        // Uses the passed db and never begins or ends a transaction, so a caller inside one reads
        // its own uncommitted changes.
        Cursor cursor = null;
        try {
            cursor = db.query("ClassifyTypeCache",
                    null,
                    "classifyId = ?", new String[]{classifyId},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursorToEntity(cursor);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    private static GroupClassifyEntity cursorToEntity(Cursor cursor) {
        GroupClassifyEntity entity = new GroupClassifyEntity();
        // Columns are found by name, so the table's column order does not matter.
        entity.id = cursor.getString(cursor.getColumnIndex("classifyId"));
        entity.name = cursor.getString(cursor.getColumnIndex("classifyName"));
        entity.count = cursor.getInt(cursor.getColumnIndex("classifyCount"));
        entity.order = cursor.getInt(cursor.getColumnIndex("classifyOrder"));
        entity.recommend = cursor.getInt(cursor.getColumnIndex("recommend")) == 1;
        return entity;
    }

    /**
     * Moves one group from oldClassifyId to newClassifyId in a single transaction: it rewrites the
     * group's classifyId, adds 1 to the new classify's stored count and subtracts 1 from the old
     * one. An empty id, or a classify with no row, skips that count change.
     */
    public void updateGroupClassify(String groupId, String oldClassifyId, String newClassifyId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        GroupClassifyEntity groupClassifyEntity = new GroupClassifyEntity();
        groupClassifyEntity.groupId = groupId;
        groupClassifyEntity.id = newClassifyId;

        // 扣减旧分类群数，新增新分类群数
        SQLiteDatabase db = StoreManager.getDatabase();
        try {
            db.beginTransaction();
            // 1. 先更新群的 classifyId
            ContentValues groupValues = new ContentValues();
            // An empty newClassifyId leaves the group unassigned.
            groupValues.put("classifyId", newClassifyId);
            db.update(GroupCacheItem.DUMY.getStoreName(), groupValues, "groupId = ?", new String[]{groupId});
            // 2. 再更新计数
            // 新增新分类群数
            if (!TextUtils.isEmpty(newClassifyId)) {
                // Loaded through the same db so that this read and the write below stay inside the
                // transaction.
                GroupClassifyEntity newClassify = ClassifyCache.getInstance().loadClassify(db, newClassifyId);
                if (newClassify != null) {
                    newClassify.count++;
                    ClassifyCache.getInstance().upsertClassify(db, newClassify);
                }
            }
            // 扣减旧分类群数
            if (!TextUtils.isEmpty(oldClassifyId)) {
                GroupClassifyEntity oldClassify = ClassifyCache.getInstance().loadClassify(db, oldClassifyId);
                if (oldClassify != null) {
                    oldClassify.count--;
                    // The decrement is clamped: a stored count of 0 would become -1 and is reset
                    // to 0.
                    if (oldClassify.count < 0) {
                        oldClassify.count = 0;
                    }
                    ClassifyCache.getInstance().upsertClassify(db, oldClassify);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 将指定的群设置到该分类下，该分类原有的群先被移出
     *
     * @param classifys         要设置到分类下的群（按 groupId）
     * @param currentClassifyId 分类ID，群将被设置到此分类下
     */
    public void assignGroupsToClassify(List<GroupClassifyEntity> classifys, String currentClassifyId) {
        // An empty classify id does nothing.
        if (TextUtils.isEmpty(currentClassifyId)) {
            return;
        }
        SQLiteDatabase db = StoreManager.getDatabase();
        try {
            db.beginTransaction();
            ContentValues values;
            // 第一步：将原分类下所有GroupCacheItem的classifyId置空
            values = new ContentValues();
            values.put("classifyId", "");
            // Step one unassigns every group now in this classify, so groups left out of the list
            // leave it; e.g. with A and B assigned and a list of B and C, the classify ends up
            // holding B and C.
            db.update(GroupCacheItem.DUMY.getStoreName(), values, "classifyId = ?", new String[]{currentClassifyId});
            // 第二步：将传入的群都置为该分类
            for (GroupClassifyEntity gce : classifys) {
                // Entries without a groupId are skipped.
                if (TextUtils.isEmpty(gce.groupId)) {
                    continue;
                }
                values = new ContentValues();
                values.put("classifyId", currentClassifyId);
                db.update(GroupCacheItem.DUMY.getStoreName(), values, "groupId = ?", new String[]{gce.groupId});
            }
            // classifyCount is not changed here; countGroupsInClassify gives the live number.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ==================== 计数 ====================

    /**
     * 从数据库实时统计指定分类下的群数量
     */
    public int countGroupsInClassify(String classifyId) {
        // An empty id returns 0 without querying.
        if (TextUtils.isEmpty(classifyId)) {
            return 0;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(*) FROM ").append(GroupCacheItem.DUMY.getStoreName());
        sql.append(" WHERE ").append("classifyId").append(" = ?");
        SQLiteDatabase db = StoreManager.getDatabase();
        Cursor c = null;
        int result = 0;
        try {
            // Counts group rows with a bound parameter; this live number can differ from the
            // stored classifyCount column.
            c = db.rawQuery(sql.toString(), new String[]{classifyId});
            if (c != null && c.moveToFirst()) {
                // Stays 0 when the cursor has no row.
                result = c.getInt(0);
            }
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return result;
    }
}
