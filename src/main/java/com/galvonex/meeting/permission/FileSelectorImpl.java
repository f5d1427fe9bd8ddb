/*
 * Opens MyFileActivity for a result, to pick a file to share in a meeting, passing the title and
 * flags that ask for the file id. It also exposes the extra keys the caller uses to read the
 * chosen file's id and name from the result intent, which arrives in the calling activity under
 * requestCode.
 */
package com.galvonex.meeting.permission;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.ui.activity.MyFileActivity;
import com.galvonex.meeting.common.callstate.MeetingLaunchProvider;

public class FileSelectorImpl implements MeetingLaunchProvider {

    @Override
    public void launch(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("pptShare", true);
        intent.putExtra("result_file_id", true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getShareFileIdKey() {
        return "extra_share_file_id";
    }

    @Override
    public String getShareFileNameKey() {
        return "extra_share_file_name";
    }
}
