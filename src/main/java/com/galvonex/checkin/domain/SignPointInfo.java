/*
 * One sign point as four public fields, which CheckPointInfo.toSignPointInfo fills.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 签到组里的一个签到点
 */
@SuppressWarnings("serial")
public class SignPointInfo implements Serializable {
    public String pointId;
    public String pointName;
    public String alias;
    public String pointAddress;
}
