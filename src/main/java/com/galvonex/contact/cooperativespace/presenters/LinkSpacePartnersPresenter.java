/*
 * Requests one page of partners for a space, filtered by key, and reports the outcome to the
 * attached view. The caller sets the paging, plus refresh and clear, which go back to the view
 * unchanged. A non-empty page signals a successful finish and then shows the data. An empty or
 * null page is still passed to showPartners and is then followed by showEmpty. A failure shows a
 * toast and signals an unsuccessful finish. attachView must be called first.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;

import com.melvenix.android.util.SafeToast;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetPartnersRequest;
import com.galvonex.contact.domain.PartnerInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

/**
 * Presenter for the partners of a cooperative space, loaded page by page.
 */
public class LinkSpacePartnersPresenter implements PartnersContract.PartnersPresenter {

    private PartnersContract.PartnersView view;
    private Context mContext;

    public LinkSpacePartnersPresenter(Context context) {
        mContext = context;
    }

    @Override
    public void attachView(PartnersContract.PartnersView view) {
        this.view = view;
    }

    @Override
    public void loadPartners(String spaceId, final String key, final int page, final int size, final boolean refresh, final boolean clear) {
        // The loading indicator is shown only for pages after the first. A request for page 1
        // shows no indicator from here.
        if (page != 1) {
            view.showLoading();
        }
        LinkSpaceGetPartnersRequest request = new LinkSpaceGetPartnersRequest(new Response.ResponseCallback<List<PartnerInfo>>() {
            @Override
            protected void onSuccess(List<PartnerInfo> data) {
                // Any page number of 1 or lower counts as the first page. For example, page 0 and
                // page 1 both give true, and page 2 gives false.
                boolean isFirstPage = page <= 1;
                if (data != null && !data.isEmpty()) {
                    view.onLoadFinished(refresh, true);
                    view.showPartners(data, clear, isFirstPage);
                } else {
                    // The empty or null result still goes to showPartners, so the view can apply
                    // clear or reset the first page before the empty state is shown. In this
                    // branch onLoadFinished is not called.
                    view.showPartners(data, clear, isFirstPage);
                    view.showEmpty();
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                SafeToast.showLongToast(mContext, e.getErrorMessage());
                view.onLoadFinished(refresh, false);
            }
        });
        // Every query parameter is set before enqueue, so the request is fully built when it is
        // queued.
        request.setSpaceId(spaceId);
        request.setKey(key);
        request.setPage(page);
        request.setSize(size);
        NetManager.getInstance().enqueue(request);
    }
}
