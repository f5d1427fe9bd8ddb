package com.galvonex.web.miniapp.data;

/**
 * The server's answer to a mini app check: where its package is, and the auth and pid to open it
 * with.
 */
public class MiniAppRemoteData {
    private String url;
    private String auth;
    private String pid;

    public String getUrl() {
        return url;
    }

    public String getAuth() {
        return auth;
    }

    public String getPid() {
        return pid;
    }

    @Override
    public String toString() {
        return "MiniAppRemoteData{url=" + url + ", auth=" + auth + ", pid=" + pid + "}";
    }
}
