package com.zennoria.meeting.app.ui.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;
import com.zennoria.meeting.app.ui.attendee.AttendeePageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TransferDataHelperTest {

    /** A user already listed from an earlier page of online users is not listed again. */
    @Test
    public void aUserRepeatedOnALaterPageIsListedOnce() throws Exception {
        TransferDataHelper helper = new TransferDataHelper(new MeetingCtoModel(), 2);
        LinkedBlockingQueue<AttendeePageData> pages = new LinkedBlockingQueue<>();
        helper.setCallback(pages::add);
        helper.resetData(users(), users("u2", "u3"), MeetingUserStatusModel.generate("u1"));
        assertNotNull(pages.poll(10, TimeUnit.SECONDS));
        helper.addData(users("u3", "u4"));
        AttendeePageData page = pages.poll(10, TimeUnit.SECONDS);
        helper.release();

        List<String> ids = new ArrayList<>();
        for (MeetingUserStatusModel model : page.getMeetingUserStatusModels()) {
            ids.add(model.getUserId());
        }
        assertEquals(Arrays.asList("u2", "u3", "u4"), ids);
    }

    private static List<MeetingUserStatusModel> users(String... ids) {
        List<MeetingUserStatusModel> list = new ArrayList<>();
        for (String id : ids) {
            list.add(MeetingUserStatusModel.generate(id));
        }
        return list;
    }
}
