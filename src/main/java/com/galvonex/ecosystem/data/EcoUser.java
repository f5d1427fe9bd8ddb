package com.galvonex.ecosystem.data;

import com.galvonex.ecosystem.ui.common.AbsSpaceItemView;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * A person of a space or league, read from the server's JSON by field name. userType tells where
 * the person was listed (1 a space, 6 a league).
 */
public class EcoUser extends AbsSpaceItemView {
    private String userId;
    private String oid;
    private String photoUrl;
    private String department;
    private String jobTitle;
    private int userType;
    private EcoTagData ecoTagData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * A user's tag is its own ancestor, so there is nothing to keep.
     */
    @Override
    public void setAncestralId(String ancestralId) {
    }

    @Override
    public EcoTagData getEcoTagData() {
        if (ecoTagData == null) {
            ecoTagData = EcoTagData.ofUser(this);
        }
        return ecoTagData;
    }
}
