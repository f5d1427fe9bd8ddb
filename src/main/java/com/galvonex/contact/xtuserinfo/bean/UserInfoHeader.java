package com.galvonex.contact.xtuserinfo.bean;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * What the person card's header shows for a colleague: name, photo, gender, work status and an
 * avatar already drawn.
 */
public class UserInfoHeader {
    private int gender;
    private boolean extPerson;
    private String name;
    private String photoUrl;
    private String workStatus;
    private int avatarGender;
    private BitmapDrawable avatar;
    private PersonDetail personDetail;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isExtPerson() {
        return extPerson;
    }

    public void setExtPerson(boolean extPerson) {
        this.extPerson = extPerson;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getAvatarGender() {
        return avatarGender;
    }

    public void setAvatarGender(int avatarGender) {
        this.avatarGender = avatarGender;
    }

    public BitmapDrawable getAvatar() {
        return avatar;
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
