/*
 * Holds the content to share for a sign-in: a clock-in time, tip text, an author and a list of
 * strings. It uses the same validity rule as DAlertBean.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;
import java.util.List;

/**
 * 分享 Class
 */
@SuppressWarnings("serial")
public class ShareBean implements Serializable {
	private String clockInTime;
	private String tipsText;
	private String tipsAuthor;
	private List<String> ceilText;

	public ShareBean() {

	}
	/**
	 * 是否合法
	 */
	public boolean isValid() {
		// Valid only when clockInTime and tipsText are non-null and ceilText has at least one
		// entry. tipsAuthor may be null, and empty strings still pass.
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
