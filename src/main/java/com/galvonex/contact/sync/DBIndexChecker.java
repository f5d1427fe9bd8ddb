/*
 * Runs a maintenance pass on two person-cache databases. For each database, it checks
 * sqlite_master for an index named PersonCacheItem_PID. When that index is absent, it deletes
 * duplicate PersonCacheItem rows per personId and then asks PersonCache to create the index. The
 * internal database is reached through DatabaseProvider, and the external one through DbManager
 * and MelvenixDbManager. checkIndexes runs the internal pass and then the external pass on an
 * RxJava io thread, and reports to an optional callback on the Android main thread.
 */
package com.galvonex.contact.sync;

import com.melvenix.android.dao.MelvenixDbManager;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ResourceUtils;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.database.DbManager;
import com.galvonex.database.WritableDb;
import com.galvonex.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 数据库索引检查处理类
 * 1、判断并且清除重复联系人数据
 * 2、判断并且创建联系人数据库索引
 *
 */
public class DBIndexChecker {

    private static volatile DBIndexChecker instance;

    public interface IndexCheckCallback {
        void onIndexChecked(boolean success);
    }

    private DBIndexChecker() {

    }

    /**
     * The instance is volatile and checked again inside the lock, so concurrent first calls share
     * one instance.
     */
    public static DBIndexChecker getInstance() {
        if (instance == null) {
            synchronized (DBIndexChecker.class) {
                if (instance == null) {
                    instance = new DBIndexChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 检查人员表的索引是否存在，不存在则更新
     */
    public void checkIndexes(final IndexCheckCallback callback) {
        // Both passes run one after another inside this single subscribe body, so the internal
        // database is always finished before the external one is probed.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                Logger2.i("DBIndexUploadChecker", "判断内部人员表是否有索引");
                if (hasInternalIndex()) {
                    Logger2.i("DBIndexUploadChecker", "判断内部人员表是没有索引，需要更新,,,");
                    Logger2.i("DBIndexUploadChecker", "开始清除重复人员数据");
                    // Duplicates are removed before createIndex so that each personId has at most
                    // one row by the time the index is built.
                    removeDuplicatePersons(DatabaseProvider.getInstance());
                    Logger2.i("DBIndexUploadChecker", "清除完毕，开始创建索引");
                    PersonCache.createIndex(DatabaseProvider.getInstance().getDatabase2());
                    Logger2.i("DBIndexUploadChecker", "创建索引成功");
                    Logger2.i("DBIndexUploadChecker", "流程結束");
                } else {
                    Logger2.i("DBIndexUploadChecker", "判断内部人员表是有索引");
                }
                if (hasExternalIndex()) {
                    Logger2.i("DBIndexUploadChecker", "判断外部人员表是没有索引，需要更新,,,");
                    Logger2.i("DBIndexUploadChecker", "开始清除重复人员数据");
                    // The cleanup here goes through DbManager, while the index is created on the
                    // database returned by MelvenixDbManager's helper.
                    removeDuplicatePersons(DbManager.getInstance());
                    Logger2.i("DBIndexUploadChecker", "清除完毕，开始创建索引");
                    PersonCache.createIndex(MelvenixDbManager.getDbHelper().getWritableDatabase());
                    Logger2.i("DBIndexUploadChecker", "创建索引成功");
                    Logger2.i("DBIndexUploadChecker", "流程結束");
                } else {
                    Logger2.i("DBIndexUploadChecker", "判断外部人员表是有索引");
                }
                // True is emitted even when a probe or the duplicate cleanup failed, because those
                // methods catch and log their own exceptions. Only an exception escaping this
                // body, such as one from createIndex or from opening a database, reaches the error
                // consumer.
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean success) throws Exception {
                if (callback != null) {
                    // The emitted value is not read, so the callback gets true whenever onNext
                    // fires.
                    callback.onIndexChecked(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger2.i("DBIndexUploadChecker", "索引检查抛错..." + throwable.getMessage());
                if (callback != null) {
                    callback.onIndexChecked(false);
                }
            }
        });
    }

    /**
     * 判断是否有内部人员的索引，没有索引时返回 true
     */
    private boolean hasInternalIndex() {
        SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase2();
        Cursor cursor = null;
        try {
            // With this filter, the sqlite_master query yields one row if the index exists and
            // none otherwise.
            cursor = db.query("sqlite_master", null,
                    "type = 'index' and name = 'PersonCacheItem_PID'", null, null,
                    null, null);
            if (cursor.getCount() <= 0) {
                // No row means the index is missing, and true tells checkIndexes to clean up and
                // build it.
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.i("DBIndexUploadChecker", "判断内部索引存在抛错..." + e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }

        // A failed query falls through to false, so the rebuild for the internal database is
        // skipped rather than attempted.
        return false;
    }

    /**
     * 判断是否有外部人员的索引，没有索引时返回 true
     */
    private boolean hasExternalIndex() {
        Cursor cursor = null;
        try {
            cursor = DbManager.getInstance()
                    .query("sqlite_master", null, "type = 'index' and name = 'PersonCacheItem_PID'", null, null, null, null);
            if (cursor.getCount() <= 0) {
                return true;
            }
        } catch (Exception e) {
            Logger2.i("DBIndexUploadChecker", "判断外部索引存在抛错..." + e.getMessage());
        } finally {
            ResourceUtils.closeQuietly(cursor);
        }
        // Both an existing index and a failed query end here with false.
        return false;
    }

    /**
     * 删除重复的人员数据
     */
    private void removeDuplicatePersons(WritableDb wdb) {
        // Any exception from the delete is swallowed, so index creation still goes ahead
        // afterwards.
        try {
            Logger2.i("DBIndexUploadChecker", "开始更新...");
            // Within each personId group, the row with the largest rowid survives: rows with rowid
            // 3 and 7 for the same personId leave only rowid 7. Rows whose personId is null form
            // one group, so only one of them is kept.
            wdb.execSQL("delete from PersonCacheItem where PersonCacheItem.rowid not in(select max(PersonCacheItem.rowid) from PersonCacheItem group by personId)");
            Logger2.i("DBIndexUploadChecker", "删除结束...");
        } catch (Exception e) {
            //do nothing
        }
    }
}
