package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.model.WeakListenerModel;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.AppCategoryListRequest;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * The app centre's featured (boutique) apps: the apps the app centre recommends to the company,
 * handed to the registered AppCenterListeners; and the company's app categories with their apps,
 * handed to the registered AppCenterErrorListeners.
 */
public class AppCenterModel extends WeakListenerModel<Object, AppCenterModel.UpdateType> {

    /** True while a loadPortals is under way; finishLoading ends it. */
    private boolean loading;

    /** The page where the app is bought: its order URL. */
    public static String getOrderUrl(PortalModel portalModel) {
        return portalModel == null ? null : portalModel.orderUrl;
    }

    /**
     * Loads the featured apps and the categories for the app centre. A call while one is under way
     * is dropped; the listener calls finishLoading once the result is shown.
     */
    public synchronized void loadPortals() {
        if (loading) {
            return;
        }
        loading = true;
        loadBoutiqueApps();
        loadCategories();
    }

    public synchronized void finishLoading() {
        loading = false;
    }

    /** Loads the featured apps for the boutique page; every call asks anew. */
    public void loadBoutiqueApps() {
        NetManager.getInstance().enqueue(new RecommendAppListRequest(new Response.ResponseCallback<List<PortalModel>>() {
            @Override
            protected void onSuccess(List<PortalModel> portals) {
                notifyListeners(UpdateType.PORTALS_LOADED, portals);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyListeners(UpdateType.LOAD_ERROR);
            }
        }));
    }

    /** Loads the company's app categories, each with its apps; every call asks anew. */
    private void loadCategories() {
        NetManager.getInstance().enqueue(new AppCategoryListRequest(new Response.ResponseCallback<List<AppCategoryEntity>>() {
            @Override
            protected void onSuccess(List<AppCategoryEntity> categories) {
                notifyListeners(UpdateType.CATEGORIES_LOADED, categories);
            }

            @Override
            protected void onFail(NetworkException e) {
                notifyListeners(UpdateType.LOAD_ERROR);
            }
        }));
    }

    @Override
    protected void dispatchEvent(Object client, UpdateType type, Object... args) {
        if (type == UpdateType.CATEGORIES_LOADED) {
            if (client instanceof AppCenterErrorListener) {
                ((AppCenterErrorListener) client).onCategoriesLoaded((List<AppCategoryEntity>) args[0]);
            }
            return;
        }
        if (!(client instanceof AppCenterListener)) {
            return;
        }
        switch (type) {
            case PORTALS_LOADED:
                ((AppCenterListener) client).onPortalsLoaded((List<PortalModel>) args[0]);
                break;
            case LOAD_ERROR:
                ((AppCenterListener) client).onLoadError();
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    public enum UpdateType {
        PORTALS_LOADED,
        CATEGORIES_LOADED,
        LOAD_ERROR
    }

    public interface AppCenterListener {
        void onPortalsLoaded(List<PortalModel> portals);

        void onLoadError();
    }

    public interface AppCenterErrorListener {
        void onCategoriesLoaded(List<AppCategoryEntity> categoryList);

        void onDredgeStateChanged();

        void onAppCenterRefresh();
    }
}
