package com.galvonex.contact.contactTab.presenters;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.contact.model.OrgInfo2;

import java.util.List;

/**
 * Callbacks through which XTColleagueFragmentPresenter updates the colleague tab.
 */
public interface ColleagueView {
    /**
     * For type "B" with no recent contacts, the list holds a single placeholder entry.
     */
    void showPersons(List<PersonDetail> persons);

    /**
     * 设置我的组织加载平台提示文本等
     *
     * @param isVisible      是否可见
     * @param isShowProgress 是否显示加载额的转圈圈
     * @param msgNotice      组织因为文本
     */
    void showLoadingState(boolean isVisible, boolean isShowProgress, String msgNotice);

    /**
     * 动画刷新
     *
     * @param isExpanded 是否已展开
     * @param angle      角度
     */
    void animateRefresh(boolean isExpanded, final float angle);

    /**
     * 设置显示群聊入口
     */
    void setShowGroupChat(boolean show);

    /**
     * 显示我的组织
     *
     * @param orgs 组织列表
     */
    void showOrganizations(List<OrgInfo2> orgs, boolean isShowLoading);
}
