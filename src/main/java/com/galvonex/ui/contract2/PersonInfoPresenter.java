/*
 * Callbacks a person profile screen implements. Single items cover the main detail with its info,
 * extra info, relation and statistics. Separate lists cover recent, friend, group, company and
 * other tags, plus organisation profiles. Further calls set the header title with chat and
 * extra-title flags, and show contacts with extra and phone flags. Others set the edit, delete and
 * select flags, switch to a page by position, show notices and hints, and refresh the view.
 */
package com.galvonex.ui.contract2;

import com.melvenix.android.domain.AssignLeaderInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.xtuserinfo.model.ApplyReplyItem;
import com.galvonex.contact.xtuserinfo.model.UserInfoDisplayData;
import com.galvonex.contact.xtuserinfo.model.UserInfoOrgData;
import com.galvonex.contact.xtuserinfo.model.UserInfoPersonData;
import com.galvonex.contact.xtuserinfo.model.XTUserInfoCommonItem;

import java.util.List;

public interface PersonInfoPresenter {
    void showPersonDetail(PersonDetail person, PersonInfo personInfo);

    void showExtraInfo(ApplyReplyItem item);

    void showRelation(UserInfoPersonData item);

    void showStatistics(UserInfoDisplayData item);

    void refreshView();

    void showRecentTags(List<XTUserInfoCommonItem> data);

    void showProfiles(List<UserInfoOrgData> data);

    void showFriendTags(List<XTUserInfoCommonItem> data);

    void showGroupTags(List<XTUserInfoCommonItem> data);

    void showCompanyTags(List<XTUserInfoCommonItem> data);

    void showOtherTags(List<XTUserInfoCommonItem> data);

    void setHeader(String title, boolean canChat, boolean showExtraTitle);

    void showContacts(List<AssignLeaderInfo> extra, boolean showExtra, boolean showPhone);

    void setEditable(boolean canEdit);

    void setDeletable(boolean canDelete);

    void setSelectable(boolean bChangeDefault);

    void showPage(int position);

    void showNotice(String msg);

    void showHint(String msg);
}
