/*
 * View contract for a person profile screen driven by a PersonInfoPresenter. Several calls come in
 * data and state pairs: showPersonInfo and showPersonInfoState, showPersonDetail and
 * showPersonDetailState, and showRelation and showRelationState. In each pair the state variant
 * adds a synced or follow flag.
 */
package com.galvonex.ui.contract;

import android.graphics.drawable.BitmapDrawable;

import com.melvenix.android.model.TextHolder;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.ui.contract2.PersonInfoPresenter;

public interface PersonInfoView {
    void setPresenter(PersonInfoPresenter presenter);
    void showPersonInfo(PersonInfo personInfo, int statusIconLeftRes, boolean isAvatarEditable);
    void showAvatar(String avatarId, PersonDetail personDetail, int size, BitmapDrawable defaultBitmap);
    void showPersonInfoState(PersonInfo info, boolean isSynced);
    void showPersonDetail(PersonInfo info, PersonDetail detail);
    void showPersonDetailState(PersonInfo info, PersonDetail detail, boolean isSynced);
    void showFollowState(PersonDetail personDetail);
    void showUnfollowState(PersonDetail personDetail);
    void showRelation(PersonInfo personInfo, PersonDetail detail);
    void showRelationState(PersonInfo personInfo, boolean isFollow);
    void showName(String name);
    void onStatusChangeEvent(TextHolder textHolder);
}
