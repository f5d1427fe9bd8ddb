/*
 * Stores recently used files for the current network and category in the myfile_recent table, each
 * row holding the file's JSON plus its id and type for lookup. saveAll passes a non-empty list to
 * insertNew, which reads the ids already stored for a file type through queryByFileType and
 * bulk-inserts only files whose id is not among them, so existing rows are never updated. Files
 * are rebuilt from the json column alone. Table access, mNetwork and mCategory come from BaseDao.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;

import com.melvenix.android.data.database.Column;
import com.melvenix.android.data.database.Table;
import com.melvenix.android.data.database.Table2;
import com.melvenix.android.data.database.TableBuilder;
import com.melvenix.android.domain.KdFileInfo;
import com.tencent.wcdb.Cursor;

import java.util.ArrayList;
import java.util.List;

public class MyFileRecentDao extends BaseDao<KdFileInfo> {

    public MyFileRecentDao(String category) {
        super(category);
    }

    /**
     * Row for one file; the scope columns come from this DAO, while myfile_type comes from the
     * file itself rather than from the type passed to insertNew.
     */
    private ContentValues toValues(KdFileInfo fileInfo) {
        ContentValues values = new ContentValues();
        values.put("network", mNetwork);
        values.put("category", mCategory);
        values.put("json", fileInfo.toJson());
        values.put("id", fileInfo.getFileId());
        values.put("myfile_type", fileInfo.getFileType());
        return values;
    }

    /**
     * Returns the files stored under the current network and category with the given type, in
     * cursor order, or an empty list when none match or the cursor is null.
     */
    public List<KdFileInfo> queryByFileType(String fileType) {
        List<KdFileInfo> list = new ArrayList<>();
        Cursor cursor = queryTable("myfile_recent", null, "network=? AND category=? AND myfile_type=?", new String[]{mNetwork, mCategory, fileType}, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                KdFileInfo fileInfo = parseCursor(cursor);
                list.add(fileInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Ids are collected once before the loop, so two entries in list with the same new id are both
     * inserted. The check is only against rows of fileType, so a file whose own type differs is
     * compared with that type's ids.
     */
    public void insertNew(List<KdFileInfo> list, String fileType) {
        ArrayList<ContentValues> updateList = new ArrayList<>();
        List<KdFileInfo> mys = queryByFileType(fileType);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < mys.size(); i++) {
            ids.add(mys.get(i).getFileId());
        }
        for (KdFileInfo info : list) {
            if (!ids.contains(info.getFileId())) {
                ContentValues values = toValues(info);
                updateList.add(values);
            }
        }

        ContentValues[] contentValues = updateList.toArray(new ContentValues[updateList.size()]);
        bulkInsertRows("myfile_recent", contentValues);
    }

    public void saveAll(List<KdFileInfo> list, String fileType) {
        if (list != null && list.size() > 0) {
            insertNew(list, fileType);
        }
    }

    /**
     * Only the json column is read; the id and type columns exist for filtering.
     */
    public KdFileInfo parseCursor(android.database.Cursor cursor) {
        int index = cursor.getColumnIndex("json");
        String jsonStr = cursor.getString(index);
        return new KdFileInfo(jsonStr);
    }

    public static final class MyFileRecentTable implements Table {
        public static final Table2 TABLE = new TableBuilder("myfile_recent")
                .addColumn("network", Column.DataType.TEXT)
                .addColumn("category", Column.DataType.TEXT)
                .addColumn("id", Column.DataType.TEXT)
                .addColumn("json", Column.DataType.TEXT)
                .addColumn("myfile_type", Column.DataType.TEXT);
    }

}
