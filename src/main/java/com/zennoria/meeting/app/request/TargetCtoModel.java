package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标用户返回参数: the ids of the users a phone number search found in the meeting.
 */
public class TargetCtoModel implements IProguardKeeper {
    private List<String> userIds = new ArrayList<>();

    public List<String> getUserIds() {
        return userIds;
    }
}
