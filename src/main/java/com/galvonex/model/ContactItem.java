/*
 * Holds one person's name, id and photo address, filled either through the setters or from one
 * server JSON entry.
 */
package com.galvonex.model;

import org.json.JSONObject;

public class ContactItem {

    private String name;
    private String personId;
    private String photoUrl;

    public ContactItem() {
    }

    /** One person of a visibility list as the server sends it; a null entry stays empty. */
    public ContactItem(JSONObject json) {
        // A null object leaves all three fields null.
        if (json != null) {
            // optString gives an empty string for a missing key, so a non-null object never leaves
            // a field null that way.
            name = json.optString("name");
            personId = json.optString("personId");
            photoUrl = json.optString("photoUrl");
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
