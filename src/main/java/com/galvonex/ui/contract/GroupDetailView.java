/*
 * View contract for a group detail screen that also takes event messages through BaseEventMessage;
 * its presenter is a GroupDetailPresenter.
 */
package com.galvonex.ui.contract;

import android.content.Intent;

import com.melvenix.android.base.BaseEventMessage;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.contract2.GroupDetailPresenter;

public interface GroupDetailView extends BaseEventMessage{
    void setIntent(Intent intent);
    void showLoading();
    void showGroupState(boolean isEditMember, Group group);
    void showPerson(PersonDetail person);
    void setPresenter(GroupDetailPresenter presenter);
    /**
     * Lets the presenter ask the view whether a given person is currently selected.
     */
    boolean isSelected(PersonDetail personDetail);

    void onDestory();
}
