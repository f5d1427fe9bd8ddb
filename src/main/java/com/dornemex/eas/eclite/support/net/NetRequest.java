/*
 * Base for the requests NetClient sends. Subclasses set the type, action path, mode and method in
 * setup, and supply parameters, headers, a JSON body or file paths as needed. Mode 1 means form or
 * query parameters, mode 2 a JSON body, and mode 3 a multipart body with files; the method
 * defaults to POST.
 */
package com.dornemex.eas.eclite.support.net;

import com.alnedex.im.R;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.networksdk.network.ProgressRequestBody.ProgressListener;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The request to be posted to network service
 */
@Deprecated
public abstract class NetRequest {

    protected int type;
    protected String actionPath;
    protected int mode = 1;

    protected String mMethod = "POST";
    private ProgressListener progressListener;
    public NetRequest() {
        // setup runs from this constructor, before any subclass field initializers, so it must not
        // rely on subclass fields that those initializers set.
        setup();
    }

    public abstract void setup();

    public abstract NameValuePair[] getParams();

    public NameValuePair[] getHeaders() {
        return null;
    }

    public JSONObject getJsonBody() throws Exception {
        return null;
    }

    public boolean isJsonBody() {
        return mode == 2;
    }

    public HashMap<String, String> getFileParams() {
        return null;
    }

    public String getFullPath() {
        // Adds a leading slash when it is missing: a/b becomes /a/b, /a/b stays as it is, and a
        // null path becomes /null.
        return actionPath != null && actionPath.startsWith("/") ? actionPath : "/" + actionPath;
    }

    protected void setActionPath(String actionPath) {
        this.actionPath = actionPath;
    }

    public int getType() {
        return type;
    }

    protected void init(int type, String actionPath) {
        this.type = type;
        this.actionPath = actionPath;
    }

    protected void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        StringBuffer msg = new StringBuffer();
        // Types 0 and 1 get one server label; every other type gets the other.
        msg.append("type:" + ResourceUtils.getStringById((type == 0 || type == 1) ? R.string.empserver_end : R.string.mcloud_end));
        msg.append(" actionPath");
        msg.append(":" + actionPath);
        // A failing getParams or getJsonBody is only printed, and the text built so far is
        // returned.
        try {
            if (mode == 1 || mode == 3) {
                msg.append(" params:" + (getParams() == null ? "" : Arrays.asList(getParams())));

            } else {
                msg.append(getJsonBody() == null ? "" : getJsonBody().toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg.toString();
    }


    public void setMethod(String method) {
        mMethod = method;
    }

    public String getMethod() {
        return mMethod;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

}
