/*
 * Mutable holder for the values shown for one person: name, photo URL, work status text, gender,
 * status type, an external-person flag, an avatar drawable and a PersonDetail. All are set and
 * read through plain accessors with no checks.
 */
package com.galvonex.contact.xtuserinfo.model;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;

public class UserInfoDisplayData {

    private String name;

    private boolean extPerson;

    private String photoUrl;

    private String workStatus;

    private BitmapDrawable avatar;

    /**
     * Plain int, left at 0 until setStatusType is called.
     */
    private int statusType;

    /**
     * Plain int, left at 0 until setGender is called.
     */
    private int gender;

    private PersonDetail personDetail;

    private int followState;

    private String photoSize;

    public int getStatusType() {
        return statusType;
    }

    public void setStatusType(int statusType) {
        this.statusType = statusType;
    }

    public int getFollowState() {
        return followState;
    }

    public String getPhotoSize() {
        return photoSize;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isExtPerson() {
        return extPerson;
    }

    public void setExtPerson(boolean extPerson) {
        this.extPerson = extPerson;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getWorkStatus() {
        return workStatus;
    }

    public void setWorkStatus(String workStatus) {
        this.workStatus = workStatus;
    }

    public void setAvatar(BitmapDrawable avatar) {
        this.avatar = avatar;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }
}
