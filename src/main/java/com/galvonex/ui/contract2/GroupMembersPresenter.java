/*
 * Callbacks for a group member screen: showing the group, phone people with a has-more flag and
 * contacts with a filtered flag. It also covers adding a person or external friend, errors,
 * warnings, messages, the header, and queries for edit permission and a detached view.
 */
package com.galvonex.ui.contract2;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

public interface GroupMembersPresenter {
    void showGroup(Group group);

    boolean canEdit();

    void addPhonePeople(PhonePeople people);

    void showPhonePeopleList(List<PhonePeople> list, boolean hasMore);

    void showError(String msg);

    void showWarning(String msg);

    void showContacts(List<PhonePeople> list, boolean filtered);

    void setHeader(String phoneIds);

    boolean isViewDetached();

    void showMessage(String message);

    void onExtFriendAdded(PhonePeople people);
}
