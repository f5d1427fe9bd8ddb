/*
 * Row model for one person in the org list: the person, the OrgInfo they are listed under, how the
 * left selection circle is drawn, whether the divider under the avatar shows, and a flag asking
 * for a fresh bind.
 */
package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

public class OrganStructMembersViewItem {
    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    /**
     * Starts as GONE, so rows show no selection circle unless a selection mode sets one.
     */
    private SelectCircleType selectCircleType = SelectCircleType.GONE;
    private boolean avatarDividerVisible;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public SelectCircleType getSelectCircleType() {
        return selectCircleType;
    }

    public void setSelectCircleType(SelectCircleType selectCircleType) {
        this.selectCircleType = selectCircleType;
    }

    /**
     * OrganStructMembersProvider maps SELECT, UN_SELECT and DISABLE to check, uncheck and disabled
     * images, and hides the circle for GONE.
     */
    public enum SelectCircleType {
        GONE, UN_SELECT, SELECT, DISABLE
    }

    public boolean isAvatarDividerVisible() {
        return avatarDividerVisible;
    }

    public void setAvatarDividerVisible(boolean avatarDividerVisible) {
        this.avatarDividerVisible = avatarDividerVisible;
    }

    /**
     * Marks the row to be bound again after rows before it moved.
     */
    private boolean needRefresh;

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
