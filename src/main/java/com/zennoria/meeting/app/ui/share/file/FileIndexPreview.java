/*
 * Controls the page-index view of a shared file: a label showing the current page out of the
 * total. The pager moves only by page indexes observed from the view model. Each pushed index is
 * stored and applied without animation, and the pager's page listener rewrites the label, so the
 * label follows whichever page is selected. The stop button's visibility tracks the observed host
 * state. In portrait the label slides away while the share controls are visible; in landscape the
 * control state is published instead.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingManager;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;

/**
 * Preview for everyone except the sharer. Swiping is off, the page follows the index pushed
 * through getPageCount, and only the host can stop sharing.
 */
class FileIndexPreview extends FilePreviewBase {

    private TextView indexText;
    /**
     * Distance, read from meeting_dp_44, that the label slides down when it is hidden in portrait.
     */
    private int translationY;

    FileIndexPreview(MeetingViewModel viewModel,
            LifecycleOwner lifecycleOwner, View root, boolean isPortrait, ShareFileCtoModel fileCto,
            int index) {
        super(viewModel, lifecycleOwner, root, isPortrait, fileCto, index);
        final ViewStub stub = findViewById(R.id.meeting_fra_share_file_vs_index);
        stub.inflate();
        indexText = findViewById(R.id.meeting_file_index_tv);
        translationY = (int) getContext().getResources().getDimension(R.dimen.meeting_dp_44);
        // Landscape shows the label at rest right away.
        if (!isPortrait) {
            indexText.setVisibility(View.VISIBLE);
            indexText.setAlpha(1);
            indexText.setTranslationY(0);
        }
    }

    @Override
    void setupContent() {

        // Sets the initial stop button state. The host observer below updates it when the host
        // role changes.
        setStopVisible(MeetingManager.getInstance().isHost());

        viewPager.setScroll(false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Builds a 1-based label from the selected position. Pushed indexes reach the
                // label through this listener.
                indexText.setText(
                        ResourceUtils.getStringFormatted(R.string.meeting_share_format_page_index,
                                position + 1, fileModel.getUrlList().size()));
            }
        });
        viewModel.getLiveData()
                .getPageCount()
                .observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Integer>() {

                    @Override
                    protected void onNonNullChanged(Integer integer) {
                        applyIndex(integer);
                    }

                    protected void applyIndex(Integer integer) {
                        // Storing index as well means getShareState reports the page being
                        // followed.
                        index = integer;
                        // No animation: the viewer jumps straight to the pushed page.
                        viewPager.setCurrentItem(integer, false);
                    }
                });
        viewModel.getLiveData()
                .getIsHostData()
                .observeWithReset(lifecycleOwner, new ThreadMutableLiveData.EntityObserver<Boolean>() {

                    @Override
                    protected void onNonNullChanged(Boolean aBoolean) {
                        applyHostState(aBoolean);
                    }

                    protected void applyHostState(Boolean aBoolean) {
                        setStopVisible(aBoolean);
                    }
                });
        // Set once for the starting index, because the base class moved the pager before this page
        // listener was added.
        indexText.setText(
                ResourceUtils.getStringFormatted(R.string.meeting_share_format_page_index,
                        index + 1, fileModel.getUrlList().size()));
    }

    @Override
    public void onControlVisible(boolean visible) {
        super.onControlVisible(visible);
        // Controls visible: slide the label down by translationY, fade it out, then make it GONE.
        // Controls hidden: make it VISIBLE as the animation starts and slide it back to 0 at full
        // opacity.
        if (portrait) {
            if (visible) {
                indexText.animate()
                        .translationY(translationY).alpha(0)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                indexText.setVisibility(View.GONE);
                            }
                        }).start();

            } else {
                indexText.animate()
                        .translationY(0).alpha(1)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                indexText.setVisibility(View.VISIBLE);
                            }
                        }).start();
            }
        } else {
            // Publishes false in the expanded slot, as this view has no thumbnail strip.
            viewModel.getLiveData()
                    .getControlVisibleLiveData()
                    .setValue(Pair.create(visible, false));
        }
    }
}
