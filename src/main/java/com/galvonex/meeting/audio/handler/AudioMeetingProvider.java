/*
 * Builds the entry for ongoing audio meetings in the meeting list. It fetches the voice groups
 * through a call that returns its Response directly. Each group is paired with its creator's
 * PersonDetail, looked up through FeedbackHelper's person provider, to form an AudioMeetingItem.
 * The first group also supplies the banner. getType reports 100 as this entry's type.
 */
package com.galvonex.meeting.audio.handler;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.audio.request.AudioMeetingApi;
import com.galvonex.meeting.audio.request.model.XVoiceGroup;
import com.galvonex.meeting.audio.unify.AudioBannerItem;
import com.galvonex.meeting.audio.unify.AudioMeetingItem;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.action.MeetingEntry;
import com.galvonex.meeting.common.list.AbsMeetingItem;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.List;

public class AudioMeetingProvider implements MeetingEntry {

    @Override
    public MeetingItems getAction() {
        Response<List<XVoiceGroup>> response = AudioMeetingApi.getAudioList();
        // A null, failed or result-less response yields MeetingItems.createEmpty(). A successful
        // but empty list instead yields MeetingItems with a null banner and no items.
        if (response != null && response.isSuccess() && response.getResult() != null) {
            List<AbsMeetingItem> items = new ArrayList<>();
            AudioBannerItem banner = null;
            List<XVoiceGroup> result = response.getResult();
            if (!result.isEmpty()) {
                for (XVoiceGroup data : result) {
                    // Each group is stamped with the local time of this fetch.
                    data.currentTime = System.currentTimeMillis();
                    PersonDetail personDetail = FeedbackHelper.getInstance().getPersonProvider().findPerson(data.callCreator);
                    items.add(new AudioMeetingItem(data, personDetail));

                    // The banner is built from the first group only, and later groups leave it as
                    // it is.
                    if (banner == null) {
                        banner = new AudioBannerItem(personDetail, data);
                    }
                }
            }
            return new MeetingItems(banner, items);
        }

        return MeetingItems.createEmpty();
    }

    @Override
    public int getType() {
        return 100;
    }


}
