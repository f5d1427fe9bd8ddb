/*
 * View contract for a group member list driven by a GroupMembersPresenter, covering the group, its
 * persons, loading, empty and dialog states, and messages.
 */
package com.galvonex.ui.contract;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.contract2.GroupMembersPresenter;

import java.util.List;

public interface GroupMembersView {
    void setPresenter(GroupMembersPresenter presenter);
    void showGroup(Group group);
    void showGroupState(boolean isEditMember, Group group);
    void showGroupDetail(Group group);
    void showPersons(List<PersonDetail> persons);
    void setLoading(boolean isShow);
    void setEmpty(boolean isEmpty);
    void showAddDialog();
    void showRemoveDialog();
    void dismissDialog();
    void showMessage(String msg);

    /**
     * Membership checks and the PhonePeople to PersonDetail conversion are declared on the view,
     * so each implementation decides how persons are compared and converted.
     */
    boolean containsPerson(PersonDetail person, List<PersonDetail> memebers);

    boolean containsPhonePeople(PhonePeople person, List<PhonePeople> memebers);

    PersonDetail toPersonDetail(PhonePeople phonePeople);

    void removePhonePeople(PhonePeople phonePeople);
}
