package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到活动数据（签到后拉取，只作临时变量保存）
 */
@SuppressWarnings("serial")
public class DABonusNetBean implements Serializable {
}
