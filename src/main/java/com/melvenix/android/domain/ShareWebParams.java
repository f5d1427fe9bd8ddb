package com.melvenix.android.domain;

import org.json.JSONObject;

/**
 * Share parameters passed in from a web page. The no-argument constructor leaves every field null,
 * false or 0.
 */
public class ShareWebParams {
    public String url = null;
    public String timeline = null;
    public String title = null;
    public String description = null;
    public int errorCode = 0;
    public boolean isExistAcc = false;
    
    public ShareWebParams() {
    }

    public ShareWebParams(JSONObject json) {
        url = json.optString("url");
        timeline = json.optString("timeline");
        title = json.optString("title");
        description = json.optString("description");
        isExistAcc = json.optBoolean("isExistAcc");
        // errorCode depends only on isExistAcc: true gives 5018, and false or a missing key gives
        // 5019.
        if (isExistAcc) {
            errorCode = 5018;
        }
        else {
            errorCode = 5019;
        }
    }


}
