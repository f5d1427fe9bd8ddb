/*
 * Pulls work-status entries from the server and writes them into the PersonCacheItem table.
 * syncUserStatus makes a list request on an io thread. If the first entry's personId is "000000",
 * only that entry's JSON is used, and it fills every eligible row that has no status yet;
 * otherwise each listed person's row is updated through saveStatusList. The main-thread consumer
 * then clears the shared syncing flag and stores statusTime only if that write reported true.
 * requestOneUserStatus does the same for one person and posts a TextHolder event afterwards. Every
 * database write runs inside a transaction, and the signed-in user's Me object is updated along
 * with that user's row.
 */
package com.galvonex.contact.status;

import android.content.ContentValues;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.model.TextHolder;
import com.melvenix.android.util.EventBusUtils;
import com.dornemex.eas.eclite.model.Me;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.status.requests.GetOneUserStatusRequest;
import com.galvonex.contact.status.requests.GetUserStatusRequest;
import com.galvonex.database.DatabaseProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatusSyncManager {

    /**
     * Static, so it guards all calls: it is set before the request starts and cleared in the
     * main-thread consumer. A call that arrives while it is set returns without doing anything.
     */
    private static AtomicBoolean syncing = new AtomicBoolean(false);

    /******* singleton implementation *******/

    private volatile static StatusSyncManager instance = null;

    /**
     * Double-checked locking; because instance is volatile, a thread that skips the lock still
     * sees a fully built object.
     */
    public static StatusSyncManager getInstance() {
        if (instance == null) {
            synchronized (StatusSyncManager.class) {
                if (instance == null) {
                    instance = new StatusSyncManager();
                }
            }
        }
        return instance;
    }

    private StatusSyncManager() {
    }

    /**
     * lastUpdateTime and type go into the request. statusTime is only written through
     * AccountHelper, and only after a write that succeeded.
     */
    public void syncUserStatus(final long statusTime, final long lastUpdateTime, final String type) {
        if (syncing.get()) {
            return;
        }
        syncing.set(true);
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // Runs on Schedulers.io, because executeSync blocks until the reply arrives.
                GetUserStatusRequest getUserStatusRequest = new GetUserStatusRequest(null);
                getUserStatusRequest.setLastUpdateTime(lastUpdateTime);
                getUserStatusRequest.setType(type);
                Response<List<StatusInfo>> response = NetManager.getInstance().executeSync(getUserStatusRequest);
                // Stays false for a null or failed response or an empty list, and for a "000000"
                // entry with empty JSON. In each of these cases the stored update time is left
                // unchanged.
                boolean fillResult = false;
                if (response != null && response.isSuccess()) {
                    List<StatusInfo> tmpList = response.getResult();
                    if (tmpList != null && !tmpList.isEmpty()) {
                        // Example: [{personId:"000000", ...}] takes this branch, and the entry's
                        // JSON becomes the default for rows with no status; [{personId:"p1"},
                        // {personId:"p2"}] goes to saveStatusList instead.
                        if (isSystemStatusList(tmpList)) {
                            StatusInfo tmpInfo = tmpList.get(0);
                            if (tmpInfo != null && !TextUtils.isEmpty(tmpInfo.getJsonObject())) {
                                fillResult = StatusSyncManager.this.fillEmptyWorkStatus(tmpInfo.getJsonObject());
                            }
                        } else {
                            fillResult = saveStatusList(tmpList);
                        }
                    }
                }
                // Emits exactly one value on each run, so the consumer below runs once per
                // completed request.
                e.onNext(fillResult);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {

                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        syncing.set(false);
                        if (aBoolean) {
                            // Example: if the request fails, aBoolean is false and the previously
                            // stored update time stays as it was.
                            AccountHelper.setStatusLastUpdateTime(statusTime);
                        }
                    }
                });
    }

    /**
     * Returns true for a null or empty list without opening the database. Returns false if any
     * update throws; setTransactionSuccessful is then skipped, so ending the transaction rolls
     * back the whole batch. Rows are only updated, never inserted, so a personId with no cached
     * row changes nothing.
     */
    public boolean saveStatusList(List<StatusInfo> list) {
        if (list != null && !list.isEmpty()) {
            SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase2();
            try {
                db.beginTransaction();
                for (StatusInfo tmpStatus : list) {
                    // Keeps the in-memory Me object matching the row that is written below for the
                    // same person.
                    if (TextUtils.equals(tmpStatus.getPersonId(), Me.get().id)) {
                        Me.get().setWorkStatusJson(tmpStatus.getJsonObject());
                    }

                    ContentValues cv = new ContentValues();
                    cv.put("personId", tmpStatus.getPersonId());
                    cv.put("workStatusJson", tmpStatus.getJsonObject());
                    // Matches on personId; the personId value put into cv is the same one, so the
                    // key column is left unchanged.
                    db.update("PersonCacheItem", cv, "personId = ?", new String[]{tmpStatus.getPersonId()});
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                return false;
            } finally {
                // endTransaction is called only when a transaction is open, so a failure inside
                // beginTransaction does not raise a second error here; errors while ending the
                // transaction are swallowed.
                try {
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Exception e) {
                }
            }
        }
        return true;
    }


    /**
     * Looks only at the first entry; callers pass a non-empty list. A null entry or an empty
     * personId counts as not a system list.
     */
    private boolean isSystemStatusList(List<StatusInfo> tmpList) {
        StatusInfo tmpInfo = tmpList.get(0);
        if (tmpInfo != null && !TextUtils.isEmpty(tmpInfo.getPersonId())) {
            return tmpInfo.getPersonId().equals("000000");
        }
        return false;
    }


    /**
     * Returns true without writing when the JSON is empty, and false only when the update throws.
     */
    private boolean fillEmptyWorkStatus(String jsonObject) {
        if (TextUtils.isEmpty(jsonObject)) {
            return true;
        }
        SQLiteDatabase db = DatabaseProvider.getInstance().getDatabase2();
        try {
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("workStatusJson", jsonObject);
            // Targets rows other than 'XT-10000' that have sychFlag 1, no status JSON, and the low
            // bit of status set. Example: status 3 gives 3&1 = 1 and the row is filled; status 2
            // gives 0 and it is skipped. The clause has no placeholders, so the update passes null
            // arguments.
            String where = "personId != 'XT-10000' and ((status)&1)==1 and sychFlag=1 and (workStatusJson is null or workStatusJson = '')";
            db.update("PersonCacheItem", cv, where, null);
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
        } finally {
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Returns null without a request for an empty personId or one ending in AppConfig.EXT_SUFFIX.
     * Otherwise it returns the Disposable from AsyncUtils.subscribeIgnoringResult. The TextHolder
     * event is posted after any non-empty successful reply, whatever saveStatusList returns.
     */
    public Disposable requestOneUserStatus(final String personId) {
        if (TextUtils.isEmpty(personId) || personId.endsWith(AppConfig.EXT_SUFFIX)) {
            return null;
        }
        return AsyncUtils.subscribeIgnoringResult(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                GetOneUserStatusRequest request = new GetOneUserStatusRequest(null);
                request.setPersonIds(personId);
                Response<List<StatusInfo>> response = NetManager.getInstance().executeSync(request);
                if (response != null && response.isSuccess()) {
                    List<StatusInfo> result = response.getResult();
                    if (result != null && !result.isEmpty()) {
                        saveStatusList(result);
                        EventBusUtils.post(new TextHolder(personId));
                    }
                }
            }
        });
    }

}
