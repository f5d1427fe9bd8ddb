/*
 * Lets a phone-contact loader append PhonePeople to its screen and toggle the loading indicator.
 */
package com.galvonex.contact.callback;

import com.melvenix.android.domain.PhonePeople;

import java.util.List;

public interface PhonePeopleCallback {

    void setLoadingVisible(boolean visible);

    void appendPhonePeople(List<PhonePeople> people, boolean visible);

}
