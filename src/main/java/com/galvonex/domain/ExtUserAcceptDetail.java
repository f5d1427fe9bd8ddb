/*
 * Pairs a status code with a list of AcceptMsgInfo messages. The setter stores the list reference
 * as given, so the list stays null until it is set and the caller's later changes show through the
 * getter.
 */
package com.galvonex.domain;

import java.util.List;

public class ExtUserAcceptDetail {

    private List<AcceptMsgInfo> extUserAcceptDetailInfoList;
    private int status;

    public List<AcceptMsgInfo> getExtUserAcceptDetailInfoList() {
        return extUserAcceptDetailInfoList;
    }

    public void setExtUserAcceptDetailInfoList(List<AcceptMsgInfo> extUserAcceptDetailInfoList) {
        this.extUserAcceptDetailInfoList = extUserAcceptDetailInfoList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
