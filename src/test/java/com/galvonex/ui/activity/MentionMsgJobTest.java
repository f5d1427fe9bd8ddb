package com.galvonex.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The @-mention list: the messages that mention the user show with their senders, and a tapped one is the one the chat jumps to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MentionMsgJobTest {

    @Test
    public void theMentionsShowWithTheirSendersAndATappedOneIsReturned() {
        PersonDetail sender = new PersonDetail();
        sender.id = "u2";
        sender.name = "Lin";
        PersonCache.getInstance().insertOrUpdate2(sender);
        ArrayList<RecMessageItem> mentions = new ArrayList<>();
        mentions.add(mention("m1", "@Ann the report please"));
        mentions.add(mention("m2", "@Ann lunch at noon?"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MentionMsgActivity.class).putExtra("mentionMsgs", mentions);
        MentionMsgActivity activity = Robolectric.buildActivity(MentionMsgActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("@Ann lunch at noon?", ((TextView) second.findViewById(R.id.msgContent)).getText().toString());
        assertEquals("Lin", ((TextView) second.findViewById(R.id.userName)).getText().toString());

        second.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("m2", shadowOf(activity).getResultIntent().getStringExtra("msgId"));

        // a mention from a sender not cached yet is still the one a tap returns
        ArrayList<RecMessageItem> fromStranger = new ArrayList<>();
        fromStranger.add(mention("m3", "@Ann see you at three"));
        fromStranger.get(0).fromUserId = "u9";
        Intent openStranger = new Intent(RuntimeEnvironment.getApplication(), MentionMsgActivity.class).putExtra("mentionMsgs", fromStranger);
        MentionMsgActivity other = Robolectric.buildActivity(MentionMsgActivity.class, openStranger).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView otherList = other.findViewById(R.id.recyclerView);
        otherList.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        otherList.layout(0, 0, 720, 1280);
        otherList.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("m3", shadowOf(other).getResultIntent().getStringExtra("msgId"));
    }

    private static RecMessageItem mention(String msgId, String content) {
        RecMessageItem item = new RecMessageItem();
        item.msgId = msgId;
        item.groupId = "g1";
        item.fromUserId = "u2";
        item.content = content;
        item.msgType = 2;
        item.sendTime = "2020-01-01 09:00:00";
        return item;
    }
}
