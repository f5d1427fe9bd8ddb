/*
 * Collects a picture-based sign before it is turned into a display record. It holds the
 * attachments, remark, feature text, photo ids, type, timestamp, token, point details and record
 * ids. It is Serializable and has a fixed serialVersionUID. convertToCheckInFinalData maps a
 * chosen subset of these fields onto a new DASignFinalData. In that mapping, a non-empty remark
 * takes priority over the feature text, and photo ids are copied only when present.
 */
package com.galvonex.checkin.data;

import android.text.TextUtils;

import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.DatePatterns;
import com.dornemex.eas.eclite.ui.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class PictureSignBean implements Serializable {

	/**
	 * A fixed serialVersionUID lets objects serialized by one build be read by another, as long as
	 * the field changes stay compatible.
	 */
	private static final long serialVersionUID = 624248898628709098L;
	/**
	 * Stored as the list passed in by the constructor or setter, so changes the caller makes to
	 * that list show up here.
	 */
	private ArrayList<StatusAttachment> mAttachmentList;
	private String mFeature;// 说明
	private String mPhotoIds;
	private int mType;
	private long mTime;
	private String mToken;
	private String mConfigId;
	private boolean mSignOffline;
	private int mInCompany;
	private String mRemark;
	private String mManagerOId;

	private int pointIndex;
	private String pointId;
	private String pointType;
	private String pointName;
	private String startTime;
	private String endTime;

	private String recordId;
	private String mRemoveRecordId;

	/**
	 * Sets the attachments, remark, in-company value and manager id; every other field keeps its
	 * default (null, 0 or false) until its setter is called.
	 */
	public PictureSignBean(ArrayList<StatusAttachment> list,
                           String remark, int inComanpy, String oId) {
		mAttachmentList = list;
		mRemark = remark;
		mInCompany = inComanpy;
		mManagerOId = oId;
	}
	/**
	 * Sets only the attachments; remark, managerOId and the rest stay null, and inCompany stays 0.
	 */
	public PictureSignBean(ArrayList<StatusAttachment> list) {
		mAttachmentList = list;
	}

	public ArrayList<StatusAttachment> getAttachmentList() {
		return mAttachmentList;
	}

	public void setAttachmentList(ArrayList<StatusAttachment> mAttachmentList) {
		this.mAttachmentList = mAttachmentList;
	}

	public String getFeature() {
		return mFeature;
	}

	public void setFeature(String mFeature) {
		this.mFeature = mFeature;
	}

	public String getPhotoIds() {
		return mPhotoIds;
	}

	public void setPhotoIds(String mPhotoIds) {
		this.mPhotoIds = mPhotoIds;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mType) {
		this.mType = mType;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long mTime) {
		this.mTime = mTime;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String mToken) {
		this.mToken = mToken;
	}

	public String getConfigId() {
		return mConfigId;
	}

	public void setConfigId(String mConfigId) {
		this.mConfigId = mConfigId;
	}

	public boolean isSignOffline() {
		return mSignOffline;
	}

	public void setSignOffline(boolean signOffline) {
		this.mSignOffline = signOffline;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String mRemark) {
		this.mRemark = mRemark;
	}

	public String getManagerOId() {
		return mManagerOId;
	}

	public void setManagerOId(String mManagerOId) {
		this.mManagerOId = mManagerOId;
	}

	public int getInCompany() {
		return mInCompany;
	}

	public void setInCompany(int inCompany) {
		this.mInCompany = inCompany;
	}

	public int getPointIndex() {
		return pointIndex;
	}

	public void setPointIndex(int pointIndex) {
		this.pointIndex = pointIndex;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getPointType() {
		return pointType;
	}

	public void setPointType(String pointType) {
		this.pointType = pointType;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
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

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getRemoveRecordId() {
		return mRemoveRecordId;
	}

	public void setRemoveRecordId(String removeRecordId) {
		this.mRemoveRecordId = removeRecordId;
	}

	/**
	 * Builds a display record from a picture sign. Attachments, configId, signOffline, inCompany,
	 * managerOId, pointIndex, pointName and the start and end times are not carried over. As a
	 * result, the new record's pointIndex is 0, the first key used by DASignFinalData.compareTo.
	 */
	public static DASignFinalData convertToCheckInFinalData(PictureSignBean pictureSignBean) {
		DASignFinalData data = new DASignFinalData();
		// The timestamp is passed to new Date, so it must be in epoch milliseconds; it is
		// formatted with the same SIGN_TIME pattern that copySignData uses.
		data.setTime(DateUtils.formatWithPattern(new Date(pictureSignBean.getTime()), DatePatterns.SIGN_TIME));
		data.setlTime(pictureSignBean.getTime());
		// A non-empty remark wins over feature. For example, remark "late" with feature "office"
		// gives feature "late", while a null or empty remark gives "office".
		if(!TextUtils.isEmpty(pictureSignBean.getRemark())) {
			data.setFeature(pictureSignBean.getRemark());
		} else {
			data.setFeature(pictureSignBean.getFeature());
		}
		// Reads the field directly rather than through getRecordId; the value is the same.
		data.setRecordId(pictureSignBean.recordId);
		data.setType(pictureSignBean.getType());
		data.setToken(pictureSignBean.getToken());
		data.setRemoveRecordId(pictureSignBean.getRemoveRecordId());
		data.setPointId(pictureSignBean.getPointId());
		// Empty or null photo ids are skipped, so the result's photoIds stays null rather than
		// becoming an empty string.
		if(!TextUtils.isEmpty(pictureSignBean.getPhotoIds())) {
			data.setPhotoIds(pictureSignBean.getPhotoIds());
		}
		data.setPointType(pictureSignBean.getPointType());
		return data;
	}
}
