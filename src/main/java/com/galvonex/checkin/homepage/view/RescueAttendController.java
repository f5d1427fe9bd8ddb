/*
 * Drives the screen that lists offline check-ins still waiting for upload. It looks up the
 * activity's views and shows the pending records in a list, keeping a counter text and an
 * upload-all button in step with upload progress. The activity supplies data through
 * bindRescueList and results through onUploadResult. Once no record is left un-uploaded, the
 * content panel is swapped for a finish panel after a short delay. Row rescue taps and button
 * clicks are handed back to the activity.
 */
package com.galvonex.checkin.homepage.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DAttendRescueAdapter;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.SignUploadResult;
import com.galvonex.checkin.utils.PhotoPathUtils;

import java.util.List;

public class RescueAttendController implements View.OnClickListener,
        DAttendRescueAdapter.RescueListener {
    private DailyAttendRescueActivity activity;
    private Handler mHandler;

    private TextView exceptionCountText;
    private RecyclerView exceptionRecyclerView;
    private View contentView;
    private View uploadFinishView;
    private TextView uploadAllButton;
    private View backHomeButton;

    private DAttendRescueAdapter rescueAdapter;

    /**
     * Views are looked up only once, here, so the activity's content view must already be set;
     * otherwise findViewById returns null and later calls fail. The handler is bound to the main
     * looper, so delayed work runs on the UI thread.
     */
    public RescueAttendController(DailyAttendRescueActivity activity) {
        this.activity = activity;

        mHandler = new Handler(Looper.getMainLooper());

        exceptionRecyclerView = activity.findViewById(R.id.exceptionRV);
        exceptionCountText = activity.findViewById(R.id.tv_exception_count);
        contentView = activity.findViewById(R.id.ll_content);
        uploadFinishView = activity.findViewById(R.id.ll_upload_finish);
        uploadAllButton = activity.findViewById(R.id.tv_upload_all);
        backHomeButton = activity.findViewById(R.id.backAttendHomeBtn);

        exceptionRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
    }

    public void bindRescueList(List<DASignOfflineData> list) {
        contentView.setVisibility(View.VISIBLE);
        uploadFinishView.setVisibility(View.GONE);
        // A new adapter replaces any earlier one on each call, and every later method acts on this
        // latest adapter.
        rescueAdapter = new DAttendRescueAdapter(list, this);
        exceptionRecyclerView.setAdapter(rescueAdapter);
    }

    public void updateFailedCount(List<DASignOfflineData> list) {
        // A null or empty list counts as 0.
        int count = ResourceUtils.isCollectionEmpty(list) ? 0 : list.size();
        setFailedCountText(count);
    }

    /**
     * 根据数据集删除对应的列表项
     */
    public void removeFailedItem(DASignOfflineData item) {
        if (rescueAdapter == null || item == null) {
            return;
        }
        rescueAdapter.removeItem(item);
        // When the adapter reports nothing left to upload, the button is disabled;
        // setUploadAllEnabled(false) leaves the existing click listener in place.
        if (rescueAdapter.countNotUploaded() <= 0) {
            // 如果列表中没有正在上传的项并且没有上传失败项则改变全部补签按钮状态
            setUploadAllEnabled(false);
        }
    }

    private void setFailedCountText(int count) {
        String text = String.format(ResourceUtils.getStringById(R.string.tip_check_in_failed_count), String.valueOf(count));
        exceptionCountText.setText(text);
    }

    public void onUploadResult(SignUploadResult event) {
        if (rescueAdapter == null) {
            return;
        }
        // The adapter applies the result to its rows first, so the count read next already
        // reflects this event.
        rescueAdapter.updateUploadResult(event);
        int count = rescueAdapter.countNotUploaded();
        if (count == 0) {
            // The counter shows 0 at once, and the finish panel follows after the 300 ms delay in
            // showFinishDelayed.
            setFailedCountText(0);
            // 所有补签全部成功，显示完成结果
            showFinishDelayed();
        } else {
            setFailedCountText(count);
        }
    }

    private void showFinishDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showUploadFinishView();
            }
        }, 300);
    }

    public void refreshRescueList() {
        if (rescueAdapter == null) {
            return;
        }
        rescueAdapter.markUploading();
    }

    private void showUploadFinishView() {
        contentView.setVisibility(View.GONE);
        uploadFinishView.setVisibility(View.VISIBLE);
        // The back button gets its listener only when the finish panel is shown.
        backHomeButton.setOnClickListener(this);
    }

    public void setUploadAllEnabled(boolean enabled) {
        if (enabled) {
            uploadAllButton.setEnabled(true);
            // The click listener is attached only on enabling, so until the first
            // setUploadAllEnabled(true) call the button has none.
            uploadAllButton.setOnClickListener(this);
        } else {
            uploadAllButton.setEnabled(false);
        }
    }

    @Override
    public void onRescue(DASignOfflineData item) {
        activity.showRescueDialog(item);
    }

    @Override
    public void onClick(View view) {
        if (view == uploadAllButton) {
            // Without a network connection, a short toast is shown and no upload is started.
            if (!PhotoPathUtils.isNetworkConnected()) {
                SafeToast.showShortToast(activity, R.string.ext_495);
                return;
            }
            activity.uploadAllFailedAttend(view);
        } else if (view == backHomeButton) {
            // 返回考勤主页
            activity.finish();
        }
    }

}
