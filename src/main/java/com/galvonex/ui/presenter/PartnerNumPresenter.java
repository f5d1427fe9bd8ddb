/*
 * Fetches the partner count asynchronously when dismissAction is called and tells the presenter
 * which of two modes to show, keeping the loading indicator up until the answer or a failure
 * arrives. setPresenter must be called first because dismissAction uses the presenter immediately.
 */
package com.galvonex.ui.presenter;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPartnerNumRequest;
import com.galvonex.ui.contract.ListActionView;
import com.galvonex.ui.contract2.ListActionPresenter;

/**
 * Picks the display mode from the number of partners.
 */

public class PartnerNumPresenter implements ListActionView {
    private ListActionPresenter view;
    /**
     * Values passed to showProgress: 1 when the count is zero or below or the request fails, and 2
     * otherwise.
     */
    private int noPartnerMode = 1;
    private int hasPartnerMode = 2;

    public PartnerNumPresenter() {
    }

    @Override
    public void setPresenter(ListActionPresenter view) {
        this.view = view;
    }

    @Override
    public void dismissAction() {
        view.startLoading();
        GetPartnerNumRequest request = new GetPartnerNumRequest(new Response.ResponseCallback<Integer>() {
            @Override
            protected void onSuccess(Integer count) {
                if (count <= 0) {
                    view.showProgress(noPartnerMode);
                } else {
                    view.showProgress(hasPartnerMode);
                }
                view.hideLoading();
            }

            @Override
            protected void onFail(NetworkException e) {
                // A failed request falls back to the no-partner mode, so a mode is always set
                // before loading hides.
                view.showProgress(noPartnerMode);
                view.hideLoading();
            }
        });
        NetManager.getInstance().enqueue(request);

    }

}
