/*
 * Holds a sign point: its id, name, type, index, descriptions and start, end and middle times.
 * fromCursor builds one from a database row, reading each column by name. If any read fails, it
 * logs the error and keeps whatever it read before the failure. compareTo orders points by
 * pointIndex alone.
 */
package com.galvonex.checkin.data;

import android.database.Cursor;

import com.galvonex.log.Logger;

public class PointBean implements Comparable<PointBean>{
	private String pointId;
	private String pointName;
	private String pointType;
	private int pointIndex;
	private String pointDesc;
	private String ruleDesc;
	private String startTime;
	private String endTime;
	private String middleTime;
	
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

	public String getPointId() {
		return pointId;
	}
	
	public void setPointId(String pointId) {
		this.pointId = pointId;
	}
	
	public String getPointName() {
		return pointName;
	}
	
	public void setPointName(String pointName) {
		this.pointName = pointName;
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

	/**
	 * 从cursor中得到考勤点
	 * 
	 * @param cursor
	 * @return 读取失败时返回已读到的部分数据
	 */
	public static PointBean fromCursor(Cursor cursor) {
		// Starts as null, but it is assigned before any cursor access, so the method returns a
		// non-null object whenever it returns.
		PointBean mDAttPointBean = null;
		try { 
			mDAttPointBean = new PointBean();
			mDAttPointBean.pointId = cursor.getString(cursor.getColumnIndex("point_id"));
			mDAttPointBean.pointName = cursor.getString(cursor.getColumnIndex("point_name"));
			mDAttPointBean.pointType = cursor.getString(cursor.getColumnIndex("point_type"));
			// The index is stored as a string and parsed here. A null or non-numeric value throws.
			// After the catch, pointId, pointName and pointType are set, but pointIndex stays 0
			// and the time and description fields stay null.
			mDAttPointBean.pointIndex = Integer.valueOf(cursor.getString(cursor.getColumnIndex("point_index")));
			mDAttPointBean.startTime = cursor.getString(cursor.getColumnIndex("point_start_time"));
			mDAttPointBean.endTime = cursor.getString(cursor.getColumnIndex("point_end_time"));
			mDAttPointBean.middleTime = cursor.getString(cursor.getColumnIndex("point_middle_time"));
			mDAttPointBean.pointDesc = cursor.getString(cursor.getColumnIndex("point_desc"));
			mDAttPointBean.ruleDesc = cursor.getString(cursor.getColumnIndex("rule_desc"));
			
		} catch (Exception e) {
			// Only the exception message is logged and nothing is rethrown; callers get the partly
			// filled bean with no sign that reading failed.
			Logger.error(e.getMessage());
		}
		return mDAttPointBean;
	}

	/**
	 * Orders ascending by pointIndex only, so two different points with the same index compare as
	 * equal. A null argument throws NullPointerException.
	 */
	@Override
	public int compareTo(PointBean another) {
		if (another == null)
			throw new NullPointerException();
		
		return (Integer.valueOf(this.pointIndex).compareTo(another.getPointIndex()));
	}
}
