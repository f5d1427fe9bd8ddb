package com.melvenix.android.ui.view;

import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * The app center screen as its presenters see it: PortalPresenter hands it the apps to show and
 * AppAdPresenter the ads above them.
 */
public interface AdPortalView {

    void showPortals(List<PortalModel> portals);

    /** ads may be null when there are none to show. */
    void showAds(List<CommonAd> ads);

    void onSyncError(String errMsg);

    void onLoadError(String errMsg);
}
