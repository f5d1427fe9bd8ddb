/*
 * Drives the RecyclerView of attendance check-in records: setup installs a
 * DailyAttendRecordAdapter and a SmoothScrollLayoutManager and registers this object as the list's
 * scroll listener, and the other methods push data into that adapter. After a sign completes, the
 * matching record is scrolled to the top of the list, in one pass when it is on screen or above
 * it, or in two passes when it is below, finished by onScrollStateChanged. The same flow updates
 * the host home page activity and sends a local completion broadcast. setup must run before every
 * method except selectPosition and getRecords, which check for a missing adapter.
 */
package com.galvonex.checkin.homepage.control;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.checkin.data.DASignFinalData;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.checkin.homepage.DailyAttendRecordAdapter;
import com.galvonex.checkin.widget.SmoothScrollLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述: 处理上班打卡点的列表状态
 *
 * </p>
 */
public class DailyAttendRecordCtrl extends RecyclerView.OnScrollListener {

    public final static int ITEM_HEIGHT_160 = DensityUtils.dip2px(MelvenixApplication.getContext(), 160);
    public final static int ITEM_HEIGHT_100 = DensityUtils.dip2px(MelvenixApplication.getContext(), 100);
    public final static int ITEM_HEIGHT_64 = DensityUtils.dip2px(MelvenixApplication.getContext(), 64);

    private Activity activity;

    private DailyAttendRecordAdapter adapter;
    private SmoothScrollLayoutManager layoutManager;

    private RecyclerView recyclerView;

    private boolean pendingScroll;
    private int targetPosition;

    /**
     * The adapter starts with an empty record list; updateRecords fills it later.
     */
    public void setup(Activity activity,
                      RecyclerView recyclerView,
                      DailyAttendPresenter homePresenter) {

        ArrayList<DASignFinalData> records = new ArrayList<>();

        this.activity = activity;

        adapter = new DailyAttendRecordAdapter(
                activity,
                records,
                homePresenter, this);
        this.recyclerView = recyclerView;
        this.recyclerView.setAdapter(adapter);

        layoutManager = new SmoothScrollLayoutManager(activity, RecyclerView.VERTICAL, false);
        this.recyclerView.setLayoutManager(layoutManager);

        this.recyclerView.addOnScrollListener(this);
    }

    public void selectPosition(int position) {
        if (adapter != null) {
            adapter.setMode(position);
        }
    }

    public void updateRecords(
            List<DASignFinalData> records,
            List<PointBean> pointSets,
            SparseBooleanArray workTypes) {
        adapter.setData(records, pointSets, workTypes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the sign in the adapter and refreshes the list before looking up the record's
     * position, so the scroll targets the refreshed data; a position of -1 skips scrolling.
     */
    public void onSignCompleted(DASignFinalData signFinalData, String wifiName) {
        adapter.onSignChanged(signFinalData, wifiName);
        adapter.notifyDataSetChanged();

        int position = adapter.findRecordPosition(signFinalData);
        if (position != -1) {
            // With a zero delay the scroll still runs on a later message-loop turn, not inside
            // this call.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(recyclerView, position);
                }
            }, 0);
        }

        // Only composite records touch the activity: offline signs refresh the title with the
        // Wi-Fi name, and pull-to-refresh stays enabled unless the point type is "START".
        if (activity instanceof DailyAttendHomePageActivity) {
            if (signFinalData.isComposite()) {
                DailyAttendHomePageActivity homePageActivity = (DailyAttendHomePageActivity) activity;

                if (signFinalData.isSignOffline()) {
                    homePageActivity.refreshCheckInTitle(wifiName);
                }
                homePageActivity.setRefreshEnabled(!TextUtils.equals(signFinalData.getPointType(), "START"));
            }
        }

        Intent intent = new Intent("com.melvenix.client.action.ACTION_DAILY_ATTEND_COMPLETED");
        // The intelligent flag is true only when getType() equals 7.
        intent.putExtra("extra_attend_is_intelligent", signFinalData.getType() == 7);
        intent.putExtra("extra_attend_work_type", signFinalData.getPointType());
        LocalBroadcastManager.getInstance(activity)
                .sendBroadcast(intent);
    }

    /**
     * Composite records also ask the home page to show the location again.
     */
    public void updateRecord(final DASignFinalData signFinalData) {
        adapter.updateItem(signFinalData);
        adapter.notifyDataSetChanged();

        if (activity instanceof DailyAttendHomePageActivity) {
            if (signFinalData.isComposite()) {
                DailyAttendHomePageActivity homePageActivity = (DailyAttendHomePageActivity) activity;
                homePageActivity.showLocation();
            }
        }
    }

    /**
     * Looks up by point rather than record and jumps without animation or top alignment.
     */
    public void scrollToRecord(DASignFinalData signFinalData) {
        int position = adapter.findPointPosition(signFinalData);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The scroll becoming idle after a pending scroll consumes it. The target's top is
        // then scrolled to the top of the list, but only if the target is currently laid out.
        if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
            pendingScroll = false;
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Converts the adapter position into a child index; e.g. first visible 4 and target 7
            // gives child 3.
            int targetIndex = targetPosition - firstVisiblePosition;
            if (targetIndex >= 0 && targetIndex < recyclerView.getChildCount()) {
                recyclerView.scrollBy(0, recyclerView.getChildAt(targetIndex).getTop());
            }
        }
    }

    /**
     * Aligns the target's top with the list top: a target above the first visible item uses
     * smoothScrollToPosition only, and a visible one scrolls by its child's top offset, e.g. first
     * visible 5 and position 7 scrolls by child 2's top.
     */
    private void scrollToPosition(RecyclerView recyclerView, int position) {
        targetPosition = position;
        final int firstItemVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        final int lastItemVisible = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        if (position < firstItemVisible) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemVisible) {
            int movePosition = position - firstItemVisible;
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                recyclerView.smoothScrollBy(0, recyclerView.getChildAt(movePosition).getTop());
            }
        } else {
            // Target is below the visible items: scroll there first, then align it in onScrollStateChanged
            recyclerView.smoothScrollToPosition(position);
            targetPosition = position;
            pendingScroll = true;
        }
    }

    /**
     * Returns null before setup has created the adapter.
     */
    public List<DASignFinalData> getRecords(){
        if (adapter != null) {
            return adapter.getDataList();
        }
        return null;
    }
}
