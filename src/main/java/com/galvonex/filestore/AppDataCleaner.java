/*
 * Implements DataCleaner by clearing Glide's disk and memory caches, resetting two stored account
 * values, and emptying the person cache and the UiHelper cache, all on the calling thread. It then
 * runs MessageHelper.getResult() in the background through AsyncUtils and shows a short toast when
 * that result is emitted.
 */
package com.galvonex.filestore;

import android.app.Application;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCacheDao;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.integration.GlideConfiguration;
import com.dornemex.eas.eclite.message.MessageHelper;
import com.dornemex.eas.eclite.ui.utils.UiHelper;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.filemanager.api.core.clean.DataCleaner;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class AppDataCleaner implements DataCleaner {
    public AppDataCleaner() {
    }

    @Override
    public void clearData() {
        Application application = AppContext.getApplication();

        GlideConfiguration.clearDiskCache(application);
        GlideConfiguration.clearMemoryCache(application);

        // These two values are reset to zero and to an empty string instead of being removed.
        AccountHelper.setLastUploadContactTime(0L);
        AccountHelper.setContactExtFriendUpdateTime("");
        PersonCacheDao.getInstance().clearAll();
        UiHelper.clearCache();

        // Only the message step runs off the calling thread; everything above it has finished
        // before this subscription starts.
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                // The result is emitted once and then completed, so the consumer runs at most
                // once. If getResult throws, nothing is emitted and no toast appears.
                e.onNext(MessageHelper.getResult());
                e.onComplete();
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The toast uses the context from MelvenixApplication, not the Application fetched
                // at the top of clearData.
                com.melvenix.android.util.SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.group_robot_create_tip_update_success);
            }
        });
    }
}
