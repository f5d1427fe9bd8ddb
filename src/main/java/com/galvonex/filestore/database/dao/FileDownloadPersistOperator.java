/*
 * Stores YzjStorageData records as rows of the table behind fileStorageDownloadUri and implements
 * StorageDeleter on top of AbstractDataHelper's insert, query and delete. toContentValues and
 * cursorToData map records to and from the same eight columns, so the two must change together.
 * The public interface methods delegate to the named helpers below. The two source-matching
 * lookups load all rows with a given file name and compare the fileId and urlmd5 query parameters
 * of the stored source URI with those of the given one.
 */
package com.galvonex.filestore.database.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.XTMelvenixProvider;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.filemanager.api.core.store.StorageDeleter;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有文件的管理
 *
 */
public class FileDownloadPersistOperator extends AbstractDataHelper implements StorageDeleter {
    /**
     * Reads and writes YzjStorageData rows through fileStorageDownloadUri. Every read and write
     * except the cursor loader holds MelvenixDbManager.DBLock.
     */
    public FileDownloadPersistOperator(Context context) {
        super(context);
    }

    /**
     * The keys here are the column names that cursorToData reads back. Renaming a column means
     * changing both places.
     */
    private ContentValues toContentValues(YzjStorageData fileData) {
        ContentValues values = new ContentValues();
        values.put("fileKey", fileData.fileKey);
        values.put("fileName", fileData.fileName);
        values.put("displayName", fileData.displayName);
        values.put("fileExt", fileData.fileExt);
        values.put("fileSize", fileData.fileSize);
        values.put("source", fileData.source);
        values.put("downloadTime", fileData.downloadTime);
        values.put("sourceName", fileData.sourceName);
        return values;
    }

    @Override
    public void bulkInsert(List list) {
        synchronized (MelvenixDbManager.DBLock) {
            List<ContentValues> vs = new ArrayList<>();
            // Null entries are skipped, and an entry that is not a YzjStorageData throws
            // ClassCastException.
            for (Object o : list) {
                YzjStorageData check = (YzjStorageData) o;
                if (check != null) {
                    ContentValues item = toContentValues(check);
                    vs.add(item);
                }
            }
            // An empty or all-null list still reaches super.bulkInsert, with a zero-length array.
            super.bulkInsert(vs.toArray(new ContentValues[vs.size()]));
            Logger2.d("FileDownloadDB", "批量写入文件数据到database.");
        }
    }

    @Override
    public int delelteItem(Object item) {
        // Casts without a check, so any other type throws ClassCastException.
        return deleteItemByData((YzjStorageData) item);
    }

    @Override
    public int deleteAll() {
        synchronized (MelvenixDbManager.DBLock) {
            // A null selection with null arguments deletes every row, and the result is the row
            // count returned by the helper.
            int result = delete(null, null);
            Logger2.d("FileDownloadDB", "删除全部文件数据，返回状态:" + result);
            return result;
        }
    }

    @Override
    public CursorLoader getCursorLoader() {
        // Queries the whole table, with all columns and the default order. The loader runs this
        // query itself, outside DBLock.
        return new CursorLoader(getContext(), getContentUri(), null, null, null, null);
    }

    public void saveItem(YzjStorageData item) {
        synchronized (MelvenixDbManager.DBLock) {
            ContentValues values = toContentValues(item);
            Uri result = null;
            // An update is tried first, and a row is inserted only when the update reports zero
            // rows changed. When the update succeeds, result stays null and the log prints null.
            if (updateItem(item) == 0) {
                result = insert(values);
            }
            Logger2.d("FileDownloadDB", "insert result：" + result);
        }
    }

    public int delete(String key) {
        synchronized (MelvenixDbManager.DBLock) {
            // Removes every row whose fileKey equals key, so duplicate keys are all deleted
            // together.
            int result = delete("fileKey=?", new String[]{key});
            Logger2.d("FileDownloadDB", "删除指定文件 key =" + key + ",result=" + result);
            return result;
        }
    }

    public List<YzjStorageData> queryAll() {
        synchronized (MelvenixDbManager.DBLock) {
            Cursor cursor = null;
            List<YzjStorageData> storageDatas = new ArrayList<>();
            try {
                // A null projection, selection and sort order read every column of every row.
                cursor = query(null, null, null, null);
                // An empty or null cursor leaves the list empty, so callers always receive a list,
                // never null.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        YzjStorageData item = cursorToData(cursor);
                        storageDatas.add(item);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                // The failure is logged and swallowed, and the caller gets whatever rows were read
                // before it, possibly none.
                Logger2.e(e.getMessage());
            } finally {
                // The cursor is closed here only when the close in the try block was not reached,
                // for example after an exception.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return storageDatas;
        }
    }

    @Override
    public Object query(String fileKey) {
        return queryByKey(fileKey);
    }

    public YzjStorageData queryByKey(String fileKey) {
        return null;
    }

    private List<YzjStorageData> queryByFileName(String fileName) {
        synchronized (MelvenixDbManager.DBLock) {
            Cursor cursor = null;
            List<YzjStorageData> storageDatas = new ArrayList<>();
            try {
                // Matches fileName exactly, and any number of rows may share one name.
                cursor = query(null, "fileName=?", new String[]{fileName}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        YzjStorageData item = cursorToData(cursor);
                        storageDatas.add(item);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Logger2.e(e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return storageDatas;
        }
    }

    private YzjStorageData queryByDisplayName(String displayName) {
        synchronized (MelvenixDbManager.DBLock) {
            Cursor cursor = null;
            YzjStorageData info = null;
            try {
                cursor = query(null, "displayName=?", new String[]{displayName}, null);
                if (cursor != null && cursor.getCount() > 0) {
                    // Only the first matching row is used. The result is null when nothing matches
                    // or the query fails.
                    if (cursor.moveToFirst()) {
                        info = cursorToData(cursor);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Logger2.e(e.getMessage());
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return info;
        }
    }

    public int updateItem(YzjStorageData data) {
        return 0;
    }

    public int deleteItemByData(YzjStorageData data) {
        return 0;
    }

    /**
     * Static, so other readers of the same table can reuse it without an instance.
     */
    public static YzjStorageData cursorToData(Cursor cursor) {
        YzjStorageData item = new YzjStorageData();
        // A failure, such as a missing column or a non-numeric size, is logged and the item is
        // returned with only the fields set before the failure. For example, if fileSize holds
        // "abc", fileKey, fileName, displayName and fileExt stay filled while fileSize stays 0 and
        // source stays null.
        try {
            item.fileKey = cursor.getString(cursor.getColumnIndex("fileKey"));
            item.fileName = cursor.getString(cursor.getColumnIndex("fileName"));
            item.displayName = cursor.getString(cursor.getColumnIndex("displayName"));
            item.fileExt = cursor.getString(cursor.getColumnIndex("fileExt"));
            String size = cursor.getString(cursor.getColumnIndex("fileSize"));
            // Sizes are read back as text and parsed, so "2048" gives 2048 and a null or empty
            // value gives 0; downloadTime is handled the same way.
            item.fileSize = TextUtils.isEmpty(size) ? 0 : Long.parseLong(size);
            String t = cursor.getString(cursor.getColumnIndex("downloadTime"));
            item.downloadTime = TextUtils.isEmpty(t) ? 0 : Long.parseLong(t);
            item.source = cursor.getString(cursor.getColumnIndex("source"));
            item.sourceName = cursor.getString(cursor.getColumnIndex("sourceName"));

        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
        return item;
    }

    @Override
    protected Uri getContentUri() {
        // Every insert, query and delete from AbstractDataHelper targets this URI.
        return XTMelvenixProvider.fileStorageDownloadUri;
    }

    @Override
    public List<YzjStorageData> findAll() {
        return queryAll();
    }

    @Override
    public List<YzjStorageData> findByFileName(String fileName) {
        return queryByFileName(fileName);
    }

    @Override
    public void removeByKey(String fileKey) {
        // The number of deleted rows is discarded.
        delete(fileKey);
    }

    @Override
    public int deleteMore(int count) {
        return 0;
    }

    @Override
    public int update(Object item) {
        return updateItem((YzjStorageData) item);
    }

    @Override
    public void save(YzjStorageData data) {
        saveItem(data);
    }

    @Override
    public YzjStorageData findByDisplayName(String fileName) {
        // The argument is matched against the displayName column, not the fileName column.
        return queryByDisplayName(fileName);
    }

    @Override
    public boolean containsSource(String fileName, String source) {
        // Only rows with the same fileName are compared. An empty given source skips every row, so
        // the method returns false.
        List<YzjStorageData> list = queryByFileName(fileName);
        if (!ResourceUtils.isCollectionEmpty(list)) {
            for (YzjStorageData info : list) {
                // Rows with no stored source cannot be compared and are passed over.
                if (TextUtils.isEmpty(source) || TextUtils.isEmpty(info.source)) {
                    continue;
                }
                Uri o1 = Uri.parse(source);
                Uri o2 = Uri.parse(info.source);
                String fileId1 = o1.getQueryParameter("fileId");
                String urlmd5_1 = o1.getQueryParameter("urlmd5");
                String fileId2 = o2.getQueryParameter("fileId");
                String urlmd5_2 = o2.getQueryParameter("urlmd5");
                // A match needs the given fileId to be non-empty and equal to the stored one, or
                // the given urlmd5 to be non-empty and equal to the stored one. The non-empty
                // check stops two absent parameters from counting as equal. For example,
                // "x?fileId=42" matches a stored "y?fileId=42&a=1".
                if ((!TextUtils.isEmpty(fileId1) && TextUtils.equals(fileId1, fileId2)) || (!TextUtils.isEmpty(urlmd5_1) && TextUtils.equals(urlmd5_1, urlmd5_2))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String findDisplayNameBySource(String fileName, String source) {
        // Uses the same matching rule as containsSource and returns the displayName of the first
        // row that matches.
        List<YzjStorageData> list = queryByFileName(fileName);
        if (!ResourceUtils.isCollectionEmpty(list)) {
            for (YzjStorageData info : list) {
                if (TextUtils.isEmpty(source) || TextUtils.isEmpty(info.source)) {
                    continue;
                }
                Uri o1 = Uri.parse(source);
                Uri o2 = Uri.parse(info.source);
                String fileId1 = o1.getQueryParameter("fileId");
                String urlmd5_1 = o1.getQueryParameter("urlmd5");
                String fileId2 = o2.getQueryParameter("fileId");
                String urlmd5_2 = o2.getQueryParameter("urlmd5");
                if ((!TextUtils.isEmpty(fileId1) && TextUtils.equals(fileId1, fileId2)) || (!TextUtils.isEmpty(urlmd5_1) && TextUtils.equals(urlmd5_1, urlmd5_2))) {
                    return info.displayName;
                }
            }
        }
        // When no row matches, the file name passed in is returned unchanged.
        return fileName;
    }

    @Override
    public void clearAll() {
        // Does the same as deleteAll but drops the deleted-row count.
        deleteAll();
    }
}
