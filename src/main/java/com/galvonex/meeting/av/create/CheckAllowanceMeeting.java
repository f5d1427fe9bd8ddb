/*
 * Points the meeting creation flow at the livestream check-allowance endpoint and leaves
 * everything else to subclasses.
 */
package com.galvonex.meeting.av.create;

import com.galvonex.meeting.common.create.AbsCreateMeetingImpl;

/**
 * Description：权限校验的发起实现类
 */
public abstract class CheckAllowanceMeeting extends AbsCreateMeetingImpl {

    @Override
    protected String getMeetingCode() {
        return "openapi/client/v1/livestream/api/user/checkAllowance";
    }


}
