/*
 * Defines the view callbacks that AppCenterPresenterImpl drives while loading and searching apps
 * (ads, footer state and visibility, total count), plus an empty presenter interface.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.dornemex.eas.eclite.model.CommonAd;

import java.util.List;

public class AppListContract {
    interface AppListView extends ResultCallback<BaseEventMessage> {
        void showAds(List<CommonAd> list);

        void setFooterState(LoadingFooter.State state);

        void setFooterVisibility(int visibility);

        void setTotalCount(int count);
    }

    interface AppCenterPresenter extends BaseEventMessage {
    }
}
