/*
 * Loads portal entries from PortalModelDao in a background task and passes them to the attached
 * AdPortalView. loadPortals starts the task. run queries and filters rows into the callback's
 * items field, success copies them into portalList and shows them, and onError only releases the
 * loading flag. setView must be called before a load completes, and onDestroy cancels the task by
 * the id kept from the last execute call.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.AdPortalView;
import com.melvenix.android.util.AppOpenHelper;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.common.util.ConnectivityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PortalPresenter implements BaseEventMessage {
    private AdPortalView view;
    private AtomicBoolean loading = new AtomicBoolean(false);
    private List<PortalModel> portalList = new ArrayList<>();
    private PortalModelDao portalDao = new PortalModelDao("");
    /**
     * Set on the first empty result so the update time is sent at most once per presenter. It
     * stays set even when no connection was available, so an offline first attempt is never
     * repeated.
     */
    private boolean hasSyncedEmpty = false;
    private int requestId;

    @Override
    public void start() {
    }

    public void loadPortals() {
        // Skips the call while a load is running. The flag is set here and cleared in
        // success or onError.
        if (!loading.compareAndSet(false, true)) {
            return;
        }

        // The returned id is kept so onDestroy can cancel this task; a later loadPortals call
        // overwrites it.
        requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Carries the queried rows from run to success. When the DAO returns null, success
            // shows an empty list.
            List<PortalModel> items;

            @Override
            public void success(Object result) {
                // portalList is reused rather than replaced, so the view receives the same list
                // object on every load.
                portalList.clear();

                if (items != null) {
                    portalList.addAll(items);
                }

                view.showPortals(portalList);

                loading.set(false);

                if ((portalList == null || portalList.isEmpty()) && !hasSyncedEmpty) {
                    hasSyncedEmpty = true;
                    String updateTime = EmpSettings.getInstance().getAppLastUpdateTime();
                    if (ConnectivityUtils.isConnected()) {
                        AppOpenHelper.sendAppUpdateTime(updateTime);
                    }
                }
            }

            @Override
            public void run(Object requestId) throws AbsException {
                loading.set(true);
                items = portalDao.queryAll();

                if (items != null) {
                    // Removes only the first entry with a matching app id, and only while
                    // isBeforeDate returns true for its fixed argument and the account is not a
                    // personal space; later duplicates stay.
                    if (AppOpenHelper.isBeforeDate("2016-10-22 00:00:00")
                            && !AccountHelper.isPersonalSpace()) {
                        // 移除第一个应用 ID 为 900003 的内置应用
                        Iterator<PortalModel> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            if ("900003".equals(iterator.next().getAppId())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Object requestId, AbsException e) {
                loading.set(false);
            }
        });
    }

    public void onDestroy() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
    }

    public void setView(AdPortalView view) {
        this.view = view;
    }
}
