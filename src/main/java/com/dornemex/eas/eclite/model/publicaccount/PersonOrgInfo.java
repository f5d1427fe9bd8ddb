package com.dornemex.eas.eclite.model.publicaccount;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One of a person's positions in the organisation: the department, the job title there, whether
 * it is a part-time job (1) and whether the person heads the department (1).
 */
public class PersonOrgInfo implements Serializable {
    public String orgId;
    public String orgName;
    public String jobTitle;
    public int isPartJob;
    public int isOrgHeader;

    /**
     * Reads the position from the server's JSON; missing keys give empty text or 0.
     */
    public static PersonOrgInfo parseFromJson(JSONObject json) {
        PersonOrgInfo info = new PersonOrgInfo();
        if (json != null) {
            info.orgId = json.optString("orgId");
            info.orgName = json.optString("orgName");
            info.jobTitle = json.optString("jobTitle");
            info.isPartJob = json.optInt("isPartJob");
            info.isOrgHeader = json.optInt("isOrgHeader");
        }
        return info;
    }

    /**
     * The department's id.
     */
    public String getId() {
        return orgId;
    }
}
