/*
 * Holds one meeting participant's status and display info, and instances come only from the static
 * generate factories. The display getters prefer the attached PersonDetail and fall back to the
 * inherited name, photo and company fields. equals and hashCode rest on userId alone, so two
 * snapshots of the same participant are equal whatever their status. The equal*Status methods and
 * their matching get*Payload methods compare such snapshots aspect by aspect, and each payload
 * Bundle holds one empty-valued key per aspect that differs. copy derives a new snapshot from a
 * shallow clone.
 */
package com.zennoria.meeting.app.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.FileExtConfig;
import com.galvonex.request.IProguardKeeper;
import com.zennoria.meeting.app.helper.MeetingManager;

import java.io.Serializable;
import java.util.Objects;

/**
 * Description：会议参与人员状态信息
 */

public class MeetingUserStatusModel extends MeetingUserBase implements IProguardKeeper, Serializable, Cloneable {

    private PersonDetail personDetail;
    private boolean beInvitedByLocal = false;
    /**
     * Window in milliseconds during which an invite counts as pending for isInviting and
     * isLocalInviting.
     */
    private static final long INVITING_TIME = 30 * 1000;
    /**
     * Only read when beInvitedByLocal is set, which happens only in setLocalInvite.
     */
    private long localInviteTime;
    private long localApplyTime;
    /**
     * Kept only on this object and left out of equals, toString and every status comparison.
     */
    private int volume = 0;

    /**
     * Private, so instances come only from the generate factories.
     */
    private MeetingUserStatusModel() {

    }

    public static MeetingUserStatusModel generate(Me me, int videoStatus, int audioStatus, boolean conMicStatus) {
        MeetingUserStatusModel userStatusModel = new MeetingUserStatusModel();
        userStatusModel.personDetail = me.getMe();
        userStatusModel.userId = me.getUserId();
        userStatusModel.cameraStatus = videoStatus;
        userStatusModel.mikeStatus = audioStatus;
        // Maps the flag onto the two values isValidConMikeStatus accepts: true gives 4 and false
        // gives 0.
        userStatusModel.conMikeStatus = conMicStatus ? 4 : 0;
        userStatusModel.uid = MeetingManager.getInstance().getMyUid();
        return userStatusModel;
    }

    /**
     * Sets only userId, so getPersonName falls back to the inherited name or to userId.
     */
    public static MeetingUserStatusModel generate(String userId) {
        MeetingUserStatusModel userModel = new MeetingUserStatusModel();
        userModel.userId = userId;
        return userModel;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail) {
        MeetingUserStatusModel userModel = new MeetingUserStatusModel();
        userModel.userId = userId;
        userModel.personDetail = personDetail;
        return userModel;
    }

    public static MeetingUserStatusModel generate(String userId, PersonDetail personDetail, String uid, int cameraStatus,
                                                  int mikeStatus, int conMikeStatus, int lifecycleState) {
        MeetingUserStatusModel userModel = new MeetingUserStatusModel();
        userModel.userId = userId;
        userModel.personDetail = personDetail;
        userModel.uid = uid;
        userModel.cameraStatus = cameraStatus;
        userModel.mikeStatus = mikeStatus;
        userModel.conMikeStatus = conMikeStatus;
        userModel.status = lifecycleState;

        return userModel;
    }

    public static MeetingUserStatusModel generate(String userId, String uid, int cameraStatus, int mikeStatus) {
        MeetingUserStatusModel model = new MeetingUserStatusModel();
        model.userId = userId;
        model.uid = uid;
        model.cameraStatus = cameraStatus;
        model.mikeStatus = mikeStatus;
        return model;
    }

    public static boolean isConMike(int conMikeStatus) {
        return conMikeStatus == 4;
    }

    public static boolean isValidConMikeStatus(int conMikeStatus) {
        return conMikeStatus == 4 || conMikeStatus == 0;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setLocalApplyTime(long localApplyTime) {
        this.localApplyTime = localApplyTime;
    }

    /**
     * A camera that is on is still not shown while the participant is calling (status 6).
     */
    public boolean isShowVideoView() {
        return isHadVideo() && !isCalling();
    }

    public boolean isHadVideo() {
        return cameraStatus == 1;
    }

    public boolean isHadAudio() {
        return mikeStatus == 1;
    }

    public boolean isConMike() {
        return isConMike(conMikeStatus);
    }

    public void setLocalInvite(long time) {
        this.beInvitedByLocal = true;
        this.localInviteTime = time;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public String getPersonName() {
        if (null != personDetail && !TextUtils.isEmpty(personDetail.name)) {
            return personDetail.name;
        }
        // The fallback order is a non-empty PersonDetail name, then the inherited name, then
        // userId, then the empty string.
        return name != null ? name : userId != null ? userId : "";
    }

    public String getPersonAvatar() {
        if (personDetail != null) {
            // Returns the PersonDetail photoUrl even when it is null, and does not fall back to
            // the inherited photoUrl.
            return personDetail.photoUrl;
        }
        return photoUrl != null ? photoUrl : "";

    }

    public boolean containUserInfo() {
        if (personDetail != null) {
            return true;
        }
        // Without a PersonDetail, the inherited company name, photo and name must all be
        // non-empty.
        return !TextUtils.isEmpty(companyName)
                && !TextUtils.isEmpty(photoUrl)
                && !TextUtils.isEmpty(name);
    }

    public String getPersonCompanyName() {
        if (Me.get().isCurrentMe(userId)) {
            return Me.get().getCurrentCompanyName();
        }
        if (null != personDetail) {
            if (!TextUtils.isEmpty(personDetail.company_name)) {
                return personDetail.company_name;
            } else if (null != personDetail.id && !personDetail.id.endsWith(FileExtConfig.extSuffix)) {
                return Me.get().getCurrentCompanyName();
            }
        }
        if (!TextUtils.isEmpty(companyName)) {
            return companyName;
        }
        return "";
    }

    public String getDepartmentName() {
        if (Me.get().isCurrentMe(userId)) {
            return Me.get().getMe().department;
        }
        if (personDetail == null) {
            return "";
        }
        return personDetail.department;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public boolean isInviting(long timeGap) {
        // timeGap is subtracted from the elapsed time. For example, now 100000, inviteTime 80000
        // and timeGap 5000 give 15000, which is under 30000, so the result is true.
        return System.currentTimeMillis() - inviteTime - timeGap < INVITING_TIME;
    }

    public boolean isLocalInviting() {
        // For example, an invite at 50000 checked at 85000 gives 35000, which is not under 30000,
        // so the result is false.
        return beInvitedByLocal && System.currentTimeMillis() - localInviteTime < INVITING_TIME;
    }

    public boolean isCalling() {
        return status == 6;
    }

    public long getLocalApplyTime() {
        return localApplyTime;
    }

    public boolean isMe() {
        return Me.get().isCurrentMe(userId);
    }

    @Override
    public String toString() {
        return "MeetingUserStatusModel{" +
                "personDetail=" + personDetail +
                ", beInvitedByLocal=" + beInvitedByLocal +
                ", localInviteTime=" + localInviteTime +
                ", localApplyTime=" + localApplyTime +
                ", id='" + id + '\'' +
                ", uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", inviteTime=" + inviteTime +
                ", cameraStatus=" + cameraStatus +
                ", mikeStatus=" + mikeStatus +
                ", conMikeStatus=" + conMikeStatus +
                ", status=" + status +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        // Hashes userId only, which matches equals.
        return Objects.hash(userId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MeetingUserStatusModel that = (MeetingUserStatusModel) o;
        // Status fields are ignored here, and equalStatus is the method that compares them.
        return TextUtils.equals(userId, that.getUserId());
    }

    public boolean equalConMikeStatus(MeetingUserStatusModel another) {
        // XOR is true when exactly one side has the flag, meaning the two snapshots differ in that
        // aspect.
        if (isHadAudio() ^ another.isHadAudio()) {
            return false;
        }
        if (isHadVideo() ^ another.isHadVideo()) {
            return false;
        }
        return !(isCalling() ^ another.isCalling());

    }

    public Bundle getConMikePayload(MeetingUserStatusModel another) {
        Bundle changePayload = new Bundle();
        // Each differing aspect adds its key with an empty value, so an empty Bundle means none of
        // these aspects differ.
        if (isHadAudio() ^ another.isHadAudio()) {
            changePayload.putString("PAYLOAD_MIKE", "");
        }
        if (isHadVideo() ^ another.isHadVideo()) {
            changePayload.putString("PAYLOAD_CAMERA", "");
        }
        if (isCalling() ^ another.isCalling()) {
            changePayload.putString("PAYLOAD_CALLING", "");
        }
        return changePayload;
    }

    public boolean equalGuestStatus(MeetingUserStatusModel another) {
        if (isCalling() ^ another.isCalling()) {
            return false;
        }
        return isLocalInviting() == another.isLocalInviting();
    }

    public Bundle getGuestPayload(MeetingUserStatusModel another) {
        Bundle changePayload = new Bundle();
        if (isCalling() ^ another.isCalling()) {
            changePayload.putString("PAYLOAD_CALLING", "");
        }
        if (isLocalInviting() ^ another.isLocalInviting()) {
            changePayload.putString("PAYLOAD_INVITING", "");
        }
        return changePayload;
    }

    public boolean equalHandUpStatus(MeetingUserStatusModel another) {
        return isApplyMike() == another.isApplyMike();
    }

    public Bundle getHandUpPayload(MeetingUserStatusModel another) {
        Bundle changePayload = new Bundle();
        if (isApplyMike() ^ another.isApplyMike()) {
            changePayload.putString("PAYLOAD_APPLY", "");
        }
        return changePayload;
    }

    public boolean equalStatus(MeetingUserStatusModel another) {
        // The con-mike state is checked first, then the three narrower comparisons, and all of
        // them must match.
        if (isConMike() ^ another.isConMike()) {
            return false;
        }

        return equalConMikeStatus(another) && equalGuestStatus(another) && equalHandUpStatus(another);
    }

    public boolean equalOfflineInfo(MeetingUserStatusModel another) {
        // Matches only when the resolved name and avatar are equal and the local inviting state is
        // the same.
        return equalUserInfo(another) && isLocalInviting() == another.isLocalInviting();
    }

    public boolean equalUserInfo(MeetingUserStatusModel another) {
        // Compares the resolved getter values, so a PersonDetail name and an identical inherited
        // name count as equal.
        if (!TextUtils.equals(getPersonName(), another.getPersonName())) {
            return false;
        }
        if (!TextUtils.equals(getPersonAvatar(), another.getPersonAvatar())) {
            return false;
        }
        return true;
    }

    public Bundle getOfflinePayload(MeetingUserStatusModel another) {
        Bundle changePayload = new Bundle();
        if (isLocalInviting() ^ another.isLocalInviting()) {
            changePayload.putString("PAYLOAD_INVITING", "");
        }
        return changePayload;
    }

    public MeetingUserStatusModel copy(int newAudioStatus, int newVideoStatus, int newConMicStatus) {
        // super.clone is shallow, so the copy shares personDetail and the other object references
        // with this instance.
        MeetingUserStatusModel clone = clone();
        clone.mikeStatus = newAudioStatus;
        clone.cameraStatus = newVideoStatus;
        clone.conMikeStatus = newConMicStatus;
        // The copy always starts with apply-mike cleared, whatever value this instance held.
        clone.setApplyMike(false);

        return clone;
    }

    @Override
    public MeetingUserStatusModel clone() {
        try {
            return (MeetingUserStatusModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

}
