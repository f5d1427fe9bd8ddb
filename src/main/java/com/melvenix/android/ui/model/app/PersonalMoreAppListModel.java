/*
 * Loads the user's personal apps and the home apps from local caches in background tasks, and
 * marks a cached personal app as having told its manager. Each outcome is posted through
 * notifyListeners as an UpdateType with its arguments, and dispatchEvent routes it to the clients
 * that implement the matching listener interface. The category id given to a load comes back with
 * its result, so a screen can tell which page asked.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.WeakListenerModel;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.List;

/**
 * The user's own apps for the app centre's "more" pages. The personal list is the cache the app
 * centre keeps of the apps the user added ("app_tag_personal_app_list"); when it is empty the
 * screens fall back to the home apps ("category_my_zone"). Results reach the registered listeners
 * of the matching type on the main thread.
 */
public class PersonalMoreAppListModel extends WeakListenerModel<Object, PersonalMoreAppListModel.UpdateType> {

    static final String PERSONAL_APP_CATEGORY = "app_tag_personal_app_list";
    static final String HOME_APP_CATEGORY = "category_my_zone";

    public void loadPersonalApps(final int categoryId) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PortalModel> apps;

            @Override
            public void run(Object param) throws AbsException {
                apps = new AppCenterDataHelper(MelvenixApplication.getContext(), PERSONAL_APP_CATEGORY).queryAll();
            }

            @Override
            public void success(Object param) {
                // An empty or null cache is reported as PERSONAL_APPS_FAILED, the same event as a
                // failed read. The listener cannot tell the two apart, and either one can lead it
                // to loadHomeApps.
                if (apps == null || apps.isEmpty()) {
                    notifyListeners(UpdateType.PERSONAL_APPS_FAILED, categoryId);
                } else {
                    notifyListeners(UpdateType.PERSONAL_APPS_LOADED, categoryId, apps);
                }
            }

            @Override
            public void fail(Object param, AbsException e) {
                notifyListeners(UpdateType.PERSONAL_APPS_FAILED, categoryId);
            }
        });
    }

    public void loadHomeApps(final int categoryId) {
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            List<PortalModel> apps;

            @Override
            public void run(Object param) throws AbsException {
                apps = new PortalModelDao(HOME_APP_CATEGORY).queryAll();
            }

            @Override
            public void success(Object param) {
                // Unlike the personal load, this always reports HOME_APPS_LOADED on success, even
                // when the list is null or empty, so the listener must handle both.
                notifyListeners(UpdateType.HOME_APPS_LOADED, categoryId, apps);
            }

            @Override
            public void fail(Object param, AbsException e) {
                // This event carries an error code, not the category id. The code is -1 when no
                // exception object is given.
                notifyListeners(UpdateType.HOME_APPS_FAILED, e == null ? -1 : e.getErrorCode());
            }
        });
    }

    /**
     * The app's manager has been told of the user's request: the cached personal app keeps that,
     * so the request is not sent again.
     */
    public void markManagerNotified(final String appId) {
        // The cache read and the write-back both run in the background. The lookup and update go
        // through a new AppCenterDataHelper on the personal category.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            boolean marked;

            @Override
            public void run(Object param) throws AbsException {
                AppCenterDataHelper cache = new AppCenterDataHelper(MelvenixApplication.getContext(), PERSONAL_APP_CATEGORY);
                PortalModel app = cache.queryByAppId(appId);
                if (app != null) {
                    // The flag is set on the loaded model before updateModel writes it back.
                    // marked turns true only when at least one row changed. If the app id is not
                    // cached, marked stays false and success reports NOTIFY_MANAGER_FAIL.
                    app.hasNotice = true;
                    marked = cache.updateModel(app) > 0;
                }
            }

            @Override
            public void success(Object param) {
                notifyListeners(marked ? UpdateType.NOTIFY_MANAGER_SUCCESS : UpdateType.NOTIFY_MANAGER_FAIL);
            }

            @Override
            public void fail(Object param, AbsException e) {
                notifyListeners(UpdateType.NOTIFY_MANAGER_FAIL);
            }
        });
    }

    @Override
    protected void dispatchEvent(Object client, UpdateType type, Object... args) {
        // Each event reaches only the clients that implement its interface, and other clients are
        // skipped. One client may implement both interfaces and hear both kinds of event. The
        // argument order follows the notifyListeners calls: the category id or error code first,
        // then the list.
        switch (type) {
            case PERSONAL_APPS_LOADED:
                if (client instanceof PersonalAppsListener) {
                    ((PersonalAppsListener) client).onPersonalAppsLoaded((Integer) args[0], (List<PortalModel>) args[1]);
                }
                break;
            case PERSONAL_APPS_FAILED:
                if (client instanceof PersonalAppsListener) {
                    ((PersonalAppsListener) client).onPersonalAppsFailed((Integer) args[0]);
                }
                break;
            case HOME_APPS_LOADED:
                if (client instanceof PersonalAppsListener) {
                    ((PersonalAppsListener) client).onHomeAppsLoaded((Integer) args[0], (List<PortalModel>) args[1]);
                }
                break;
            case HOME_APPS_FAILED:
                // args[0] here is the error code from loadHomeApps' fail, or -1, passed on as the
                // int parameter.
                if (client instanceof PersonalAppsListener) {
                    ((PersonalAppsListener) client).onHomeAppsFailed((Integer) args[0]);
                }
                break;
            case NOTIFY_MANAGER_SUCCESS:
                if (client instanceof NotifyManagerListener) {
                    ((NotifyManagerListener) client).onNotifyManagerSuccess();
                }
                break;
            case NOTIFY_MANAGER_FAIL:
                if (client instanceof NotifyManagerListener) {
                    ((NotifyManagerListener) client).onNotifyManagerFail();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage2(Message msg) {
    }

    /**
     * The type alone decides which interface and which method dispatchEvent calls. A new type
     * needs its own case there, or the default case drops it.
     */
    public enum UpdateType {
        PERSONAL_APPS_LOADED,
        PERSONAL_APPS_FAILED,
        HOME_APPS_LOADED,
        HOME_APPS_FAILED,
        NOTIFY_MANAGER_SUCCESS,
        NOTIFY_MANAGER_FAIL
    }

    public interface PersonalAppsListener {
        void onPersonalAppsLoaded(int categoryId, List<PortalModel> portals);

        void onPersonalAppsFailed(int categoryId);

        void onHomeAppsLoaded(int categoryId, List<PortalModel> portals);

        /**
         * This receives the exception's error code, or -1, and not a category id, unlike the other
         * three methods.
         */
        void onHomeAppsFailed(int errorCode);
    }

    public interface CategoryAppsListener {
        void onCategoryAppsLoaded(int categoryId, List<PortalModel> apps);

        void onCategoryAppsFailed(int errorCode);
    }

    public interface SaveListener {
        void onSaveSucceeded();

        void onSaveFailed();
    }

    /**
     * This hears the outcome of markManagerNotified. A missing app, an update that changed no row
     * and a failed task all arrive as onNotifyManagerFail.
     */
    public interface NotifyManagerListener {
        void onNotifyManagerSuccess();

        void onNotifyManagerFail();
    }
}
