/*
 * Drives the media-picker screen as the view side of the presenter. It binds the grid, bottom bar
 * and title bar from the host Activity, then turns taps into presenter calls and preview launches.
 * Selection lives in the presenter's selected list. This view changes that list in place and
 * repaints only the visible check badges, instead of rebinding the whole grid. Call order matters:
 * the constructor binds views, then initView stores the config that initTitleBar, updateBottomBar
 * and the preview launchers read without null checks. The screen ends by putting the selection
 * into an Intent result and finishing the Activity.
 */
package com.galvonex.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.R;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.mediapicker.listener.MediaFolderListener;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.FolderListener;
import com.galvonex.mediapicker.picker.builder.MediaPreviewBuilder;
import com.galvonex.mediapicker.presenter.PickerPresenter;
import com.galvonex.mediapicker.ui.adapter.MediaPickerAdapter;
import com.galvonex.mediapicker.ui.popup.FolderPopupWindow;
import com.galvonex.mediapicker.ui.viewholder.BaseMpVHolder;
import com.galvonex.mediapicker.util.MediaListUtils;
import com.galvonex.utils.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description：媒体选择MVP中的View层
 */
public class MediaPickerView
        implements View.OnClickListener, FolderListener, MediaFolderListener {

    /**
     * Supplies the Activity, config, folder list and the mutable selected list that every
     * selection method edits directly.
     */
    private PickerPresenter presenter;

    private TitleBar mTitleBar;

    /**
     * 图库文件夹的遮罩区域
     */
    private View folderMaskView;
    private RecyclerView recyclerView;
    private TextView previewButton, editButton, originalTextButton, sendButton, scrollTipView;
    private ImageView originalImageView;

    /**
     * 一级文件夹列表
     */
    private FolderPopupWindow folderPopupWindow;
    /**
     * 对应图库的适配器对象
     */
    private MediaPickerAdapter mediaAdapter;

    /**
     * Kept as a field so clearCheckedHolders and updateCheckNumbers can ask for the first and last
     * visible positions.
     */
    private GridLayoutManager gridLayoutManager;

    /**
     * 图库容器view对应的上下文
     */
    private Activity mActivity;
    /**
     * 配置实体
     */
    private GalleryMConfig galleryConfig;

    /**
     * Views are looked up here, so the presenter's Activity must already have its content view
     * set.
     */
    public MediaPickerView(PickerPresenter presenter) {
        this.presenter = presenter;
        this.mActivity = presenter.getActivity();
        bindViews(mActivity);
    }

    /**
     * Registers this object as the click listener for all bottom-bar controls. It also creates the
     * adapter with an empty list, which is filled later by onFoldersLoaded or onFolderClicked.
     */
    public void bindViews(@NonNull Activity context) {
        scrollTipView = context.findViewById(R.id.tvScrollTip);
        mTitleBar = context.findViewById(R.id.titlebar);
        folderMaskView = context.findViewById(R.id.folderMaskView);
        recyclerView = context.findViewById(R.id.rvGallery);
        previewButton = context.findViewById(R.id.tvPreview);
        previewButton.setOnClickListener(this);
        editButton = context.findViewById(R.id.tvEdit);
        editButton.setOnClickListener(this);
        originalTextButton = context.findViewById(R.id.tvOriginal);
        originalTextButton.setOnClickListener(this);
        originalImageView = context.findViewById(R.id.ivOriginalPic);
        originalImageView.setOnClickListener(this);
        sendButton = context.findViewById(R.id.tvSendImage);
        sendButton.setOnClickListener(this);
        // Send stays disabled until updateBottomBar sees a non-empty selection.
        sendButton.setEnabled(false);

        // Four columns per row, so adapter positions 0 to 3 make up the first row.
        gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The date tip shows while the user drags and hides once scrolling stops; settling
                // leaves it as it was, so a fling keeps the tip until it comes to rest.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (View.VISIBLE == scrollTipView.getVisibility()) {
                            scrollTipView.setVisibility(View.GONE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (View.GONE == scrollTipView.getVisibility()) {
                            scrollTipView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:

                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the tip follows the first visible item during the
                // scroll.
                updateScrollTip(gridLayoutManager);
            }
        });
        mediaAdapter = new MediaPickerAdapter(presenter, new ArrayList<>());
        mediaAdapter.setItemListener(this);
        recyclerView.setAdapter(mediaAdapter);
    }

    /**
     * Reads the date label of the first visible item. A position outside the adapter range, such
     * as -1 when nothing is laid out, is skipped. An empty label keeps the previous text rather
     * than blanking the tip.
     */
    private void updateScrollTip(GridLayoutManager gridLayoutManager) {
        if (mediaAdapter == null) {
            return;
        }
        int firstVisibleItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItemPosition < mediaAdapter.getItemCount() && firstVisibleItemPosition >= 0) {
            BMediaFile item = mediaAdapter.getItem(firstVisibleItemPosition);
            if (item != null) {
                String displayDateModify = item.getDisplayDateModify();
                if (!TextUtils.isEmpty(displayDateModify)) {
                    scrollTipView.setText(displayDateModify);
                }
            }
        }

    }

    /**
     * Nothing changes when the presenter has no config, and galleryConfig then stays null. Most
     * later methods dereference galleryConfig, so this call with a config present must come before
     * them.
     */
    public void initView() {
        GalleryMConfig config = presenter.getGalleryConfig();
        if (config != null) {
            galleryConfig = config;
            sendButton.setText(galleryConfig.fromJs ? R.string.mp_confirm : R.string.mp_send);
            // INVISIBLE rather than GONE keeps the hidden controls' space, so the bottom-bar
            // layout does not shift between configurations.
            originalImageView.setVisibility(galleryConfig.showOrigin ? View.VISIBLE : View.INVISIBLE);
            originalTextButton.setVisibility(galleryConfig.showOrigin ? View.VISIBLE : View.INVISIBLE);
            editButton.setVisibility(galleryConfig.showEdit ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * The title's center layout reaches this method only after initTitleBar registers this object
     * as its listener.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.center_text_layout) {
            toggleFolderPopup();
        } else if (viewId == R.id.tvOriginal || viewId == R.id.ivOriginalPic) {
            //原图按钮
            toggleOriginal();
        } else if (viewId == R.id.tvPreview) {
            //预览
            onPreviewClick();
        } else if (viewId == R.id.tvEdit) {
            //编辑
            onEditClick();
        } else if (viewId == R.id.tvSendImage) {
            //发送或确定
            onSendClick();
        }
    }

    //点击发送或确定按钮
    private void onSendClick() {
        // Copies the selection so the Intent carries a snapshot that later edits to the
        // presenter's list cannot change.
        ArrayList<BMediaFile> list = new ArrayList<>(presenter.getSelectedList());
        setResultAndFinish(presenter.isOpenOriginal(), list);
    }

    /**
     * The caller reads the picked files and the original-size flag from these two extras after
     * RESULT_OK.
     */
    public void setResultAndFinish(boolean isOrigin, ArrayList<BMediaFile> data) {
        Intent intent = new Intent();
        intent.putExtra("EXTRA_MEDIA_PICK_DATA", data);
        intent.putExtra("EXTRA_OPEN_ORIGIN", isOrigin);
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    //处理编辑的逻辑
    private void onEditClick() {
        // Edit works on the element whose index findSinglePictureIndex returns; -1 means there is
        // nothing to edit. This matches the check updateBottomBar uses to enable the button.
        List<BMediaFile> selectedList = presenter.getSelectedList();
        int index = MediaListUtils.findSinglePictureIndex(selectedList);
        if (index > -1) {
            BMediaFile mediaFile = selectedList.get(index);
            if (mediaFile != null) {
                MediaPickerConfig.startImageEditWithSavePath(mActivity, mediaFile.getPath());
            }
        }
    }

    //点击预览按钮
    private void onPreviewClick() {
        // Previews the current selection from its first item; false means the anchor is not moved
        // to the last item.
        openPicker(false);
    }

    /**
     * 选择原图按钮切换状态
     */
    private void toggleOriginal() {
        // The boolean state is stored in the view's tag. A missing tag counts as false, so the
        // first tap turns original on.
        Object tag = originalImageView.getTag();
        boolean isSelected = tag != null ? (boolean) tag : false;
        isSelected = !isSelected;
        originalImageView.setTag(isSelected);
        // The presenter holds the flag that onSendClick later passes as EXTRA_OPEN_ORIGIN.
        presenter.setOpenOriginal(isSelected);
        originalImageView.setBackgroundResource(isSelected ?
                R.drawable.common_select_check :
                R.drawable.common_select_uncheck);
    }

    /**
     * Creates the popup once and afterwards only pushes the presenter's latest folder list into
     * it.
     */
    private void ensureFolderPopup() {
        if (folderPopupWindow == null) {
            folderPopupWindow = new FolderPopupWindow(mActivity, presenter.getMediaFolders(), this);
        } else {
            folderPopupWindow.updateFolders(presenter.getMediaFolders());
        }
    }

    //点击文件夹列表Title
    private void toggleFolderPopup() {
        // Refreshes the folder list before showing it, so a popup created earlier never shows
        // stale folders.
        if (folderPopupWindow == null) {
            folderPopupWindow = new FolderPopupWindow(mActivity, presenter.getMediaFolders(), this);
        } else {
            folderPopupWindow.updateFolders(presenter.getMediaFolders());
        }
        if (folderPopupWindow.isShowing()) {
            folderPopupWindow.dismiss();
            // The arrow turns back up on a direct dismiss; onListUpdated does the same when the
            // listener path closes it.
            mTitleBar.rotateFilterArrowUp();
        } else {
            mTitleBar.rotateFilterArrowDown();
            FolderPopupWindow popupWindow = folderPopupWindow;
            popupWindow.showAsDropDown(mTitleBar);
            // The mask appears only while the popup is open; onListUpdated hides it again.
            folderMaskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads galleryConfig.showMode, so it must run after initView has stored a config.
     */
    public void initTitleBar() {
        Context appContext = AppContext.getContext();
        if (mTitleBar.getTopLeftBtn() instanceof TextView) {
            ((TextView) mTitleBar.getTopLeftBtn()).setTextColor(ResourcesCompat.getColor(appContext.getResources(), R.color.fc1, null));
        }
        String title = MediaListUtils.getMediaTitle(galleryConfig.showMode);
        mTitleBar.setTopTitle(title);
        mTitleBar.getTopTitleView().setTextSize(17f);
        mTitleBar.setFilterArrowVisible(true);
        mTitleBar.setArrow(R.drawable.titlebar_icon_arrow_down, 0);
        if (mTitleBar.getTopLeftBtn() instanceof TextView) {
            TextView leftBtn = (TextView) mTitleBar.getTopLeftBtn();
            leftBtn.setTextSize(16f);
            leftBtn.setTextColor(ResourcesCompat.getColor(appContext.getResources(), R.color.fc1, null));
            leftBtn.setPadding(leftBtn.getPaddingLeft(), DensityUtils.dip2px(appContext, 5),
                    leftBtn.getPaddingRight(), leftBtn.getPaddingBottom());
        }
        mTitleBar.setRightBtnStatus(0);
        mTitleBar.setLeftBtnText(ResourceUtils.getStringById(R.string.btn_dialog_cancel));
        // Taps on the title area land in onClick under center_text_layout and open or close the
        // folder popup.
        mTitleBar.getCenterLayout().setOnClickListener(this);
    }

    /**
     * Undoes what toggleFolderPopup did when it opened the popup: it hides the mask and turns the
     * arrow back up.
     */
    @Override
    public void onListUpdated() {
        folderMaskView.setVisibility(View.GONE);
        mTitleBar.rotateFilterArrowUp();
    }

    /**
     * Shows the tapped folder's title and contents. The second argument 0 here contrasts with
     * onFoldersLoaded, which passes the current item count.
     */
    @Override
    public void onFolderClicked(@NonNull MediaFolder folder, int position) {
        //更新Title和列表数据
        mTitleBar.getTopTitleView().setText(folder.getFolderName());
        mediaAdapter.updateData(folder.getMediaFileList(), 0, false);
        // The manager gets a copy, not the folder shown in the popup.
        MediaPickerManager.getInstance().setCurrentFolder(folder.copy());
    }

    //文件夹列表数据加载完成回调
    public void onFoldersLoaded(List<MediaFolder> folders, boolean regroup) {
        // An empty or null result leaves the grid and popup untouched.
        if (ResourceUtils.isCollectionEmpty(folders)) {
            return;
        }
        ensureFolderPopup();

        // The first folder is treated as the one to display.
        MediaFolder currentFolder = folders.get(0);
        if (currentFolder != null) {
            if (!ResourceUtils.isCollectionEmpty(currentFolder.getMediaFileList())) {
                // Passes the adapter's current item count and the regroup flag, unlike
                // onFolderClicked, which passes 0 and false.
                mediaAdapter.updateData(currentFolder.getMediaFileList(),
                        mediaAdapter.getItemCount(), regroup);
            }
            // Only on a regroup does the popup highlight the first folder, the title switch to it,
            // and the bottom bar repaint.
            if (regroup) {
                folderPopupWindow.selectFolder(0);
                mTitleBar.getTopTitleView().setText(currentFolder.getFolderName());
                updateBottomBar(presenter.getSelectedList());
            }
        }

    }

    /**
     * When capture is enabled, adapter position 0 is the camera cell, so media items start at 1.
     */
    @Override
    public void onMediaClick(BMediaFile data, int position, View view) {
        if (mediaAdapter == null) {
            Logger2.debug("MediaPicker", "click error page status.");
            return;
        }
        if (position == 0 && mediaAdapter.isCaptureEnabled()) {
            presenter.openCamera();
            return;
        }
        if (data == null) {
            Logger2.debug("MediaPicker", "click invalid item.");
            return;
        }
        // A file deleted since the scan shows a video or picture toast instead of opening.
        if (TextUtils.isEmpty(data.getPath()) || !new File(data.getPath()).exists()) {
            if (data instanceof VideoFile) {
                ResourceUtils.showToast(ResourceUtils.getStringById(R.string.mp_video_have_deleted));
            } else {
                ResourceUtils.showToast(ResourceUtils.getStringById(R.string.mp_pic_have_deleted));
            }
            return;
        }
        // Removes the camera-cell offset. For example, with capture on, a tap on position 5
        // anchors the preview at index 4 of the media list.
        openPreview(mediaAdapter.isCaptureEnabled() ? (position - 1) : position);
    }

    //处理预览逻辑
    private void openPreview(int currentPos) {
        // Sets no display list, unlike openPicker, so the anchor indexes the media list rather
        // than the selection.
        MediaPreviewBuilder.from(mActivity)
                .maxCount(galleryConfig.maxCount)
                .anchorPosition(currentPos)
                .fromJs(galleryConfig.fromJs)
                .pageFrom(1)
                .showOriginal(galleryConfig.showOrigin)
                .showEdit(galleryConfig.showEdit)
                .showType(galleryConfig.showMode)
                .hideBottomBar(galleryConfig.hideBottomBar)
                .hideTopBar(galleryConfig.hideTopBar)
                .singleType(galleryConfig.singleType)
                .maxVideoDuration(galleryConfig.maxVideoDuration)
                .minVideoDuration(galleryConfig.minVideoDuration)
                .start(257);
    }

    //查看选中的结果
    private void openPicker(boolean launchedByCapture) {
        // Previews a copy of the current selection, so the preview gets its own list.
        MediaPreviewBuilder builder = MediaPreviewBuilder.from(mActivity);
        ArrayList<BMediaFile> list = new ArrayList<>(presenter.getSelectedList());
        int pos = 0;
        if (launchedByCapture) {
            //拍摄完成后跳转到预览，根据当前选择的size-1
            pos = Math.max(0, list.size() - 1);
        }
        builder.maxCount(galleryConfig.maxCount)
                .anchorPosition(pos)
                .pageFrom(2)
                .showOriginal(galleryConfig.showOrigin)
                .showEdit(galleryConfig.showEdit)
                .singleType(galleryConfig.singleType)
                .displayFileList(list)
                .fromJs(galleryConfig.fromJs)
                .showType(galleryConfig.showMode)
                .launchedByCapture(launchedByCapture)
                .maxVideoDuration(galleryConfig.maxVideoDuration)
                .minVideoDuration(galleryConfig.minVideoDuration)
                .hideBottomBar(galleryConfig.hideBottomBar)
                .hideTopBar(galleryConfig.hideTopBar)
                .start(257);
    }

    /**
     * Handles the check-mark tap. A missing file or an over-long video is rejected first. An
     * unselected item is then added, with single mode replacing the old selection. A selected item
     * is removed. Each path ends by repainting the bottom bar.
     */
    @Override
    public void onMediaSelectClick(BMediaFile data, int position, View view,
                                 BaseMpVHolder<BMediaFile> holder) {
        if (TextUtils.isEmpty(data.getPath()) || !new File(data.getPath()).exists()) {
            if (data instanceof VideoFile) {
                ResourceUtils.showToast(ResourceUtils.getStringById(R.string.mp_video_have_deleted));
            } else {
                ResourceUtils.showToast(ResourceUtils.getStringById(R.string.mp_pic_have_deleted));
            }
            return;
        }
        if (data instanceof VideoFile) {
            long duration = ((VideoFile) data).getDuration();
            // An over-long video gets an informational dialog and is left unselected.
            if (duration > 300000) {//300秒，5分钟
                DialogUtils.createSimpleDialog(mActivity, null,
                        ResourceUtils.getStringById(R.string.mp_share_video_over_limit),
                        ResourceUtils.getStringById(R.string.mp_ok), null);
                return;
            }
        }
        TextView tvCheckIcon = view.findViewById(R.id.tvCheck);
        ImageView ivCheckIcon = view.findViewById(R.id.ivCheck);
        List<BMediaFile> selectedList = presenter.getSelectedList();
        int index = MediaListUtils.indexOfFile(data, selectedList);
        // indexOfFile returns -1 when the file is not in the selection, so this branch adds it.
        if (index == -1) {
            if (galleryConfig.singleType) {
                ArrayList<BMediaFile> list = new ArrayList<>(selectedList);
                // Runs before clear() because it must search the old selection to find the visible
                // cell that is still checked.
                clearCheckedHolders(list);
                selectedList.clear();
                selectedList.add(data);
                tvCheckIcon.setVisibility(View.GONE);
                ivCheckIcon.setVisibility(View.VISIBLE);
                ivCheckIcon.setImageResource(R.drawable.common_select_check);
                updateBottomBar(selectedList);
                return;
            }
            // Checked before adding. With maxCount 9 and nine selected, the toast shows and the
            // selection stays at nine.
            if (galleryConfig.maxCount <= selectedList.size()) {
                SafeToast.showShortToast(AppContext.getContext(),
                        ResourceUtils.getStringFormatted(R.string.mp_max_select_count_limit,
                                String.valueOf(galleryConfig.maxCount)));
                return;
            }
            // The badge shows the item's position once added; with two already selected it reads
            // 3.
            tvCheckIcon.setText(String.valueOf(selectedList.size() + 1));
            tvCheckIcon.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
            ivCheckIcon.setImageResource(R.drawable.common_select_check);
            selectedList.add(data);
        } else {
            boolean hasUpdate = true;
            if (galleryConfig.singleType) {
                resetCheckView(tvCheckIcon, ivCheckIcon);
                selectedList.clear();
                updateBottomBar(selectedList);
                return;
            }
            resetCheckView(tvCheckIcon, ivCheckIcon);
            // The flag is computed before remove(). Removing the last-numbered item leaves every
            // other badge valid, so no renumbering is needed. Removing index 1 from A, B, C makes
            // C read 2.
            if (index == (selectedList.size() - 1)) {
                hasUpdate = false;
            }
            selectedList.remove(index);
            if (hasUpdate) {
                updateCheckNumbers(selectedList);
            }
        }
        updateBottomBar(selectedList);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void clearCheckedHolders(ArrayList<BMediaFile> list) {
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            BaseMpVHolder<BMediaFile> holder = ResourceUtils
                    .cast(recyclerView.findViewHolderForAdapterPosition(i));
            if (holder == null || holder.itemView.getTag(R.id.tag_media_item_data) == null) {
                continue;
            }
            BMediaFile mediaFile = (BMediaFile) holder.itemView.getTag(R.id.tag_media_item_data);
            int index = MediaListUtils.indexOfFile(mediaFile, list);
            if (index > -1) {
                //其中一个就行，找到了就不在继续。单选只允许处于选中状态的可见组件只有一个
                holder.updateCheckState(true, false, 0);
                break;
            }
        }
    }

    /**
     * Clears the number badge and returns both check views to their unchecked images.
     */
    private void resetCheckView(TextView tvCheckIcon, ImageView ivCheckIcon) {
        tvCheckIcon.setText("");
        tvCheckIcon.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
        ivCheckIcon.setImageResource(R.drawable.common_select_uncheck);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void updateCheckNumbers(List<BMediaFile> list) {
        int checkedSize = list.size();
        int first = gridLayoutManager.findFirstVisibleItemPosition();
        int last = gridLayoutManager.findLastVisibleItemPosition();
        int updateCount = 0;
        for (int i = first; i <= last; i++) {
            if (updateCount >= checkedSize) {
                break;
            }
            BaseMpVHolder<BMediaFile> holder = ResourceUtils
                    .cast(recyclerView.findViewHolderForAdapterPosition(i));
            if (holder == null || holder.itemView.getTag(R.id.tag_media_item_data) == null) {
                continue;
            }
            BMediaFile mediaFile = (BMediaFile) holder.itemView.getTag(R.id.tag_media_item_data);
            int index = MediaListUtils.indexOfFile(mediaFile, list);
            if (index > -1) {
                // index is at least 0 here, so index + 1 is already at least 1; with index 0 the
                // badge reads 1.
                holder.updateCheckState(false, true, Math.max(1, index + 1));
                updateCount++;
            }
        }
    }

    /**
     * Rebuilds the bottom bar from a selection list. An empty list disables preview, send and
     * edit. Otherwise send shows the count in multi mode; with three items it gets (3) appended.
     * Single mode leaves the count off.
     */
    private void updateBottomBar(List<BMediaFile> list) {
        int size = list.size();
        String sendTip = ResourceUtils
                .getStringById(galleryConfig.fromJs ? R.string.mp_confirm : R.string.send);
        String previewTip = ResourceUtils.getStringById(R.string.mp_preview);
        editButton.setVisibility(galleryConfig.showEdit ? View.VISIBLE : View.INVISIBLE);
        if (size <= 0) {
            previewButton.setEnabled(false);
            previewButton.setText(previewTip);

            sendButton.setText(sendTip);
            sendButton.setEnabled(false);

            editButton.setEnabled(false);
        } else {
            sendButton.setEnabled(true);
            if (!galleryConfig.singleType) {
                sendTip += "(" + size + ")";
            }
            sendButton.setText(sendTip);

            previewButton.setEnabled(true);

            int index = MediaListUtils.findSinglePictureIndex(list);
            // Edit is enabled by the same index test onEditClick uses, so the button is active
            // exactly when a tap would find a target.
            editButton.setEnabled(index != -1);
        }
    }

    /**
     * Tears down the presenter before releasing the adapter, which may be null.
     */
    public void onRelease() {
        presenter.onDestroy();
        if (mediaAdapter != null) {
            mediaAdapter.onRelease();
        }
    }

    /**
     * Rebinds every cell and repaints the bottom bar from the presenter's current selection,
     * rather than updating only visible badges.
     */
    public void onSelectItemEvent() {
        mediaAdapter.notifyDataSetChanged();
        updateBottomBar(presenter.getSelectedList());
    }

    public void onOpenOriginEvent(boolean needToRefresh) {
        // Takes the flag from the manager and copies it into the tag, so the next toggleOriginal
        // flips from this state.
        boolean isOrigin = MediaPickerManager.getInstance().isOpenOrigin();
        originalImageView.setBackgroundResource(isOrigin ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        originalImageView.setTag(isOrigin);
        if (needToRefresh) {
            mediaAdapter.notifyDataSetChanged();
            updateBottomBar(presenter.getSelectedList());
        }
    }

    /**
     * Public entry to openPicker; passing true anchors the preview at the last selected item.
     */
    public void reopenPicker(boolean launchedByCapture) {
        openPicker(launchedByCapture);
    }
}
