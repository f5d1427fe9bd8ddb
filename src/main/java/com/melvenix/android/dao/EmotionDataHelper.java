/*
 * Reads and writes emoji entries in the Emotion table through the superclass's query, update,
 * delete and bulk insert calls, and notifies observers of the emotion content URI after changes
 * that touched rows. A row is identified by the triple of userId, emojiId and emotionPack.
 * toContentValues and the cursor reads in queryEmotionsByPack use the same column names that
 * EmotionTable declares. Reads are scoped to the user id from Me.get(), while writes use the
 * userId carried by each entity.
 */
package com.melvenix.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.domain.EmotionDBEntity;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;

import java.util.ArrayList;
import java.util.List;

public class EmotionDataHelper
        extends AbstractDataHelper
{
    /**
     * Used only to send change notifications on the emotion URI; the data access itself goes
     * through the superclass methods.
     */
    private ContentResolver mContentResolver;

    public EmotionDataHelper(Context context) {
        super(context);
        this.mContentResolver = context.getContentResolver();
    }

    /**
     * Returns every row of the given pack that belongs to Me.get()'s user, ordered by sortOrder as
     * passed to the base query. A null cursor yields an empty list, never null.
     */
    public List<EmotionDBEntity> queryEmotionsByPack(String emotionPack, String sortOrder) {
        List<EmotionDBEntity> dataList = new ArrayList();
        Cursor cursor = super.query(null, "userId = ? and emotionPack = ? ", new String[]{Me.get().getUserId(), emotionPack}, sortOrder);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                EmotionDBEntity emotionDBEntity = new EmotionDBEntity();
                emotionDBEntity.setEmotionPack(cursor.getString(cursor.getColumnIndex("emotionPack")));
                emotionDBEntity.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                emotionDBEntity.setType(cursor.getInt(cursor.getColumnIndex("emotionType")));
                // The entity's emotion id lives in the emojiId column and its time in lastTime;
                // these names must stay matched with toContentValues and EmotionTable.
                emotionDBEntity.setEmotionId(cursor.getString(cursor.getColumnIndex("emojiId")));
                emotionDBEntity.setTime(cursor.getString(cursor.getColumnIndex("lastTime")));
                emotionDBEntity.setStaticThumbnailId(cursor.getString(cursor.getColumnIndex("sThumbnailId")));
                emotionDBEntity.setDynmicThumbnailId(cursor.getString(cursor.getColumnIndex("dThumbnailId")));
                dataList.add(emotionDBEntity);
            }
            cursor.close();
        }
        return dataList;
    }

    /**
     * True when at least one row matches the user, pack and emoji id. Any exception from the query
     * is caught and reported as false, and sortOrder has no effect on the count.
     */
    public boolean hasEmotion(String emojId, String emotionPack, String sortOrder) {
        List<EmotionDBEntity> dataList = new ArrayList();
        int count = 0;
        try (Cursor cursor = super.query(null, "userId = ? and emotionPack = ?  and emojiId = ? ", new String[]{Me.get().getUserId(), emotionPack, emojId}, sortOrder)) {
            if (cursor != null)
                count = cursor.getCount();
        }
        catch (Exception ignored) {
        }
        return count > 0;
    }

    @Override
    public void bulkInsert(List dataList) {
        // A null or empty list does nothing. Each element is cast to EmotionDBEntity before any
        // insert runs, so one wrong element throws ClassCastException and nothing is written.
        if ((dataList != null) && (dataList.size() > 0)) {
            ContentValues[] values = new ContentValues[dataList.size()];
            for (int i = 0; i < dataList.size(); i++) {
                values[i] = toContentValues((EmotionDBEntity) dataList.get(i));
            }
            // Observers are notified only when the base insert reports at least one new row.
            if (super.bulkInsert(values) > 0)
                this.mContentResolver.notifyChange(getContentUri(), null);
        }
    }

    // updates existing rows and inserts the entities that matched none
    public int saveAll(List<EmotionDBEntity> emotionDBEntities) {
        List<EmotionDBEntity> inserDataList = new ArrayList();

        int result = 0;
        // Each entity is first tried as an update on its user, emoji id and pack. For example,
        // three entities where two each update one row and one matches nothing give 2 from updates
        // plus 1 from the insert, so 3. updateEmotion notifies on each hit, so a batch can notify
        // several times before the final notification.
        for (EmotionDBEntity emotionDBEntity : emotionDBEntities) {
            int updateCount = updateEmotion(emotionDBEntity);
            if (updateCount > 0) {
                result += updateCount;
            } else {
                inserDataList.add(emotionDBEntity);
            }
        }
        if (inserDataList.size() > 0) {
            ContentValues[] values = new ContentValues[inserDataList.size()];
            for (int i = 0; i < inserDataList.size(); i++) {
                values[i] = toContentValues(inserDataList.get(i));
            }
            int addCount = super.bulkInsert(values);
            result += addCount;
        }

        if (result > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return result;
    }

    @Override
    public int deleteAll() {
        // Runs directly on MelvenixDbManager's writable database while holding its DBLock,
        // bypassing the content resolver. It removes the rows of every user and sends no change
        // notification.
        synchronized (MelvenixDbManager.DBLock) {
            return MelvenixDbManager.getDbHelper().getWritableDatabase().delete("Emotion", null, null);
        }
    }

    public int updateEmotion(EmotionDBEntity emotionDBEntity) {
        // Matches on the entity's own userId, not Me's, and overwrites all seven columns with the
        // entity's values. The returned count can exceed one if several rows share the same key
        // triple.
        int noticeCount = super.update(toContentValues(emotionDBEntity), "userId = ?  and emojiId = ?  and emotionPack = ? ", new String[]{emotionDBEntity.getUserId(), emotionDBEntity.getEmotionId(), emotionDBEntity.getEmotionPack()});
        if (noticeCount > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return noticeCount;
    }

    /**
     * Shared by deleteEmotion and deleteEmotions so that the batch path can notify once instead of
     * once per row.
     */
    private int deleteRow(EmotionDBEntity emotionDBEntity) {
        return super.delete("userId = ?  and emojiId = ?  and emotionPack = ? ", new String[]{emotionDBEntity.getUserId(), emotionDBEntity.getEmotionId(), emotionDBEntity.getEmotionPack()});
    }

    public int deleteEmotion(EmotionDBEntity emotionDBEntity) {
        int noticeCount = deleteRow(emotionDBEntity);
        if (noticeCount > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return noticeCount;
    }

    public int deleteEmotions(List<EmotionDBEntity> dbEntities) {

        int result = 0;
        // For example, three entities that remove 1, 0 and 1 rows return 2 and fire a single
        // notification.
        for (int i = 0; i < dbEntities.size(); i++) {
            result += deleteRow(dbEntities.get(i));
        }
        if (result > 0) {
            this.mContentResolver.notifyChange(getContentUri(), null);
        }
        return result;
    }

    @Override
    protected Uri getContentUri() {
        // The emotion URI is registered in MelvenixProvider under the path Emotion with code 23,
        // which maps to the Emotion table.
        return MelvenixProvider.emotionUri;
    }

    public ContentValues toContentValues(EmotionDBEntity emotionDBEntity) {
        // Builds the full column set, so an update replaces every column of the matched row,
        // including the key columns, which are rewritten with the same values.
        ContentValues values = new ContentValues();
        values.put("emotionPack", StringUtils2.emptyIfNull(emotionDBEntity.getEmotionPack()));
        values.put("userId", StringUtils2.emptyIfNull(emotionDBEntity.getUserId()));
        values.put("emotionType", Integer.valueOf(emotionDBEntity.getType()));
        values.put("emojiId", StringUtils2.emptyIfNull(emotionDBEntity.getEmotionId()));
        values.put("lastTime", StringUtils2.emptyIfNull(emotionDBEntity.getTime()));
        values.put("sThumbnailId", StringUtils2.emptyIfNull(emotionDBEntity.getStaticThumbnailId()));
        values.put("dThumbnailId", StringUtils2.emptyIfNull(emotionDBEntity.getDynmicThumbnailId()));
        return values;
    }

    public EmotionDBEntity findEmotion(String item) {
        return null;
    }

    @Override
    public Object query(String item) {
        return this.findEmotion(item);
    }

    /**
     * These base-class hooks forward to the typed methods; passing anything other than an
     * EmotionDBEntity throws ClassCastException.
     */
    @Override
    public int update(Object item) {
        return this.updateEmotion((EmotionDBEntity) item);
    }

    @Override
    public CursorLoader getCursorLoader() {
        return null;
    }

    @Override
    public int deleteMore(int days) {
        return 0;
    }

    @Override
    public int delelteItem(Object item) {
        return this.deleteEmotion((EmotionDBEntity) item);
    }

    public static final class EmotionTable
            implements Table {
        /**
         * Schema of the Emotion table: the seven columns written by toContentValues and read back
         * in queryEmotionsByPack, with emotionType the only INTEGER column.
         */
        public static final Table2 TABLE = new TableBuilder("Emotion").addColumn("emotionPack", Column.DataType.TEXT)
                .addColumn("userId", Column.DataType.TEXT).addColumn("emotionType", Column.DataType.INTEGER)
                .addColumn("emojiId", Column.DataType.TEXT).addColumn("lastTime", Column.DataType.TEXT)
                .addColumn("sThumbnailId", Column.DataType.TEXT).addColumn("dThumbnailId", Column.DataType.TEXT);
    }
}
