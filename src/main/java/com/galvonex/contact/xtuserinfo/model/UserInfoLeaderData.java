/*
 * Describes one group of leaders for display: a title, a flag for showing that title, an expanded
 * flag, and the list of AssignLeaderInfo entries. Each group is tagged with a LeaderType from
 * XTUserInfoLeaderMoreThanOneViewProvider.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.melvenix.android.domain.AssignLeaderInfo;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoLeaderMoreThanOneViewProvider;

import java.util.List;

public class UserInfoLeaderData {
    private String leaderTitle;
    private boolean showTitle;
    private boolean expanded;
    /**
     * Null until set; the setter keeps the caller's list object, so later changes to that list
     * show up here.
     */
    private List<AssignLeaderInfo> leaderList;

    /**
     * Starts as DEFAULT_LEADER, so getLeaderType returns a value even when the setter is never
     * called.
     */
    private XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType = XTUserInfoLeaderMoreThanOneViewProvider.LeaderType.DEFAULT_LEADER;

    public XTUserInfoLeaderMoreThanOneViewProvider.LeaderType getLeaderType() {
        return leaderType;
    }

    public void setLeaderType(XTUserInfoLeaderMoreThanOneViewProvider.LeaderType leaderType) {
        this.leaderType = leaderType;
    }

    public String getLeaderTitle() {
        return leaderTitle;
    }

    public void setLeaderTitle(String leaderTitle) {
        this.leaderTitle = leaderTitle;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List<AssignLeaderInfo> getLeaderList() {
        return leaderList;
    }

    public void setLeaderList(List<AssignLeaderInfo> leaderList) {
        this.leaderList = leaderList;
    }
}
