/*
 * View contract for a tag and its members, with a presenter of type ExtTagsView. Besides its
 * display calls it declares isSameSelection and containsPerson, so each implementer also supplies
 * the comparisons of person lists.
 */
package com.galvonex.ui.contract;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.contract2.ExtTagsView;

import java.util.List;

public interface FriendTagView {
    void setPresenter(ExtTagsView presenter);
    void showTagName(String name);
    void showTagHint(String hint);
    void showTagInfo(ExtFriendTagInfo extFriendTagInfo);
    void showMembers(String tagId, List<PersonDetail> members, boolean isFriendTag);
    boolean isSameSelection(List<PersonDetail> members, List<PersonDetail> original);
    boolean containsPerson(PersonDetail detail, List<PersonDetail> detailArr);
    void showError(String msg);
    void onSyncPersonEvent();
    void setShowMe(boolean isShowMe);
}
