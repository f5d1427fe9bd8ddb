/*
 * Pairs a reminder with its share content. It counts as valid only when both parts are present and
 * each passes its own isValid check.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 打卡提醒总数据 Class
 */
@SuppressWarnings("serial")
public class DAlertInfoBean implements Serializable {

	private DAlertBean alert;
	private ShareBean share;
	
	public DAlertInfoBean() {

	}
	
	/**
	 * 是否合法
	 */
	public boolean isValid() {
		// The null checks come before each isValid call, so the || short-circuit avoids a
		// NullPointerException when either part is missing.
		if(alert == null || !alert.isValid() || share == null ||  !share.isValid()) {
			return false;
		} else {
			return true;
		}
	}

	public DAlertBean getAlert() {
		return alert;
	}

	public void setAlert(DAlertBean alert) {
		this.alert = alert;
	}

	public ShareBean getShare() {
		return share;
	}

	public void setShare(ShareBean share) {
		this.share = share;
	}
}
