/*
 * Light app tab that loads its page through its own HybridManager setup and reloads when a newer
 * local package appears. loadContent is replaced by loadLocalWorkbench, which uses
 * LocalHybridSetup's ready flag the same way the parent uses its own. When the tab is hidden after
 * content has loaded, the local package is fetched on HybridManager's handler thread. Its version
 * is then compared on the main thread with the version last delivered to onAvailable. refreshData
 * only sends a scroll event to the page and does not reload.
 */
package com.melvenix.android.ui.homemain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.AssetZipInfo;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.DisplayHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.entity.HybridZipDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.b.HybridConstants;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class CustomLocalLightAppFragment extends CustomLightAppFragment {

    private static final String TAG = "CustomLocalLightAppFragment";
    private LocalHybridSetup localSetup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void refreshData() {
        // Sends SCROLL_TO_NOTIFY to the page with no payload; no setup is started.
        getWebControl().create().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    /**
     * Does not call the parent version, so showing the tab loads nothing here; loading goes
     * through onResume and loadContent.
     */
    @Override
    protected void onVisibilityChanged(boolean hidden) {
        if (!hidden) {
            DisplayHelper.applyStatusBarColorWithMode(getActivity(), R.color.transparent, true);
        }
        // The check runs only on hide, and only when a setup has already delivered a data item to
        // compare against.
        if (contentLoaded && hidden) {
            if (localSetup != null && localSetup.getDataItem() != null) {
                Observable.create(new ObservableOnSubscribe<HybridZipDetail>() {
                    @Override
                    public void subscribe(ObservableEmitter<HybridZipDetail> emitter) throws Exception {
                        emitter.onNext(HybridManager.getInstance().getLocalPackage(mAppId));
                        emitter.onComplete();
                    }
                })
                        .subscribeOn(AndroidSchedulers.from(HybridManager.getInstance().getHandlerThread().getLooper()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<HybridZipDetail>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                            @Override
                            public void onNext(HybridZipDetail hybridZipDetail) {
                                onVersionLoaded(hybridZipDetail);
                            }

                            // Lookup errors are ignored, so the tab keeps its current content.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            public void onVersionLoaded(HybridZipDetail hybridZipDetail) {
                                // Reloads only when the local package is strictly newer: local 5
                                // against loaded 4 reloads, while 4 against 4 does not.
                                if (hybridZipDetail != null && hybridZipDetail.getVersion() > localSetup.getDataItem().getVersion()) {
                                    loadContent();
                                }
                            }
                        });
            }
        }
    }

    @Override
    protected void loadContent() {
        loadLocalWorkbench();
    }

    @Override
    public String getScreenName() {
        String screenName = "";
        if (FoldUtils.isHomeActivity(getActivity())) {
            screenName = String.format(AppConfig3.TAB, FoldUtils.getMenuTypeInfo(getActivity(), tabPosition).getName());
        }
        return screenName;
    }

    /**
     * Same ready-flag rule as the parent: a call while a setup is pending is ignored until
     * onAvailable or onSetupError resets the flag.
     */
    private void loadLocalWorkbench() {
        if (localSetup == null) {
            localSetup = new LocalHybridSetup(getWebControl().createHybridCallback(), AccountHelper.isPersonalSpace() ? "#/intro" : "");
        }
        if (localSetup.isReady()) {
            localSetup.setReady(false);
            Logger2.debug(TAG, "loadWorkBench: setup 222");
            HybridManager.getInstance().setup(mAppId, localSetup, true);
        }
    }

    /**
     * Keeps the last delivered data item so onVisibilityChanged can compare package versions.
     */
    private class LocalHybridSetup extends DefaultSetupFlow {
        private HybridConstants dataItem;
        private boolean ready = true;

        public HybridConstants getDataItem() {
            return dataItem;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public boolean isReady() {
            return ready;
        }

        public LocalHybridSetup(SetupListener webControl, String param) {
            super(webControl, param);
        }

        @Override
        public void onAvailable(HybridConstants dataItem) {
            super.onAvailable(dataItem);
            this.dataItem = dataItem;
            ready = true;
        }

        @Override
        public void onSetupError(int errorCode, String msg, HybridConstants dataItem) {
            super.onSetupError(errorCode, msg, dataItem);
            ready = true;
        }

        @Override
        public AssetZipInfo getAssetInfo(String appId) {
            // The descriptor uses this fragment's appId, unlike the parent's fixed one.
            return new AssetZipInfo("schedule", appId, "schedule_release");
        }
    }
}
