/*
 * String-only record of one network request: the request part (type, URL, method), the response
 * part (code, cost time, size, error message) and a tag. XlogManager.buildNetLogLine reads these
 * getters in a fixed order to build one space-separated line, and writeNetLog puts the tag in
 * front of that line.
 */
package com.galvonex.log;

public class NetLogEntry {
    //request
    private String netLogType = "7";
    private String url;
    private String requestMethod;

    //response
    private String responseCode;
    private String costTime;
    private String responseSize;
    private String errorMessage;


    //other
    private String extra;
    /**
     * Read by XlogManager.writeNetLog, which prints it before the formatted line rather than
     * inside it.
     */
    private String tag;


    public String getNetLogType() {
        return netLogType;
    }

    /**
     * Overrides the default type "7" that every new entry starts with; buildNetLogLine writes this
     * value as the first field after the common header.
     */
    public void setNetLogType(String netLogType) {
        this.netLogType = netLogType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getCostTime() {
        return costTime;
    }

    public void setCostTime(String costTime) {
        this.costTime = costTime;
    }

    public String getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(String responseSize) {
        this.responseSize = responseSize;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
