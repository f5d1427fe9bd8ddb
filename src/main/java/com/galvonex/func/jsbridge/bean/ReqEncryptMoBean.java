package com.galvonex.func.jsbridge.bean;

/**
 * What encodeData encrypts: the page's message with the login token and the time.
 */
public class ReqEncryptMoBean {
    private String token;
    private String timestamp;
    private String message;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
