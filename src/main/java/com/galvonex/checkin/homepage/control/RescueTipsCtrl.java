/*
 * Drives a tips banner that follows the host's lifecycle. onCreate builds the rescue model, hides
 * the banner and wires a tap to open the rescue activity. Each onResume recounts.
 * refreshRescueTips asks DAttendRescueModel for pending offline records, then either hides the
 * banner or writes the count into its first TextView and shows it.
 */
package com.galvonex.checkin.homepage.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.DailyAttendPresenter;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.model.DAttendRescueModel;
import com.melvenix.android.util.ResourceUtils;

import java.util.List;

/**
 * The home page's banner of sign-ins that failed offline: it shows their count while there are
 * any, and a tap opens the rescue page where they are signed again.
 */
public class RescueTipsCtrl {
    private final ViewGroup tipsView;
    private final DailyAttendPresenter presenter;
    private DAttendRescueModel rescueModel;

    public RescueTipsCtrl(ViewGroup tipsView, DailyAttendPresenter presenter) {
        this.tipsView = tipsView;
        this.presenter = presenter;
    }

    /**
     * Must run before onResume or refreshRescueTips; until then rescueModel is null and refreshing
     * does nothing.
     */
    public void onCreate() {
        rescueModel = new DAttendRescueModel(tipsView.getContext());
        // Starts hidden; only a positive count makes it visible.
        tipsView.setVisibility(View.GONE);
        tipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DailyAttendRescueActivity.start(v.getContext());
            }
        });
    }

    public void onResume() {
        refreshRescueTips();
    }

    /** Counts the pending rescues (failed sign-ins of the last six days) and shows or hides the banner. */
    public void refreshRescueTips() {
        if (rescueModel == null) {
            return;
        }
        List<DASignOfflineData> pending = rescueModel.loadPendingRescues();
        // A null list counts as zero, the same as an empty one, and hides the banner.
        int count = pending == null ? 0 : pending.size();
        if (count <= 0) {
            tipsView.setVisibility(View.GONE);
            return;
        }
        // The count goes into the first TextView found depth-first, so the banner layout's first
        // text view must be the one meant for it.
        TextView text = findText(tipsView);
        if (text != null) {
            // The count is passed as a String, so the resource's placeholder must take a string;
            // for example, three pending records fill it with "3".
            text.setText(String.format(ResourceUtils.getStringById(R.string.tip_check_in_failed_count), String.valueOf(count)));
        }
        tipsView.setVisibility(View.VISIBLE);
    }

    /**
     * Searches depth-first, checking children in order and each nested group fully before its
     * later siblings; returns null when there is no TextView.
     */
    private static TextView findText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
