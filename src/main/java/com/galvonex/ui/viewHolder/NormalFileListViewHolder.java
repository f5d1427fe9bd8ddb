/*
 * Runs the file-picker screen: it reads launch options from the activity's intent, shows a paged
 * file list in a RecyclerView, and lets the user open folders, preview files and toggle selections
 * that go back in the result intent. Folder navigation is a stack of FolderInfo entries, each
 * holding its own page number, cached files and load-all flag, so going back rebuilds the parent
 * listing from its cache without a request. Pages are asked for through FileListPresenter at
 * offset (pageNum - 1) * PAGE_SIZE; results return through onFilesLoaded or onError, which drive
 * the loading footer. The constructor must run first, then initView, because requestPage and the
 * callbacks use the views that initView looks up.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewUtils;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.KdFileItem;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.util.ImageListUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.domain.FolderInfo;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileListPresenter;
import com.galvonex.utils.FilePreviewDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 文件选择Activity viewHolder
 */
public class NormalFileListViewHolder extends EmotionPanelBase implements FileListPresenter.FileCallback {

    private KdNormalFileListActivity activity;
    private FileListPresenter presenter;

    private FileItemList fileDataSource;
    /**
     * The bottom entry is the folder from the intent's "folderId" extra; the top entry is the
     * folder now shown, and every request, result check and page counter uses peek().
     */
    private Stack<FolderInfo> folderStack;
    /**
     * May be seeded from the intent's "fileList" extra so earlier picks stay checked; entries are
     * matched by tp-or-file id, ignoring case, not by reference.
     */
    private List<KdFileInfo> selectedFiles; //选中的文件

    private KdFileMainViewHolder.FileType fileType;

    private RecyclerView fileListRecyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private LoadingFooter loadingFooter;
    private LinearLayout noFileView;

    private boolean selectFileMode = true; //是否自由选择文件模式（默认打开）
    private boolean pptShare = false; //选择PPT分享文件

    /**
     * Besides sizing requests, a page shorter than this marks the folder as fully loaded, and it
     * decides between an insert notification and a full refresh.
     */
    private final int PAGE_SIZE = 20;  //每页文件的页面大小
    private final int noMoreFileThreshold = 8; //超过该数量时显示“没有更多文件”
    private final int firstPageNum = 1;

    /**
     * Written in onScrolled and read in onScrollStateChanged; when load more is disabled it keeps
     * its last value (0 at first).
     */
    private int lastVisiblePosition;
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!AppConfig2.isLoadMoreEnabled()) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            // GridLayoutManager extends LinearLayoutManager, so the single-column grid set in
            // initView is matched by this first check.
            if (manager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            } else if (manager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Skipping while a page is loading or the folder is fully loaded keeps one scroll from
            // firing duplicate or useless requests.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            int itemCount = mLayoutManager.getChildCount();
            int totalCount = mLayoutManager.getItemCount();
            // The pre-decrement turns the count into the last index: with 21 items the next page
            // loads only when scrolling stops with position 20 visible.
            if (itemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == --totalCount) {
                loadNextPage(getRequestType(fileType));
            }
        }
    };

    /**
     * 文件选中Item的回调
     */
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Clicks on positions that hold no file, or on an empty list, are ignored before any
            // lookup.
            if (fileDataSource.isEmpty() || position >= fileDataSource.getSize()) return;
            KdFileInfo fileInfo = fileDataSource.getFileInfoAt(position);
            switch (v.getId()) {
                //点击icon/checkBox 选中文件
                case R.id.left_check_icon:
                case R.id.item_check:
                    toggleSelection(position);
                    break;
                case R.id.item_image:
                    if (fileInfo != null)
                        onFileClick(fileInfo);
                    break;
                // A click elsewhere on the row opens a folder, and for a file it either toggles
                // the selection or opens it, depending on selectFileMode.
                default:
                    if (fileInfo.isFolder()) {
                        enterFolder(fileInfo);
                    } else {
                        if (selectFileMode) { //如果是自由选择文件，点击文件直接选中
                            toggleSelection(position);
                        } else { //否则点击直接打开
                            onFileClick(fileInfo);
                        }
                    }
                    break;
            }
        }
    };

    /**已选文件的数量**/
    private int selectedCount = 0;

    /**
     * Intent defaults: free selection on, PPT sharing off, request type 0 (my files), selected
     * count 0. The count comes from "selectSize", separate from the size of "fileList".
     */
    public NormalFileListViewHolder(KdNormalFileListActivity activity) {
        this.activity = activity;
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", true);
        pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        fileType = parseFileType(activity.getIntent().getIntExtra("requestType", 0));
        selectedCount = this.activity.getIntent().getIntExtra("selectSize", 0);

        // 接口Intent传递的数据
        selectedFiles = (List<KdFileInfo>) this.activity.getIntent()
                .getSerializableExtra("fileList");
        // An empty list stands in for a missing extra so toggleSelection and finishWithResult can
        // use it directly.
        if (selectedFiles == null) {
            selectedFiles = new ArrayList<>();
        }
        fileDataSource = new FileItemList(selectFileMode);
        folderStack = new Stack<>();
        folderStack.add(new FolderInfo(activity.getIntent().getStringExtra("folderId")));
        presenter = new FileListPresenter();
        presenter.setFileCallback(this);
    }

    /**
     * Builds a single-column grid with a loading footer, hides the search bar and header, sets the
     * send button from the preset count, then requests the first page.
     */
    public void initView() {
        fileListRecyclerView = activity.findViewById(R.id.fileListRv);
        fileListRecyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        fileListRecyclerView.setOnScrollListener(mOnScrollListener);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        adapter.setItems(fileDataSource.getItems());

        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setBackgroundColor(activity.getResources().getColor(R.color.fc2));
        fileListRecyclerView.setAdapter(headerFooterAdapter);
        RecyclerViewUtils.attachFooter(fileListRecyclerView, loadingFooter.getView());
        activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
        activity.findViewById(R.id.ll_myfile_header).setVisibility(View.GONE);
        noFileView = activity.findViewById(R.id.fag_nofile_view);
        updateSendButton(selectedCount);
        // Page 1 makes requestPage clear the list and ask for offset 0.
        folderStack.peek().pageNum = firstPageNum;
        requestPage(getRequestType(fileType));
    }


    /**
     * Inverse of parseFileType: shared gives 2, public gives 3, and anything else gives 1.
     */
    private int getRequestType(KdFileMainViewHolder.FileType type) {
        if (type == KdFileMainViewHolder.FileType.TYPE_SHARE_FILE) {
            return 2;
        }
        if (type == KdFileMainViewHolder.FileType.TYPE_PUBLIC_FILE) {
            return 3;
        }
        return 1;
    }

    /**
     * Both 0 and unknown codes fall back to my files.
     */
    private KdFileMainViewHolder.FileType parseFileType(int requestType) {
        switch (requestType) {
            case 1:
                return KdFileMainViewHolder.FileType.TYPE_MYFILE;
            case 2:
                return KdFileMainViewHolder.FileType.TYPE_SHARE_FILE;
            case 3:
                return KdFileMainViewHolder.FileType.TYPE_PUBLIC_FILE;
            case 0:
            default:
                return KdFileMainViewHolder.FileType.TYPE_MYFILE;
        }
    }

    private void updateFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        // Text changes only for TheEnd: past 8 files the "no more files" string shows, otherwise
        // the text is blank so short lists stay quiet.
        if (LoadingFooter.State.TheEnd == state) {
            if (fileDataSource.getSize() > noMoreFileThreshold) {
                loadingFooter.setText(R.string.file_chat_nomorefile);
            } else {
                loadingFooter.setText("");
            }
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * @return true表示已返回上一个目录，false表示本身就是第一层目录，不能返回了
     */
    public boolean popFolder() {
        // The stack is popped before the check, so popping the root leaves it empty and returns
        // false. Otherwise the parent is rebuilt from its cached files with current selections
        // marked, and the footer is set from its load-all flag.
        folderStack.pop();
        if (folderStack.isEmpty()) {
            return false;
        }
        fileDataSource.clearSource();
        fileDataSource.addFiles(folderStack.peek().fileInfoList, selectedFiles);
        updateFooterState(folderStack.peek().isLoadAll ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
        updateEmptyView();
        headerFooterAdapter.notifyDataSetChanged();
        return true;
    }

    private void updateEmptyView() {
        List<ListItem> items = fileDataSource.getItems();
        if (items != null && items.size() > 0) {
            noFileView.setVisibility(View.GONE);
        } else {
            noFileView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The new entry's page state comes from FolderInfo's constructor; requestPage clears the shown
     * list when that page number is at most 1.
     */
    private void enterFolder(KdFileInfo fileInfo) {
        folderStack.add(new FolderInfo(fileInfo.getTpFileId()));
        activity.getTitleBar().setTopTitle(fileInfo.getFileName());
        requestPage(getRequestType(fileType));
    }

    /**
     * Membership is found by id, so a file handed in through the intent is deselected on its first
     * tap; the list, the row's check mark and the counter are all updated together.
     */
    private void toggleSelection(int position) {
        KdFileInfo fileInfo = fileDataSource.getFileInfoAt(position);
        int index = indexOfFile(selectedFiles, fileInfo);
        if (index >= 0) { //不选中
            selectedFiles.remove(index);
            fileDataSource.getItemAt(position).setChecked(false);
            selectedCount--;
        } else {
            selectedFiles.add(fileInfo);
            fileDataSource.getItemAt(position).setChecked(true);
            selectedCount++;
        }
        updateSendButton(selectedCount);
    }

    /**
     * 判断文件是否在列表中
     *
     * @param files    文件list
     * @param fileInfo 需要判断的文件
     * @return -1表示文件不在文件list中
     */
    private int indexOfFile(List<KdFileInfo> files, KdFileInfo fileInfo) {
        // After a case-insensitive id match, indexOf on the matched element itself returns its
        // position.
        for (KdFileInfo kdFileInfo : files) {
            if (kdFileInfo.getTpOrFileId().equalsIgnoreCase(fileInfo.getTpOrFileId())) {
                return files.indexOf(kdFileInfo);
            }
        }

        return -1;
    }

    /**
     * Zero disables the button and shows the plain label; for example 3 enables it and formats the
     * label with 3.
     */
    private void updateSendButton(int selectedCount) {
        if (selectedCount == 0) {
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
            activity.getTitleBar().setRightBtnText(R.string.file_send);
        } else {
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
            activity.getTitleBar().setRightBtnText(activity.getString(R.string.file_send_size, selectedCount));
        }
    }

    private void onFileClick(KdFileInfo fileInfo) {
        if (fileInfo == null) return;
        // In PPT-share mode a local copy is returned at once as a path with RESULT_OK; without
        // one, the preview opens with request code 0x14 to wait for a result.
        if (pptShare) {
            String localPath = FileOpenUtils.getLocalFilePath(fileInfo);
            // 本地已有文件，直接返回文件路径
            if (!StringUtils2.isEmpty(localPath)) {
                Intent intent = new Intent();
                intent.putExtra("extra_share_file", localPath);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            } else { // 本地没有文件，打开预览界面并等待返回结果
                openFileForResult(fileInfo, 0x14);
            }
        } else {
            // A file counts as an image when its extension maps to the image icon resource.
            if (ImageUitls.scanImage(fileInfo.getFileExt(), false) == R.drawable.v10_file_icon_image) { //如果是图片格式文件
                previewImage(fileInfo);
            } else {
                openFileDefault(fileInfo);
            }
        }
    }

    /**
     * 预览文件
     */
    private void openFileDefault(KdFileInfo fileInfo) {
        FilePreviewDelegate.preview(activity, fileInfo);
    }

    /**
     * 预览文件后返回上一页面传应用分享
     */
    private void openFileForResult(KdFileInfo fileInfo, int requestCode) {
        FilePreviewDelegate.openPreview(activity, null, fileInfo, null, null, pptShare, true, requestCode);
    }

    /**
     * 预览图片
     */
    private void previewImage(KdFileInfo kdFileInfo) {
        // Gathers every image in the current list in order, finds the tapped one by file id,
        // reorders the list around it and opens the gallery at its new index; if no image matches,
        // nothing opens. Each list item is cast to KdFileItem.
        if (fileDataSource.isEmpty()) return;
        ArrayList<ImageInfo> imageInfos = new ArrayList<>();
        int index = -1;
        for (ListItem item : fileDataSource.getItems()) {
            KdFileInfo fileInfo = ((KdFileItem) item).getFileInfo();
            if (fileInfo == null) continue;
            if (ImageUitls.scanImage(fileInfo.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.idOnServer = fileInfo.getFileId();
                // The GIF flag comes from the extension's suffix, ignoring case.
                if (fileInfo.getFileExt().toLowerCase().endsWith("gif")) { //标记gif格式图片
                    imageInfo.isGifType = 1;
                } else {
                    imageInfo.isGifType = 0;
                }

                imageInfo.mSize = fileInfo.getFileLength();
                imageInfo.fromServer = 1;
                imageInfos.add(imageInfo);
                if (kdFileInfo.getFileId().equals(fileInfo.getFileId())) {
                    index = imageInfos.size() - 1;
                }
            }
        }
        if (index >= 0) {
            ArrayList<ImageInfo> images = ImageListUtils.reorderList(index, imageInfos);
            int selectedIndex = ImageListUtils.indexOfImage(images, kdFileInfo.getFileId());
            MultiImagesFrameActivity.start(activity, "", images, selectedIndex);
        }
    }

    /**
     * 返回选择结果（点完成时）
     */
    public void finishWithResult(int resultCode) {
        // Besides the selection, the "pLink" and "type" extras from the launch intent are passed
        // back unchanged.
        Intent intent = new Intent();

        // 接口Intent传递的数据
        intent.putExtra("fileList", (Serializable) selectedFiles);
        boolean pLink = activity.getIntent().getBooleanExtra("pLink", false);
        intent.putExtra("pLink", pLink);
        String type = activity.getIntent().getStringExtra("type");
        intent.putExtra("type", type);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * 没有更多数据，第一页且无数据时显示没有文件
     *
     * @param isLoadParamsPageZeroArg 本次请求是否没有返回任何数据
     */
    private void onNoMoreData(boolean isLoadParamsPageZeroArg) {
        updateFooterState(LoadingFooter.State.TheEnd);

        // The empty view shows only when the first page itself came back empty; pageNum is not
        // advanced on empty results, so it is still 1 then.
        if (1 == folderStack.peek().pageNum && isLoadParamsPageZeroArg) {
            noFileView.setVisibility(View.VISIBLE);
        }
        // Recorded so popFolder can restore the TheEnd footer when coming back to this folder.
        folderStack.peek().isLoadAll = true;
    }


    private void loadNextPage(int fileType) {
        requestPage(fileType);
    }

    private void requestPage(int requestType) {
        updateFooterState(LoadingFooter.State.Loading);
        noFileView.setVisibility(View.GONE);
        // A first-page request clears the old rows before loading. Offset example: pageNum 3 asks
        // for 20 files starting at 40.
        if (folderStack.peek().pageNum <= 1) {
            fileDataSource.clearSource();
            headerFooterAdapter.notifyDataSetChanged();
        }
        presenter.loadFiles(
                folderStack.peek().pFolderId,
                requestType,
                (folderStack.peek().pageNum - 1) * PAGE_SIZE,
                PAGE_SIZE);
    }

    @Override
    public void onFilesLoaded(List<KdFileInfo> data, String folderId, int requestType) {
        if (ActivityUtils.isActivityInvalid(this.activity)) {
            return;
        }
        // A page for a folder other than the one now shown is dropped.
        if (!TextUtils.equals(folderId, folderStack.peek().pFolderId)) {
            return;
        }
        // An empty or null page ends loading without advancing pageNum.
        if (data == null || data.isEmpty()) {
            onNoMoreData(true);
            return;
        }
        // Cached for popFolder, and pageNum advances so the next request moves to the next offset.
        folderStack.peek().fileInfoList.addAll(data);
        ++folderStack.peek().pageNum;

        // Taken before adding, so it is the first new file's index.
        int startIndex = fileDataSource.getSize();
        fileDataSource.addFiles(data, selectedFiles);
        // A short page, say 7 of 20, means the folder has no more files.
        if (data.size() < PAGE_SIZE) {
            onNoMoreData(false);
        } else {
            updateFooterState(LoadingFooter.State.Idle);
        }
        // From the second page on only the new range is announced: startIndex 20 passes 21 and 20
        // items; a first page gets a full refresh.
        if (startIndex >= PAGE_SIZE) {
            headerFooterAdapter.notifyItemRangeInserted(startIndex + 1, data.size());
        } else {
            headerFooterAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String error, int requestType) {
        if (ActivityUtils.isActivityInvalid(this.activity)) {
            return;
        }
        // Returning the footer to Idle leaves pageNum as it was, so the next idle scroll at the
        // end asks for the same page again.
        updateFooterState(LoadingFooter.State.Idle);
    }
}
