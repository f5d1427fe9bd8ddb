/*
 * Holds a medal pop-up's texts, picture URL, button labels, detail address and app id as public
 * fields with no logic.
 */
package com.galvonex.checkin.domain;

import java.io.Serializable;

/**
 * 签到勋章：弹窗的标题、内容、图片、按钮文字与详情地址
 */
@SuppressWarnings("serial")
public class SignMedal implements Serializable {
    public String title;
    public String content;
    public String picUrl;
    public String leftBtnText;
    public String rightBtnText;
    public String detailAddress;
    public String appId;
}
