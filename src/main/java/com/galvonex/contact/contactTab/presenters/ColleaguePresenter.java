package com.galvonex.contact.contactTab.presenters;

/**
 * Drives the colleague tab: the organization section, the group chat entry and the person lists.
 */
public interface ColleaguePresenter {
    void setView(ColleagueView view);
    /**
     * 可见状态改变
     *
     * @param isExpanded true显示
     */
    void setExpanded(boolean isExpanded);

    /**
     * 刷新状态改变
     */
    void refresh();

    /**
     * Loads organizations only when the section is collapsed and none are displayed.
     */
    void ensureLoaded();

    /**
     * 判断是否显示群聊
     */
    void checkGroupChatEntry();

    /**
     * 打开我的组织
     * @param orgId 组织id
     */
    void openOrganization(String orgId);

    /**
     * 加载人员
     * @param positionType 菜单位置角标
     */
    void loadPersonsByType(String positionType);
}
