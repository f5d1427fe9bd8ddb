package com.galvonex.utils;

import android.app.Activity;
import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;

/**
 * Checks whether a link-space (external) person id belongs to an active colleague of the current
 * company, i.e. the person has been synced into its directory. Such a person opens as the
 * colleague; the callback gets the answer on the main thread.
 */
public class RsyncCheckUtil {

    public interface Callback {
        void onResult(boolean isRsync);
    }

    private final String personId;
    private final Callback callback;
    private boolean rsync;

    public RsyncCheckUtil(String personId, Callback callback) {
        this.personId = personId;
        this.callback = callback;
    }

    public void check() {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            @Override
            public void run(Object p) throws AbsException {
                rsync = findColleague(personId) != null;
            }

            @Override
            public void success(Object o) {
                callback.onResult(rsync);
            }

            @Override
            public void onError(Object p, AbsException e) {
                callback.onResult(false);
            }
        });
    }

    /** Opens the colleague that the external id stands for; nothing happens when there is none. */
    public static void openRsyncPerson(Context context, String personId) {
        PersonDetail colleague = findColleague(personId);
        if (colleague != null && context instanceof Activity) {
            ActivityIntentTools.openPersonInfoById((Activity) context, colleague.id);
        }
    }

    private static PersonDetail findColleague(String personId) {
        if (StringUtils2.isEmpty(personId)) {
            return null;
        }
        String wbUserId = personId.endsWith(AppConfig.EXT_SUFFIX)
                ? personId.substring(0, personId.lastIndexOf(AppConfig.EXT_SUFFIX)) : personId;
        PersonDetail detail = PersonCache.getInstance().getByWbUserId(wbUserId, false);
        return detail != null && detail.isAcitived() ? detail : null;
    }
}
