/*
 * Shared base for the two file-share preview modes. The static factory picks the mode, and the
 * constructor stores the file model and the starting page. It then builds the pager, whose page
 * taps toggle the share controls, and binds the title to the observed topic. Subclasses provide
 * setupContent, and index is the shared 0-based current page that getShareState reports.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.ui.NoScrollViewPager;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.common.ShareSelection;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;
import com.zennoria.meeting.app.ui.share.common.ShareController;

abstract class FilePreviewBase extends ShareController {

    ShareFileCtoModel fileModel;
    NoScrollViewPager viewPager;
    /**
     * 0-based current page. Subclasses update it as pages change.
     */
    int index;

    static FilePreviewBase create(MeetingViewModel meetingViewModel, LifecycleOwner lifecycleOwner,
            View root, boolean isVertical, ShareFileCtoModel fileCto, int index) {

        // The sharing user gets the thumbnail preview, everyone else gets the page index only.
        if (MeetingManager.getInstance().isCurrentUser(fileCto.getShareUserId())) {
            return new FileHorizontalPreview(meetingViewModel, lifecycleOwner, root, isVertical,
                    fileCto,
                    index);
        } else {
            return new FileIndexPreview(meetingViewModel, lifecycleOwner, root, isVertical,
                    fileCto,
                    index);
        }
    }


    FilePreviewBase(MeetingViewModel viewModel,
            LifecycleOwner lifecycleOwner, View root, boolean isPortrait,
            ShareFileCtoModel fileCto, int index) {
        super(viewModel, lifecycleOwner, root, isPortrait);
        this.fileModel = fileCto;
        this.index = index;
        // Runs inside the base constructor, before subclass fields are initialised and before
        // subclasses inflate their stubs, so it may only use members of this class and
        // ShareController.
        initView();
    }

    private void initView() {
        viewPager = findViewById(R.id.meeting_fra_share_file_vp);
        final FilePagerAdapter adapter = new FilePagerAdapter(getContext(), fileModel.getUrlList(),
                new FilePagerAdapter.OnPageClickListener() {

                    @Override
                    public void onClick() {
                        toggleVisible();
                    }
                });
        viewPager.setAdapter(adapter);
        // Open the pager on the starting page.
        viewPager.setCurrentItem(index);
        viewModel.getLiveData().getTopic().observe(lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String title) {
                // Each observed topic is placed into the share title format string.
                setTitle(ResourceUtils.getStringFormatted(R.string.meeting_share_file_format_title,
                        title));
            }
        });

    }

    abstract void setupContent();

    @Override
    public void onStopClicked() {
        super.onStopClicked();
        // After the base handling, the share is ended through the attendee view model.
        viewModel.getAttendeeActionViewModel().stopShare();
    }

    @Override
    public ShareSelection getShareState() {
        // Snapshot of the landscape flag (the inverse of portrait) and the current 0-based page.
        return new ShareSelection(!portrait, fileModel).setIndex(index);
    }

}
