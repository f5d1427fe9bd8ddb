/*
 * Holds one check-in record as a read-only set of fields, with getters and no setters or
 * constructor arguments. DASignData keeps the same recordId, time, clockInType, feature,
 * featureDetail, photoIds, pointId, pointIndex and pointType for local storage, but has no place
 * for removeRecordId or faceRecognition, so those two values are lost when a record is copied into
 * it.
 */
package com.galvonex.checkin.data;

import java.io.Serializable;

/**
 * 签到记录（服务端返回的一条签到）
 */
@SuppressWarnings("serial")
public class DAttendNetBean implements Serializable {
    private String recordId;
    private String removeRecordId;
    private long time;
    private int clockInType;
    private String feature;
    private String featureDetail;
    private String photoIds;
    private String pointId;
    private int pointIndex;
    private String pointType;
    private String faceRecognition;

    public String getRecordId() {
        return recordId;
    }

    public String getRemoveRecordId() {
        return removeRecordId;
    }

    public long getTime() {
        return time;
    }

    public int getClockInType() {
        return clockInType;
    }

    public String getFeature() {
        return feature;
    }

    public String getFeatureDetail() {
        return featureDetail;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public String getPointId() {
        return pointId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public String getPointType() {
        return pointType;
    }

    public String getFaceRecognition() {
        return faceRecognition;
    }
}
