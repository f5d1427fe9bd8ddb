/*
 * Describes one organization row: its OrgItemType from XTUserInfoOrgInfoViewProvider, the org
 * name, id and code, an optional PersonInfo, and display flags. Values are set and read through
 * plain accessors.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;

public class UserInfoOrgData {

    private PersonInfo personInfo;
    private XTUserInfoOrgInfoViewProvider.OrgItemType orgItemType;
    private String orgName;
    private String orgId;
    private String orgCode;

    /**
     * The only flag that starts true; every other boolean here starts false.
     */
    private boolean visible = true;
    private boolean bold;
    private boolean highlighted;
    /**
     * Separate from lineVisible; the two flags are set and read independently.
     */
    private boolean showDivider;
    private boolean arrowVisible;
    /**
     * Read through isShowDivideLine, not through a getter named after this field.
     */
    private boolean lineVisible;
    private boolean detailVisible;
    private boolean selectable = false;
    private boolean pinned = false;

    public XTUserInfoOrgInfoViewProvider.OrgItemType getOrgItemType() {
        return orgItemType;
    }

    public void setOrgItemType(XTUserInfoOrgInfoViewProvider.OrgItemType orgItemType) {
        this.orgItemType = orgItemType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setDetailVisible(boolean detailVisible) {
        this.detailVisible = detailVisible;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public boolean isArrowVisible() {
        return arrowVisible;
    }

    public void setArrowVisible(boolean arrowVisible) {
        this.arrowVisible = arrowVisible;
    }

    /**
     * Returns lineVisible, not showDivider, despite the similar name.
     */
    public boolean isShowDivideLine() {
        return lineVisible;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isPinned() {
        return pinned;
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }
}
