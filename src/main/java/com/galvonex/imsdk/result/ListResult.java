/*
 * Holds the answer to a list request, with its status, error and paging fields and the item list.
 * MsgResult and the server result types extend it without changing this behaviour. Every field
 * except data is public and can also be reached through its getter and setter. The item list is
 * private, so it is never null: it starts empty, and setData swaps a null argument for an empty
 * list.
 */
package com.galvonex.imsdk.result;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a list request: on success the items and paging data, on failure the server's
 * error code and message.
 */
public class ListResult<T> {
    /**
     * These fields are public, so code may write them directly and skip the setters; none of their
     * setters checks or changes a value.
     */
    public boolean success;
    public int errorCode;
    public String errorMsg;
    public boolean hasMore;
    public int count;
    public String updateTime;
    public String extraInfo;
    /**
     * Starts as an empty list, so a fresh result's getData can be iterated at once; setData keeps
     * this rule for later writes.
     */
    private List<T> data = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        // A null argument is replaced by a new empty list. A caller can therefore loop over
        // getData() without a null check, e.g. setData(null) followed by getData().size() gives 0.
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
