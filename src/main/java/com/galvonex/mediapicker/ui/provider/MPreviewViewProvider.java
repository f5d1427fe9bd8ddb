/*
 * Drives the media preview screen. It binds the activity's title bar, pager, send, edit and
 * original-image controls, and handles their clicks, page changes and gesture-close callbacks.
 * initView must run before the other handlers, because it sets config and creates the adapter that
 * most methods read; initTitleBar also reads config. The selection is the list returned by the
 * presenter's getSelectedList: this class edits that list in place and announces changes over
 * EventBus with SelectionState or SelectItemEvent. Leaving the screen returns either an OK result
 * with the chosen files and the original flag, or a cancelled result with the capture flag.
 */
package com.galvonex.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.BaseAnimCloseViewPager;
import com.github.chrisbanes.photoview.HackyViewPager;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.mediapicker.listener.ItemChangeListener;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.state.SelectItemEvent;
import com.galvonex.mediapicker.picker.state.SelectionState;
import com.galvonex.mediapicker.presenter.PreviewPresenter;
import com.galvonex.mediapicker.ui.adapter.MediaPreviewAdapter;
import com.galvonex.mediapicker.util.MediaListUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览页的视图控制
 */

public class MPreviewViewProvider implements View.OnClickListener, ViewPager.OnPageChangeListener, BaseAnimCloseViewPager.IAnimClose, ItemChangeListener {

    private TitleBar mTitleBar;
    private TextView sendView;
    private HackyViewPager viewPager;

    private Activity mActivity;
    private MediaPreviewAdapter previewAdapter;
    private TextView originalTextView;
    private ImageView originalPicView;

    private RelativeLayout bottomBar;
    /**
     * Presenter that owns the selected list, the original-image flag and the preview config.
     */
    private PreviewPresenter host;
    private TextView editView;
    /**
     * Assigned only in initView, and only when the presenter supplies a preview config; it stays
     * null before that.
     */
    private MPreviewConfig config;

    /**
     * Views are looked up at once, so the activity's content view must already be set when this
     * runs.
     */
    public MPreviewViewProvider(PreviewPresenter host) {
        this.host = host;
        mActivity = host.getActivity();
        bindViews(mActivity);
    }

    private void bindViews(Activity activity) {
        mTitleBar = activity.findViewById(R.id.titlebar);
        sendView = activity.findViewById(R.id.tv_send_image);
        viewPager = activity.findViewById(R.id.gallery);
        bottomBar = activity.findViewById(R.id.bottom_bar);
        originalPicView = activity.findViewById(R.id.bottom_original_pic);
        originalTextView = activity.findViewById(R.id.bottom_original_text);
        editView = activity.findViewById(R.id.tv_edit);

        sendView.setOnClickListener(this);
        editView.setOnClickListener(this);
        originalPicView.setOnClickListener(this);
        originalTextView.setOnClickListener(this);

        // Registers for the gesture-close callbacks onClose and onAnimProgress.
        viewPager.setiAnimClose(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity. The title bar's right button reaches this method only
        // because initTitleBar registers this object as its listener.
        if (v == sendView) {
            finishWithResult();
        } else if (v == editView) {
            openEditor();
        } else if (v == originalTextView || v == originalPicView) {
            toggleOriginal();
        } else if (v == mTitleBar.getTopRightBtn()) {
            toggleCurrentSelection();
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        List<BMediaFile> selectedList = host.getSelectedList();
        ArrayList<BMediaFile> files;
        // With an empty selection, the current page's item alone is returned.
        if (!ResourceUtils.isCollectionEmpty(selectedList)) {
            files = new ArrayList<>(selectedList);
        } else {
            files = new ArrayList<>();
            files.add(previewAdapter.getCurrentItem());
        }
        boolean openOriginal = host.isOpenOriginal();
        // 计算是否有视频超过5分钟
        if (!ResourceUtils.isCollectionEmpty(files)) {
            for (BMediaFile file : files) {
                if (file instanceof VideoFile) {
                    // 5 * 60 * 1000 = 300000 ms, five minutes. A video of 300001 ms shows a dialog
                    // and aborts the whole send, so no result is set; exactly 300000 ms passes.
                    if (((VideoFile) file).getDuration() > 5 * 60 * 1000) {
                        DialogUtils.createActivityDialog(mActivity, ResourceUtils.getStringById(R.string.mp_share_video_over_limit), ResourceUtils.getStringById(R.string.mp_ok), null);
                        return;
                    }
                }
            }
        }
        // The caller receives the file list and the original-image flag under these two keys.
        data.putExtra("EXTRA_MEDIA_PICK_DATA", files);
        data.putExtra("EXTRA_OPEN_ORIGIN", openOriginal);
        mActivity.setResult(Activity.RESULT_OK, data);
        mActivity.finish();
    }

    private void openEditor() {
        BMediaFile curItem = previewAdapter.getCurrentItem();
        // The editor opens only for a current item with a non-empty path; otherwise the tap does
        // nothing.
        if (curItem != null && !TextUtils.isEmpty(curItem.getPath())) {
            MediaPickerConfig.startImageEditWithSavePath(mActivity, curItem.getPath());
        }
    }

    private void toggleOriginal() {
        boolean toOpen = true;
        // The tag holds the current original-image state. A null tag counts as off, so the first
        // tap turns it on.
        Object tag = originalPicView.getTag();
        if (tag != null) {
            boolean isOpen = (boolean) tag;
            if (isOpen) {
                toOpen = false;
            }
        }
        originalPicView.setTag(toOpen);
        host.setOpenOriginal(toOpen);
        originalPicView.setBackgroundResource(
                toOpen ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        List<BMediaFile> selectedList = host.getSelectedList();
        boolean selRes = false;
        // 切换原图时，当前图片自动选中
        if (selectedList.size() < config.maxCount && !config.singleType) {
            BMediaFile currentFile = previewAdapter.getCurrentItem();
            if (currentFile != null) {
                int idx = MediaListUtils.indexOfFile(currentFile, selectedList);
                if (idx < 0 && selectedList.size() < config.maxCount) {
                    selectedList.add(currentFile);
                    mTitleBar.setRightBtnIcon(R.drawable.common_select_check);
                    updateSendButton(selectedList);
                    selRes = true;
                }
            }
        }
        // Posted on every toggle; the flag says only whether this toggle added the current item.
        EventBus.getDefault().post(new SelectionState(selRes));
    }

    private void toggleCurrentSelection() {
        BMediaFile currentFile = previewAdapter.getCurrentItem();
        if (currentFile != null) {
            if (currentFile instanceof VideoFile) {
                // The five-minute check runs before the membership test, so a video of more than
                // 300000 ms can be neither selected nor unselected here.
                if (((VideoFile) currentFile).getDuration() > 5 * 60 * 1000) {
                    DialogUtils.createActivityDialog(mActivity, ResourceUtils.getStringById(R.string.mp_share_video_over_limit), ResourceUtils.getStringById(R.string.mp_ok), null);
                    return;
                }
            }
            List<BMediaFile> selectedList = host.getSelectedList();
            int idx = MediaListUtils.indexOfFile(currentFile, selectedList);
            // An item already in the list is removed; otherwise it is added if there is room.
            if (idx >= 0) {
                selectedList.remove(idx);
                mTitleBar.setRightBtnIcon(R.drawable.common_select_uncheck);
            } else {
                // The size check comes before the single-type clear. With maxCount 1 and one item
                // already selected, tapping another item shows the limit toast instead of
                // replacing the first one. The toast text is formatted with the current count.
                if (selectedList.size() >= config.maxCount) {
                    String exceedMsg = ResourceUtils.getStringFormatted(R.string.mp_max_select_count_limit,
                            String.valueOf(selectedList.size()));
                    SafeToast.showShortToast(mActivity, exceedMsg);
                    return;
                }
                // 单选类型
                if (config.singleType) {
                    // Single-type selection keeps at most the newly tapped item.
                    selectedList.clear();
                }
                selectedList.add(currentFile);
                mTitleBar.setRightBtnIcon(R.drawable.common_select_check);
            }
            updateSendButton(selectedList);
            // Posted after every add or remove, not after rejected taps.
            EventBus.getDefault().post(new SelectItemEvent());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onStart() {
    }

    public void initView() {
        MPreviewConfig previewConfig = host.getPreviewConfig();
        // With no preview config, nothing is set up and config and previewAdapter stay null.
        if (previewConfig != null) {
            this.config = previewConfig;
            int ctrVisibility = config.showOriginal ? View.VISIBLE : View.INVISIBLE;
            originalPicView.setVisibility(ctrVisibility);
            originalTextView.setVisibility(ctrVisibility);
            // 记录原图状态
            boolean openOriginal = host.isOpenOriginal();
            originalPicView.setTag(openOriginal);
            originalPicView.setBackgroundResource(
                    openOriginal? R.drawable.common_select_check : R.drawable.common_select_uncheck);

            int editVisibility = config.showEdit ? View.VISIBLE : View.INVISIBLE;
            editView.setVisibility(editVisibility);
            viewPager.setEnableGestureClose(config.enableGesture);
            MediaPickerManager pickerManager = MediaPickerManager.getInstance();

            List<BMediaFile> mediaFileList = pickerManager.getMediaFiles();
            if (previewConfig.pageFrom == 1) {
                MediaFolder currentFolder = pickerManager.getCurrentFolder();
                // When pageFrom is 1, the pager shows a copy of the current folder's files, or an
                // empty list if there is no current folder. Otherwise it shows
                // config.displayFileList.
                ArrayList<BMediaFile> dataFiles = currentFolder != null ? new ArrayList<>(currentFolder.getMediaFileList()) : new ArrayList<>();
                previewAdapter = new MediaPreviewAdapter(mActivity, dataFiles);
            } else {
                previewAdapter = new MediaPreviewAdapter(mActivity, config.displayFileList);
            }

            previewAdapter.setExtraParams(pickerManager.getEditedPaths());
            previewAdapter.setListener(this);
            int anchorPosition = previewConfig.anchorPosition;
            // The adapter and pager are both given the anchor position. The page listener is
            // attached only after the jump, so the first page's icon comes from updateSelectState
            // below rather than from onPageSelected.
            previewAdapter.setCurrentPosition(anchorPosition);
            viewPager.setAdapter(previewAdapter);
            // The "n/total" title stays hidden until onPageSelected sets it.
            mTitleBar.getTopTitleView().setVisibility(View.INVISIBLE);
            viewPager.setCurrentItem(anchorPosition);

            viewPager.setOnPageChangeListener(this);

            if (config.hideBottomBar) {
                bottomBar.setVisibility(View.INVISIBLE);
            }

            // Both the count and the initial check icon are computed from the manager's
            // getMediaFiles list, not from the presenter's selected list.
            updateSendButton(mediaFileList);
            updateSelectState(previewAdapter.getCurrentItem(), mediaFileList);
        }
    }

    /**
     * The text is reset each call before the count is appended, so repeated calls do not stack
     * counts. Example: with three selected and counts enabled on a multi-select picker, the label
     * becomes "Send(3)" or "Confirm(3)", depending on fromJs.
     */
    private void updateSendButton(List<BMediaFile> selectedList) {
        sendView.setText(ResourceUtils.getStringById(config.fromJs ? R.string.mp_confirm : R.string.mp_send));
        if (config.showCountOnSendBtn && !ResourceUtils.isCollectionEmpty(selectedList)
                && !config.singleType) {
            sendView.append("(" + selectedList.size() + ")");
        }
    }

    private void updateSelectState(BMediaFile currentFile, List<BMediaFile> mediaFileList) {
        // A null or absent file gives an index below 0 and so shows the unchecked icon.
        boolean selected = MediaListUtils.indexOfFile(currentFile, mediaFileList) >= 0;
        mTitleBar.setRightBtnIcon(
                selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        // Only PictureFile items can be edited; videos and null disable the edit button.
        editView.setEnabled(currentFile instanceof PictureFile);
    }

    /**
     * Backing out returns RESULT_CANCELED and reports only whether the picker was launched by
     * capture.
     */
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("EXTRA_LAUNCHED_CAPTURE", config.launchedByCapture);
        mActivity.setResult(Activity.RESULT_CANCELED, data);
        mActivity.finish();
    }

    @Override
    public void onClose(View v) {
        // Called when the pager finishes a gesture close; the activity exits with the down_out
        // animation.
        mActivity.finish();
        mActivity.overridePendingTransition(-1, R.anim.down_out);
    }

    @Override
    public void onAnimProgress(float progress) {
        // Both bars return only when progress is exactly 1.0. Any other value hides them, and the
        // bottom bar comes back only if hideBottomBar is false.
        if (progress == 1.0) {
            mTitleBar.setVisibility(View.VISIBLE);
            if (!config.hideBottomBar)
                bottomBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.INVISIBLE);
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adapter callback. When pageFrom is 3 it closes the page. Otherwise it flips the title bar,
     * and unless hideBottomBar is set also the bottom bar, between VISIBLE and GONE.
     */
    @Override
    public void onItemInserted(int position, Object item) {
        // Ignores callbacks that arrive once the activity is already finishing.
        if (mActivity.isFinishing()) {
            return;
        }
        if (config.pageFrom == 3) {
            mActivity.finish();
            return;
        }
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        if (config.hideBottomBar) return;

        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemRemoved(int position, Object item) {

    }

    @Override
    public void onPageSelected(int position) {
        BMediaFile item = previewAdapter.getItem(position);
        // Pages whose item is null leave the bars unchanged.
        if (item != null) {
            //更新底部和头部的选中状态和预览状态
            List<BMediaFile> selectedList = host.getSelectedList();
            int idx = MediaListUtils.indexOfFile(item, selectedList);
            boolean riSelected = idx != -1;
            mTitleBar.setRightBtnIcon(
                    riSelected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
            // Example: position 2 of 10 items shows "3/10".
            mTitleBar.setTopTitle((position + 1) + "/" + previewAdapter.getCount());

            // Recomputes the same check icon from the selected list and also enables or disables
            // the edit button for this item.
            updateSelectState(item, host.getSelectedList());
        }
    }

    /**
     * Reads config, so this must run after initView has set it. hideTopBar hides only the right
     * select button; the rest of the bar stays visible.
     */
    public void initTitleBar() {
        mTitleBar.setSystemStatusBg(mActivity);
        mTitleBar.setTitlebarBackground(mActivity.getResources().getColor(R.color.fc2_50));
        mTitleBar.getTopTitleView().setTextColor(mActivity.getResources().getColor(R.color.fc6));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_back_dark_v8_mp);
        if (config.hideTopBar) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }
        mTitleBar.setRightBtnEnable(true);
        // Routes the right button's clicks to onClick, where they toggle the current item's
        // selection.
        mTitleBar.setTopRightClickListener(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from activities started here are handled by the presenter.
        host.onActivityResult(requestCode, resultCode, data);
    }

    public void onRefreshEditedMapEvent(String originPath, String editPath) {
        Logger2.debug("MediaPicker", "onRefreshEditedMapEvent: originPath=" + originPath + "\n,editPath =" + editPath);
        // Replaces originPath with editPath in the adapter's items. previewAdapter must already
        // exist when this is called.
        previewAdapter.replaceItemPath(originPath, editPath);
    }


    public void onRelease() {
        // The adapter exists only if initView found a preview config, hence the null check.
        if (previewAdapter != null) {
            previewAdapter.onRelease();
        }
    }
}
