/*
 * Caches MarkInfo tag entries in a table reached through the provider's tagUri, scoped by
 * category. The generic overrides from AbstractDataHelper cast their arguments and pass them to
 * the typed methods. Writes are upserts: bulkInsert tries an update for each tag and inserts only
 * the tags that matched no row. getCursorLoader and deleteMore both allow for several rows per
 * tagId, selecting or cutting by _id within each tag.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;

import java.util.ArrayList;
import java.util.List;

public class TagCacheDao extends AbstractDataHelper {

    /**
     * Casts to MarkInfo, so any other object throws ClassCastException.
     */
    @Override
    public int delelteItem(Object o) {
        return deleteItem((MarkInfo) o);
    }

    @Override
    public Object query(String tagId) {
        return queryByTagId(tagId);
    }

    @Override
    public int update(Object o) {
        return updateItem((MarkInfo) o);
    }

    public TagCacheDao(Context context, String category) {
        super(context, category);
    }

    /**
     * The media columns are written only when media is present. An update with null media
     * therefore leaves the stored media columns unchanged.
     */
    private ContentValues toValues(MarkInfo info) {
        ContentValues values = new ContentValues();
        values.put("tagId", info.tagId);
        values.put("category", mCategory);
        values.put("title", info.title);
        values.put("titleDesc", info.titleDesc);
        values.put("headUrl", info.headUrl);
        if (info.media != null) {
            values.put("type", info.media.type);
            values.put("text", info.media.text);
            values.put("imgUrl", info.media.imgUrl);
            values.put("icon", info.media.icon);
            values.put("header", info.media.header);
            values.put("uri", info.media.uri);
        }

        values.put("createTime", info.createTime);
        values.put("updateTime", info.updateTime);
        values.put("calendarId", info.calendarId);

        return values;
    }

    /**
     * Returns the first row for the tag in this category, or null if there is none.
     */
    public MarkInfo queryByTagId(String tagId) {
        String selection = "category=? AND tagId= ?";
        String[] selectionArgs = new String[]{mCategory, tagId};
        MarkInfo markInfo = null;

        Cursor cursor = query(null, selection, selectionArgs, null);
        if (null != cursor && cursor.moveToFirst()) {
            markInfo = MarkInfo.fromCursor(cursor);
        }

        if (null != cursor) {
            cursor.close();
        }

        return markInfo;
    }


    @Override
    protected Uri getContentUri() {
        return XTMelvenixProvider.tagUri;
    }

    /**
     * Sets calendarId from TagRingCacheItem on each info before it is saved, which changes the
     * caller's objects. Stored tags are updated one by one as the loop runs. Only new ones are
     * inserted, together at the end, so two new infos with the same tagId in one list both get
     * inserted.
     */
    @Override
    public void bulkInsert(List infos) {
        ArrayList<ContentValues> updateList = new ArrayList<>();
        for (MarkInfo info : (List<MarkInfo>) infos) {
            info.calendarId = TagRingCacheItem.getCalendarIdByTagId(info.tagId);
            ContentValues values = toValues(info);
            // only rows that did not exist yet are inserted
            if (0 == updateItem(info)) {
                updateList.add(values);
            }
        }

        ContentValues[] contentValues = updateList.toArray(new ContentValues[updateList.size()]);
        bulkInsert(contentValues);
    }

    @Override
    public int deleteAll() {
        int effect = 0;
        synchronized (MelvenixDbManager.DBLock) {
            String selection = "category=? ";
            effect = delete(selection, new String[]{mCategory});
        }
        return effect;
    }

    /**
     * Shows one row per tagId, the one with the lowest _id, newest updateTime first. Both
     * placeholders take the category so that the subquery is scoped the same way.
     */
    @Override
    public CursorLoader getCursorLoader() {
        // one row per tagId, the earliest one
        String where = "category=? AND _id in (select min(_id) from TagCacheItem where category=?  group by tagId)";
        return new CursorLoader(getContext(), getContentUri(), null, where, new String[]{mCategory, mCategory}, "updateTime desc ");
    }

    public int updateItem(MarkInfo info) {
        ContentValues contentValues = toValues(info);
        String where = "category=? AND tagId=?";
        return update(contentValues, where, new String[]{mCategory, info.tagId});
    }

    /**
     * Lists one _id per tagId in ascending order, limited to deleteNum rows. Only when exactly
     * deleteNum come back is the last one taken as the cutoff, and every row in the category with
     * a greater _id is deleted. Example: deleteNum 3 with ids 2, 5 and 9 deletes rows with _id
     * above 9. Fewer tags than deleteNum delete nothing, as does a deleteNum below 1.
     */
    @Override
    public int deleteMore(int deleteNum) {
        int res = 0;
        if (deleteNum < 1) {
            return res;
        }

        String where = "category=? AND _id>?";
        String str = "select _id from TagCacheItem where category=? group by tagId order by _id asc limit " + deleteNum;

        String id = null;
        synchronized (MelvenixDbManager.DBLock) {
            Cursor cursor = StoreManager.getDatabase().rawQuery(str, new String[]{mCategory});
            if (null != cursor) {
                if (cursor.getCount() == deleteNum && cursor.moveToLast()) {
                    id = cursor.getString(0);
                }
                cursor.close();
            }
            if (null != id) {
                res = delete(where, new String[]{mCategory, id});
            }
        }

        return res;
    }

    /**
     * Deletes every row for the tag in this category and returns the count.
     */
    public int deleteItem(MarkInfo info) {
        String where = "category=? AND tagId=? ";
        return delete(where, new String[]{mCategory, info.tagId});
    }

}
