/*
 * Sends the user's edited business card to the saveCustomCard gateway path. Each card field is set
 * through its own setter and copied into the parameters when getParams runs, and fields left unset
 * are sent as null-valued entries. parse yields null for any body, so a successful response
 * carries no data to the callback.
 */
package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Saves the current user's own business card: company, department, job title, picture and the
 * company (selectEid) the card is shown for.
 */
public class SaveCustomCardRequest extends Request<Void> {
    private String companyName;
    private String department;
    /**
     * Sent under the key extEid, separately from selectEid.
     */
    private String extEid;
    private String picId;
    private String jobTitle;
    private String selectEid;

    /**
     * The callback is passed straight to the base Request, and no card field is set here.
     */
    public SaveCustomCardRequest(Response.ResponseCallback<Void> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/user/saveCustomCard"), callback);
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setExtEid(String extEid) {
        this.extEid = extEid;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setSelectEid(String selectEid) {
        this.selectEid = selectEid;
    }

    @Override
    public Map<String, String> getParams() {
        // All six keys are always present, each holding the field's current value or null.
        Map<String, String> params = new HashMap<>();
        params.put("companyName", companyName);
        params.put("department", department);
        params.put("extEid", extEid);
        params.put("picId", picId);
        params.put("jobTitle", jobTitle);
        params.put("selectEid", selectEid);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Adds the appkey and EnvConfig signature to the base class's header map, replacing any
        // existing entries of those names.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Void parse(String rawData) throws ParseException {
        // The body is never inspected, so whatever the server sends back becomes null.
        return null;
    }
}
