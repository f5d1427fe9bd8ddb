/*
 * Represents a user account built either from a JSON object or from the stored employee config,
 * with identity defined by id alone. The JSON path reads every field with optString or optBoolean.
 * The config path copies name, company, open id and image from the config and takes domain, email
 * and department from other app stores. equals and hashCode both use only id, so users with the
 * same id count as the same key in sets and maps.
 */
package com.melvenix.android.domain;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

import org.json.JSONObject;

public class User implements IProguardKeeper, Serializable {

    private static final long serialVersionUID = -6345893237975349030L;

    /**
     * equals and hashCode dereference id, so it must be non-null; it starts as "", and optString
     * never returns null.
     */
    public String id = "";

    public String name = "";

    public String screenName = "";

    public String userName = "";

    public String location = "";

    public String description = "";

    public String profileImageUrl = "";

    private boolean publicUser;

    public String userDomain = "";
    public String job_title = "";
    public String department = "";
    public String companyName = "";
    /**
     * Unlike the other strings this starts as null; the config constructor fills it from the user
     * domain.
     */
    public String networkId;
    private String defaultNetworkType;

    public String email = "";

    public User() {
    }
    /**
     * A null config leaves every field at its default. userDomain and networkId both take the same
     * AppConfig2 domain value, and the network type is fixed to "COMPANY". Fields not set here,
     * such as name and job_title, keep their "" defaults.
     */
    public User(EmpConfig e){
        if(e != null){
            screenName = e.getUserName();
            companyName = e.getCompanyName();
            String domain = userDomain = AppConfig2.getUserDomain();
            if(networkId == null){
                networkId = domain;
            }
            id= e.getOpenId();
            profileImageUrl= e.getProfileImageUrl();
            email= AccountHelper.getBindEmail();
            defaultNetworkType = "COMPANY";
            department = Me.get().department;
        }

    }
    public User(JSONObject obj) {
        init(obj);
    }

    /**
     * Several JSON keys differ from the field names: screen_name, user_name, profile_image_url,
     * companyId for networkId and domain for userDomain. Missing keys give "", and a missing
     * publicUser gives false. A null object leaves the defaults.
     */
    private void init(JSONObject obj) {
        if (obj != null) {
            try {
                this.id = obj.optString("id");
                this.name = obj.optString("name");
                this.screenName = obj.optString("screen_name");
                this.userName = obj.optString("user_name");
                this.profileImageUrl = obj.optString("profile_image_url");
                this.defaultNetworkType = obj.optString("defaultNetworkType");
                this.networkId = obj.optString("companyId");
                this.userDomain = obj.optString("domain");
                this.job_title = obj.optString("job_title");
                this.department = obj.optString("department");
                this.companyName = obj.optString("companyName");
                this.publicUser = obj.optBoolean("publicUser");
                this.email = obj.optString("email");
            } catch (Exception ex) {
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getUserName() {
        return userName;
    }

    public String getDepartment() {
        return department;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public boolean getPublicUser() {
        return publicUser;
    }
    public void setPublicUser(boolean publicUser){
        this.publicUser = publicUser;
    }

    public String getDefaultNetworkType() {
        return defaultNetworkType;
    }

    public void setDefaultNetworkType(String defaultNetworkType) {
        this.defaultNetworkType = defaultNetworkType;
    }

    /**
     * Two users are equal when their ids match and every other field is ignored, which keeps
     * equals consistent with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof User) {
            User user = (User) o;
            if (user.id.equals(this.id)) {
                return true;
            }
        }
        return false;
    }
}
