/*
 * Caches portal categories in a PortalModelDao under "category_my_zone". fetchPortalsFromServer
 * downloads the list and saveCategories rewrites the cache, while loadPortals reads the cache off
 * the main thread and reports straight to the listener it is given. Loads do not go through
 * register or notifyListeners; dispatchEvent and handleMessage2 do nothing, and UpdateType has no
 * constants.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.AppSyncUtil;
import com.dornemex.emp.net.message.mcloud.PortalListResponse;
import com.dornemex.eas.eclite.message.openserver.portal.YzoneListRequest;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;

import java.util.ArrayList;
import java.util.List;

public class XtAppChooseModel extends WeakListenerModel<XtAppChooseModel.PortalListener, XtAppChooseModel.UpdateType> {

    private int requestId;
    private PortalModelDao categoryCache = new PortalModelDao("category_my_zone");

    public void loadPortals(final PortalListener listener) {
        // Cancels the task stored by the previous call before starting a new one; requestId is 0
        // before the first call.
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);

        // A fresh list is made for each call. success clears and fills it, so a null query result
        // reaches the listener as an empty list.
        final List<PortalModel> categories = new ArrayList<>();
        requestId = AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            List<PortalModel> items;

            @Override
            public void run(Object in) throws AbsException {
                // Runs as the task body; items is set here and read later in success.
                items = categoryCache.queryAll();
            }

            @Override
            public void success(Object out) {
                categories.clear();
                if (items != null) {
                    categories.addAll(items);
                }
                if (listener != null) {
                    listener.onPortalsLoaded(categories);
                }
            }

            @Override
            public void fail(Object input, AbsException e) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            }
        });

    }

    public interface PortalListener {
        void onPortalsLoaded(List<PortalModel> portals);

        void onLoadFailed();
    }

    public static void fetchPortalsFromServer() {
        YzoneListRequest request = new YzoneListRequest();
        EcliteRequestSender.executeWithCallback(request, new PortalListResponse(), new ResultCallback<InviteResult>() {
            @Override
            public void onResult(InviteResult result) {
                if (!result.isOk()) {
                    return;
                }
                PortalListResponse res = (PortalListResponse) result;
                // Saved before the size check, so an empty or null list still runs the delete step
                // and leaves only the rows deleteNonAppType3 keeps. AppSyncUtil.onPortalsUpdated
                // fires only when at least one portal arrived.
                saveCategories(res.portalModels);
                if (res.portalModels != null && res.portalModels.size() > 0) {
                    AppSyncUtil.onPortalsUpdated();
                }
            }
        });
    }

    /**
     * Static and locked on the class, so concurrent saves do not interleave their delete and
     * insert. It opens its own DAO on the same "category_my_zone" name because a static method has
     * no instance field to use.
     */
    public static synchronized void saveCategories(final List<PortalModel> portals) {
        PortalModelDao categoryCache = new PortalModelDao("category_my_zone");
        categoryCache.deleteNonAppType3();
        if (portals != null) {
            categoryCache.saveAll(portals);
        }
    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    @Override
    protected void dispatchEvent(XtAppChooseModel.PortalListener callBack, XtAppChooseModel.UpdateType type, Object... args) {

    }

    public enum UpdateType {

    }
}
