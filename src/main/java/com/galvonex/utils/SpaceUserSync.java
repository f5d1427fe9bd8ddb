/*
 * Keeps the cached space-user status in AccountHelper current. refreshSpaceUserStatus acts only
 * when the space check is enabled. With no recorded sync time it fetches at once; for a known
 * space user it reports the tracking event and refetches once the stored interval has passed.
 * fetchSpaceUserInfo runs the request in the background. On success it stores the flag, the
 * interval converted from minutes to milliseconds, and the sync time, which isSpaceUserSyncDue
 * reads next time.
 */
package com.galvonex.utils;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.TrackUtils;
import com.galvonex.domain.SpaceUserInfo;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.IsSpaceOnlyUserRequest;

public class SpaceUserSync {

    public static void refreshSpaceUserStatus(String trackInfo) {
        // A sync time of zero or less means no sync has been recorded, so the status is fetched
        // immediately.
        if (AccountHelper.isSpaceCheckEnabled() && AccountHelper.getSpaceUserSyncTime() <= 0) {
            fetchSpaceUserInfo();
        } else if (AccountHelper.isSpaceCheckEnabled() && AccountHelper.isSpaceUser()) {
            if (AccountHelper.isSpaceUser()) {
                TrackUtils.reportEvent(trackInfo);
            }
            if (!isSpaceUserSyncDue()) {
                return;
            }
            fetchSpaceUserInfo();
        }
    }

    public static void fetchSpaceUserInfo() {
        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Carries the result from run, on the background side, to success. It stays null when
            // the response is missing or unsuccessful, and success then stores nothing.
            SpaceUserInfo spaceInfo = null;

            @Override
            public void run(Object p) throws AbsException {
                IsSpaceOnlyUserRequest request = new IsSpaceOnlyUserRequest(null);
                Response response = NetManager.getInstance().executeSync(request);
                if (response != null && response.isSuccess()) {
                    spaceInfo = (SpaceUserInfo) response.getResult();
                }
            }

            @Override
            public void success(Object p) {
                if (spaceInfo != null) {
                    // The interval arrives in minutes: 30 becomes 30 * 60 * 1000 = 1,800,000 ms.
                    long intervalInMills = (spaceInfo.getTimeInterval() * 60) * 1000;
                    AccountHelper.setSpaceUser(spaceInfo.isSpaceUser());
                    AccountHelper.setSpaceUserSyncInterval(intervalInMills);
                    // The sync time is written last, so isSpaceUserSyncDue measures from this
                    // successful fetch.
                    AccountHelper.setSpaceUserSyncTime(System.currentTimeMillis());
                }
            }

            @Override
            public void fail(Object p, AbsException exception) {

            }
        });
    }

    public static boolean isSpaceUserSyncDue() {
        long lastSync = AccountHelper.getSpaceUserSyncTime();
        long syncGap = AccountHelper.getSpaceUserSyncInterval();
        // With a last sync at t and a 1,800,000 ms interval, a sync is due from t + 1,800,000. A
        // stored interval of 0 makes it due on every call.
        return System.currentTimeMillis() - lastSync >= syncGap;
    }
}
