package com.galvonex.meeting.live.request.model;

import com.galvonex.meeting.av.request.AbsHeartBeatCtoModel;

/**
 * 直播心跳返回的数据模型
 */
public class LiveHeartBeatCtoModel extends AbsHeartBeatCtoModel {
}
