/*
 * Holds the state of one sign-in record as a mutable bean: its time, type, record ids, photos, and
 * the flags and descriptions that go with it. Instances sort by pointIndex, then by lTime, then by
 * type, through compareTo. copySignData fills this object from another record, copying the sign
 * data and rebuilding the display time from the source's lTime. Photos are kept as PhotoAttachment
 * pairs of original and thumbnail URLs, alongside a separate photoIds string.
 */
package com.galvonex.checkin.data;

import com.melvenix.android.util.DatePatterns;
import com.dornemex.eas.eclite.ui.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DASignFinalData implements Comparable<DASignFinalData> {

	private String name;
	/**
	 * Defaults to 0 and is the last tie-breaker in compareTo, so two records at the same point and
	 * instant still get a fixed order.
	 */
	private int type = 0;
	private String token;
	private String tipsLine1;
	private String remark;
	/**
	 * Epoch milliseconds, as copySignData passes it to new Date; it is the second sort key and the
	 * source for the formatted time string.
	 */
	private long lTime = 0;
	/**
	 * Display text; copySignData overwrites it with a value formatted from lTime, so after a copy
	 * it always matches lTime even if the source's own text differed.
	 */
	private String time;
	private String feature;
	private String recordId;
	private String startTime;
	private String endTime;
	private String middleTime;
	private String ruleDesc;
	private String pointDesc;
	private boolean isHighLight;
	private boolean isTurnLeft;
	private boolean isPointTitle;
	private boolean canExpand;
	private boolean isYesterdaySign;
	private boolean isComposite;
	private boolean isNoWork;
	private String removeRecordId;
	private String featureDetail;
	private String photoIds;
	private String pointType;
	private String pointId;
	/**
	 * Primary sort key in compareTo; copySignData leaves it unchanged, so a copy keeps this
	 * object's position among points.
	 */
	private int pointIndex;
	private int index;
	private boolean isSignOffline;
	/**
	 * Never null after construction, because the setter replaces it with a copy of the given
	 * list.
	 */
	private List<PhotoAttachment> photoAttachments = new ArrayList<PhotoAttachment>();
	private boolean isUploading;
	private boolean supportUpdate;
	/**
	 * 人脸识别分数
	 */
	private String faceRecognition;
	/**
	 * Only tipsLine1 starts as a non-null empty string; the other String fields start null until a
	 * setter runs.
	 */
	public DASignFinalData(){
		tipsLine1 = "";
	}

	public boolean isComposite() {
		return isComposite;
	}

	public void setComposite(boolean isComposite) {
		this.isComposite = isComposite;
	}

	public String getPointDesc() {
		return pointDesc;
	}

	public void setPointDesc(String pointDesc) {
		this.pointDesc = pointDesc;
	}
	
	public String getRuleDesc() {
		return ruleDesc;
	}

	public void setRuleDesc(String ruleDesc) {
		this.ruleDesc = ruleDesc;
	}

	public boolean isNoWork() {
		return isNoWork;
	}

	public void setNoWork(boolean isNoWork) {
		this.isNoWork = isNoWork;
	}

	public boolean isYesterdaySign() {
		return isYesterdaySign;
	}

	public void setYesterdaySign(boolean isYesterdaySign) {
		this.isYesterdaySign = isYesterdaySign;
	}

	public String getRemoveRecordId() {
		return removeRecordId;
	}

	public void setRemoveRecordId(String removeRecordId) {
		this.removeRecordId = removeRecordId;
	}

	public boolean isCanExpand() {
		return canExpand;
	}

	public void setCanExpand(boolean canExpand) {
		this.canExpand = canExpand;
	}

	public boolean isPointTitle() {
		return isPointTitle;
	}

	public void setPointTitle(boolean isPointTitle) {
		this.isPointTitle = isPointTitle;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public String getMiddleTime() {
		return middleTime;
	}

	public void setMiddleTime(String middleTime) {
		this.middleTime = middleTime;
	}

	public boolean isHighLight() {
		return isHighLight;
	}

	public void setHighLight(boolean isHighLight) {
		this.isHighLight = isHighLight;
	}

	public long getlTime() {
		return lTime;
	}

	public void setlTime(long lTime) {
		this.lTime = lTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}
	
	public String getFeatureDetail() {
		return featureDetail;
	}

	public void setFeatureDetail(String featureDetail) {
		this.featureDetail = featureDetail;
	}

	public boolean isTurnLeft() {
		return isTurnLeft;
	}

	public void setTurnLeft(boolean isTurnLeft) {
		this.isTurnLeft = isTurnLeft;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTipsLine1() {
		return tipsLine1;
	}

	public void setTipsLine1(String tipsLine1) {
		this.tipsLine1 = tipsLine1;
	}

	public String getPhotoIds() {
		return photoIds;
	}

	public void setPhotoIds(String photoIds) {
		this.photoIds = photoIds;
	}

	/**
	 * 返回此考勤的唯一id
	 */
	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public boolean isSignOffline() {
		return isSignOffline;
	}

	public void setSignOffline(boolean signOffline) {
		this.isSignOffline = signOffline;
	}

	/**
	 * 返回此条为已上传考勤记录时，此条记录的唯一id
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPointType() {
		return pointType;
	}


	public void setPointType(String pointType) {
		this.pointType = pointType;
	}


	public int getPointIndex() {
		return pointIndex;
	}


	public void setPointIndex(int pointIndex) {
		this.pointIndex = pointIndex;
	}


	/**
	 * Returns the live list rather than a copy, so adding or removing items through it changes
	 * this record directly.
	 */
	public List<PhotoAttachment> getPhotoAttachments() {
		return photoAttachments;
	}
	/**
	 * Replaces the current attachments with a copy of the given list; passing null throws
	 * NullPointerException.
	 */
	public void setPhotoAttachments(List<PhotoAttachment> photoAttachments) {
		this.photoAttachments = new ArrayList<PhotoAttachment>(photoAttachments);
	}

	public boolean isSupportUpdate() {
		return supportUpdate;
	}
	public void setSupportUpdate(boolean supportUpdate) {
		this.supportUpdate = supportUpdate;
	}

	public boolean isUploading() {
		return isUploading;
	}

	public void setUploading(boolean uploading) {
		this.isUploading = uploading;
	}

	/**
	 * A holder of two URL strings with no checks; either one may be null.
	 */
	public static final class PhotoAttachment {
		private String mOriginalUrl;
		private String mThumbUrl;

		public String getOriginalUrl() {
			return mOriginalUrl;
		}

		public void setOriginalUrl(String originalUrl) {
			mOriginalUrl = originalUrl;
		}

		public String getThumbUrl() {
			return mThumbUrl;
		}

		public void setThumbUrl(String thumbUrl) {
			mThumbUrl = thumbUrl;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getFaceRecognition() {
		return faceRecognition;
	}

	public void setFaceRecognition(String faceRecognition) {
		this.faceRecognition = faceRecognition;
	}

	/**
	 * Orders records ascending, first by pointIndex, then by lTime, then by type. For example, two
	 * records with pointIndex 1 and lTime 1000 and 2000 give a negative result, so the earlier one
	 * sorts first; only when all three keys match is the result 0. A null argument throws
	 * NullPointerException, as Comparable expects.
	 */
	@Override
	public int compareTo(DASignFinalData another) {
		if (another == null)
			throw new NullPointerException();

		// Integer.compareTo is used instead of subtracting the values, so large or negative
		// indexes cannot overflow into a wrong sign.
		int tmp = Integer.valueOf(this.pointIndex).compareTo(another.pointIndex);
		if(tmp == 0) {
			tmp = Long.valueOf(this.lTime).compareTo(another.lTime);
		}
		if(tmp == 0) {
			tmp = Integer.valueOf(this.type).compareTo(another.type);
		}
		return tmp;
	}

	/**
	 * Copies only the sign fields from data. This object's point fields, index, descriptions,
	 * tipsLine1 and display flags such as isHighLight, canExpand, isUploading and supportUpdate
	 * are left untouched, so it keeps its place and look in a list while taking over the sign
	 * details. A null data throws NullPointerException on the first field access. The source's
	 * attachment list is never null, so the attachment copy below cannot throw.
	 */
	public void copySignData(DASignFinalData data) {
		this.setName(data.name);
		this.setType(data.type);
		this.setToken(data.token);
		this.setRemark(data.remark);
		this.setlTime(data.lTime);
		// The time is rebuilt from lTime with the SIGN_TIME pattern rather than copied from
		// data.time; a source whose lTime is still 0 therefore yields the formatted epoch start.
		this.setTime(DateUtils.formatWithPattern(new Date(data.lTime), DatePatterns.SIGN_TIME));
		this.setFeature(data.feature);
		this.setFeatureDetail(data.featureDetail);
		this.setRecordId(data.recordId);
		this.setPhotoIds(data.photoIds);
		this.setSignOffline(data.isSignOffline);
		// Replaces any attachments this object already holds with the source's.
		this.setPhotoAttachments(data.photoAttachments);
		this.setStartTime(data.startTime);
		this.setEndTime(data.endTime);
		this.setMiddleTime(data.middleTime);
	}
}
