/*
 * Relays CRM VIP lookups: loadCrmVip starts a CrmVipRequester request, and the requester calls
 * onCrmVipResult, which forwards the flag to the view if set.
 */
package com.galvonex.checkin.mobilesign;

public class MobileSignPresenter implements MobileSignContract.Presenter {

    private MobileSignContract.View2 view;
    private CrmVipRequester requester;

    MobileSignPresenter(MobileSignContract.View2 v) {
        this.view = v;
        requester = new CrmVipRequester(this);
    }

    @Override
    public void loadCrmVip() {
        requester.requestCrmVip();
    }

    public void onCrmVipResult(boolean yes) {
        if (view != null) {
            view.onCrmVipResult(yes);
        }
    }
}
