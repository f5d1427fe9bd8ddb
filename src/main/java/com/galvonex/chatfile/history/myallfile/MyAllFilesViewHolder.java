/*
 * Shows a user's files in a group as a paged, single-column list with a loading footer, fetching
 * 21 files per request through MyAllFilesLoader and receiving results through its callback.
 * initViews builds the adapter chain and starts the first load. Scrolling to the last row while
 * the footer is idle requests the next page. Successful loads append to the shared
 * FileListDataSource, advance pageIndex and set the footer to Idle or TheEnd, while an empty first
 * page or a failed load swaps the list for the no-file view. Tapping an image runs a permission
 * and validity check before opening a gallery of nearby images, and other files go to the file
 * previewer.
 */
package com.galvonex.chatfile.history.myallfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.filelist.FileListDataSource;
import com.melvenix.android.ui.filelist.KdFileListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewholder.BaseActivityViewHolder;
import com.melvenix.android.util.ImageInfoFactory;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.UserFilesRequest;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.oppobiz.file.validity.FileValidityChecker;
import com.galvonex.oppobiz.file.validity.ValidCheckData;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.FileLinkUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * description：文件分页加载view
 */
public class MyAllFilesViewHolder extends BaseActivityViewHolder implements View.OnClickListener, MyAllFilesLoader.Callback {

    private MyAllFilesActivity activity;
    private FileListDataSource fileSource;

    /**
     * Last adapter position seen on screen, updated in onScrolled only while scroll loading is
     * enabled and compared against the last adapter position when scrolling stops.
     */
    private int lastVisiblePosition;
    private String mGroupId;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    private LinearLayout contentLayout;

    private LinearLayout noFileLayout;

    private LoadingFooter loadingFooter;

    private MyAllFilesLoader fileLoader;


    private TextView uploadTextView;

    /**
     * Files to rebuild the list from in restoreList, created empty in the constructor; when it is
     * empty the list reloads from page 0 instead.
     */
    private List<KdFileInfo> pendingFiles;

    /**
     * Set once a short or empty page arrives, so restoreList can put the footer back in the end
     * state instead of Idle.
     */
    private boolean endReached;

    private final String mUserId;

    /**
     * Page size used both as the request limit and as the offset step; a page with fewer files
     * than this marks the end of the data.
     */
    private final int PAGESIZE = 21;
    /**
     * The end-of-list text is shown only when more than this many files are loaded, so a short
     * list ends with a blank footer.
     */
    private final int nomoreFileThreshold = 8;
    /**
     * Index of the next page to request; onFilesLoaded increments it after every successful
     * response, even an empty one.
     */
    private int pageIndex = 0;
    private Handler mHandler;

    private GridLayoutManager gridLayoutManager;
    private RecyclerView fileListView;
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Routes row clicks by the clicked view's id: the row or its image opens the file, while the
     * owner label opens that owner's file list.
     */
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View view, int pos) {
            int mId = view.getId();
            if (mId == R.id.common_list_item || mId == R.id.item_image) {
                openItem(fileSource.getFileAt(pos));
                onFileOwnerClick(fileSource.getFileAt(pos));
            } else if (mId == R.id.tv_fileowner) {
                onFileOwnerClick(fileSource.getFileAt(pos));
                showOwnerFiles(fileSource.getFileAt(pos));

            }
        }
    };

    /**
     * Setup that needs no views; the data source, adapter and footer are created later in
     * initViews, so the span lookup below must not run before then.
     */
    public MyAllFilesViewHolder(MyAllFilesActivity activity, String groupId, String userId) {
        this.activity = activity;
        this.mGroupId = groupId;
        this.mUserId = userId;
        fileLoader = new MyAllFilesLoader();
        fileLoader.setCallback(this);
        pendingFiles = new ArrayList<>();
        mHandler = new Handler();
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and footer rows take every span so they stretch across the row instead of
                // filling one grid cell.
                if (headerFooterAdapter.isHeader(position) || headerFooterAdapter.isFooter(position)) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
        });
        itemDecoration = new DividerGridItemDecoration(this.activity, R.drawable.bg_listview_diver_v10);
    }

    /**
     * Besides setting the state, picks the end text: with 8 or fewer files loaded, for example 5,
     * the footer shows an empty string instead of the no-more-files message.
     */
    private void updateFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileSource.getSize() > nomoreFileThreshold) {
                loadingFooter.setEndTextRes(R.string.file_chat_nomorefile);
            } else {
                loadingFooter.setEndText("");
            }
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    @Override
    public void initViews() {
        // Wires the adapters and footer before restoreList, because restoreList may call loadPage,
        // which writes to the footer and the data source created here.
        this.contentLayout = activity.findViewById(R.id.content_layout);
        this.noFileLayout = activity.findViewById(R.id.fag_nofile_view);
        fileListView = activity.findViewById(R.id.fileListRv);
        fileListView.setOnScrollListener(mOnScrollListener);
        fileListView.addItemDecoration(itemDecoration);
        fileSource = new FileListDataSource();
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        // The adapter is handed the data source's item list itself, so later addFiles calls show
        // up after a notify without setting items again.
        adapter.setItems(fileSource.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        fileListView.setAdapter(headerFooterAdapter);
        RecyclerViewUtils.setFooterView(fileListView, loadingFooter.getView());
        // With no item animator, page appends and full refreshes redraw immediately.
        fileListView.setItemAnimator(null);
        uploadTextView = activity.findViewById(R.id.tv_uploadfile);
        uploadTextView.setOnClickListener(this);

        // Replaces the manager built in the constructor; the one installed here has a span count
        // of 1 and keeps the default span lookup, so files show as one column.
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanCount(1);
        fileListView.setLayoutManager(gridLayoutManager);
        restoreList();
    }

    @Override
    public void onDestroyView() {
        // Cancels the outstanding file request so no callback arrives after the view is gone.
        fileLoader.cancel();
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_uploadfile) {
            openFileSelector();
        }
    }

    public static final int ACTION_REQUEST_SELECT_FILE_FROM_MY_FILES = 100;
    public static final int ACTION_REQUEST_FILE_GALLERY = 99;

    /**
     * Opens the file picker in selection mode under request code 100.
     */
    public void openFileSelector() {
        TrackUtils.reportEvent("msg_myfile");
        Intent intent = new Intent(activity, MyFileActivity.class);
        intent.putExtra("selectFileMode", true);
        activity.startActivityForResult(intent, ACTION_REQUEST_SELECT_FILE_FROM_MY_FILES);
    }

    /**
     * Shows the list area again, then either reloads from page 0 or redraws the kept files and
     * restores the footer to end or idle depending on endReached.
     */
    private void restoreList() {
        contentLayout.setVisibility(View.VISIBLE);
        noFileLayout.setVisibility(View.GONE);
        if (pendingFiles == null || pendingFiles.isEmpty()) {
            pageIndex = 0;
            loadPage(pageIndex);
        } else {
            fileSource.clearSource();
            fileSource.addFiles(pendingFiles, false, false, false);
            notifyDataChanged();
            if (endReached) {
                onNoMoreData(false);
            } else {
                updateFooterState(LoadingFooter.State.Idle);
            }
        }
    }

    /**
     * The no-file view appears only for an empty result on page 0, for example a first load that
     * returns nothing; an empty later page just ends the footer.
     */
    private void onNoMoreData(boolean firstPage) {
        updateFooterState(LoadingFooter.State.TheEnd);
        if (pageIndex == 0 && firstPage) {
            showNoFileView();
        }
        endReached = true;
    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // When scroll loading is disabled, lastVisiblePosition keeps its previous value, so
            // the check in onScrollStateChanged is not driven by scrolling.
            if (!AppConfig2.isScrollLoadEnabled()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = gridManager.findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Blocks duplicate requests while one page is in flight and stops further requests
            // once the end was reached.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();

            // Load the next page once scrolling stops on the last item
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (totalItemCount - 1)) {

                // Requests the page at the current pageIndex, which onFilesLoaded already advanced
                // past the last loaded page.
                loadNextPage(pageIndex);

            }
        }
    };

    private void loadNextPage(int i) {
        loadPage(pageIndex);
    }

    /**
     * Page 0 clears the list before requesting, so a reload starts empty; other pages append.
     * Offsets are pageIndex times 21, for example page 2 asks for files 42 to 62.
     */
    public void loadPage(int pageIndex) {
        updateFooterState(LoadingFooter.State.Loading);
        if (pageIndex <= 0) {
            fileSource.clearSource();
            notifyDataChanged();
        }

        UserFilesRequest request = new UserFilesRequest();
        request.userId = mUserId;
        request.groupId = mGroupId;
        request.offset = pageIndex * PAGESIZE;
        request.limit = PAGESIZE;
        fileLoader.requestFiles(request);
    }

    @Override
    public void onLoadSucceeded(Object result) {
        // The loader result is cast to a list of KdFileInfo without checking its element type.
        onFilesLoaded((List<KdFileInfo>) result);
    }

    /**
     * Stamps the group id on each file before adding it, so later previews and owner lists carry
     * the group.
     */
    public void onFilesLoaded(List<KdFileInfo> result) {
        if (!ResourceUtils.isCollectionEmpty(result)) {
            for (KdFileInfo kdFileInfo : result) {
                kdFileInfo.setGroupId(mGroupId);
            }
        }
        if (!ResourceUtils.isCollectionEmpty(result)) {
            int startCount = fileSource.getSize();
            fileSource.addFiles(result, false, false, false);
            // A page shorter than 21, for example 9 files, means no further data, so the footer
            // switches to the end state.
            if (result.size() < PAGESIZE) {//最后
                onNoMoreData(false);
                updateFooterState(LoadingFooter.State.TheEnd);
            } else {
                updateFooterState(LoadingFooter.State.Idle);
            }
            // The first page forces a full redraw; later pages report only the inserted range.
            if (startCount >= PAGESIZE) {
                // For example, a second page arriving with 21 files already shown is reported as
                // 21 insertions at position 21; a first page, with fewer than 21 shown, gets a
                // full refresh.
                notifyItemsInserted(startCount, result.size());
            } else {
                notifyDataChanged();
            }
        } else {
            onNoMoreData(true);
        }
        // Runs for empty and non-empty pages alike, so the next scroll request moves one page
        // further.
        pageIndex++;
    }

    @Override
    public void onLoadFailed() {
        updateFooterState(LoadingFooter.State.TheEnd);
        showNoFileView();
    }

    private void showNoFileView() {
        contentLayout.setVisibility(View.GONE);
        noFileLayout.setVisibility(View.VISIBLE);
        uploadTextView.setVisibility(View.VISIBLE);
    }
    public void notifyDataChanged() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    public void notifyItemsInserted(int positionStart, int count) {
        headerFooterAdapter.notifyItemRangeInserted(positionStart, count);
    }

    /**
     * Entry point for row taps; always opens in the checked mode, so image files go through the
     * validity check.
     */
    private void openItem(KdFileInfo file) {
        if (file == null) {
            return;
        }
        openFile(file, false);
    }

    private void onFileOwnerClick(KdFileInfo file) {
    }

    /**
     * Sets this screen's group id on the file in place and returns the same object, so the
     * caller's file is changed too.
     */
    private KdFileInfo withGroupId(KdFileInfo file) {
        file.setGroupId(this.mGroupId);
        return file;
    }

    /**
     * Opens the owner's file list, passing the owner id and the file itself with the group id set.
     */
    private void showOwnerFiles(KdFileInfo file) {
        Intent intent = new Intent(activity, MyFileListActivity.class);
        intent.putExtra("filepersonshareiconkey", true);
        intent.putExtra("extra_wbuserid_key", file.getOwnerId());
        intent.putExtra("filepersonshareiconinfokey", withGroupId(file));
        activity.startActivity(intent);
    }

    /**
     * Files whose icon resolves to the image icon, when not opened unchecked, go through the
     * permission and validity check; everything else goes straight to the previewer.
     */
    private void openFile(KdFileInfo file, boolean unSafe) {
        if (file == null) {
            return;
        }
        int drawableId = ImageUitls.getFileIconRes(file.getFileExt(), false);
        if (!unSafe && drawableId == R.drawable.v10_file_icon_image) {
            checkValidityAndOpen(file);
        } else {
            openInFileViewer(file, unSafe);
        }
    }

    /**
     * Hands the group-stamped file to the shared previewer with request code 102.
     */
    private void openInFileViewer(KdFileInfo file, boolean unSafe) {
        file = withGroupId(file);
        FilePreviewDelegate.openPreview(activity, null, file,
                "fromwheremsgvalue", null,
                false, unSafe, 102);
    }

    /**
     * Without picture permission only a toast is shown. Files above 8388608 bytes (8 MiB) skip the
     * validity check and go to the plain preview; smaller images are checked by file id and parsed
     * upload date, and the gallery opens from the checker's callback.
     */
    private void checkValidityAndOpen(KdFileInfo file) {
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        long fileLength = file.getFileLength();
        if (fileLength > 8388608L) {
            FilePreviewDelegate.preview(activity, file);
            return;
        }
        ValidCheckData checkData = ValidCheckData.make(file.getFileId(), ResourceUtils.parseDate(file.getUploadDate()));
        FileValidityChecker.check(checkData, () -> onValidityChecked(file));
    }

    private void onValidityChecked(KdFileInfo file) {
        showImageGallery(file);
    }

    /**
     * Collects every loaded image file in list order, remembering where the tapped file falls; if
     * the tapped file is not among them, nothing opens.
     */
    private void showImageGallery(KdFileInfo file) {
        if (fileSource.isEmpty()) {
            return;
        }
        int targetPhotoPosition = -1;
        ArrayList<ImageInfo> photos = new ArrayList<>();
        for (ListItem kdViewHolder : fileSource.getItems()) {
            // Assumes every item in the data source is a KdFileListItem; another item type here
            // would throw a ClassCastException.
            KdFileInfo f = ((KdFileListItem) kdViewHolder).getFileInfo();
            if (ImageUitls.getFileIconRes(f.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                // Every image takes its own encryption flag.
                photos.add(ImageInfoFactory.toImageInfo(f, f.isEncrypted()));
                if (file.getFileId().equals(f.getFileId())) {
                    targetPhotoPosition = photos.size() - 1;
                }
            }
        }
        if (targetPhotoPosition < 0) {
            return;
        }
        // The gallery gets only the images near the tapped one, so its position is looked up again
        // by file id in the shortened list instead of reusing targetPhotoPosition.
        photos = ImageListUtils.getNearbyImages(targetPhotoPosition, photos);
        int position = ImageListUtils.indexOfFileId(photos, file.getFileId());
        // The flag passed to the gallery is the inverse of whether the group counts as an external
        // group.
        boolean isOutNet = !FileLinkUtils.isExtGroup(mGroupId);
        MultiImagesFrameActivity.startWithImageListAndColleagueBtn(activity, "", photos, position, false, isOutNet);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;  //分割线

        private int dividerSize;

        public DividerGridItemDecoration(Context context, int imageId) {
            // Loads the divider drawable from the given resource id; its intrinsic height sets
            // both the drawn line and the bottom offset.
            mDivider = context.getResources().getDrawable(imageId);
            dividerSize = DensityUtils.dip2px(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);
        }


        /**
         * Paints the divider just below each visible child, spanning the child's width plus
         * margins and the drawable's intrinsic width.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            int itemCount = parent.getAdapter().getItemCount();
            // Skips the header at adapter position 0 and the last one, the footer, so neither gets
            // a divider below it.
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position == 0 || position == itemCount - 1) {
                    continue;
                }
                RecyclerView.LayoutParams params =
                        (RecyclerView.LayoutParams) child.getLayoutParams();
                int left = child.getLeft() - params.leftMargin;
                int right =
                        child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = gridLayoutManager.getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            if (itemPosition == 0 || ((itemPosition + 1) == childCount)) {
                return;
            } else {
                // Leaves room under every other row equal to the divider's intrinsic height, which
                // is where drawHorizontal paints it.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        }
    }


}
