/*
 * Keeps a per-group queue of read-position sync tasks in a local database table and sends them to
 * the server one at a time on a background thread. saveLastReadMsgId opens a task in status 1
 * holding the group's starting message id. saveNewReadMsgId then adds the new id and moves the
 * task to status 2, or drops it when there is nothing to report. consumeData marks each status 2
 * or 4 row as 3 while its request runs, deletes it when done, and sets it to 4 on failure so a
 * later pass retries it. setRunningToFail moves rows left in status 3 to status 4.
 */
package com.melvenix.android.dao;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.dornemex.eas.eclite.cache.ReadMsgTaskStore;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.ReadSyncTask;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.concurrent.BasicThreadFactory;

public class ReadMsgTaskQueue {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object.
     */
    private volatile static ReadMsgTaskQueue instance;
    /**
     * Static, but assigned only in the private constructor, so consumeData needs getInstance to
     * have run first. With a single thread, consume passes never overlap each other.
     */
    private static ExecutorService executor;

    public static ReadMsgTaskQueue getInstance() {
        if (instance == null) {
            synchronized (ReadMsgTaskQueue.class) {
                if (instance == null) {
                    instance = new ReadMsgTaskQueue();
                }
            }
        }

        return instance;
    }

    private ReadMsgTaskQueue() {
        // Threads are named from the pattern, for example ReadMsgTaskDataConsumer-1, which makes
        // them easy to find in logs and thread dumps.
        executor = Executors.newSingleThreadExecutor(new BasicThreadFactory.Builder().namingPattern("ReadMsgTaskDataConsumer-%d").build());
    }


    /**
     * Opens a task only when the group has no status 1 row yet, so a repeated call keeps the first
     * starting id: calls with 10 and then 12 leave one row whose lastReadMsgId is 10. An empty
     * group or id returns without touching the table.
     */
    public static void saveLastReadMsgId(String groupId, String lastReadMsgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(lastReadMsgId)) {
            return;
        }
        SQLiteDatabase database = StoreManager.getDatabase();
        String table = ReadMsgTaskStore.DUMY.getStoreName();

        try (
                Cursor cursor = database.query(table, null, "groupId = ? and status = ?", new String[]{groupId, "1"}, null, null, null)
        ) {
            if (!cursor.moveToFirst()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("groupId", groupId);
                contentValues.put("lastReadMsgId", lastReadMsgId);
                contentValues.put("status", 1);

                long rowId = database.insert(table, null, contentValues);

                Logger2.writeToChannel("yzj-im", "ReadMsg, saveLastReadMsgId, groupId = " + groupId + ", lastReadMsgId = " + lastReadMsgId + ", inserted rowId = " + rowId);
            } else {
                Logger2.writeToChannel("yzj-im", "ReadMsg, saveLastReadMsgId, groupId = " + groupId + ", lastReadMsgId = " + lastReadMsgId + ", " + "已存在WAITING_NEW_READ_ID的记录，do nothing");
            }
        } catch (Exception e) {
            // Query and insert errors are only printed, so the caller never learns that the task
            // was not stored.
            e.printStackTrace();
        }
    }

    /**
     * Closes the group's open status 1 task with the new read id, then schedules a consume pass;
     * empty arguments return before that scheduling. Example: if the open row has lastReadMsgId
     * 10, a call with 15 turns it into (10, 15, status 2), while a call with 10 deletes the row
     * because the read position did not move.
     */
    public static void saveNewReadMsgId(String groupId, String newReadMsgId) {
        if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(newReadMsgId)) {
            return;
        }
        SQLiteDatabase database = StoreManager.getDatabase();
        String table = ReadMsgTaskStore.DUMY.getStoreName();

        try (
                Cursor cursor1 = database.query(table, null, "groupId = ? and status = ?", new String[]{groupId, "1"}, null, null, null)
        ) {
            // Without an open task there is no starting id to pair with, so the new id is dropped.
            if (!cursor1.moveToFirst()) {
                Logger2.writeToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId + ", newReadMsgId = " + newReadMsgId + ", " + "不存在WAITING_NEW_READ_ID的记录，do nothing");
            } else {
                ReadSyncTask readSyncTask = cursorToRecord(cursor1);

                if (newReadMsgId.equals(readSyncTask.lastReadMsgId)) {
                    int rows = database.delete(table, "_id = ?", new String[]{readSyncTask._id + ""});
                    Logger2.writeToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId + ", newReadMsgId = " + newReadMsgId + ", " + "newReadMsgId=lastReadMsgId，删除此记录，deleted rows = " + rows);
                } else {
                    // Matches a row in any status for this group that already carries the same
                    // last and new ids. Such a row means the range is already queued, so the open
                    // row is removed instead of becoming a duplicate.
                    try (
                            Cursor cursor2 = database.query(table, null, "groupId = ? and lastReadMsgId = ? and newReadMsgId = ?", new String[]{groupId, readSyncTask.lastReadMsgId, newReadMsgId}, null, null, null)
                    ) {
                        if (cursor2.moveToFirst()) {
                            int rows = database.delete(table, "_id = ?", new String[]{readSyncTask._id + ""});
                            Logger2.writeToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId + ", newReadMsgId = " + newReadMsgId + ", " + "已存在全匹配的记录，删除此记录，deleted rows = " + rows);
                        } else {
                            // Copies every column of the open row, so the update rewrites them
                            // unchanged apart from the new id and status set next. _id is not in
                            // the values, so the row keeps its key.
                            ContentValues updateValues = recordToValues(readSyncTask);
                            updateValues.put("newReadMsgId", newReadMsgId);
                            updateValues.put("status", 2);

                            int rows = database.update(table, updateValues, "_id = ?", new String[]{readSyncTask._id + ""});
                            Logger2.writeToChannel("yzj-im", "ReadMsg, saveNewReadMsgId, groupId = " + groupId + ", newReadMsgId = " + newReadMsgId + ", " + "保存完成，" + "updated rows = " + rows);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when nothing new was queued; the pass then just retries any status 2 or 4 rows
        // still in the table.
        getInstance().consumeData();
    }

    /**
     * Reads columns by name, so the cursor must include every column, as the null projection in
     * each query here does.
     */
    private static ReadSyncTask cursorToRecord(Cursor cursor) {
        ReadSyncTask task = new ReadSyncTask();
        task._id = cursor.getLong(cursor.getColumnIndex("_id"));
        task.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
        task.lastReadMsgId = cursor.getString(cursor.getColumnIndex("lastReadMsgId"));
        task.newReadMsgId = cursor.getString(cursor.getColumnIndex("newReadMsgId"));
        task.status = cursor.getInt(cursor.getColumnIndex("status"));

        return task;
    }

    private static ContentValues recordToValues(ReadSyncTask task) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("groupId", task.groupId);
        contentValues.put("lastReadMsgId", task.lastReadMsgId);
        contentValues.put("newReadMsgId", task.newReadMsgId);
        contentValues.put("status", task.status);

        return contentValues;
    }


    /**
     * Moves every status 3 row to status 4 so the next consumeData pass sends it again.
     * consumeData never selects status 3, so without this call such rows would stay untouched.
     */
    public static void setRunningToFail() {
        SQLiteDatabase database = StoreManager.getDatabase();
        String table = ReadMsgTaskStore.DUMY.getStoreName();

        ContentValues updateValues = new ContentValues();
        updateValues.put("status", 4);

        int rows = database.update(table, updateValues, "status = ?", new String[]{"3"});
        Logger2.writeToChannel("yzj-im", "ReadMsg, setRunningToFail, updated rows = " + rows);
    }

    /**
     * Queues one pass over the table on the worker thread and returns at once. Each request runs
     * synchronously on that thread, so tasks go out strictly one after another.
     */
    public void consumeData() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SQLiteDatabase database = StoreManager.getDatabase();
                String table = ReadMsgTaskStore.DUMY.getStoreName();

                // Sorting by status ascending sends fresh status 2 tasks before earlier failures
                // in status 4.
                try (
                        Cursor cursor = database.query(table, null, "status = ? or status = ?", new String[]{"2", "4"}, null, null, "status asc")
                ) {
                    // On an empty result moveToFirst fails and isAfterLast is already true, so the
                    // loop body does not run.
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        ReadSyncTask task = cursorToRecord(cursor);
                        try {
                            ContentValues updateValues = new ContentValues();
                            updateValues.put("status", 3);
                            // The row is marked 3 before the request so that setRunningToFail can
                            // still find it if the pass stops before a final status is written.
                            database.update(table, updateValues, "_id = ?", new String[]{task._id + ""});

                            String url = AppConfig.host + "/";

                            ReadMsgListRequest request = new ReadMsgListRequest(url, null);
                            request.setParam(task.groupId, task.lastReadMsgId, task.newReadMsgId);
                            Response response = NetManager.getInstance().executeSync(request);
                            NetManager.logResponse(request, response);

                            if (response.isSuccess()) {
                                int rows = database.delete(table, "_id = ?", new String[]{task._id + ""});
                                Logger2.writeToChannel("yzj-im", "ReadMsg, consumeData, mark read success, rows deleted = " + rows);
                            } else if (
                                    response.getError() instanceof ServerException
                                            && response.getError().getErrorCode() == 1_303_001
                            ) {
                                // Server error code 1303001 is handled like success: the task is
                                // deleted and never retried.
                                int rows = database.delete(table, "_id = ?", new String[]{task._id + ""});
                                Logger2.writeToChannel("yzj-im", "ReadMsg, consumeData, mark read fail, errorCode = 1303001, delete task, rows deleted = " + rows);
                            } else {
                                // Any other failure leaves the row for the next pass, and nothing
                                // here limits how often a row is retried.
                                ContentValues updateValues1 = new ContentValues();
                                updateValues1.put("status", 4);

                                int rows = database.update(table, updateValues1, "_id = ?", new String[]{task._id + ""});
                                Logger2.writeToChannel("yzj-im", "ReadMsg, consumeData, mark read fail, rows updated = " + rows);
                            }
                        } catch (Exception e) {
                            // An exception from the update or the request also puts the task back
                            // in status 4. The loop then continues with the next row instead of
                            // ending the pass.
                            Logger2.writeToChannel("yzj-im", "ReadMsg, consumeData, task error, _id = " + task._id + ", error = " + e);
                            ContentValues failValues = new ContentValues();
                            failValues.put("status", 4);
                            database.update(table, failValues, "_id = ?", new String[]{task._id + ""});
                        }
                    }
                } catch (Exception e) {
                    // Only a failure of the query or the cursor itself lands here; rows already
                    // handled keep the statuses they were given.
                    Logger2.writeToChannel("yzj-im", "ReadMsg, consumeData, error = " + e);
                }
            }
        });
    }
}
