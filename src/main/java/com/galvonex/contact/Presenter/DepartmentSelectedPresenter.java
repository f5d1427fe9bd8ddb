/*
 * Fetches organisation and department lists over the network and passes them to the attached
 * ContactDataCallback. attach must be called before a reply arrives, because every success handler
 * calls the view. setDeptTypes chooses the type copied into each request. selectDept records the
 * org id that search falls back to when the keywords are empty. loadDepts and selectDept send the
 * same org-id request but report through onOrgsReady and onDeptListLoaded respectively, and every
 * failure shows the error message as a toast.
 */
package com.galvonex.contact.Presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.galvonex.contact.request.GetOrgByOrgNameRequest;
import com.galvonex.contact.request.GetOrgByOrgidRequestNew;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class DepartmentSelectedPresenter implements ContactSelectContract.ContactSelectView {

    /**
     * Set only by attach and still null before that call, so requests must not finish before a
     * callback is attached.
     */
    private ContactSelectContract.ContactDataCallback view;
    /**
     * Starts empty, so clearing the search before any selectDept call requests the org with an
     * empty id.
     */
    private String currentOrgId = "";
    private Context mContext ;
    /**
     * Read when each request is built, so setDeptTypes affects only requests started after it.
     */
    private int type = 0;

    public DepartmentSelectedPresenter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void attach(ContactSelectContract.ContactDataCallback callback){
        view = callback;
    }

    @Override
    public void setDeptTypes(int type) {
        this.type = type;
    }

    @Override
    public void loadDepts(final String orgid,final boolean notiftyDataChanged) {
        GetOrgByOrgidRequestNew request=new GetOrgByOrgidRequestNew(new Response.ResponseCallback<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> data) {
                // A non-empty list is always reported. A null or empty list is reported only when
                // notiftyDataChanged is true, so a caller passing false keeps its current list on
                // an empty reply.
                if (data != null && !data.isEmpty()) {
                    view.onOrgsReady(data, true);
                }else{
                    if(notiftyDataChanged){
                        view.onOrgsReady(data, true);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastHelper.showToast(mContext, error.getErrorMessage());
            }
        });
        request.setOrgId(orgid);
        request.seteId(Me.get().open_eid);
        request.setType(type);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void search(String keyWords) {
        // Clearing the search shows the children of the org last opened through selectDept
        // again.
        if(TextUtils.isEmpty(keyWords)){
            selectDept(currentOrgId);
            return;
        }
        GetOrgByOrgNameRequest request=new GetOrgByOrgNameRequest(new Response.ResponseCallback<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> data) {
                // Results go to the view unchecked and may be null or empty. The false flag marks
                // them as search results, while loadDepts passes true.
                view.onOrgsReady(data,false);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastHelper.showToast(mContext, error.getErrorMessage());
            }
        });
        request.seteId(Me.get().open_eid);
        request.setOrgName(keyWords);
        request.setType(type);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void selectDept(String orgid) {
        // Recorded before the request is sent, so search falls back to this org even if this load
        // fails.
        currentOrgId = orgid;
        GetOrgByOrgidRequestNew request=new GetOrgByOrgidRequestNew(new Response.ResponseCallback<List<OrgInfo>>() {
            @Override
            protected void onSuccess(List<OrgInfo> data) {
                // The list is handed over unchecked and may be null or empty.
                view.onDeptListLoaded(data);
            }

            @Override
            protected void onFail(NetworkException error) {
                ToastHelper.showToast(mContext, error.getErrorMessage());
            }
        });
        request.setOrgId(orgid);
        request.seteId(Me.get().open_eid);
        request.setType(type);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public boolean isAllSelected(List<OrgInfo> needCheckData, List<OrgInfo> dataSet){
        // Null lists give false, and so does a needCheckData longer than dataSet (for example 3
        // items against 2) without scanning. An empty needCheckData gives true, because
        // containsAll of nothing is true. Matching relies on OrgInfo equality.
        if(null == needCheckData || null == dataSet || needCheckData.size()>dataSet.size()){
            return false;
        }
        return dataSet.containsAll(needCheckData);
    }
}
