/*
 * Loads the members of an organization for an eid, orgId and roleId through ObtainOrgInfoRequest
 * and publishes the resulting SearchInfo list in searchResults for the fragment to observe. On
 * failure it shows a toast and keeps the previous results.
 */
package com.galvonex.extorg.select.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.extorg.model.remote.ObtainOrgInfoRequest;

import java.util.List;

public class ExtOrgPersonSelectFragmentViewModel extends AndroidViewModel {

    private final MutableLiveData<List<SearchInfo>> searchResults = new MutableLiveData<>();

    public ExtOrgPersonSelectFragmentViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<SearchInfo>> getSearchResults() {
        return searchResults;
    }

    public void loadOrgInfo(String eid, String orgId, String roleId) {
        // The callback is untyped, so the success value is cast to SearchInfoResult and its
        // infoList is published as is, even if it is null. setValue requires the main thread, as
        // LiveData enforces.
        ObtainOrgInfoRequest request = new ObtainOrgInfoRequest(eid, orgId, roleId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object o) {
                handleInfo((SearchInfoResult) o);
            }

            protected void handleInfo(SearchInfoResult searchInfo) {
                searchResults.setValue(searchInfo.infoList);
            }

            @Override
            protected void onFail(NetworkException e) {
                ResourceUtils.showToast("失败");
            }
        });
        NetManager.getInstance().enqueue(request);
    }
}
