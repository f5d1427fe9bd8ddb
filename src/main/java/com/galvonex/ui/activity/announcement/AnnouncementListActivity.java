/*
 * Keeps one list of announcements for the adapter, plus loading and hasMore flags that gate load.
 * onResume reloads the first page and replaces the list; reaching the bottom asks for the next
 * page, keyed by the adapter's last id. The params parcel carries the group and the user's rights,
 * and it is passed on to the detail and edit screens.
 */
package com.galvonex.ui.activity.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAnnouncementListRequest;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.util.SafeToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's announcements, newest first, a page at a time (the next page starts after the last
 * announcement shown). A row opens its detail; managers and those flagged may write a new one.
 */
public class AnnouncementListActivity extends BaseFragmentActivity {
    /**
     * Used both as the request size and as the end test: a page shorter than this means there are
     * no more pages.
     */
    private static final int PAGE_SIZE = 10;

    private final List<AnnouncementEntity> announcements = new ArrayList<>();
    private AnnouncementAdapter adapter;
    private AnnouncementParams params;
    private boolean loading;
    /**
     * Starts true so that the first scroll-triggered load is allowed; each successful response
     * sets it again.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_announcement_list);
        params = getIntent().getParcelableExtra(AnnouncementParams.class.getName());
        if (params == null) {
            // Default params keep the rights checks and the request below from failing on null
            // when the extra is missing.
            params = new AnnouncementParams();
        }
        adapter = new AnnouncementAdapter(this);
        adapter.setItems(announcements);
        adapter.setOnItemClickListener(entity -> {
            Intent intent = new Intent(this, AnnouncementDetailActivity.class);
            intent.putExtra(AnnouncementParams.class.getName(), params);
            intent.putExtra("announcement_detail", entity);
            startActivity(intent);
        });
        RecyclerView list = findViewById(R.id.rv_announcement);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // canScrollVertically(1) is false once the list cannot move further down, which
                // includes a list too short to scroll; this fires on many scroll events there, and
                // the loading flag filters the repeats.
                if (!recyclerView.canScrollVertically(1)) {
                    load(false);
                }
            }
        });
        View publish = findViewById(R.id.btn_publish_announcement);
        publish.setVisibility(params.isFlagged() || params.isGroupManager() ? View.VISIBLE : View.GONE);
        publish.setOnClickListener(v -> {
            Intent intent = new Intent(this, AnnouncementEditActivity.class);
            intent.putExtra(AnnouncementParams.class.getName(), params);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the detail or edit screen shows the list as it now stands.
        load(true);
    }

    private void load(final boolean refresh) {
        // Only one request runs at a time. A refresh ignores hasMore but not loading, so a refresh
        // that comes while a page load is running is dropped.
        if (loading || (!refresh && !hasMore)) {
            return;
        }
        loading = true;
        GetAnnouncementListRequest request = new GetAnnouncementListRequest(
                new Response.ResponseCallback<GetAnnouncementListRequest.AnnouncementListResult>() {
                    @Override
                    protected void onSuccess(GetAnnouncementListRequest.AnnouncementListResult data) {
                        loading = false;
                        if (refresh) {
                            // Cleared only after a successful response, so a failed refresh leaves
                            // the old rows in place.
                            announcements.clear();
                        }
                        announcements.addAll(data.announcements);
                        // For example, 10 results keep hasMore true and the next scroll asks
                        // again; 7 results set it false until the next refresh.
                        hasMore = data.announcements.size() >= PAGE_SIZE;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFail(NetworkException e) {
                        loading = false;
                        SafeToast.showShortToast(AnnouncementListActivity.this, e.getErrorMessage());
                    }
                });
        // A page load passes the adapter's last id so the server continues after the last row
        // shown; a refresh does not pass it.
        request.setParam(params.getGroupId(), refresh ? "" : adapter.getLastId(), PAGE_SIZE);
        NetManager.getInstance().sendRequest(request);
    }
}
