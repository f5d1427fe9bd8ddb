/*
 * Loads role groups and role search results from the server, flattens them into lists of roles and
 * pushes them to a View2 set by setView. Each public load enqueues a request, and its success
 * callback hands the raw list to a private helper that flattens it through AsyncTaskHelper and
 * then reports both the flat list and the raw list. The run step fills a list field of the
 * anonymous callback that the success step reads afterwards, so those two steps share state in
 * that order. Person details come from the local PersonCache instead.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.domain.RoleBinding;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.domain.RoleTagGroup;
import com.galvonex.contact.domain.RoleTagItem;
import com.galvonex.contact.role.requests.GetRoleTagGroupRequest;
import com.galvonex.contact.role.requests.SearchRoleTagForMobileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupPresenter implements RoleGroupContract.Presenter {

    private Context mContext;
    /**
     * Must be set through setView before any load method, since each one calls it either directly
     * or from a callback.
     */
    private RoleGroupContract.View2 view;

    public RoleGroupPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void setView(RoleGroupContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadRoleGroups(String appIds) {
        // Loading is switched on here and switched off on every later path: request failure, empty
        // result, flattening success and flattening failure.
        view.showLoading(true);

        GetRoleTagGroupRequest request = new GetRoleTagGroupRequest(new Response.ResponseCallback<List<RoleTagGroup>>() {
            @Override
            protected void onSuccess(List<RoleTagGroup> roleTagGroups) {
                showRoleGroups(roleTagGroups);
            }

            @Override
            protected void onFail(NetworkException e) {
                view.showLoading(false);
                view.showGroupEmpty(true);
                SafeToast.showShortToast(mContext, e.getErrorMessage());
            }
        });

        // The enterprise id is read from the current user object when the call is made, not taken
        // from a parameter.
        request.setEid(Me.get().open_eid);
        request.setAppIds(appIds);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void searchRoles(String keyword, String appIds) {
        // Unlike loadRoleGroups, a search never toggles the loading indicator.
        SearchRoleTagForMobileRequest request = new SearchRoleTagForMobileRequest(new Response.ResponseCallback<List<RoleTagItem>>() {
            @Override
            protected void onSuccess(List<RoleTagItem> roleTagItems) {
                showSearchResults(roleTagItems);
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure the result list is reset with nulls before the empty state is shown.
                view.showSearchRoles(null, null);
                view.showSearchEmpty(true);
                SafeToast.showShortToast(mContext, e.getErrorMessage());
            }
        });

        request.setKeyWord(keyword);
        request.setAppIds(appIds);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void loadPersonDetails(final List<String> personIds) {
        // Null or empty ids return early without calling the view, so the persons already shown
        // stay in place.
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        AsyncUtils.run(new ObservableOnSubscribe<List<PersonDetail>>() {
                           @Override
                           public void subscribe(ObservableEmitter<List<PersonDetail>> emitter) throws Exception {
                               emitter.onNext(PersonCache.getInstance().getByOids(personIds));
                               emitter.onComplete();
                           }
                       },
                new Consumer<List<PersonDetail>>() {
                    @Override
                    public void accept(List<PersonDetail> personDetailList) throws Exception {
                        view.showPersons(personDetailList);
                    }
                });
    }

    private void showRoleGroups(final List<RoleTagGroup> groups) {
        // Null and empty group lists take the same path as a failure: no roles, loading off, empty
        // state on.
        if (groups != null && !groups.isEmpty()) {
            AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                // Written by run and read by success; if run never fills it, success treats the
                // null as empty.
                List<RoleBinding> roleBindings = null;

                @Override
                public void success(Object o) {
                    // Both the flat list and the original groups are passed on, but the empty flag
                    // depends only on the flat list. Groups whose tag lists are all null therefore
                    // still show the empty state.
                    view.showGroupRoles(roleBindings, groups);
                    view.showLoading(false);
                    if (roleBindings == null || roleBindings.isEmpty()) {
                        view.showGroupEmpty(true);
                    } else {
                        view.showGroupEmpty(false);
                    }
                }

                @Override
                public void run(Object o) throws AbsException {
                    roleBindings = new ArrayList<>();
                    // Example: group A with tags [x, y] and group B with null tags give
                    // roleBindings [x, y].
                    for (int i = 0; i < groups.size(); i++) {
                        RoleTagGroup group = groups.get(i);
                        if (group.getRoleTags() != null) {
                            roleBindings.addAll(group.getRoleTags());
                        }
                    }
                }

                @Override
                public void fail(Object o, AbsException e) {
                    view.showGroupRoles(null, null);
                    view.showLoading(false);
                    view.showGroupEmpty(true);
                }
            });
        } else {
            view.showGroupRoles(null, null);
            view.showLoading(false);
            view.showGroupEmpty(true);
        }
    }

    private void showSearchResults(final List<RoleTagItem> items) {
        // Null or empty items only show the empty state. Unlike the failure path, showSearchRoles
        // is not called, so earlier results stay in the view.
        if (items != null && !items.isEmpty()) {
            AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
                List<RoleInfo> roleInfos = null;

                @Override
                public void success(Object o) {
                    view.showSearchRoles(roleInfos, items);
                    if (roleInfos == null || roleInfos.isEmpty()) {
                        view.showSearchEmpty(true);
                    } else {
                        view.showSearchEmpty(false);
                    }
                }

                @Override
                public void run(Object o) throws AbsException {
                    // Same flattening as for groups: each item's role list is appended in item
                    // order and null lists are skipped, so items holding [r1] and [r2, r3] yield
                    // [r1, r2, r3].
                    roleInfos = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        RoleTagItem item = items.get(i);
                        if (item.getRoleInfos() != null) {
                            roleInfos.addAll(item.getRoleInfos());
                        }
                    }
                }

                @Override
                public void fail(Object o, AbsException e) {
                    view.showSearchRoles(null, null);
                    view.showSearchEmpty(true);
                }
            });
        } else {
            view.showSearchEmpty(true);
        }
    }
}
