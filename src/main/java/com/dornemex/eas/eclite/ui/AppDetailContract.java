/*
 * Groups two nested interfaces: a presenter type that is itself an event message, and a view that
 * receives portal data, app-list results and event callbacks.
 */
package com.dornemex.eas.eclite.ui;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.base.ResultCallback;
import com.dornemex.eas.eclite.model.PortalModel;

public class AppDetailContract {

    interface BasePresenter extends BaseEventMessage {
    }

    interface AppDetailView extends ResultCallback<BaseEventMessage> {

        void showPortal(PortalModel portalModel);
        void showAppList(boolean success, String[] messages);

    }
}
