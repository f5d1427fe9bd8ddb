/*
 * Thin screen that shows a file preview layout and passes its behaviour to a FilePreviewPresenter,
 * which is created after the layout and action bar are set up and then receives activity results,
 * back presses, destruction and GroupStub bus events.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.ui.preview.FilePreviewPresenter;
import com.alnedex.im.R;
import com.galvonex.im.group.stub.GroupStub;

public class FilePreviewActivity extends SwipeBackActivity {

    private FilePreviewPresenter presenter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true);
        mTitleBar.setTopTitle(R.string.file_preview_text);
        mTitleBar.setRightBtnText(R.string.more);
        mTitleBar.setRightBtnStatus(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so this exit animation pair replaces the default transition.
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtfile_viewer);
        initActionBar(this);
        presenter = new FilePreviewPresenter(this);
        presenter.init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The presenter returns true when it has consumed the back press; only when it returns
        // false does the activity close.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroyView();
    }

    /**
     * Otto subscriber: while this object is registered on a bus, each posted GroupStub is
     * forwarded to presenter.onSyncPersonEvent, and the event's contents are not read.
     */
    @Subscribe
    public void onSyncPersonEvent(GroupStub event) {
        presenter.onSyncPersonEvent();
    }

}
