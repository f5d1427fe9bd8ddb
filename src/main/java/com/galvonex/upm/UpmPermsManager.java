/*
 * Keeps the current person's permissions in memory and in per-person preferences, and refreshes
 * them from the server at most once every 12 hours unless forced. getPersonPerms returns null for
 * an invalid account, and reloads from preferences when nothing is cached or the cached person id
 * differs from the current one. updatePersonPerms compares server time with the last success time
 * before requesting. onPermsFetched stores the result and its time, then reloads app lists and
 * posts an event. The instance monitor guards the shared field.
 */
package com.galvonex.upm;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.PrefsManager;
import com.melvenix.android.model.MyTeamEntryEvent;
import com.galvonex.account.portal.PortalHelper;
import com.galvonex.common.util.DateUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.AppListManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

public class UpmPermsManager {

    private static final String TAG = "a";

    /**
     * Volatile so double-checked locking in getInstance never publishes a partly built instance.
     */
    private volatile static UpmPermsManager instance;
    private UpmPersonPerms personPerms;

    public static UpmPermsManager getInstance() {
        if (instance == null) {
            synchronized (UpmPermsManager.class) {
                if (instance == null) {
                    instance = new UpmPermsManager();
                }
            }
        }
        return instance;
    }

    /**
     * person更新成功的标识
     */
    private static final String KEY_NAME_PERSON_UPDATE_SUCCESS_TIME = "upm_person_fetch_suc_time";

    /**
     * person更新内容
     */
    private static final String KEY_NAME_PERSON_UPM = "upm_person_perms";

    synchronized public UpmPersonPerms getPersonPerms() {
        if (!PortalHelper.isAccountValid()) {
            Logger2.debug(TAG, "No upm perms: invalid auth");
            return null;
        }

        // Comparing person ids replaces another account's cached perms. If reading preferences
        // throws, the field keeps its previous value and only the message is logged.
        if (personPerms == null || !TextUtils.equals(personPerms.getPersonId(), UpmPermsApi.currentPersonId())) {
            try {
                personPerms = PrefsManager.getPersonPrefs().getParcelable(KEY_NAME_PERSON_UPM, UpmPersonPerms.class);
            } catch (Exception e) {
                Logger2.error(TAG, e.getMessage());
            }
        }
        return personPerms;
    }

    synchronized public void updatePersonPerms(boolean force) {
        long curTime = NetworkSdkContext.getInstance().getServerTime();
        long persontime = PrefsManager.getPersonPrefs().getLong(KEY_NAME_PERSON_UPDATE_SUCCESS_TIME);
        Logger2.debug(TAG, "updatePersonUpmPerms currentTime=" + DateUtils.formatDate(new Date(curTime)));
        Logger2.debug(TAG, "updatePersonUpmPerms lastFetchSucTime=" + DateUtils.formatDate(new Date(persontime)));
        // 1000*60*60*12 is 43,200,000 ms and fits in int. A success 5 hours ago returns early; a
        // failed fetch records no time, so the next call retries.
        if (!force && (curTime - persontime < 1000 * 60 * 60 * 12)) {
            //默认间隔时间是12小时
            return;
        }
        Logger2.debug(TAG, "fetch upm perms send request.");
        UpmPermsApi.fetchPersonPerms((success, upmPersonPerms, errorMsg) -> onPermsFetched(success, upmPersonPerms, errorMsg));
    }

    private void onPermsFetched(boolean success, UpmPersonPerms personPerms, String errorMsg) {
        if (success && personPerms != null) {
            synchronized (this) {
                this.personPerms = personPerms;
                long fetchTime = NetworkSdkContext.getInstance().getServerTime();
                Logger2.debug(TAG, "fetch upm perms success->" + personPerms.toString() + ",fetchTime=" + DateUtils.formatDate((new Date(fetchTime))));
                //保存获取成功时间
                PrefsManager.getPersonPrefs().putLong(KEY_NAME_PERSON_UPDATE_SUCCESS_TIME, fetchTime);
                //保存获取权限
                PrefsManager.getPersonPrefs().putParcelable(KEY_NAME_PERSON_UPM, personPerms);
            }
            // Runs outside the lock, so app-list loading and event subscribers never hold this
            // manager's monitor.
            AppListManager.loadAppLists(false);
            EventBus.getDefault().post(new MyTeamEntryEvent());
        }
    }
}
