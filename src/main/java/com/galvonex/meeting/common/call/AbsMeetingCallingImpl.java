/*
 * Base for an incoming meeting call shown to the user. It takes the caller's avatar, name and
 * department from a PersonDetail, uses fixed colors and texts, and builds the title from a unit
 * string that the subclass picks. Joining is fixed: it passes the room id, CALLING as the source
 * and the caller name to the subclass's IJoinMeeting. Subclasses supply only the unit resource and
 * the join implementation.
 */
package com.galvonex.meeting.common.call;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.MeetingResources;
import com.galvonex.meeting.common.join.IJoinMeeting;

public abstract class AbsMeetingCallingImpl implements IMeetingCalling {
    private PersonDetail personDetail;
    private String yzjRoomId;

    public AbsMeetingCallingImpl(PersonDetail personDetail, String yzjRoomId) {
        this.personDetail = personDetail;
        this.yzjRoomId = yzjRoomId;
    }

    @Override
    public String getAvatar() {
        // Each person getter returns an empty string when the detail or the field is null, so
        // these three getters never return null.
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : "";
    }

    @Override
    public String getName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    @Override
    public String getDepartment() {
        return personDetail != null && personDetail.department != null ? personDetail.department : "";
    }

    @Override
    public String getTitle() {
        // The subclass's unit resource is resolved to text and then formatted into the
        // from-pattern string.
        return ResourceUtils.getStringFormatted(MeetingResources.string.meeting_calling_format_from, ResourceUtils.getStringById(getUnitRes()));
    }

    @Override
    public int getControlTextColor() {
        return MeetingResources.color.fc6;
    }

    @Override
    public int getNameColor() {
        return MeetingResources.color.fc6;
    }

    @Override
    public int getTitleColor() {
        return MeetingResources.color.fcu5;
    }

    @Override
    public int getForeBackground() {
        return MeetingResources.color.fcu1_70;
    }

    @Override
    public int getRejectTextResId() {
        return MeetingResources.string.meeting_calling_ignore;
    }

    @Override
    public String getYzjRoomId() {
        return yzjRoomId;
    }

    @Override
    public boolean reject(FragmentActivity activity) {
        // Returning false makes MeetingCallingViewModel.reject finish at once instead of showing
        // the end-call toast and delaying the finish.
        return false;
    }

    @Override
    public final void join(FragmentActivity activity) {
        // Final, so every subclass joins the same way and only the IJoinMeeting instance varies.
        getJoinMeeting().joinMeeting(activity, getYzjRoomId(), IJoinMeeting.FromType.CALLING, getName());
    }

    @Override
    public boolean autoClose() {
        // True lets the view model schedule its auto-close task on resume.
        return true;
    }

    protected abstract int getUnitRes();

    protected abstract IJoinMeeting getJoinMeeting();
}
