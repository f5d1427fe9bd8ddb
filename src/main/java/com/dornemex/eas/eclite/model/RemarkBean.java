package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The remark the user keeps on an external contact: a name, a company name and a job title, sent
 * and received as the JSON object "remark" {name, companyName, jobTitle}.
 */
public class RemarkBean implements Serializable {
    public String name;
    public String companyName;
    public String jobTitle;

    public static RemarkBean parse(JSONObject json) {
        RemarkBean bean = new RemarkBean();
        if (json != null) {
            bean.name = json.optString("name");
            bean.companyName = json.optString("companyName");
            bean.jobTitle = json.optString("jobTitle");
        }
        return bean;
    }
}
