/*
 * Holds the server's view of a running live room on top of the base start model: the viewer count,
 * the status (0 ended, 1 live, 2 paused), the title, the current master and the cap on connected
 * videos. isMaster compares the inherited provider user id with the master uid. refreshMain
 * rewrites the master locally when it changes.
 */
package com.galvonex.meeting.live.request.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.av.model.AbsStartCtoModel;

public class LiveCtoModel extends AbsStartCtoModel implements Cloneable {
    /**
     * Cap on connected videos, used when the server sends no cap or a non-positive one.
     */
    public static final int DEFAULT_CONNECT_COUNT = 3;
    public static final int STATUS_END = 0;//结束
    public static final int STATUS_LIVING = 1;//直播中
    public static final int STATUS_PAUSE = 2;//暂停

    /**
     * 当前直播人数
     */
    @SerializedName("userCnt")
    private int userCnt;

    /**
     * 状态;0已结束，1直播中,2暂停
     */
    @SerializedName("status")
    private int status;

    /**
     * 直播标题
     */
    @SerializedName("title")
    private String title;

    /**
     * 直播发起者
     */
    @SerializedName("liveMasterUid")
    private String liveMasterUid;

    /**
     * 直播发起者来源
     */
    @SerializedName("liveMasterSrcType")
    private int liveMasterSrcType;

    /**
     * 最大连麦数
     */
    @SerializedName("maxVideoCount")
    private int maxVideoCount = DEFAULT_CONNECT_COUNT;

    /**
     * Only status 0 counts as ended; a paused room (2) does not.
     */
    public boolean isEnd() {
        return status == STATUS_END;
    }

    public boolean isMaster() {
        // TextUtils.equals treats two nulls as equal, so this returns true when both the provider
        // id and the master uid are missing.
        return TextUtils.equals(getProviderUsrId(), liveMasterUid);
    }

    public int getUserCnt() {
        return userCnt;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getLiveMasterUid() {
        return liveMasterUid;
    }

    public int getLiveMasterSrcType() {
        return liveMasterSrcType;
    }

    public int getMaxVideoCount() {
        // Self-correcting: a value of 0 or below, for example a cap sent as 0, is replaced by 3
        // and written back, so later reads also see 3.
        if (maxVideoCount <= 0) {
            maxVideoCount = DEFAULT_CONNECT_COUNT;
        }
        return maxVideoCount;
    }

    /**
     * Changes the master in place without any request; the master getters and isMaster reflect it
     * at once.
     */
    public void refreshMain(String masterId, int srcType) {
        this.liveMasterUid = masterId;
        this.liveMasterSrcType = srcType;
    }
}
