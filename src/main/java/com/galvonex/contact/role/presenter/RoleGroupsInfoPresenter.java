/*
 * Loads the roles of one group over the network, removes any excluded roles, and lets the user
 * pick roles and search them by name. The request callback fills loadedRoles, which selectAll and
 * filterRoles then work on. toggleRole, selectRoles and selectAll share selectedRoles. setView
 * must be called before any method that reaches the view. setExcludedRoles only has an effect if
 * it is called before a response arrives.
 */
package com.galvonex.contact.role.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.requests.GetRoleByGroupIdForMobileRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class RoleGroupsInfoPresenter implements RoleGroupsInfoContract.Presenter {

    /**
     * Can hold roles that are not in loadedRoles, such as roles passed to selectRoles.
     * selectAll(false) keeps those roles.
     */
    private List<RoleInfo> selectedRoles = new ArrayList<>();
    private List<RoleInfo> loadedRoles = new ArrayList<>();
    /**
     * Null means nothing is excluded. Matching uses RoleInfo equality through List.contains.
     */
    private List<RoleInfo> excludedRoles = null;

    private Context mContext;

    private RoleGroupsInfoContract.View2 view;
    //为 true 时可多选，否则单选；默认多选
    private boolean multiChoice = true;

    public RoleGroupsInfoPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void setView(RoleGroupsInfoContract.View2 view) {
        this.view = view;
    }

    @Override
    public void setMultiChoice(boolean multiChoice) {
        this.multiChoice = multiChoice;
    }

    @Override
    public void setExcludedRoles(List<RoleInfo> excludedRoles) {
        this.excludedRoles = excludedRoles;
    }

    @Override
    public void loadRolesByGroup(String appId, String groupId) {
        // An empty appId or groupId returns without showing the loading state or calling the view.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(groupId)) {
            return;
        }
        view.showLoading(true);

        GetRoleByGroupIdForMobileRequest request = new GetRoleByGroupIdForMobileRequest(new Response.ResponseCallback<List<RoleInfo>>() {
            @Override
            protected void onSuccess(List<RoleInfo> roleInfos) {
                // Every response replaces loadedRoles; an empty or null response leaves it empty.
                loadedRoles.clear();
                if (roleInfos != null && !roleInfos.isEmpty()) {
                    if (excludedRoles != null && !excludedRoles.isEmpty()) {
                        for (int i = 0; i < roleInfos.size(); i++) {
                            RoleInfo role = roleInfos.get(i);
                            if (!excludedRoles.contains(role)) {
                                loadedRoles.add(role);
                            }
                        }
                    } else {
                        loadedRoles.addAll(roleInfos);
                    }
                }

                view.showRoles(loadedRoles);
                view.showLoading(false);
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure, loadedRoles keeps its earlier contents and the shown list is not
                // refreshed.
                SafeToast.showShortToast(mContext, e.getErrorMessage());
                view.showLoading(false);
            }
        });

        request.setAppId(appId);
        // The enterprise id comes from the current Me instance, not from the caller.
        request.setEid(Me.get().open_eid);
        request.setGroupId(groupId);

        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void toggleRole(RoleInfo role) {
        if (role == null) {
            return;
        }

        // Multi-choice flips membership, for example [A] then toggling A gives [] and then
        // toggling B gives [B].
        if (multiChoice) {
            if (selectedRoles == null) {
                selectedRoles = new ArrayList<>();
            }
            if (selectedRoles.contains(role)) {
                selectedRoles.remove(role);
            } else {
                selectedRoles.add(role);
            }
        } else {
            // Single choice replaces the selection, so toggling the selected role again leaves it
            // selected.
            selectedRoles.clear();
            selectedRoles.add(role);
        }
        view.showSelectedRoles(selectedRoles);
    }

    @Override
    public void selectRoles(List<RoleInfo> list) {
        if (list != null) {
            selectedRoles.addAll(list);
        }
    }

    @Override
    public void selectAll(boolean selected) {
        if (loadedRoles == null || loadedRoles.isEmpty()) {
            return;
        }
        // Example: with loaded [A,B] and selected [C,A], selecting all gives [C,A,B] and
        // deselecting all gives [C]. Only the loaded roles are affected.
        if (selected) {
            if (selectedRoles == null || selectedRoles.isEmpty()) {
                selectedRoles = new ArrayList<>();
                selectedRoles.addAll(loadedRoles);
            } else {
                for (int i = 0; i < loadedRoles.size(); i++) {
                    RoleInfo role = loadedRoles.get(i);
                    if (!selectedRoles.contains(role)) {
                        selectedRoles.add(role);
                    }
                }
            }
        } else {
            if (selectedRoles != null && !selectedRoles.isEmpty()) {
                List<RoleInfo> list = new ArrayList<>();
                for (int i = 0; i < selectedRoles.size(); i++) {
                    RoleInfo role = selectedRoles.get(i);
                    if (!loadedRoles.contains(role)) {
                        list.add(role);
                    }
                }
                selectedRoles.clear();
                if (!list.isEmpty()) {
                    selectedRoles.addAll(list);
                }
            }
        }
        view.showSelectedRoles(selectedRoles);
    }

    @Override
    public void filterRoles(String filter) {
        // With nothing loaded, the search neither changes the list nor shows the empty state.
        if (loadedRoles.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(filter)) {
            view.showRoles(loadedRoles);
            view.showSearchEmpty(false);
            return;
        }
        List<RoleInfo> list = new ArrayList<>();
        for (int i = 0; i < loadedRoles.size(); i++) {
            RoleInfo role = loadedRoles.get(i);
            // Matching is a case-sensitive substring test through String.contains. Roles with an
            // empty name never match.
            if (!TextUtils.isEmpty(role.getRolename()) && role.getRolename().contains(filter)) {
                list.add(role);
            }
        }
        // When nothing matches, showRoles is not called, so the view keeps its earlier list next
        // to the empty-search state.
        if (list.isEmpty()) {
            view.showSearchEmpty(true);
        } else {
            view.showSearchEmpty(false);
            view.showRoles(list);
        }
    }
}
