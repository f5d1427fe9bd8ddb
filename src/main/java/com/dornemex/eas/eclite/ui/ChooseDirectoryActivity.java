/*
 * Lets the user pick a target folder for moving one or more chat files. A ChooseDirectoryFragment,
 * built from the intent extras, does the browsing. The title bar's Done button calls its
 * confirmMove, and Cancel closes the screen. Two static launchers fill the extras the fragment
 * reads and start this screen for a result.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.ChooseDirectoryFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.alnedex.im.R;

public class ChooseDirectoryActivity extends SwipeBackActivity {

    /**
     * Created in onCreate; the Done listener calls it, so it must exist before a tap can happen.
     */
    private ChooseDirectoryFragment directoryFragment;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, false, true);
        mTitleBar.setTitleDividelineVisible(0);

        mTitleBar.setLeftBtnText(R.string.cancel);
        mTitleBar.setLeftBtnTextColor(R.color.fc1);
        mTitleBar.setTopTitle(R.string.ext_525);

        mTitleBar.setTopLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel also finishes with RESULT_OK, with no result data attached.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        mTitleBar.setRightBtnTextColor(R.color.fc1);
        mTitleBar.setRightBtnText(R.string.done);
        mTitleBar.setTopRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Completing the move and closing the screen are left to the fragment.
                directoryFragment.confirmMove();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_choose_directory);
        initActionBar(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        directoryFragment = new ChooseDirectoryFragment();
        // The fragment receives the same bundle that launchForFile or launchForFiles built.
        directoryFragment.setArguments(getIntent().getExtras());
        transaction.replace(R.id.fragment, directoryFragment);
        // commitAllowingStateLoss commits even after the activity's state has been saved, instead
        // of throwing.
        transaction.commitAllowingStateLoss();
    }

    //选择新的文件位置
    public static void launchForFile(Activity activity, String fileId, String gid,
                                     String fromFileId, String messageId,
                                     boolean isRefreshFolderId, int reqCode) {
        // The single ids are wrapped in one-element arrays so the fragment reads the same array
        // keys as in the multi-file launch.
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_fileid", new String[]{fileId});
        bundle.putString("key_groupid", gid);
        bundle.putString("key_fromFileId", fromFileId);
        bundle.putStringArray("key_message_id", new String[]{messageId});
        // Passed straight through to the fragment under "key_is_refresh_folderid".
        bundle.putBoolean("key_is_refresh_folderid", isRefreshFolderId);
        ActivityIntentTools.startActivityForResult(activity, ChooseDirectoryActivity.class, bundle, reqCode);
    }

    /**
     * Same extras as launchForFile but with the caller's arrays as given, and with no
     * "key_fromFileId" entry.
     */
    public static void launchForFiles(Activity activity, String[] fileIds, String gid,
                                      String[] messageId,
                                      boolean isRefreshFolderId, int reqCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArray("key_fileid", fileIds);
        bundle.putStringArray("key_message_id", messageId);
        bundle.putString("key_groupid", gid);
        bundle.putBoolean("key_is_refresh_folderid", isRefreshFolderId);
        ActivityIntentTools.startActivityForResult(activity, ChooseDirectoryActivity.class, bundle, reqCode);
    }
}
