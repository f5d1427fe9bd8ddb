/*
 * A Parcelable bean that holds check-in page settings: matching strategy, photo and face flags,
 * intervals, style, versions, and the GPS, Wi-Fi and aid-position lists. Its only constructor is
 * private and reads from a Parcel, so in the code here instances come only from CREATOR. The
 * accessors then read and change the fields. The constructor and writeToParcel must list the
 * fields in the same order and with the same types, or a read will return shifted values.
 */
package com.galvonex.checkin.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class DASignConfigDataBean implements Parcelable {

    /**
     * Used by the Android framework to rebuild instances and arrays of this bean from a Parcel.
     */
    public static final Parcelable.Creator<DASignConfigDataBean> CREATOR = new Parcelable.Creator<DASignConfigDataBean>() {
        @Override
        public DASignConfigDataBean createFromParcel(Parcel parcel) {
            return new DASignConfigDataBean(parcel);
        }

        @Override
        public DASignConfigDataBean[] newArray(int size) {
            return new DASignConfigDataBean[size];
        }
    };

    /**
     * 配置ID或者群ID
     */
    private String configId;

    /**
     * 匹配策略
     */
    private String matchPrefer;

    /**
     * 签到页面的温馨提示
     */
    @Deprecated
    private String tips;

    /**
     * 签到拍、现场照
     */
    private boolean needPhotoInner;

    /**
     * crm未过期和已过期
     */
    private boolean crmVip;

    /**
     * 开通额外的拍照
     */
    private boolean openExtraPicture;

    /**
     * 刷新坐标的频率
     */
    @Deprecated
    private long refreshInterval;

    /**
     * 刷新坐标的距离
     */
    @Deprecated
    private long refreshDistance;

    /**
     * 签到间隔时长
     */
    private long signInInterval;

    /**
     * 额外的拍摄范围
     */
    private int extraRange;

    /**
     * 是否是复合样式的签到
     */
    private boolean composite;

    /**
     * Written and read as a plain string next to listRefreshInterval in the parcel layout.
     */
    private String groupVersion;

    /**
     * 列表刷新时时间间隔
     */
    @Deprecated
    private long listRefreshInterval;

    /**
     * Gps 专用
     */
    private List<DGpsAttendSetsBean> gpsAttendanceSets;

    /**
     * Wi-Fi 专用
     */
    private List<DWifiAttendSetsBean> wifiAttendanceSets;

    /**
     * 签到的样式
     */
    private String style;

    /**
     * 版本号
     */
    private String cfgVersion;

    /**
     * Parcelled as a typed list through DAttAidPosition.CREATOR, after cfgVersion.
     */
    private List<DAttAidPosition> attAidPositions;

    /**
     * 是否需要人脸识别的内部字段, true: 需要, false: 不需要
     */
    private boolean needFaceRecognitionInner;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means inserting
     * it at the same spot in both methods.
     */
    private DASignConfigDataBean(Parcel parcel) {
        configId = parcel.readString();
        matchPrefer = parcel.readString();
        tips = parcel.readString();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        needPhotoInner = parcel.readByte() != 0;
        crmVip = parcel.readByte() != 0;
        openExtraPicture = parcel.readByte() != 0;
        refreshInterval = parcel.readLong();
        refreshDistance = parcel.readLong();
        signInInterval = parcel.readLong();
        extraRange = parcel.readInt();
        composite = parcel.readByte() != 0;
        groupVersion = parcel.readString();
        listRefreshInterval = parcel.readLong();
        // Each typed list is rebuilt with its element type's CREATOR; a list written as null reads
        // back as null.
        gpsAttendanceSets = parcel.createTypedArrayList(DGpsAttendSetsBean.CREATOR);
        wifiAttendanceSets = parcel.createTypedArrayList(DWifiAttendSetsBean.CREATOR);
        style = parcel.readString();
        cfgVersion = parcel.readString();
        attAidPositions = parcel.createTypedArrayList(DAttAidPosition.CREATOR);
        needFaceRecognitionInner = parcel.readByte() != 0;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getMatchPrefer() {
        return matchPrefer;
    }

    public void setMatchPrefer(String matchPrefer) {
        this.matchPrefer = matchPrefer;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isNeedPhotoInner() {
        return needPhotoInner;
    }

    public void setNeedPhotoInner(boolean needPhotoInner) {
        this.needPhotoInner = needPhotoInner;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isCrmVip() {
        return crmVip;
    }

    public void setCrmVip(boolean crmVip) {
        this.crmVip = crmVip;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public long getRefreshDistance() {
        return refreshDistance;
    }

    public void setRefreshDistance(long refreshDistance) {
        this.refreshDistance = refreshDistance;
    }

    public long getSignInInterval() {
        return signInInterval;
    }

    public void setSignInInterval(long signInInterval) {
        this.signInInterval = signInInterval;
    }

    public long getListRefreshInterval() {
        return listRefreshInterval;
    }

    public void setListRefreshInterval(long listRefreshInterval) {
        this.listRefreshInterval = listRefreshInterval;
    }

    public boolean isOpenExtraPicture() {
        return openExtraPicture;
    }

    public void setOpenExtraPicture(boolean openExtraPicture) {
        this.openExtraPicture = openExtraPicture;
    }

    public int getExtraRange() {
        return extraRange;
    }

    public void setExtraRange(int extraRange) {
        this.extraRange = extraRange;
    }

    public boolean isComposite() {
        return composite;
    }

    public String getCfgVersion() {
        return cfgVersion;
    }

    public void setCfgVersion(String cfgVersion) {
        this.cfgVersion = cfgVersion;
    }

    /**
     * True only when style equals "CLASSIC" exactly; a null style gives false.
     */
    public boolean isClassicVersion() {
        return TextUtils.equals(style, "CLASSIC");
    }

    public void setComposite(boolean composite) {
        this.composite = composite;
    }

    /**
     * 看有没有使用默认的组别
     */
    public boolean isNoGroup() {
        // Compares configId to the literal "nogroup"; a null configId gives false.
        return TextUtils.equals("nogroup", configId);
    }

    public String getGroupVersion() {
        return groupVersion;
    }

    public void setGroupVersion(String groupVersion) {
        this.groupVersion = groupVersion;
    }

    public List<DGpsAttendSetsBean> getGpsAttendanceSets() {
        return gpsAttendanceSets;
    }

    public void setGpsAttendanceSets(List<DGpsAttendSetsBean> gpsAttendanceSets) {
        this.gpsAttendanceSets = gpsAttendanceSets;
    }

    public List<DWifiAttendSetsBean> getWifiAttendanceSets() {
        return wifiAttendanceSets;
    }

    public void setWifiAttendanceSets(List<DWifiAttendSetsBean> wifiAttendanceSets) {
        this.wifiAttendanceSets = wifiAttendanceSets;
    }

    public List<DAttAidPosition> getAttAidPositions() {
        return attAidPositions;
    }

    public void setAttAidPositions(List<DAttAidPosition> attAidPositions) {
        this.attAidPositions = attAidPositions;
    }

    public boolean isNeedFaceRecognitionInner() {
        return needFaceRecognitionInner;
    }

    public void setNeedFaceRecognitionInner(boolean needFaceRecognitionInner) {
        this.needFaceRecognitionInner = needFaceRecognitionInner;
    }

    /**
     * Booleans are written as 1 or 0; the field order here is the contract the private constructor
     * reads back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(configId);
        parcel.writeString(matchPrefer);
        parcel.writeString(tips);
        parcel.writeByte((byte) (needPhotoInner ? 1 : 0));
        parcel.writeByte((byte) (crmVip ? 1 : 0));
        parcel.writeByte((byte) (openExtraPicture ? 1 : 0));
        parcel.writeLong(refreshInterval);
        parcel.writeLong(refreshDistance);
        parcel.writeLong(signInInterval);
        parcel.writeInt(extraRange);
        parcel.writeByte((byte) (composite ? 1 : 0));
        parcel.writeString(groupVersion);
        parcel.writeLong(listRefreshInterval);
        parcel.writeTypedList(gpsAttendanceSets);
        parcel.writeTypedList(wifiAttendanceSets);
        parcel.writeString(style);
        parcel.writeString(cfgVersion);
        parcel.writeTypedList(attAidPositions);
        parcel.writeByte((byte) (needFaceRecognitionInner ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
}
