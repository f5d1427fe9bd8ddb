/*
 * Mutable holder for a title, a job title, a photo URL and a personId for one person; personId can
 * be set, but the class has no getter for it.
 */
package com.galvonex.contact.xtuserinfo.model;

public class UserInfoExtraData {
    private String title;
    private String jobTitle;
    private String personId;
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setPersonId(String pId) {
        personId = pId;
    }


}
