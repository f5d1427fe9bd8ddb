package com.galvonex.ui.activity.announcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnedex.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementAdapterTest {

    private static AnnouncementEntity announcement(String id, long created, long updated) {
        AnnouncementEntity entity = new AnnouncementEntity();
        entity.setId(id);
        entity.setTitle("Title " + id);
        entity.setContent("Content " + id);
        entity.setPublisher("Ann");
        entity.setModifier("Bob");
        entity.setPublishTime(created);
        entity.setUpdateTime(updated);
        return entity;
    }

    @Test
    public void rowsNamePublisherUntilEditedAndClickGivesTheRowsAnnouncement() {
        Context context = RuntimeEnvironment.getApplication();
        AnnouncementAdapter adapter = new AnnouncementAdapter(context);
        List<AnnouncementEntity> items = new ArrayList<>(Arrays.asList(
                announcement("1", 1_700_000_000_000L, 1_700_000_000_000L),
                announcement("2", 1_700_000_000_000L, 1_700_086_400_000L)));
        adapter.setItems(items);
        List<AnnouncementEntity> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(clicked::add);
        FrameLayout parent = new FrameLayout(context);

        AnnouncementAdapter.ViewHolder first = adapter.inflateViewHolder(parent, 0);
        adapter.bindViewHolder(first, 0);
        AnnouncementAdapter.ViewHolder second = adapter.inflateViewHolder(parent, 0);
        adapter.bindViewHolder(second, 1);

        assertEquals("Published by Ann", text(first, R.id.announcement_publisher));
        assertEquals("Edited by Bob", text(second, R.id.announcement_publisher));
        assertEquals(items.get(1).getUpdateTime(), text(second, R.id.announcement_publish_time));
        second.itemView.performClick();
        assertSame(items.get(1), clicked.get(0));
        assertEquals("2", adapter.getLastId());
    }

    @Test
    public void aReusedRowKeepsNothingOfTheAnnouncementBefore() {
        Context context = RuntimeEnvironment.getApplication();
        AnnouncementAdapter adapter = new AnnouncementAdapter(context);
        AnnouncementEntity plain = announcement("2", 1_700_000_000_000L, 1_700_000_000_000L);
        plain.setContent("");
        plain.setPublisher("");
        adapter.setItems(new ArrayList<>(Arrays.asList(
                announcement("1", 1_700_000_000_000L, 1_700_000_000_000L), plain)));
        AnnouncementAdapter.ViewHolder row = adapter.inflateViewHolder(new FrameLayout(context), 0);
        adapter.bindViewHolder(row, 0);

        adapter.bindViewHolder(row, 1);

        assertEquals("Title 2", text(row, R.id.announcement_title));
        assertEquals("", text(row, R.id.announcement_content));
        assertEquals("", text(row, R.id.announcement_publisher));
    }

    private static String text(AnnouncementAdapter.ViewHolder holder, int id) {
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
