/*
 * Reads the cached app-centre ads in a background task and hands the list to each registered
 * AdListener. The list goes through notifyListeners with ADS_LOADED, and dispatchEvent turns that
 * back into onAdsLoaded.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.melvenix.android.dao.CommonAdsCacheDao;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.WeakListenerModel;

import java.util.List;

/**
 * The app centre's cached ads ("application" location), read in the background and handed to the
 * registered AdListeners; which ads are active is the listener's choice.
 */
public class AdModel extends WeakListenerModel<AdModel.AdListener, AdModel.UpdateType> {

    private static final String LOCATION = "application";

    public interface AdListener {
        void onAdsLoaded(List<CommonAdList> commonAdList);
    }

    public enum UpdateType {
        ADS_LOADED
    }

    public void loadAds() {
        // The ads are read in run and kept in the callback's field so that success can pass them
        // on. Whatever getAds returns, null included, reaches the listeners unchanged.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<CommonAdList> adLists;

            @Override
            public void run(Object param) throws AbsException {
                adLists = CommonAdsCacheDao.getInstance().getAds(LOCATION);
            }

            @Override
            public void success(Object param) {
                notifyListeners(UpdateType.ADS_LOADED, adLists);
            }
        });
    }

    @Override
    protected void dispatchEvent(AdListener client, UpdateType type, Object... args) {
        // ADS_LOADED is the only event. args[0] is the list that loadAds passed, cast without a
        // check.
        if (client != null && type == UpdateType.ADS_LOADED) {
            client.onAdsLoaded((List<CommonAdList>) args[0]);
        }
    }

    @Override
    protected void handleMessage2(Message msg) {
    }
}
