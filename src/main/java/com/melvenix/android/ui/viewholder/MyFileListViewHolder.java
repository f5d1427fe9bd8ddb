/*
 * Drives one file-list panel inside MyFileListActivity: it requests pages of file records from
 * FileOperationViewModel, keeps a separate list, page counter, load-end flag and selection for
 * each tab (doc, image, other, or a single all tab), and shows the current tab through a
 * header/footer RecyclerView adapter. onPanelShown must run first, because it binds the views and
 * builds headerFooterAdapter, which the span lookup and every later switch use. Loaded pages come
 * back through onFilesLoaded; non-empty pages are stored and also handed to the presenter under a
 * key built from request type and tab. onLoadFailed asks the presenter for that keyed list, which
 * arrives through onFileListLoaded. In select mode the chosen records are returned to the caller
 * activity as a result.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.model.KdFileItem;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileOperationViewModel;
import com.melvenix.android.util.ImageListUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.message.openserver.FileQueryRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.MyFileListActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.FilePreviewDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 汇总
 * 上传的文件、下载的文件、收藏的文件
 */
public class MyFileListViewHolder extends EmotionPanelBase implements View.OnClickListener, FileOperationViewModel.FileListCallback, FileOperationViewModel.FileLoadCallback {
    /**
     * Chooses the server endpoint and filters in createRequest and the empty-state text in
     * getEmptyHintRes; TYPE_ALL also hides the tab bar and skips keyed storage.
     */
    public enum RequestType {
        TYPE_UPLOAD,
        TYPE_DOWNLOAD,
        TYPE_COLLECT,
        TYPE_ALL,
    }

    /**
     * TYPE_NONE is the starting value only, so the first switchFileType call never matches the
     * current type and always loads.
     */
    public enum FileType {
        TYPE_DOC,
        TYPE_IMG,
        TYPE_OTHER,
        TYPE_ALL,
        TYPE_NONE,
    }

    private TextView searchDocView;
    private TextView searchImgView;
    private TextView searchOtherView;
    private View chooseDocView;
    private View chooseImgView;
    private View chooseOtherView;
    private LinearLayout contentLayout;
    private RecyclerView fileListRecyclerView;
    private LinearLayout sendFileLayout;
    private TextView sendFileButton;
    private TextView sendFileSecretButton;
    private ImageView noFileImage;
    private TextView noFileHintText;
    private View headerContent;

    private MyFileListActivity activity;
    private RequestType requestType;
    private FileType fileType = FileType.TYPE_NONE;
    private FileOperationViewModel presenter;
    private boolean selectFileMode;
    private boolean pptShareMode;
    private boolean resultFileIdMode;
    private PersonDetail targetPerson;
    private KdFileInfo groupFile;
    /**
     * Per-tab flags set by onLoadEnd once the tab's last page has arrived; switchFileType reads
     * them to restore the footer without asking again.
     */
    private boolean imgLoadEnd;
    private boolean docLoadEnd;
    private boolean otherLoadEnd;
    private boolean allLoadEnd;
    /**
     * Sent as the page size, and a page shorter than this is taken as the last page in
     * onFilesLoaded; e.g. a reply of 15 rows ends the tab, while 21 rows leaves the footer Idle so
     * scrolling loads more.
     */
    private final int PAGESIZE = 21;// 每页的数据的条数
    /**
     * If a tab ends with 8 rows or fewer, updateFooterState leaves the footer blank instead of
     * showing the no-more text.
     */
    private final int pageThreshold = 8;// 每页的数据的阀值
    /**
     * Per-tab 1-based page numbers; onFilesLoaded increments one only after a non-empty page, so a
     * value of 1 means no page has arrived yet.
     */
    private int docPage = 1;
    private int imgPage = 1;
    private int otherPage = 1;
    private int allPage = 1;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private LoadingFooter loadingFooter;
    /**
     * Ignores taps once the position is beyond the adapter's rows. The image view always opens the
     * file, the check icons always toggle selection, and any other view of the row toggles in
     * select mode or opens otherwise.
     */
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (!fileAdapter.isEmpty() && position < fileAdapter.getSize()) {
                KdFileInfo file = fileAdapter.getFileInfoAt(position);
                switch (view.getId()) {
                    case R.id.item_image:
                        openFile(file);
                        break;
                    case R.id.item_check:
                    case R.id.left_check_icon:
                        toggleSelection(position);
                        break;
                    default:
                        if (selectFileMode) {
                            toggleSelection(position);
                        } else {
                            openFile(file);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Written by onScrolled and read by onScrollStateChanged, so the load-more check uses the
     * position seen during the last scroll.
     */
    private int lastVisiblePosition;
    /**
     * Loads the next page when scrolling stops with the last adapter position visible; with the
     * footer attached that last position is the footer row.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Without network the remembered position is not updated, which keeps a stale value
            // from triggering a load.
            if (!AppConfig2.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Returning while Loading stops a second request for the same page; TheEnd means the
            // tab has no more pages.
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            if (visibleCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (totalItemCount - 1)) {//加载更多
                loadMore(fileType);
            }
        }
    };

    /**
     * Selected adapter positions, one list per tab, so switching tabs keeps each tab's choices;
     * sendSelectedFiles uses these positions as indices into the matching file list.
     */
    private List<Integer> selectedDocIndices = new ArrayList<>();
    private List<Integer> selectedImgIndices = new ArrayList<>();
    private List<Integer> selectedOtherIndices = new ArrayList<>();
    private List<Integer> selectedAllIndices = new ArrayList<>();

    /**
     * Holds the rows for the tab on screen only; the per-tab lists below keep every loaded record
     * so a tab can be redrawn without a request.
     */
    private FileItemList fileAdapter;
    private List<KdFileInfo> docFiles;
    private List<KdFileInfo> imgFiles;
    private List<KdFileInfo> otherFiles;
    private List<KdFileInfo> allFiles;
    /**
     * Reused on each keyed save: cleared, filled with the page's records and handed to cacheFiles.
     */
    private List<KdFileInfo> pendingFileInfos = new ArrayList<>();
    private RecyclerView.ItemDecoration dividerDecoration;
    private GridLayoutManager gridLayoutManager;

    /**
     * Joined by buildCacheKey as request type then tab, e.g. TYPE_DOWNLOAD with TYPE_IMG gives
     * "downloadimg".
     */
    private final String uploadTypeName = "upload";
    private final String downloadTypeName = "download";
    private final String collectTypeName = "collect";
    private final String docTypeName = "doc";
    private final String imgTypeName = "img";
    private final String otherTypeName = "other";

    @Override
    public void onFolderPageLoaded(int fileType, Object fileInfos, int start, int count) {
        onPageChanged(fileType, (List) fileInfos, start, count);
    }

    @Override
    public void onFilePageLoaded(int fileType, Object fileInfos, int start, int count) {
        onPageInserted(fileType, (List) fileInfos, start, count);
    }

    @Override
    public void onReadStatusLoaded(int fileType, Object oldFileInfos, Object newFileInfos) {
        onPairLoaded(fileType, (List) oldFileInfos, (List) newFileInfos);
    }

    @Override
    public void onListLoaded(int requestCode, Object fileInfos) {
        onFilesLoaded(requestCode, (List) fileInfos);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.myfile_sendFileBtn: {
                sendSelectedFiles(false);
                break;
            }
            case R.id.myfile_sendFileBtn_secret: {
                sendSelectedFiles(true);
                break;
            }
            case R.id.search_doc: {
                switchFileType(FileType.TYPE_DOC);
                TrackUtils.reportEvent("myfile_doc");
                break;
            }
            case R.id.search_img: {
                switchFileType(FileType.TYPE_IMG);
                TrackUtils.reportEvent("myfile_img");
                break;
            }
            case R.id.search_other: {
                switchFileType(FileType.TYPE_OTHER);
                TrackUtils.reportEvent("myfile_other");
                break;
            }
        }
    }

    /**
     * Reads the mode flags from the activity's intent, each defaulting to false, and wires this
     * object as both presenter callbacks. No view is touched here; that waits for onPanelShown.
     */
    public MyFileListViewHolder(MyFileListActivity activity, RequestType requestType, KdFileInfo groupFile, PersonDetail targetPerson) {
        this.activity = activity;
        this.requestType = requestType;
        this.selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", false);
        this.pptShareMode = activity.getIntent().getBooleanExtra("pptShare", false);
        this.resultFileIdMode = activity.getIntent().getBooleanExtra("result_file_id", false);
        this.groupFile = groupFile;
        this.targetPerson = targetPerson;
        presenter = new FileOperationViewModel();
        presenter.setFileLoadCallback(this);
        presenter.setFileListCallback(this);
        fileAdapter = new FileItemList(selectFileMode);
        docFiles = new ArrayList<>();
        imgFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        allFiles = new ArrayList<>();
        dividerDecoration = new DividerGridItemDecoration(this.activity);
        gridLayoutManager = new GridLayoutManager(this.activity, 3);

        // Header and footer rows take the full row width while files take one span, so in the
        // three-column image grid the header and footer are not squeezed into a single cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (headerFooterAdapter.isHeader(position) || headerFooterAdapter.isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Binds every view, installs the header/footer adapter, and opens the first tab. The item
     * animator is cleared, which keeps full-list refreshes from animating.
     */
    @Override
    public void onPanelShown() {
        fileListRecyclerView = activity.findViewById(R.id.fileListRv);
        fileListRecyclerView.setOnScrollListener(mOnScrollListener);
        fileListRecyclerView.addItemDecoration(dividerDecoration);
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(activity, itemClickListener);
        // The inner adapter is given fileAdapter's item list, and later changes to fileAdapter are
        // announced through headerFooterAdapter's notify calls.
        recyclerViewAdapter.setItems(fileAdapter.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(recyclerViewAdapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContent = headerView.findViewById(R.id.header_content);
        fileListRecyclerView.setAdapter(headerFooterAdapter);
        HeaderFooterUtils.addHeaderView(fileListRecyclerView, headerView);
        HeaderFooterUtils.setFooterView(fileListRecyclerView, loadingFooter.getView());
        fileListRecyclerView.setItemAnimator(null);

        searchDocView = activity.findViewById(R.id.search_doc);
        searchImgView = activity.findViewById(R.id.search_img);
        searchOtherView = activity.findViewById(R.id.search_other);
        searchDocView.setOnClickListener(this);
        searchImgView.setOnClickListener(this);
        searchOtherView.setOnClickListener(this);
        chooseDocView = activity.findViewById(R.id.choose_doc);
        chooseImgView = activity.findViewById(R.id.choose_img);
        chooseOtherView = activity.findViewById(R.id.choose_other);
        contentLayout = activity.findViewById(R.id.content_layout);
        noFileHintText = activity.findViewById(R.id.no_file_hint_text);
        sendFileLayout = activity.findViewById(R.id.linear_sendfile);
        noFileImage = activity.findViewById(R.id.no_file_image);
        sendFileButton = activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileSecretButton = activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileButton.setOnClickListener(this);
        sendFileSecretButton.setOnClickListener(this);
        // The send bar only makes sense when files are being chosen; the encrypted-send button and
        // divider stay hidden in every mode.
        if (!selectFileMode) {
            sendFileLayout.setVisibility(View.GONE);
        }
        sendFileButton.setText(ResourceUtils.getStringById(R.string.act_multi_image_choose_tv_send_image_text));
        sendFileSecretButton.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);
        // The all view and the share-picker mode show a single list, so the doc/image/other tab
        // bar and the list header are hidden.
        if(requestType==RequestType.TYPE_ALL||pptShareMode){
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            headerContent.setVisibility(View.GONE);
        }else {
            headerContent.setVisibility(View.VISIBLE);
        }
        if (requestType == RequestType.TYPE_ALL) {
            switchFileType(FileType.TYPE_ALL);
        } else {
            switchFileType(FileType.TYPE_DOC);
        }
    }

    /**
     * Sets the footer state and, on TheEnd, picks its text: more than 8 rows shows a
     * no-more-images or no-more-files message by tab, 8 or fewer shows nothing.
     */
    private void updateFooterState(FileType fileType, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileAdapter.getSize() > pageThreshold) {
                if (FileType.TYPE_IMG == fileType) {
                    loadingFooter.setTextResId(R.string.file_chat_nomorepic);
                } else {
                    loadingFooter.setTextResId(R.string.file_chat_nomorefile);
                }
            } else {
                loadingFooter.setText("");
            }
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    /**
     * Flips one position in the current tab's selection and the row's checked flag.
     */
    private void toggleSelection(int position) {
        if (selectedIndices().contains(position)) {
            // Integer.valueOf makes List.remove drop the matching value; passing the int would
            // remove by index instead.
            selectedIndices().remove(Integer.valueOf(position));
            fileAdapter.getItemAt(position).setChecked(false);
        } else {
            selectedIndices().add(position);
            fileAdapter.getItemAt(position).setChecked(true);
        }
    }

    /**
     * TYPE_ALL and the initial TYPE_NONE both fall through to the all-tab list.
     */
    public List<Integer> selectedIndices() {
        switch (fileType) {
            case TYPE_DOC:
                return selectedDocIndices;
            case TYPE_IMG:
                return selectedImgIndices;
            case TYPE_OTHER:
                return selectedOtherIndices;
            default:
                return selectedAllIndices;
        }
    }

    /**
     * In share-picker mode the tap returns a result to the caller instead of opening a viewer;
     * otherwise images go to the in-app gallery and other files to the preview delegate.
     */
    private void openFile(KdFileInfo file) {
        if (file == null) {
            return;
        }
        if (pptShareMode) {
            // With result_file_id set, only pdf, ppt, pptx, pps, ppsx, doc and docx are accepted,
            // matched without regard to case, and at most 52428800 bytes (50 × 1024 × 1024); the
            // file's id and name go back and the activity closes.
            if (resultFileIdMode) {
                String ext = file.getFileExt();
                if ("pdf".equalsIgnoreCase(ext)
                        || "ppt".equalsIgnoreCase(ext)
                        || "pptx".equalsIgnoreCase(ext)
                        || "pps".equalsIgnoreCase(ext)
                        || "ppsx".equalsIgnoreCase(ext)
                        || "doc".equalsIgnoreCase(ext)
                        || "docx".equalsIgnoreCase(ext)) {
                    // 50M
                    if (52428800L < file.getFileLength()) {
                        SafeToast.showShortToast(activity, "共享文件暂不支持大于50M的文件");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file_id", file.getFileId());
                    intent.putExtra("extra_share_file_name", file.getFileName());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    SafeToast.showShortToast(activity, "共享文件只支持ppt、pdf、doc文件");
                }
            } else {
                // Without result_file_id, a local path is returned at once when one exists;
                // otherwise the preview opens for a result with request code 4.
                String filePath = FileOpenUtils.getLocalFilePath(file);
                if (!StringUtils2.isEmpty(filePath)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", filePath);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    openFileForResult(file, 4);
                }
            }
            return;
        }
        // A file counts as an image when scanImage gives it the image icon resource, so this test
        // and previewImages agree on which files are images.
        boolean isImg = ImageUitls.scanImage(file.getFileExt(), false) == R.drawable.v10_file_icon_image;

        if (isImg) {
            previewFile(file);
        } else {
            openWithExternalApp(file);
        }
    }

    private void openWithExternalApp(KdFileInfo file) {
        FilePreviewDelegate.preview(activity, file);
    }

    /**
     * Passes pptShareMode and true into the preview along with the request code, so the preview's
     * outcome comes back to the activity's result handling.
     */
    private void openFileForResult(KdFileInfo file, int requestCode) {
        FilePreviewDelegate.openPreview(activity, null, file, null, null, pptShareMode, true,requestCode);
    }

    /**
     * Without picture permission only a toast is shown and no gallery opens.
     */
    private void previewFile(KdFileInfo file) {
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        previewImages(file);
    }

    /**
     * Builds a gallery list from every image row now in the adapter, in row order, then opens a
     * window of neighbours around the tapped one. Every adapter item must be a KdFileItem, or the
     * cast throws.
     */
    private void previewImages(KdFileInfo file) {
        if (fileAdapter.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();

        boolean isImg;
        int count = -1;
        for (ListItem item : fileAdapter.getItems()) {
            KdFileItem fileItem = (KdFileItem) item;
            KdFileInfo fileInfo = fileItem.getFileInfo();
            if (fileInfo == null) {
                continue;
            }
            isImg = ImageUitls.scanImage(fileInfo.getFileExt(), false) == R.drawable.v10_file_icon_image;
            if (isImg) {
                ImageInfo image = new ImageInfo();
                image.idOnServer = fileInfo.getFileId();
                // The gif flag comes from the extension suffix; any other image extension gets 0.
                if (fileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                    image.isGifType = 1;
                } else {
                    image.isGifType = 0;
                }
                image.mSize = fileInfo.getFileLength();
                image.fromServer = 1;
                imageList.add(image);

                // Records the tapped file's index in the image list; with a repeated id the last
                // match wins.
                if (file.getFileId().equals(fileInfo.getFileId())) {
                    count = imageList.size() - 1;
                }
            }
        }
        // If the tapped file is not among the adapter's image rows, count stays -1 and nothing
        // opens.
        if (count >= 0) {
            ArrayList<ImageInfo> nearbyFiles = ImageListUtils.getNearbyImages(count, imageList);
            // The index is looked up again because the neighbour list is a subset and its
            // positions differ from imageList.
            int pos = ImageListUtils.indexOfFileId(nearbyFiles, file.getFileId());
            MultiImagesFrameActivity.startWithImageListAndColleagueBtn(activity, "", nearbyFiles,
                    pos, false, false);
        }
    }

    /**
     * Hides the list and shows the empty picture and text chosen by request type, not by tab.
     */
    private void showEmptyHint() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    /**
     * Maps the panel's request type to its empty-state string; the default 0 is not reached by any
     * of the four declared types.
     */
    private int getEmptyHintRes(RequestType type) {
        switch (type) {
            case TYPE_UPLOAD:
                return R.string.file_no_upload;
            case TYPE_DOWNLOAD:
                return R.string.file_no_download;
            case TYPE_COLLECT:
                return R.string.file_no_collection;
            case TYPE_ALL:
                return R.string.file_no_persons;
            default:
                return 0;
        }
    }

    @Override
    public void onDestroyView() {
        presenter.reload();
    }

    /**
     * Collects the selected records from all four tabs in the order doc, image, other, all, sets
     * each one's encrypted flag to the chosen button, and returns them under "fileList" before
     * closing. With nothing selected in any tab only a toast is shown.
     */
    public void sendSelectedFiles(boolean isSendEncrypt) {
        if (selectedDocIndices.isEmpty() && selectedImgIndices.isEmpty() && selectedOtherIndices.isEmpty() && selectedAllIndices.isEmpty()) {
            SafeToast.showShortToast(activity, activity.getString(R.string.toast_38));
            return;
        }
        List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
        for (int index : selectedDocIndices) {
            KdFileInfo file = docFiles.get(index);
            file.setEncrypted(isSendEncrypt);//是否加密
            fileList.add(file);
        }
        for (int index : selectedImgIndices) {
            KdFileInfo file = imgFiles.get(index);
            file.setEncrypted(isSendEncrypt);//是否加密
            fileList.add(file);
        }
        for (int index : selectedOtherIndices) {
            KdFileInfo file = otherFiles.get(index);
            file.setEncrypted(isSendEncrypt);//是否加密
            fileList.add(file);
        }
        for (int index : selectedAllIndices) {
            KdFileInfo file = allFiles.get(index);
            file.setEncrypted(isSendEncrypt);//是否加密
            fileList.add(file);
        }
        Intent intent = new Intent();
        // The list is an ArrayList, which is Serializable, so the cast holds.
        intent.putExtra("fileList", (Serializable) fileList);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Shows the chosen tab: an empty tab list starts over from page 1 with a request, while a
     * filled one is redrawn from memory with its selections and its footer put back. The check of
     * the current type skips repeated taps on the open tab.
     */
    private void switchFileType(final FileType type) {
        if (fileType == type) {
            return;
        }
        updateTabUi(type);
        // Leaving a tab that showed the empty hint must bring the list back before the new tab's
        // rows appear.
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);
        switch (type) {
            case TYPE_DOC:
                if (docFiles == null || docFiles.isEmpty()) {
                    docPage = 1;
                    requestFiles(buildRequest(type), type);
                } else {
                    fileAdapter.clearSource();
                    fileAdapter.addWithSelection(docFiles, selectedDocIndices);
                    headerFooterAdapter.notifyDataSetChanged();
                    if (docLoadEnd) {
                        // hasNoData is false here, so restoring a finished tab shows the end
                        // footer but never the empty hint.
                        onLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            case TYPE_IMG:
                if (imgFiles == null || imgFiles.isEmpty()) {
                    imgPage = 1;
                    requestFiles(buildRequest(type), type);
                } else {
                    fileAdapter.clearSource();
                    // Images are laid out three per row, matching the grid span set in
                    // updateTabUi.
                    fileAdapter.addGridWithSelection(imgFiles, selectedImgIndices, 3);
                    headerFooterAdapter.notifyDataSetChanged();
                    if (imgLoadEnd) {
                        onLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            case TYPE_OTHER:
                if (otherFiles == null || otherFiles.isEmpty()) {
                    otherPage = 1;
                    requestFiles(buildRequest(type), type);
                } else {
                    fileAdapter.clearSource();
                    fileAdapter.addWithSelection(otherFiles, selectedOtherIndices);
                    headerFooterAdapter.notifyDataSetChanged();
                    if (otherLoadEnd) {
                        onLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
            case TYPE_ALL:
                if (allFiles == null || allFiles.isEmpty()) {
                    allPage = 1;
                    requestFiles(buildRequest(type), type);
                } else {
                    fileAdapter.clearSource();
                    fileAdapter.addWithSelection(allFiles, selectedAllIndices);
                    headerFooterAdapter.notifyDataSetChanged();
                    if (allLoadEnd) {
                        onLoadEnd(getRequestCode(type), false);
                    } else {
                        updateFooterState(type, LoadingFooter.State.Idle);
                    }
                }
                break;
        }
    }

    /**
     * Marks the active tab and switches one shared grid manager between 3 spans for images and 1
     * span for the list tabs. fileType is assigned last, so callers that read it afterwards see
     * the new tab.
     */
    private void updateTabUi(FileType type) {
        chooseDocView.setVisibility(type == FileType.TYPE_DOC ? View.VISIBLE : View.INVISIBLE);
        chooseImgView.setVisibility(type == FileType.TYPE_IMG ? View.VISIBLE : View.INVISIBLE);
        chooseOtherView.setVisibility(type == FileType.TYPE_OTHER ? View.VISIBLE : View.INVISIBLE);
        searchDocView.setTextColor(activity.getResources().getColor(type == FileType.TYPE_DOC ? R.color.fc5 : R.color.fc2));
        searchImgView.setTextColor(activity.getResources().getColor(type == FileType.TYPE_IMG ? R.color.fc5 : R.color.fc2));
        searchOtherView.setTextColor(activity.getResources().getColor(type == FileType.TYPE_OTHER ? R.color.fc5 : R.color.fc2));

        if (FileType.TYPE_IMG == type) {
            gridLayoutManager.setSpanCount(3);
            fileListRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            fileListRecyclerView.setLayoutManager(gridLayoutManager);
        }
        fileType = type;
    }

    /**
     * Adds the tab's current page number and category code to the request for this panel's type;
     * any exception while building is printed and null is returned.
     */
    private FileQueryRequest buildRequest(FileType type) {
        try {
            FileQueryRequest request = createRequest(requestType);
            if (null != request) {
                int pageNum = getPageIndex(type);
                request.setPageIndex(pageNum);
                request.setCategory(getFileCategoryCode(type));
            }
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the endpoint and its filters by request type; in share-picker mode the three
     * personal lists are limited to the extensions held in a string resource. The all view narrows
     * by the group's id and the target person's id when those were given. Page size, request flag
     * and network id are set on every request built.
     */
    private FileQueryRequest createRequest(RequestType type) throws JSONException {
        FileQueryRequest request = null;
        switch (type) {
            case TYPE_UPLOAD:
                request = new FileQueryRequest("/docrest/doc/user/myDocs");
                request.setUploadFlag("0");
                request.setFilter(null);
                request.setUploadMode(1);
                if (pptShareMode) {
                    request.setFileExt(ResourceUtils.getStringById(R.string.share_file_ext));
                }
                break;
            case TYPE_DOWNLOAD:
                request = new FileQueryRequest("/docrest/doc/user/showmydoc");
                request.setType("download");
                if (pptShareMode) {
                    request.setFileExt(ResourceUtils.getStringById(R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new FileQueryRequest("/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (pptShareMode) {
                    request.setFileExt(ResourceUtils.getStringById(R.string.share_file_ext));
                }
                break;
            case TYPE_ALL:
                request = new FileQueryRequest("/docrest/doc/user/showalluploadfile");
                if (null != groupFile) {
                    request.setThreadId(groupFile.getGroupId());
                }
                if (null != targetPerson) {
                    request.setUserId(targetPerson.wbUserId);
                }
                break;
            default:
                break;
        }
        if (request != null) {
            request.setPageSize(PAGESIZE);
            request.setRequestFlag(true);
            request.setNetworkId(AccountHelper.getNetworkId());
        }
        return request;
    }

    /**
     * Marks the tab whose request code is given as finished. The empty hint appears only when
     * nothing came back and that tab's page counter is still 1, that is no earlier page had rows.
     */
    private void onLoadEnd(int requestCode, boolean hasNoData) {
        updateFooterState(fileType, LoadingFooter.State.TheEnd);
        switch (requestCode) {
            case 5:
                if (docPage == 1 && hasNoData) {
                    showEmptyHint();
                }
                docLoadEnd = true;
                break;
            case 6:
                if (imgPage == 1 && hasNoData) {
                    showEmptyHint();
                }
                imgLoadEnd = true;
                break;
            case 7:
                if (otherPage == 1 && hasNoData) {
                    showEmptyHint();
                }
                otherLoadEnd = true;
                break;
            case 8:
                if (allPage == 1 && hasNoData) {
                    showEmptyHint();
                }
                allLoadEnd = true;
                break;
        }
    }

    /**
     * Uses the tab's page counter as it stands; onFilesLoaded has already moved it past the last
     * page received.
     */
    private void loadMore(FileType type) {
        requestFiles(buildRequest(type), type);
    }

    /**
     * Page 1 or lower is a fresh load: the adapter is emptied and the footer shows Loading before
     * the request goes out with the tab's request code.
     */
    private void requestFiles(FileQueryRequest request, FileType type) {
        updateFooterState(type, LoadingFooter.State.Loading);
        // For TYPE_ALL the ternary gives null, so allFiles and its selection are not cleared here.
        if (getPageIndex(type) <= 1) {
            fileAdapter.clearSource();
            // Cached rows kept after a failed load go too, with their selection, so the tab's list
            // keeps matching the rows.
            List<KdFileInfo> tabFiles = type == FileType.TYPE_DOC ? docFiles
                    : type == FileType.TYPE_IMG ? imgFiles : type == FileType.TYPE_OTHER ? otherFiles : null;
            if (tabFiles != null && !tabFiles.isEmpty()) {
                tabFiles.clear();
                selectedIndices().clear();
            }
            headerFooterAdapter.notifyDataSetChanged();
        }
        presenter.sendRequest(request, getRequestCode(type));
    }

    /**
     * Category number sent with each request; tabs other than doc, image and other, including
     * TYPE_ALL, send -1.
     */
    private int getFileCategoryCode(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * The initial TYPE_NONE falls back to 1.
     */
    private int getPageIndex(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return docPage;
            case TYPE_IMG:
                return imgPage;
            case TYPE_OTHER:
                return otherPage;
            case TYPE_ALL:
                return allPage;
            default:
                return 1;
        }
    }

    /**
     * Request codes 5 to 8 tag replies by tab; onLoadEnd and onFilesLoaded switch on these same
     * numbers, so the three tables must change together.
     */
    private int getRequestCode(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 5;
            case TYPE_IMG:
                return 6;
            case TYPE_OTHER:
                return 7;
            case TYPE_ALL:
                return 8;
            default:
                return -1;
        }
    }

    /**
     * For TYPE_ALL both parts are empty, so onFilesLoaded gives the all tab no key and its pages
     * are not saved.
     */
    private String buildCacheKey(FileType type) {
        return getTypePrefix() + getTypeSuffix(type);
    }

    private String getTypePrefix() {
        String prefix = "";
        switch (requestType) {
            case TYPE_UPLOAD:
                prefix = uploadTypeName;
                break;
            case TYPE_DOWNLOAD:
                prefix = downloadTypeName;
                break;
            case TYPE_COLLECT:
                prefix = collectTypeName;
                break;
        }
        return prefix;
    }

    private String getTypeSuffix(FileType type) {
        String suffix = "";
        switch (type) {
            case TYPE_DOC:
                suffix = docTypeName;
                break;
            case TYPE_IMG:
                suffix = imgTypeName;
                break;
            case TYPE_OTHER:
                suffix = otherTypeName;
                break;
        }
        return suffix;
    }

    /**
     * Any tab's non-empty reply is appended to that tab's list and advances its page even if the
     * user has since moved to another tab; only a reply whose code matches the current tab also
     * reaches the adapter and the footer.
     */
    public void onFilesLoaded(int requestCode, List<KdFileInfo> items) {
        String cacheKey = null;
        if (items != null && !items.isEmpty()) {
            switch (requestCode) {
                case 5:
                    docFiles.addAll(items);
                    docPage++;
                    cacheKey = buildCacheKey(FileType.TYPE_DOC);
                    break;
                case 6:
                    imgFiles.addAll(items);
                    imgPage++;
                    cacheKey = buildCacheKey(FileType.TYPE_IMG);
                    break;
                case 7:
                    otherFiles.addAll(items);
                    otherPage++;
                    cacheKey = buildCacheKey(FileType.TYPE_OTHER);
                    break;
                case 8:
                    allFiles.addAll(items);
                    allPage++;
                    break;
            }
            // Saved pages are tagged with the key before being handed on, except in share-picker
            // mode and for the all tab.
            if (!pptShareMode && cacheKey != null) {
                pendingFileInfos.clear();
                for (KdFileInfo item : items) {
                    item.setFileType(cacheKey);
                    pendingFileInfos.add(item);
                }
                cacheFiles(pendingFileInfos, cacheKey);
            }
        }
        if (requestCode == getRequestCode(fileType)) {
            if (items == null || items.isEmpty()) {
                onLoadEnd(requestCode, true);
            } else {
                // Taken before adding so the insert notification starts at the first new row.
                int startIndex = fileAdapter.getSize();
                if (fileType == FileType.TYPE_IMG) {
                    fileAdapter.addGrid(items, 3);
                } else {
                    fileAdapter.addAll(items);
                }
                if (items.size() < PAGESIZE) {
                    onLoadEnd(requestCode, false);
                } else {
                    updateFooterState(fileType, LoadingFooter.State.Idle);
                }
                // After the first full page, only the new rows are announced, shifted by one for
                // the header at position 0; e.g. with 21 rows shown and 21 new ones, positions 22
                // to 42 are inserted. A shorter list gets a full refresh.
                if (startIndex >= PAGESIZE) {
                    headerFooterAdapter.notifyItemRangeInserted(startIndex + 1, items.size());
                } else {
                    headerFooterAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Ends the footer, and for the three personal request types, when nothing is on screen, asks
     * the presenter for the current tab's keyed list instead.
     */
    @Override
    public void onLoadFailed(int requestCode) {
        updateFooterState(fileType, LoadingFooter.State.TheEnd);
        if (requestType != RequestType.TYPE_ALL) {
            if (fileAdapter.isEmpty()) {
                loadFromServer(buildCacheKey(fileType));
            }
        }
    }

    /**
     * Accepts a keyed list only when its key matches the current tab's key, so a list for a tab
     * the user has left is dropped. The records are appended to both the tab list and the adapter;
     * if the adapter is still empty afterwards the empty hint is shown.
     */
    @Override
    public void onFileListLoaded(String cacheKey, List<KdFileInfo> items) {
        if (buildCacheKey(fileType).equals(cacheKey)) {
            switch (fileType) {
                case TYPE_DOC:
                    docFiles.addAll(items);
                    break;
                case TYPE_IMG:
                    imgFiles.addAll(items);
                    break;
                case TYPE_OTHER:
                    otherFiles.addAll(items);
                    break;
            }
            if (fileType == FileType.TYPE_IMG) {
                fileAdapter.addGrid(items, 3);
            } else {
                fileAdapter.addAll(items);
            }
            if (!fileAdapter.isEmpty()) {
                headerFooterAdapter.notifyDataSetChanged();
            } else {
                showEmptyHint();
            }
        }
    }

    /**
     * Any error reported by the presenter replaces the list with the empty hint for the panel's
     * request type.
     */
    @Override
    public void onError(String message) {
        showEmptyHint();
    }

    /**
     * Adds 4 dp spacing between image cells; reads the outer gridLayoutManager and fileType, so it
     * changes as tabs switch.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
        private int dividerSize;

        public DividerGridItemDecoration(Context context) {
            dividerSize = DensityUtils.dip2px(context, 4.0F);
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = gridLayoutManager.getSpanCount();
            int totalCount = parent.getAdapter().getItemCount();
            // Position 0 is the header and the last position the footer, so neither gets spacing,
            // and list tabs get none at all.
            if (itemPosition != 0 && itemPosition + 1 != totalCount && fileType == FileType.TYPE_IMG) {
                outRect.bottom = dividerSize;
                // With 3 spans the header shifts the cells by one, so positions 3, 6, 9 are in the
                // third column and get both sides, while the others get a left gap only.
                if (itemPosition % spanCount == 0) {
                    outRect.left = dividerSize;
                    outRect.right = dividerSize;
                } else {
                    outRect.left = dividerSize;
                    outRect.right = 0;
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        }
    }

    /**
     * Hands the key and the share-picker flag to the presenter's loadFolder.
     */
    private void loadFromServer(String cacheKey) {
        presenter.loadFolder(cacheKey, pptShareMode);
    }

    /**
     * Passes the tagged page and its key to the presenter's loadFiles.
     */
    private void cacheFiles(List<KdFileInfo> items, String cacheKey) {
        presenter.loadFiles(items, cacheKey);
    }

    public void onPageInserted(int fileType, List<KdFileInfo> pageData, int start, int count) {

    }

    public void onPageChanged(int fileType, List<KdFileInfo> pageData, int start, int count) {

    }

    public void onPairLoaded(int fileType, List<KdFileInfo> apiData, List<KdFileInfo> dbData) {

    }
}
