/*
 * Builds the list of application-location ads for an AdPortalView from the local ad cache. loadAds
 * runs one background task at a time: run keeps each cached ad that AdPolicy reports active, whose
 * key has no AdPrefs flag and that was not closed in this presenter, then success hands the list
 * to the view, or null when nothing is left; an error also hands null. refresh reloads from the
 * cache and, when AdPolicy says the time has expired, asks LoadingUtils to fetch new ads.
 * onADLoaded reloads when an application ad arrives on the bus. Bus registration happens in
 * onCreate or registerBus, and the destroy callbacks cancel the task and unregister.
 */
package com.melvenix.android.ui.viewmodel;

import com.squareup.otto.Subscribe;
import com.melvenix.android.data.prefs.AdPrefs;
import com.melvenix.android.dao.CommonAdsCacheDao;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.AdPortalView;
import com.melvenix.android.util.BusHelper;
import com.melvenix.android.util.LoadingUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.utils.AdPolicy;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = {"m", "b"})
public class AppAdPresenter implements Presenter {

    // Lombok generates setView from this field; it must be set before a load finishes, because
    // both result paths call it without a null check.
    private AdPortalView mView;
    // Id returned by the most recent execute call; only this task is cancelled by onDestroyView
    // and onDestroy.
    private int mLoadingTaskId;
    // Volatile because it is read on the caller thread and written on caller and callback
    // threads. loadAds returns early while it is true, and both success and error clear it.
    private volatile boolean bRunning = false;
    // Keys added through addCloseKey, kept in memory only, so a closed ad stays hidden for the
    // life of this presenter; the set drops duplicate keys.
    private Set<String> mCloseKeyArray = new LinkedHashSet<>();

    private void loadAds() {
        if (bRunning) return;
        bRunning = true;
        // A new callback object is built per load, so its ads list starts empty each time and
        // results from earlier loads never pile up.
        mLoadingTaskId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {
            List<CommonAdList> adLists;
            List<CommonAd> ads = new ArrayList<>();


            @Override
            public void onError(Object arg, AbsException e) {
                handleError((String) arg, e);
            }

            @Override
            public void run(Object arg) throws AbsException {
                loadAdsInBackground((String) arg);
            }

            @Override
            public void success(Object arg) {
                showCollectedAds((String) arg);
            }

            public void showCollectedAds(String arg) {
                // Empty and missing lists both reach the view as null, the same value the error
                // path sends.
                if (ads != null && !ads.isEmpty()) {
                    mView.showAds(ads);
                } else {
                    mView.showAds(null);
                }
                // Cleared only after the view is updated, so a load requested during showAds is
                // still skipped.
                bRunning = false;
            }

            // An ad with a null key passes both key checks: the prefs lookup is skipped and
            // addCloseKey never stores null, so only AdPolicy.isAdActive decides.
            public void loadAdsInBackground(String arg) throws AbsException {
                adLists = CommonAdsCacheDao.getInstance().getAds("application");
                if (adLists != null && !adLists.isEmpty()) {
                    for (int i = 0; i < adLists.size(); i++) {
                        CommonAdList apiCommonAdList = adLists.get(i);
                        if (apiCommonAdList != null && apiCommonAdList.ads != null && !apiCommonAdList.ads.isEmpty()) {
                            for (CommonAd ad : apiCommonAdList.ads) {
                                if (AdPolicy.isAdActive(ad)
                                        && !(ad.key != null && AdPrefs.getFlag(ad.key))
                                        && !mCloseKeyArray.contains(ad.key)) {
                                    ads.add(ad);
                                }
                            }
                        }
                    }
                }
            }

            public void handleError(String arg, AbsException e) {
                bRunning = false;
                mView.showAds(null);
            }
        });
    }

    @Subscribe
    public void onADLoaded(CommonAd adItem) {
        // The location match ignores case, so "Application" or "APPLICATION" also triggers a
        // reload.
        if (adItem != null && "application".equalsIgnoreCase(adItem.location)) {
            loadAds();
        }
    }

    // Cached ads are shown at once; the network fetch is started only when the cache is stale.
    public void refresh() {
        loadAds();
        if (AdPolicy.isTimeExpired()) {
            LoadingUtils.fetchAds("application");
        }
    }

    @Override
    public void onCreate() {
        BusHelper.register(this);
    }

    @Override
    public void registerBus() {
        BusHelper.register(this);
    }

    // Takes effect on the next load only; ads already shown are not removed here.
    public void addCloseKey(String adFlag){
        if (adFlag == null) {
            return;
        }
        mCloseKeyArray.add(adFlag);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

    @Override
    public void onDestroyView() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(mLoadingTaskId, true);
        // Resetting the flag lets a later loadAds start even though the cancelled task will not
        // clear it.
        bRunning = false;
        BusHelper.unregister(this);
    }

    @Override
    public void onDestroy() {
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(mLoadingTaskId, true);
        BusHelper.unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
