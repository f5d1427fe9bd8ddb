/*
 * View contract for a phone contacts screen. It adds PhonePeople one at a time or reloads
 * everything, shows loading and the state of each name, and shows counts on three tabs.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.base.BaseEventMessage;
import com.melvenix.android.domain.PhonePeople;
import com.galvonex.ui.contract2.ExtraFriendRecommendView;

public interface PhoneContactsView extends BaseEventMessage {
    void setPresenter(ExtraFriendRecommendView presenter);

    void addPhonePeople(PhonePeople people);
    void reloadData();
    void setLoading(boolean state);
    void showNameAt(String t, int position);
    void showNameState(String t, boolean added);

    void showTabA(int count);
    void showTabB(int count);
    void showTabC(int count);
}
