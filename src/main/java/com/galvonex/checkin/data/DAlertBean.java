/*
 * Holds the content of a sign-in reminder: a clock-in time, tip text, an author and a list of
 * strings. isValid reports whether the required parts are present.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 打卡提醒 Class
 */
@SuppressWarnings("serial")
public class DAlertBean implements Serializable {
	private String clockInTime;
	private String tipsText;
	private String tipsAuthor;
	private List<String> ceilText;

	public DAlertBean() {

	}
	
	/**
	 * 是否合法
	 */
	public boolean isValid() {
		// clockInTime and tipsText must be non-null and ceilText must hold at least one entry.
		// tipsAuthor is optional, and empty strings still pass.
		if(clockInTime == null || ceilText == null || ceilText.size() <= 0 || tipsText == null) {
			return false;
		} else {
			return true;
		}
	}

	public String getClockInTime() {
		return clockInTime;
	}

	public void setClockInTime(String clockInTime) {
		this.clockInTime = clockInTime;
	}

	public String getTipsText() {
		return tipsText;
	}

	public void setTipsText(String tipsText) {
		this.tipsText = tipsText;
	}

	public String getTipsAuthor() {
		return tipsAuthor;
	}

	public void setTipsAuthor(String tipsAuthor) {
		this.tipsAuthor = tipsAuthor;
	}

	public List<String> getCeilText() {
		return ceilText;
	}

	public void setCeilText(List<String> ceilText) {
		this.ceilText = ceilText;
	}
}
