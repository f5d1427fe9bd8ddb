/*
 * Shows the companies the user has joined and lets the user link or unlink each one as an
 * associated team. On creation it loads the joined companies from MyCompanyDataHelper and the
 * server's list of linked network ids, then refreshBindState flags each company and puts linked
 * ones first. A tap on a row's button sends a create or delete relation request and, on success,
 * updates boundNetworkIds and runs refreshBindState again. The contacts list and boundNetworkIds
 * are shared by the load callback, the toggle callback and the adapter.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.CompanyContactAdapter;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.message.openserver.CreateRelationRequest;
import com.dornemex.eas.eclite.message.openserver.CreateRelationResponse;
import com.dornemex.eas.eclite.message.openserver.DeleteRelationRequest;
import com.dornemex.eas.eclite.message.openserver.DeleteRelationResponse;
import com.dornemex.eas.eclite.message.openserver.RelationListRequest;
import com.dornemex.eas.eclite.message.openserver.NetworkIdsResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamAssociatedActivity extends SwipeBackActivity {

    private PullToRefreshLayout refreshLayout;
    private ListView mListView;
    private CompanyContactAdapter adapter;
    private V9LoadingDialog loadingDialog;
    private int refreshRequestId = -1;
    private MyCompanyDataHelper dataHelper = null;
    /**
     * Rows shown by the adapter; refreshBindState replaces this reference with a new reordered
     * list and hands it to the adapter, so holding an older reference gives stale rows.
     */
    private List<CompanyContact> contacts = new ArrayList<>();
    /**
     * Network ids the server reports as linked; kept in step with successful create and delete
     * requests so refreshBindState can recompute every row's flag from it.
     */
    private List<String> boundNetworkIds = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_associated_team);
        initActionBar(this);
        initView();
        loadData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.associated_team);
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    private void initView() {
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);
        mListView = (ListView) findViewById(R.id.my_company_listview);
        // Inflated against the list only for its layout params, not attached; it is added as a
        // header before setAdapter, which older ListView versions require.
        View headerView = LayoutInflater.from(this).inflate(R.layout.team_associated_tips, mListView, false);
        mListView.addHeaderView(headerView);
        // The adapter starts on the empty list; rows appear only once loadContacts succeeds and
        // refreshBindState calls setContacts.
        adapter = new CompanyContactAdapter(contacts, this, bindClickListener);
        mListView.setAdapter(adapter);
    }

    private void loadData() {
        dataHelper = new MyCompanyDataHelper(this);
        loadContacts();
    }

    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view must carry an Integer tag, which is used directly as an index into
            // contacts.
            int position = (int) v.getTag();
            if (contacts.get(position).hasBind) {
                TrackUtils.traceEvent("team_relation_relate", "解除关联");
            } else {
                TrackUtils.traceEvent("team_relation_relate", "关联团队");
            }
            // The row's current hasBind picks the action: a linked row is unlinked and an unlinked
            // row is linked.
            toggleRelation(contacts.get(position).networkId, contacts.get(position).hasBind, position);
        }
    };

    private void toggleRelation(final String networkId, final boolean hasBind, final int position) {
        showLoadingDialog();

        // The two response objects are fields of the callback so that run can fill one through
        // NetClient.send and success can read it afterwards; hasBind decides which one is used.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
            CreateRelationResponse createResponse = new CreateRelationResponse();
            DeleteRelationResponse deleteResponse = new DeleteRelationResponse();

            @Override
            public void success(String aList) {
                handleSuccess(aList);
            }

            public void handleSuccess(String aList) {
                dismissLoadingDialog();
                if (hasBind) {
                    if (deleteResponse != null) {
                        if (deleteResponse.isOk()) { //成功
                            // The id leaves boundNetworkIds before refreshBindState recomputes
                            // flags and order, so the row moves into the unlinked group.
                            boundNetworkIds.remove(networkId);
                            contacts.get(position).hasBind = false;
                            refreshBindState(boundNetworkIds);
                        } else {
                            DialogUtils.createShownHighButtonDialog(TeamAssociatedActivity.this, getString(R.string.tip), deleteResponse.getError() + "", getString(R.string.sure), null);
                        }
                    }
                } else {
                    if (createResponse != null) {
                        if (createResponse.isOk()) { //成功
                            boundNetworkIds.add(networkId);
                            contacts.get(position).hasBind = true;
                            refreshBindState(boundNetworkIds);
                        } else {
                            DialogUtils.createShownHighButtonDialog(TeamAssociatedActivity.this, getString(R.string.tip), createResponse.getError() + "", getString(R.string.sure), null);
                            // Besides the error dialog, a refused link reports the
                            // team_relation_excess event.
                            TrackUtils.reportEvent("team_relation_excess");
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void run(String s) throws AbsException {
                doRequest(s);
            }

            public void doRequest(String s) throws AbsException {
                if (hasBind) {
                    DeleteRelationRequest request = new DeleteRelationRequest();
                    request.networkId = networkId;
                    NetClient.send(request, deleteResponse);
                } else {
                    CreateRelationRequest request = new CreateRelationRequest();
                    request.networkId = networkId;
                    NetClient.send(request, createResponse);
                }
            }

            @Override
            public void onFailure(String s, AbsException error) {
                handleFailure(s, error);
            }

            // A transport failure only closes the dialog; flags and order stay as they were.
            public void handleFailure(String s, AbsException error) {
                dismissLoadingDialog();
            }
        });
    }

    private void loadContacts() {
        refreshLayout.setRefreshing(true);
        refreshRequestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
            NetworkIdsResponse networkIdsResponse = new NetworkIdsResponse();

            @Override
            public void success(String aList) {
                handleSuccess(aList);
            }

            public void handleSuccess(String aList) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
                if (networkIdsResponse != null) {
                    if (networkIdsResponse.isOk()) {
                        // After one successful load the pull gesture is turned off, so the list
                        // cannot be reloaded by pulling.
                        refreshLayout.setEnabled(false);
                        // The old list is emptied and the field then takes the server's list as
                        // is; nothing is merged.
                        boundNetworkIds.clear();
                        boundNetworkIds = networkIdsResponse.networkIds;
                        //对比关联的网络号与所有网络号，改变状态
                        refreshBindState(boundNetworkIds);
                    }
                }
            }

            @Override
            public void run(String s) throws AbsException {
                doRequest(s);
            }

            public void doRequest(String s) throws AbsException {
                // contacts is replaced with the joined companies from local storage in the same
                // step that fetches the linked ids, so both come from one load.
                contacts = dataHelper.queryJoined();
                RelationListRequest request = new RelationListRequest();
                NetClient.send(request, networkIdsResponse);
            }

            @Override
            public void onFailure(String s, AbsException error) {
                handleFailure(s, error);
            }

            public void handleFailure(String s, AbsException error) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
            }
        });
    }

    /**
     * Sets hasBind on each contact, drops any contact whose network id equals
     * AccountHelper.getNetworkId(), and rebuilds contacts with linked rows first, each group
     * keeping its original order. For example, with ids [b, d] and contacts [own, c, b, a], own is
     * dropped, c and a are unlinked, b is linked, giving [b, c, a].
     */
    private void refreshBindState(List<String> ids) {
        if (ids.size() > 0) {
            List<CompanyContact> boundList = new ArrayList<>();
            List<CompanyContact> notBoundList = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).networkId.equals(AccountHelper.getNetworkId())) {
                    continue;
                }
                // A contact counts as unlinked only when the last id has been checked without a
                // match, since a match breaks out first; with an empty ids list the loop never
                // runs, which is why that case has its own branch.
                for (int j = 0; j < ids.size(); j++) {
                    if (contacts.get(i).networkId.equals(ids.get(j))) {
                        contacts.get(i).hasBind = true;
                        boundList.add(contacts.get(i));
                        break;
                    }
                    if (j == ids.size() - 1) {
                        contacts.get(i).hasBind = false;
                        notBoundList.add(contacts.get(i));
                    }
                }
            }
            contacts.clear();
            boundList.addAll(notBoundList);
            // boundList now holds linked rows followed by unlinked ones and becomes the new
            // contacts.
            contacts = boundList;
        } else {
            // With no linked ids every remaining contact is marked unlinked, in its original
            // order.
            List<CompanyContact> tempList = new ArrayList<>();
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).networkId.equals(AccountHelper.getNetworkId())) {
                    continue;
                }
                contacts.get(i).hasBind = false;
                tempList.add(contacts.get(i));
            }
            contacts.clear();
            contacts = tempList;
        }
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
    }

    private void showLoadingDialog() {
        // Only one dialog exists at a time; a call while one is showing does nothing.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, getString(R.string.dealing_im));
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so the next showLoadingDialog builds a fresh dialog.
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still open when the activity is destroyed, for example while a request
        // is in flight.
        dismissLoadingDialog();
    }
}
