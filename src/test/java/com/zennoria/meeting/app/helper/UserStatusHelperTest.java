package com.zennoria.meeting.app.helper;

import static org.junit.Assert.assertEquals;

import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserStatusHelperTest {

    @Test
    public void removingUsersOfTwoInvitesLeavesNoneLoading() throws Exception {
        UserStatusHelper helper = new UserStatusHelper(new MeetingCtoModel());
        AtomicReference<List<MeetingUserStatusModel>> shown = new AtomicReference<>();
        helper.setOnlineListListener(shown::set);
        MeetingUserStatusModel ann = MeetingUserStatusModel.generate("ann");
        MeetingUserStatusModel bob = MeetingUserStatusModel.generate("bob");
        helper.addInvitingUsers(new ArrayList<>(Collections.singletonList(ann)), 1000L);
        helper.addInvitingUsers(new ArrayList<>(Collections.singletonList(bob)), 2000L);
        helper.removeAllGuests(Arrays.asList(ann, bob));
        for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end; ) {
            List<MeetingUserStatusModel> list = shown.get();
            if (list != null && list.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(Collections.emptyList(), shown.get());
        helper.release();
    }
}
