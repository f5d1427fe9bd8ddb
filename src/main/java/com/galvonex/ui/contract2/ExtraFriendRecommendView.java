/*
 * View contract for a contact recommendation screen: it lists recommended partners or phone
 * contacts and updates a single phone contact. It also switches the empty and network-error states
 * and turns the invite, add, search, sync and tip controls on or off.
 */
package com.galvonex.ui.contract2;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * <p>
 * 推荐外部联系人
 */
public interface ExtraFriendRecommendView {

    void showEmptyView();

    void hideEmptyView();

    void showNetworkError();

    void showRecommendPartners(List<RecommendPartnerInfo> data);

    void showPhoneContacts(List<PhonePeople> data);

    void showPeopleUpdated(PhonePeople people);

    void setInviteVisible(boolean visible);

    void setAddVisible(boolean visible);

    void setSearchVisible(boolean visible);

    void setSyncVisible(boolean visible);

    void setTipVisible(boolean visible);
}
