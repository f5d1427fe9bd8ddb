package com.galvonex.contact.xtuserinfo.bean;

/**
 * One row of the person card's info sections (primary, secondary, extra, more, additional).
 */
public class UserInfoItem {
}
