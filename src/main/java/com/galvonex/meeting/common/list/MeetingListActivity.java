/*
 * Screen that lists running meetings. It first shows the items passed in the Intent, then replaces
 * them with the list MeetingListViewModel collects in the background. A MultiMeetingBanner event
 * from the EventBus also replaces the list, and any other banner event closes the screen.
 */
package com.galvonex.meeting.common.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.EventBus;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.meeting.common.MeetingResources;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.meeting.common.banner.MultiMeetingBanner;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends SwipeBackActivity {

    private RoomAdapter adapter;

    private BannerSubscriber bannerSubscriber = new BannerSubscriber();

    /**
     * The cast to ArrayList makes the list Serializable for putExtra; the item class is
     * Serializable too.
     */
    public static void start(Context context, List<AbsMeetingItem> absMeetingItems) {
        Intent intent = new Intent(context, MeetingListActivity.class);
        intent.putExtra("MEETING_ITEM", (ArrayList) absMeetingItems);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MeetingResources.MeetingLayouts.meeting_act_list);
        initActionBar(this);

        final RecyclerView rv = (RecyclerView) findViewById(MeetingResources.MeetingIds.meeting_act_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RoomAdapter(this, (ArrayList) getIntent().getSerializableExtra("MEETING_ITEM"));
        rv.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so banner events reach the adapter only
        // while the screen exists.
        EventBus.getInstance().register(bannerSubscriber);

        // The view model is scoped to this activity; start fills its LiveData, and the observer
        // copies each non-null list into the adapter.
        final MeetingListViewModel listViewModel = MeetingListViewModel.getInstance(this);
        listViewModel.getItems().observe(this, new ThreadMutableLiveData.EntityObserver<List<AbsMeetingItem>>() {
            @Override
            protected void onNonNullChanged(List<AbsMeetingItem> absMeetingItems) {
                refreshItems(absMeetingItems);
            }

            protected void refreshItems(List<AbsMeetingItem> absMeetingItems) {
                adapter.refresh(absMeetingItems);
            }
        });
        listViewModel.start();
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(bannerSubscriber);
        super.onDestroy();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        getTitleBar().setTopTitle(MeetingResources.MeetingStrings.meeting_invitee);
    }

    /**
     * A MultiMeetingBanner carries the new meeting list for the adapter; any other banner type
     * finishes the activity.
     */
    private class BannerSubscriber {
        @Subscribe
        public void onMeetingBannerEvent(MeetingBanner banner) {
            if (banner instanceof MultiMeetingBanner) {
                adapter.refresh(((MultiMeetingBanner) banner).getMeetingItems());
            } else {
                finish();
            }
        }
    }
}
