package com.zennoria.meeting.app.request;

import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * 重新邀请返回参数: the ids of the users invited again.
 */
public class ReInviteCtoModel implements IProguardKeeper {
    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }
}
