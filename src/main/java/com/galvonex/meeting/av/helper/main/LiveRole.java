package com.galvonex.meeting.av.helper.main;

/**
 * 直播中的角色: 主播, 连麦嘉宾, 观众
 */
public enum LiveRole {
    LIVE_MASTER,
    LIVE_GUEST,
    GUEST
}
