/*
 * Wraps one OrgInfo as a list row model, with flags for a divider, selectability and checked
 * state. Two items are equal and hash alike through their OrgInfo, so lookups such as contains or
 * indexOf match rows by organization rather than by wrapper instance.
 */
package com.galvonex.contact.navorg.items;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.dornemex.eas.eclite.model.OrgInfo;

public class OrgViewItem {
    private OrgInfo orgInfo;
    private boolean showDivider = true;

    public OrgViewItem(){
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    private boolean selectable = false;
    private boolean isChecked = false;

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        // only selectable when the new contact selection style is enabled
        if(AppAdminChecker.isNewContactSelectedStyle()){
            this.selectable = selectable;
        } else {
            this.selectable = false;
        }
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    @Override
    public boolean equals(Object obj) {
        // If obj is not an OrgViewItem, or the other item has no OrgInfo, equality falls back to
        // identity.
        if(obj != null && obj instanceof OrgViewItem){
            OrgInfo info =  ((OrgViewItem)obj).getOrgInfo();
            if(info != null){
                return info.equals(orgInfo);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Rows without an OrgInfo hash by identity, which matches the fallback in equals.
        if(orgInfo != null){
            return orgInfo.hashCode();
        }
        return super.hashCode();
    }
}
