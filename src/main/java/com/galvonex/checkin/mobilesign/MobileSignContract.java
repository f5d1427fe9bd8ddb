/*
 * View receives the CRM VIP flag; presenter starts loading it.
 */
package com.galvonex.checkin.mobilesign;

public interface MobileSignContract {

    interface View2 {
        void onCrmVipResult(boolean yes);
    }

    interface Presenter {
        void loadCrmVip();
    }
}
