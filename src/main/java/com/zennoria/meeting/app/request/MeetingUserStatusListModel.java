/*
 * List of participant statuses with the total and the uids of the screen sharer and the main
 * screen user. createErrorInstance builds an empty instance flagged as an error, so callers can
 * tell a failed load from an empty result through isErrorData. getList never returns null.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

/**
 * 会议动态列表
 */
public class MeetingUserStatusListModel implements IProguardKeeper {
    private int total;
    private String shareScreenUid;//当前共享屏幕用户id
    private String mainScreenUid;//大屏用户id
    private List<MeetingUserStatusModel> list;


    private boolean isErrorData = false;

    public static MeetingUserStatusListModel createErrorInstance() {
        MeetingUserStatusListModel statusListModel = new MeetingUserStatusListModel();
        statusListModel.isErrorData = true;
        return statusListModel;
    }

    public int getTotal() {
        return total;
    }

    public String getShareScreenUid() {
        return shareScreenUid;
    }

    public String getMainScreenUid() {
        return mainScreenUid;
    }

    public List<MeetingUserStatusModel> getList() {
        if (list != null) {
            return list;
        }
        // Stores and returns an immutable empty list when none was sent, so callers must not add
        // to the result.
        return list = Collections.emptyList();
    }

    public boolean isErrorData() {
        return isErrorData;
    }

    @Override
    public String toString() {
        // mainScreenUid and isErrorData are left out of the printed text.
        return "MeetingUserStatusListModel{" +
                "total=" + total +
                ", shareScreenUid='" + shareScreenUid + '\'' +
                ", list=" + list +
                '}';
    }
}
