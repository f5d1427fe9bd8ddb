/*
 * Drives a screen for ordering and removing enterprise apps through AppCenterModelOld and
 * AppPermissionModel. Both models and the EventBus are registered in onCreate and released in
 * onDestroy. Two wrapper lists are kept. mDataList holds the order the model last loaded or
 * confirmed, and visibleItems holds what the view shows. A load fills both lists, a confirmed sort
 * replaces only mDataList, and a failed sort or refreshList copies mDataList back into
 * visibleItems. PortalHolder events of type 0 or 1 mark the list stale, so the next onResume
 * reloads it. Each model callback that ends a load, sort or removal calls mView.onSortSaved,
 * pairing with the showSortError message shown when the request starts.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.model.PortalHolder;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view.EnterpriseSortView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOpenHelper;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.alnedex.im.R;
import com.galvonex.account.portal.PortalHelper;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSortPresenter extends BasePresenter<EnterpriseSortView> implements AppCenterModelOld.AppCenterCallback, AppPermissionModel.AppPermissionCallback {

    /**
     * updateItem and insertItem cast this to Activity, so it has to be one for those paths.
     */
    private Context mContext;
    /**
     * The order last loaded or confirmed by the model; sort failures and refreshList fall back to
     * it.
     */
    private List<EnterpriseSortItemWrapper> mDataList;
    /**
     * The list given to the view; positions coming from the view index into this list.
     */
    private List<EnterpriseSortItemWrapper> visibleItems;
    private boolean sortEnabled = false;
    private boolean itemDragged = false;
    private AppCenterModelOld appCenterModel;
    /**
     * Set by onAppDredgeEvent and consumed once by onResume.
     */
    private boolean needsRefresh = false;
    /**
     * Holds the portal whose permissions were requested in removeItem until onGetAuthSuccess or
     * onGetAuthFail reads and clears it.
     */
    private PortalModel pendingPortal;
    private AppPermissionModel permissionModel;
    private AppCenterDataHelper appDao;

    public EnterpriseSortPresenter(Context context) {
        mDataList = new ArrayList<>();
        visibleItems = new ArrayList<>();
        mContext = context;
    }

    @Override
    public void onCreate() {
        appCenterModel = new AppCenterModelOld();
        // Registering before loadAllApps makes sure the load result reaches onAllAppsLoaded.
        appCenterModel.register(this);
        appCenterModel.loadAllApps();
        mView.showSortError(ResourceUtils.getString(R.string.enterprise_sort_2));
        EventBus.register(this);

        permissionModel = new AppPermissionModel();
        permissionModel.register(this);

    }

    @Override
    public void onResume() {
        if (needsRefresh) {
            // Clearing the flag first means later resumes reload only after another event sets it
            // again.
            needsRefresh = false;
            appCenterModel.loadAllApps();
            mView.showSortError(ResourceUtils.getString(R.string.enterprise_sort_2));
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSetAuthFail(int index) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        // Relies on onCreate having run; otherwise both model fields are null here.
        appCenterModel.unregister(this);
        EventBus.unregister(this);

        permissionModel.unregister(this);
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onAllAppsLoaded(List<PortalModel> portals) {
        // The same wrapper objects go into both lists, so a change made through one list shows in
        // the other.
        List<EnterpriseSortItemWrapper> itemList = toWrappers(portals);
        mDataList.clear();
        mDataList.addAll(itemList);
        visibleItems.clear();
        visibleItems.addAll(itemList);
        mView.onSortSaved();
        mView.showSortItems(visibleItems);
    }

    @Override
    public void onOpenAppSuccess() {

    }

    @Override
    public void onOpenAppFail() {

    }

    @Override
    public void onAddAppSuccess() {

    }

    @Override
    public void onLoadAppsError(String error) {
        // visibleItems is left as it was and shown again, so a failed reload keeps the current
        // list on screen.
        mView.onSortSaved();
        mView.showToast(error);
        mView.showSortItems(visibleItems);

    }

    @Override
    public void onAddAppFail() {

    }

    @Override
    public void onAppRemoved(PortalModel model) {
        int visiblePosition = -1;
        // Matching is by app id; the first match wins. If the app is not shown, neither list
        // changes and the view is not notified.
        for (int i = 0; i < visibleItems.size(); i++) {
            if (model.getAppId().equals(visibleItems.get(i).getPortalModel().getAppId())) {
                visiblePosition = i;
                break;
            }
        }
        if (visiblePosition == -1) return;
        EnterpriseSortItemWrapper removeWrapper = visibleItems.remove(visiblePosition);
        for (int i = 0; i < mDataList.size(); i++) {
            if (removeWrapper.getPortalModel().getAppId().equals(mDataList.get(i).getPortalModel().getAppId())) {
                mDataList.remove(i);
                break;
            }
        }
        // The view gets the index the wrapper had before removal, together with the removed
        // wrapper.
        mView.updateSortItem(visiblePosition, removeWrapper);
        mView.onSortSaved();
    }

    @Override
    public void onRemoveAppError(String message) {
        mView.onSortSaved();
        // The message argument is not shown; the fixed toast_43 text is used instead.
        SafeToast.showShortToast(mContext, mContext.getString(R.string.toast_43));

    }

    @Override
    public void onAppsSorted(List<PortalModel> portals) {
        // visibleItems already holds the order the user arranged, so only the saved copy is
        // replaced and the list is not redrawn.
        mDataList.clear();
        mDataList.addAll(toWrappers(portals));
        mView.onSortSaved();
    }

    @Override
    public void onRecommendAppsError(String error) {

    }

    @Override
    public void onSortAppsError(String error) {
        // Undoes the unsaved order on screen by rebuilding it from the last confirmed list.
        visibleItems.clear();
        visibleItems.addAll(mDataList);
        mView.showSortItems(visibleItems);
        mView.onSortSaved();
        mView.showToast(error);

    }

    @Override
    public void registerBus() {

    }

    @Override
    public void onSetAuthSuccess(String error) {

    }

    @Override
    public void onRecommendAppsLoaded(List<PortalModel> portals) {

    }

    @Override
    public void setLoading(boolean enabled) {
        sortEnabled = enabled;
    }

    @Override
    public void updateItem(int position, EnterpriseSortItemWrapper item) {
        // The position indexes visibleItems. Branches are tested in order: pending request status
        // 2, app type 5, app type 3, then closed access-controlled apps, then the default add. A
        // portal with reqStatus 2 and type 5 therefore takes the pending-request path.
        EnterpriseSortItemWrapper clickedItem = visibleItems.get(position);
        PortalModel portal = clickedItem.getPortalModel();

        if (portal == null || !StringUtils2.isNotEmpty(portal.getAppId())) {
            return;
        }

        if (portal.reqStatus == 2) {
            AppOpenHelper.handlePendingRequest((Activity) mContext, portal);
        } else if (portal.getAppType() == 5) {
            // Type 5 adds the portal only after the person detail for its pid has loaded.
            AppOpenHelper.loadPersonDetail((Activity) mContext, portal.getPid(), 2, new AppOpenHelper.AppOpenCallback() {
                @Override
                public void onPersonDetailLoaded(PersonDetail personDetail, String jsonStr) {
                    portal.setDeleted(true);
                    PortalHelper.getInstance();
                    PortalHelper.addPortal(mContext, portal, null, new PortalHelper.PortalCallback() {
                        @Override
                        public void onComplete(boolean state) {
                            // The same wrapper is passed back at the same position whatever the
                            // state flag says.
                            mView.addSortItem(position, clickedItem);
                        }

                        @Override
                        public void onShareReady(SendMessageItem mi) {

                        }

                        @Override
                        public void onError(String error) {
                            SafeToast.showShortToast(mContext, error);
                        }
                    });
                }
            });
        } else if (portal.getAppType() == 3) {
            portal.setDeleted(true);
            PortalHelper.getInstance();
            PortalHelper.addPortal(mContext, portal, null, new PortalHelper.PortalCallback() {
                @Override
                public void onComplete(boolean state) {
                    mView.addSortItem(position, clickedItem);
                }

                @Override
                public void onShareReady(SendMessageItem mi) {

                }

                @Override
                public void onError(String error) {
                    SafeToast.showShortToast(mContext, error);
                }
            });
        } else if (!portal.isOpen && portal.accessControl && !TextUtils.isEmpty(portal.accessControlIndexUrl)) {
            LightAppLauncher.open(mContext, portal);
        } else {
            portal.setDeleted(true);
            PortalHelper.getInstance();
            // Only this default path passes appDao; the type 5 and type 3 paths pass null.
            PortalHelper.addPortal(mContext, portal, appDao, new PortalHelper.PortalCallback() {
                @Override
                public void onComplete(boolean state) {
                    mView.addSortItem(position, clickedItem);
                }

                @Override
                public void onShareReady(SendMessageItem mi) {

                }

                @Override
                public void onError(String error) {
                    SafeToast.showShortToast(mContext, error);
                }
            });

        }
    }

    @Override
    public void insertItem(int position, EnterpriseSortItemWrapper item) {
        // This reads mDataList by the position given, while updateItem reads visibleItems, so the
        // two lists must line up for this to open the right app.
        PortalModel portal = mDataList.get(position).getPortalModel();
        ActivityIntentTools.openAppDetail((Activity) mContext, portal);
    }

    @Override
    public void replaceItem(int position, EnterpriseSortItemWrapper item) {
        PortalModel portal = item.getPortalModel();
        // The outcome arrives through onAppRemoved or onRemoveAppError.
        appCenterModel.removeApp(portal.getAppId(), portal);
        mView.showSortError(ResourceUtils.getString(R.string.enterprise_sort_3));
        PortalHolder portalHolder = new PortalHolder();
        // onAppDredgeEvent ignores type 2, so this post does not mark this presenter for a reload.
        portalHolder.setType(2);
        portalHolder.setPortalModel(portal);
        EventBus.post(portalHolder);
    }

    @Override
    public void moveItem(int fromPosition, int toPosition, EnterpriseSortItemWrapper item) {
        itemDragged = true;
    }

    @Override
    public void setItems(List<EnterpriseSortItemWrapper> items) {
        // A null or empty list sends nothing; otherwise the portals are sent in the given order,
        // and the outcome arrives through onAppsSorted or onSortAppsError.
        if (items == null || items.size() == 0) {
            return;
        }
        List<PortalModel> portals = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            portals.add(items.get(i).getPortalModel());
        }
        appCenterModel.sortApps(portals);
        mView.showSortError(ResourceUtils.getString(R.string.enterprise_sort_3));
    }

    @Override
    public void refreshList() {
        // Throws away any on-screen order that was not saved.
        visibleItems.clear();
        visibleItems.addAll(mDataList);
        mView.showSortItems(visibleItems);

    }


    @Override
    public void addItem(EnterpriseSortItemWrapper item) {
        for (int i = 0; i < mDataList.size(); i++) {
            // The index found in mDataList is also used to replace the visibleItems entry. If the
            // app id sits at index 3, the stored wrapper takes the incoming reqStatus and goes
            // back into both lists at 3.
            if (item.getPortalModel().getAppId().equals(mDataList.get(i).getPortalModel().getAppId())) {
                int state = item.getPortalModel().reqStatus;
                EnterpriseSortItemWrapper realItem = mDataList.remove(i);
                realItem.getPortalModel().reqStatus = state;
                mDataList.add(i, realItem);
                visibleItems.remove(i);
                visibleItems.add(i, realItem);
                mView.addSortItem(i, realItem);
                break;
            }
        }

    }

    @Override
    public void removeItem(EnterpriseSortItemWrapper item) {
        permissionModel.loadOpenAppAuth(item.getPortalModel().getAppId());
        // The portal is kept only for the authorization callbacks, which show it and then reset
        // it.
        pendingPortal = item.getPortalModel();
        mView.showSortHint(ResourceUtils.getString(R.string.enterprise_sort_3));
    }

    private List<EnterpriseSortItemWrapper> toWrappers(List<PortalModel> portals) {
        List<EnterpriseSortItemWrapper> itemList = new ArrayList<>();
        for (PortalModel model : portals) {
            EnterpriseSortItemWrapper wrapper = new EnterpriseSortItemWrapper();
            wrapper.setPortalModel(model);
            // Every wrapper built here gets view type 1.
            wrapper.setViewType(1);
            itemList.add(wrapper);
        }
        return itemList;
    }

    @com.squareup.otto.Subscribe
    public void onAppDredgeEvent(PortalHolder portalHolder) {

        // Types 0 and 1 have the same effect; any other type is ignored.
        switch (portalHolder.getType()) {
            case 0:
                needsRefresh = true;
                break;
            case 1:
                needsRefresh = true;
                break;

        }
    }

    @Override
    public void onGetAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams data) {
        mView.showOpenAppAuth(data, pendingPortal);
        // Cleared after use so a later callback cannot show a stale portal; onSortReset runs on
        // both success and failure.
        pendingPortal = null;
        mView.onSortReset();


    }

    @Override
    public void onGetAuthFail() {
        mView.showToast(ResourceUtils.getString(R.string.enterprise_sort_1));
        pendingPortal = null;
        mView.onSortReset();


    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadFinish() {

    }

}
