/*
 * Shows offline sign-in records in a RecyclerView, one row per record, each bound by a view holder
 * that also gets the rescue listener. Upload progress lives in each record's uploadState: 0
 * pending, 1 uploading, 2 uploaded. The adapter changes these states in place and tells the view
 * which rows changed.
 */
package com.galvonex.checkin.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.view.DAttendRescueViewHolder;
import com.galvonex.checkin.utils.SignOfflineUtils;

import java.util.List;

public class DAttendRescueAdapter extends RecyclerView.Adapter<DAttendRescueViewHolder> {
    /**
     * The constructor keeps the caller's list reference, so removals and state changes here also
     * change that list.
     */
    private List<DASignOfflineData> mDataList;
    private RescueListener listener;

    public DAttendRescueAdapter(List<DASignOfflineData> dataList, RescueListener listener) {
        mDataList = dataList;
        this.listener = listener;
    }

    @Override
    public DAttendRescueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daily_attend_rescue, parent, false);
        return new DAttendRescueViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DAttendRescueViewHolder holder, int position) {
        // getItem may return null for an out-of-range position, and bind receives that null.
        holder.bind(getItem(position), listener);
    }

    private DASignOfflineData getItem(int position) {
        // A null or empty list, or a position outside 0..size-1, gives null instead of throwing.
        if (!ResourceUtils.isCollectionEmpty(mDataList)
                && position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return ResourceUtils.isCollectionEmpty(mDataList) ? 0 : mDataList.size();
    }

    // Moves every pending record (state 0) to the uploading state (1).
    public void markUploading() {
        boolean changed = false;
        for (DASignOfflineData data : mDataList) {
            if (data.uploadState == 0) {
                data.uploadState = 1;
                changed = true;
            }
        }
        if (changed) {
            // Redraws only when a record changed; if every record is already at 1 or 2, nothing is
            // redrawn.
            notifyDataSetChanged();
        }
    }

    public void removeItem(DASignOfflineData data) {
        // Matches by id, so a different object with the same id still finds the row; -1 means no
        // match and nothing happens.
        int i = SignOfflineUtils.indexOfOfflineData(mDataList, data.id);
        if (i > -1) {
            mDataList.remove(i);
            notifyItemRemoved(i);
        }
    }

    // A successful upload marks the record as uploaded (2), a failed one as pending again (0).
    public void updateUploadResult(SignUploadResult result) {
        int i = SignOfflineUtils.indexOfOfflineData(mDataList, result.getSignData().id);
        if (i > -1) {
            mDataList.get(i).uploadState = result.isSuccess() ? 2 : 0;
            notifyItemChanged(i);
        }
    }

    public int countNotUploaded() {
        int result = 0;
        if (!ResourceUtils.isCollectionEmpty(mDataList)) {
            for (DASignOfflineData data : mDataList) {
                // Pending and uploading records both count: states 0, 1, 2 give 2.
                if (data.uploadState != 2) {
                    result++;
                }
            }
        }
        return result;
    }

    public interface RescueListener {
        void onRescue(DASignOfflineData data);
    }
}
