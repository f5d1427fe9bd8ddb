/*
 * Runs the file-share screen for the user who is sharing. It pairs a swipeable page pager with a
 * horizontal strip of thumbnails, and keeps both in step with page indexes pushed from the view
 * model. Swiping or tapping a thumbnail updates index, sends it through the link helper, scrolls
 * and highlights the strip, and rewrites the page label. A pushed size change sets index first, so
 * the pager listener does not send it back. The arrow collapses or expands the strip, and in
 * portrait the strip hides while the share controls are shown. The first finished expansion shows
 * a one-time guide popup above the arrow.
 */
package com.zennoria.meeting.app.ui.share.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvenix.android.util.ResourceUtils;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.galvonex.log.Logger2;
import com.galvonex.utils.ViewClickUtils;
import com.zennoria.meeting.app.R;
import com.zennoria.meeting.app.helper.MeetingGuideStatus;
import com.zennoria.meeting.app.ui.MeetingViewModel;
import com.zennoria.meeting.app.ui.file.ShareFileCtoModel;
import com.zennoria.meeting.app.ui.widget.FileGuideWindow;
import com.zennoria.meeting.app.ui.widget.ScrollSpeedLinearLayoutManger;

class FileHorizontalPreview extends FilePreviewBase {

    private static final String TAG = "b";
    private FileThumbAdapter thumbAdapter;

    /**
     * Starts from the persisted guide flag. checkAndShowGuide sets both this field and the flag,
     * so the guide shows at most once per instance and is skipped when the flag was already set at
     * construction.
     */
    private boolean guideShown = MeetingGuideStatus.isGuideFlag1Set();
    /**
     * True while the strip sits at offset 0, false while it is pushed down to the collapsed
     * offset. onControlVisible restores this state when the controls hide in portrait.
     */
    private boolean previewExpanded = true;
    private FileGuideWindow guideWindow;
    private LinearLayout previewLayout;
    private ViewGroup arrowLayout;
    private ImageView arrowView;
    private RecyclerView recyclerView;
    private TextView indexText;

    FileHorizontalPreview(MeetingViewModel viewModel,
            LifecycleOwner lifecycleOwner, View root, boolean isPortrait, ShareFileCtoModel fileCto,
            int index) {
        super(viewModel, lifecycleOwner, root, isPortrait, fileCto, index);
        // The strip's layout lives in a stub, so the stub must be inflated before the lookups
        // below can find its views.
        ViewStub stub = findViewById(R.id.meeting_fra_share_file_vs_preview);
        stub.inflate();

        previewLayout = findViewById(R.id.meeting_file_preview);
        arrowLayout = findViewById(R.id.meeting_file_preview_ly_arrow);
        arrowView = findViewById(R.id.meeting_file_preview_arrow);
        recyclerView = findViewById(R.id.meeting_file_preview_rv);
        indexText = findViewById(R.id.meeting_file_preview_index);

        // In landscape the strip is shown at rest at once. In portrait it keeps its inflated state
        // until onControlVisible animates it.
        if (!isPortrait) {
            previewLayout.setVisibility(View.VISIBLE);
            previewLayout.setAlpha(1);
            previewLayout.setTranslationY(0);
        }
    }

    @Override
    void setupContent() {
        setStopVisible(true);

        // The sharer may swipe through pages.
        viewPager.setScroll(true);

        thumbAdapter = new FileThumbAdapter(getContext(), fileModel.getUrlList(), index);
        final ScrollSpeedLinearLayoutManger layoutManager = new ScrollSpeedLinearLayoutManger(
                getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Transparent dividers sized by meeting_dp_6 only add gaps between thumbnails.
        recyclerView.addItemDecoration(
                new VerticalDividerItemDecoration.Builder(getContext()).sizeResId(
                        R.dimen.meeting_dp_6)
                        .colorResId(android.R.color.transparent)
                        .build()
        );
        // Side padding depends on orientation: meeting_dp_11 in portrait, meeting_dp_59 in
        // landscape.
        final int padding = (int) getContext()
                .getResources()
                .getDimension(portrait ? R.dimen.meeting_dp_11 : R.dimen.meeting_dp_59);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setAdapter(thumbAdapter);
        // Start the strip at the page being shown. The adapter already highlights that page
        // through its constructor argument.
        recyclerView.scrollToPosition(index);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stops echoes. The size-change observer sets index before moving the pager, so
                // the page change it causes ends here and is not sent back through
                // requestPageIndex.
                if (index == position) {
                    return;
                }
                index = position;
                viewModel.getLinkHelper().requestPageIndex(index);
                updateIndex();
            }
        });
        thumbAdapter.setOnSelectListener(new FileThumbAdapter.OnSelectListener() {
            @Override
            public void onSelectionChanged(int prev, int current, boolean fromTouch) {
                // Only taps move the pager, and selections made by updateIndex arrive with
                // fromTouch false, so there is no loop. Trace: tap thumbnail 4 while on 2, the
                // pager animates to 4, onPageSelected sets index 4 and calls updateIndex, and
                // selectPosition(4) finds 4 already selected and only sends a reload payload.
                if (fromTouch) {
                    viewPager.setCurrentItem(current, true);
                }
            }
        });
        ViewClickUtils.setOnClick(arrowLayout, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                togglePreview();
            }
        });
        // Jump without animation. index already equals this position, so if the page listener
        // fires it returns early.
        viewPager.setCurrentItem(index, false);
        // The label is 1-based: index 0 with 5 urls passes 1 and 5 to the format string.
        indexText.setText(
                ResourceUtils.getStringFormatted(R.string.meeting_share_format_page_index,
                        index + 1, fileModel.getUrlList().size()));
        viewModel.getLiveData()
                .getSizeChange()
                .observe(lifecycleOwner, new Observer<Pair<Integer, Integer>>() {
                    @Override
                    public void onChanged(@Nullable Pair<Integer, Integer> page) {
                        // index is set before the pager moves, so the resulting onPageSelected
                        // returns early. updateIndex is then called here directly to bring the
                        // strip and label in line.
                        index = page.first;
                        viewPager.setCurrentItem(index);
                        updateIndex();
                    }
                });
    }

    /**
     * Brings the strip and label to index. It smooth-scrolls the thumbnail into view, highlights
     * it (the select listener gets fromTouch false when the selection changes), and rewrites the
     * 1-based label.
     */
    private void updateIndex() {
        recyclerView.smoothScrollToPosition(index);
        thumbAdapter.selectPosition(index);
        indexText.setText(
                ResourceUtils.getStringFormatted(R.string.meeting_share_format_page_index,
                        index + 1, fileModel.getUrlList().size()));

    }

    @Override
    public void onControlVisible(boolean visible) {
        super.onControlVisible(visible);
        // In portrait the strip and the controls take turns. Showing the controls slides the strip
        // down by its own height, fades it out, and then removes it from layout. Hiding the
        // controls brings the strip back in its last expanded or collapsed state.
        if (portrait) {
            if (visible) {
                previewLayout.animate()
                        .translationY(previewLayout.getHeight())
                        .alpha(0)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                previewLayout.setVisibility(View.GONE);
                            }
                        })
                        .start();
            } else {
                setPreviewExpanded(previewExpanded);
            }
        } else {
            // In landscape the strip is not animated here. The control visibility and the expanded
            // state are published together for observers of the live data.
            viewModel.getLiveData()
                    .getControlVisibleLiveData()
                    .setValue(Pair.create(visible, previewExpanded));
        }
    }

    private void togglePreview() {
        setPreviewExpanded(!previewExpanded);

    }

    /**
     * Expanded moves the strip to offset 0 with the arrow upright. Collapsed moves it down by
     * meeting_share_file_preview with the arrow turned 180 degrees, still visible and fully
     * opaque. Both branches set VISIBLE when the animation starts, because the strip may be GONE
     * after being hidden.
     */
    private void setPreviewExpanded(boolean expanded) {
        if (expanded) {
            arrowView.setRotation(0);
            previewLayout.animate()
                    .translationY(0)
                    .alpha(1F)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            previewLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            Logger2.debug(TAG, "onAnimationEnd: ");
                            // The guide check runs only after an expand animation ends, never
                            // after a collapse.
                            checkAndShowGuide();
                        }
                    })
                    .start();
        } else {
            arrowView.setRotation(180);
            previewLayout.animate()
                    .translationY(
                            getContext().getResources()
                                    .getDimension(R.dimen.meeting_share_file_preview))
                    .alpha(1F)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            previewLayout.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }
        // The flag is stored after the animation starts. In landscape the new state is then
        // published together with the current control visibility.
        previewExpanded = expanded;
        if (!portrait) {
            viewModel.getLiveData()
                    .getControlVisibleLiveData()
                    .setValue(Pair.create(isControlVisible(), previewExpanded));
        }

    }

    @Override
    public void release() {
        super.release();
        // Dismiss the guide popup so it does not stay on screen after this controller is released.
        if (guideWindow != null && guideWindow.isShowing()) {
            guideWindow.dismiss();
        }
    }

    private void checkAndShowGuide() {
        Logger2.debug(TAG, "checkAndShowGuide: ");
        if (guideShown) {
            return;
        }

        // Mark the guide as shown, both in memory and through MeetingGuideStatus, before showing
        // it, so later expand animations return early instead of opening more windows.
        guideShown = true;
        MeetingGuideStatus.setGuideFlag1();
        guideWindow = new FileGuideWindow(getContext());
        final int[] location = new int[2];
        arrowLayout.getLocationOnScreen(location);

        // x is 0. y puts the guide's bottom at the arrow's screen top, moved down by
        // meeting_guide_circle_half. For example, arrow top 1000, guide height 300 and half-circle
        // 20 give y 720.
        guideWindow.showAtLocation(arrowLayout, Gravity.NO_GRAVITY, 0,
                location[1] - guideWindow.getContentView().getMeasuredHeight() +
                        (int) getContext().getResources()
                                .getDimension(R.dimen.meeting_guide_circle_half));
    }
}
