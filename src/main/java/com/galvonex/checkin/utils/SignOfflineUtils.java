/*
 * Helpers for the offline sign-in record list. They show a one-item delete menu that hands the
 * chosen record to a listener, find a record's position by id, and compute the start of a lookback
 * window from a given time.
 */
package com.galvonex.checkin.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.homepage.SignOfflineListener;
import com.galvonex.ui.activity.focuspush.FocusPushUtils;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.Date;
import java.util.List;

/**
 * 描述：离线签到 utils
 */
public class SignOfflineUtils {
    /**
     * Builds a dialog whose only item is the localized "delete" label. Choosing it passes
     * offlineData to listener.deleteFailedAttend. With a null listener the tap triggers nothing.
     */
    public static void showDeleteDialog(Activity activity, DASignOfflineData offlineData, SignOfflineListener listener) {
        String delete = ResourceUtils.getString(R.string.delete);
        String[] items = {delete};
        AlertDialog dialog = new HookAlertDialog.Builder(activity).setItems(
                items,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen label is matched against the delete label; with a single
                        // item, which is always 0.
                        String deleteItem = items[which];
                        if (TextUtils.equals(deleteItem, delete)) {
                            if (listener != null) {
                                listener.deleteFailedAttend(offlineData);
                            }
                        }
                    }
                }).create();
        dialog.show();
    }


    /**
     * Linear scan that returns the index of the first record whose id equals the given id, so
     * duplicates resolve to the earliest. It returns -1 for an empty id, an empty list as judged
     * by ResourceUtils.isCollectionEmpty, or no match.
     */
    public static int indexOfOfflineData(List<DASignOfflineData> offlineDataList, String id) {
        int index = -1;
        if (!TextUtils.isEmpty(id) && !ResourceUtils.isCollectionEmpty(offlineDataList)) {
            int size = offlineDataList.size();
            for (int i = 0; i < size; i++) {
                DASignOfflineData offlineData = offlineDataList.get(i);
                if (TextUtils.equals(id, offlineData.id)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Subtracts 6 × 86,400,000 = 518,400,000 ms from currentMillis, passes that Date to
     * FocusPushUtils.startOfDay, and returns the resulting millis.
     */
    public static long getSixDaysAgoMillis(long currentMillis) {
        long sixDaysAgoMillis = currentMillis - 6L * 24 * 60 * 60 * 1000;
        return FocusPushUtils.startOfDay(new Date(sixDaysAgoMillis)).getTime();
    }
}
