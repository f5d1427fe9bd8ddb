/*
 * Runs a file-browsing panel inside KdMyFileListActivity. It reads selection and share flags from
 * the launching intent, builds paged FileQueryRequest calls for each tab (documents, images,
 * other, or one combined list), and shows the results in a RecyclerView wrapped by a header/footer
 * adapter. Each tab keeps its own FilePageState cache, so switching back reuses pages already
 * loaded, and loadingTypes records tabs whose request is still in flight. Responses return through
 * FileOperationViewModel callbacks keyed by request codes 5 to 8, which map back to a tab.
 * onPanelShown must run before any tab switch or layout, since both use the views and adapter it
 * creates.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.model.KdFileItem;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewholder.EmotionPanelBase;
import com.melvenix.android.ui.viewmodel.FileOperationViewModel;
import com.melvenix.android.util.ImageListUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.FileQueryRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.domain.FilePageState;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.galvonex.utils.FilePreviewDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Listens for clicks on the tab and send buttons, and receives both paged list responses and
 * folder fallback results from the presenter.
 */
public class KdMyFileListViewHolder extends EmotionPanelBase implements
        View.OnClickListener, FileOperationViewModel.FileLoadCallback, FileOperationViewModel.FileListCallback {

    private final String PREFIX_UPLOAD = "upload";
    private final String PREFIX_DOWNLOAD = "download";
    private final String PREFIX_COLLECT = "collect";
    private final String SUFFIX_DOC = "doc";
    private final String SUFFIX_IMG = "img";
    private final String SUFFIX_OTHER = "other";

    private KdMyFileListActivity activity;
    private List<KdFileInfo> fileList = new ArrayList<KdFileInfo>();
    /**
     * Holds the rows currently displayed. Its items are handed to the RecyclerViewAdapter in
     * onPanelShown, and each change is followed by a notify call on headerFooterAdapter.
     */
    private FileItemList fileAdapter;
    /**
     * Wraps the item adapter so that one header sits before the rows and the loading footer after
     * them. All change notifications go through this wrapper.
     */
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    private RecyclerView fileRecyclerView;
    private FileOperationViewModel presenter;
    private String sourceTitle;
    /**
     * Picks the server endpoint and the empty-state hint. TYPE_ALL is the group or contact space,
     * which also hides the search tabs.
     */
    private RequestType requestType;
    /**
     * Set from the "selectFileMode" extra. Tapping a row body toggles its selection instead of
     * opening it.
     */
    private boolean selectMode;
    /**
     * Set from the "pptShare" extra. A tap returns a local path or opens a preview for result, and
     * list requests are filtered by share_file_ext.
     */
    private boolean shareMode;
    /**
     * Chooses confirm wording rather than send wording for the title-bar button.
     */
    private boolean fromJs;
    private KdFileInfo groupFile;//群组空间用

    /**
     * When present, the TYPE_ALL request is narrowed to this person's wbUserId as dedicator.
     */
    private PersonDetail person;

    // ui
    private TextView noFileHintText;
    private TextView searchDocBtn;
    private TextView searchImgBtn;
    private TextView searchOtherBtn;
    private TextView sendFileSecretBtn;
    private TextView sendFileBtn;

    private View chooseDocLine;
    private View chooseImgLine;
    private View chooseOtherLine;
    private View headerContent;

    private ImageView noFileImage;

    private LinearLayout contentLayout;
    private LinearLayout sendFileLayout;
    private LoadingFooter loadingFooter;
    //多选模式下选中文件的数量
    private int selectedCount = 0;
    //多选模式下,已选的文件
    private List<KdFileInfo> selectedFiles;

    /**
     * A single manager is shared by every tab. updateTabs sets 3 spans for images and 1 span
     * otherwise, so the non-image tabs lay out as a plain list.
     */
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration gridDecoration;

    /**
     * Starts as TYPE_NONE so the first switchType call is not skipped by its same-type check.
     * TYPE_NONE has no entry in fileStates.
     */
    private FileType currentType = FileType.TYPE_NONE;

    /**
     * Written by onScrolled and compared with the last adapter index in onScrollStateChanged to
     * detect reaching the bottom.
     */
    private int lastVisiblePosition;

    /**
     * Reads intent extras, creates the presenter, registers this panel for both callback types,
     * and prepares per-tab state and the grid manager. No views are touched here.
     */
    public KdMyFileListViewHolder(KdMyFileListActivity activity,
                                  String sourceTitle, RequestType type, KdFileInfo groupFile
            , PersonDetail person) {
        this.activity = activity;
        this.sourceTitle = sourceTitle;
        this.requestType = type;
        selectMode = activity.getIntent().getBooleanExtra("selectFileMode",
                false);
        shareMode = activity.getIntent()
                .getBooleanExtra("pptShare", false);
        selectedCount = this.activity.getIntent().getIntExtra(
                "selectSize", 0);
        selectedFiles = (List<KdFileInfo>) this.activity.getIntent()
                .getSerializableExtra("fileList");
        fromJs = activity.getIntent().getBooleanExtra(
                "extra_from_js", false);
        // getSerializableExtra returns null when the caller passed no list. An empty list keeps
        // toggleSelect and indexOfFile usable.
        if (null == selectedFiles) {
            selectedFiles = new ArrayList<KdFileInfo>();
        }
        this.groupFile = groupFile;
        this.person = person;

        presenter = new FileOperationViewModel();
        presenter.setFileListCallback(this);
        presenter.setFileLoadCallback(this);

        fileAdapter = new FileItemList(selectMode);

        // Creates one FilePageState for each of the four real tabs. fileStates.get(TYPE_NONE)
        // returns null.
        fileStates = new HashMap<KdMyFileListViewHolder.FileType, FilePageState>();
        fileStates.put(FileType.TYPE_DOC, new FilePageState());
        fileStates.put(FileType.TYPE_IMG, new FilePageState());
        fileStates.put(FileType.TYPE_OTHER, new FilePageState());
        fileStates.put(FileType.TYPE_ALL, new FilePageState());

        gridDecoration = new DividerGridItemDecoration(this.activity);
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        // Makes the header and footer span every column so they stay full width in the 3-column
        // image grid, while each file cell takes one span. The lookup reads headerFooterAdapter,
        // which only exists after onPanelShown.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                boolean isHeaderOrFoot = headerFooterAdapter.isHeader(position)
                        || headerFooterAdapter.isFooter(position);
                return isHeaderOrFoot ? gridLayoutManager.getSpanCount() : 1;
            }
        });

    }

    /**
     * Binds every view, attaches the wrapped adapter with its header and loading footer, and hides
     * the send layout and the secret button. It then decides whether the search header shows,
     * opens the first tab, and sets the title-bar button from the preselected count.
     */
    @Override
    public void onPanelShown() {
        fileRecyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        fileRecyclerView.setOnScrollListener(mOnScrollListener);
        fileRecyclerView.addItemDecoration(gridDecoration);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        adapter.setItems(fileAdapter.getItems());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContent = headerView.findViewById(R.id.header_content);
        fileRecyclerView.setAdapter(headerFooterAdapter);
        HeaderFooterUtils.addHeaderView(fileRecyclerView, headerView);
        HeaderFooterUtils.setFooterView(fileRecyclerView, loadingFooter.getView());


        searchDocBtn = (TextView) activity.findViewById(R.id.search_doc);
        searchImgBtn = (TextView) activity.findViewById(R.id.search_img);
        searchOtherBtn = (TextView) activity.findViewById(R.id.search_other);
        searchDocBtn.setOnClickListener(this);
        searchImgBtn.setOnClickListener(this);
        searchOtherBtn.setOnClickListener(this);
        chooseDocLine = activity.findViewById(R.id.choose_doc);
        chooseDocLine.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        chooseImgLine = activity.findViewById(R.id.choose_img);
        chooseImgLine.setBackgroundColor(activity.getResources().getColor(R.color.fc5));
        chooseOtherLine = activity.findViewById(R.id.choose_other);
        chooseOtherLine.setBackgroundColor(activity.getResources().getColor(R.color.fc5));

        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);

        noFileHintText = (TextView) activity.findViewById(R.id.no_file_hint_text);
        sendFileLayout = (LinearLayout) activity.findViewById(R.id.linear_sendfile);
        noFileImage = (ImageView) activity.findViewById(R.id.no_file_image);
        sendFileBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn);
        sendFileSecretBtn = (TextView) activity.findViewById(R.id.myfile_sendFileBtn_secret);
        sendFileBtn.setOnClickListener(this);
        sendFileSecretBtn.setOnClickListener(this);

        sendFileLayout.setVisibility(View.GONE);
        sendFileBtn.setText(ResourceUtils
                .getStringById(R.string.fag_xt_chat_bottom_chat_bottom_btn_send_text));
        sendFileSecretBtn.setVisibility(View.GONE);
        activity.findViewById(R.id.view_divide).setVisibility(View.GONE);

        // 群组和联系人空间以及分享模式没有顶部搜索栏
        if (requestType != RequestType.TYPE_ALL && !shareMode) {
            headerContent.setVisibility(View.VISIBLE);
        } else {
            activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
            headerContent.setVisibility(View.GONE);
        }
        // Because currentType is still TYPE_NONE at this point, switchType proceeds and sends the
        // first page request.
        if (requestType == RequestType.TYPE_ALL) {
            switchType(FileType.TYPE_ALL);
        } else {
            switchType(FileType.TYPE_DOC);
        }
        updateSendButton(selectedCount);
    }

    /**
     * At TheEnd, the "no more" text appears only when the adapter holds more than 8 items. For
     * example, 5 items give a blank footer, while 30 items on the image tab show the
     * no-more-pictures text.
     */
    private void setFooterState(FileType type, LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            if (fileAdapter.getSize() > 8) {
                if (FileType.TYPE_IMG == type) {
                    loadingFooter.setTextResId(R.string.file_chat_nomorepic);
                } else {
                    loadingFooter.setTextResId(R.string.file_chat_nomorefile);
                }
            } else {
                loadingFooter.setText("");
            }
        }
    }

    private LoadingFooter.State getLoadingState() {
        return loadingFooter.getState();
    }

    /**
     * Matches by id through indexOfFile, so a file preselected from the intent is found even
     * though it is a different object. It then flips the row's checked flag, adjusts selectedCount
     * and refreshes the title-bar button.
     */
    private void toggleSelect(int position){
        KdFileInfo info = fileAdapter.getFileInfoAt(position);
        int index = indexOfFile(selectedFiles, info);
        //选中状态,取消选中这个item
        if (index >= 0) {
            selectedFiles.remove(index);
            fileAdapter.getItemAt(position).setChecked(false);
            selectedCount--;
        } else {
            selectedFiles.add(info);
            fileAdapter.getItemAt(position).setChecked(true);
            selectedCount++;
        }
        updateSendButton(selectedCount);
    }

    /**
     * 按文件id(忽略大小写)查找文件在data中的index
     *
     * @return data如果包含file返回file的index
     * 不在data中返回-1
     */
    private int indexOfFile(List<KdFileInfo> data, KdFileInfo file) {
        // Compares against the id of each list entry, so every entry in data needs a non-null id.
        // indexOf then returns the position of the entry that matched.
        for (KdFileInfo kdFileInfo : data) {
            if (kdFileInfo.getTpOrFileId().equalsIgnoreCase(file.getTpOrFileId())) {
                return data.indexOf(kdFileInfo);
            }
        }
        return -1;
    }

    /**
     * Each row reports which of its views was tapped. Check views toggle selection, the image view
     * opens the file, and any other part toggles in select mode or opens otherwise.
     */
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View clickView, int position) {
            // Taps on positions beyond the file items, or on an empty list, are ignored.
            if (fileAdapter.isEmpty() || position >= fileAdapter.getSize()) {
                return;
            }
            KdFileInfo info = fileAdapter.getFileInfoAt(position);
            switch (clickView.getId()) {
                case R.id.item_check:
                case R.id.left_check_icon: {
                    toggleSelect(position);
                    break;
                }
                case R.id.item_image: {
                    handleFileClick(info);
                    break;
                }
                default: {
                    if (selectMode) {
                        toggleSelect(position);
                    } else {
                        handleFileClick(info);
                    }
                }
            }
        }
    };

    /**
     * In share mode, a file with a local path is returned at once under "extra_share_file" with
     * RESULT_OK and the activity finishes; otherwise a preview is opened for result with request
     * code 20. Outside share mode, files whose extension maps to the image icon (GIF included)
     * open in the gallery, and everything else goes to FilePreviewDelegate.
     */
    private void handleFileClick(KdFileInfo info) {
        if (info != null) {
            // 如果是分享模式，则选择文件操作修改
            if (shareMode) {
                String path = FileOpenUtils.getLocalFilePath(info);
                if (!StringUtils2.isEmpty(path)) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", path);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    pickFileForResult(info, 20);
                }
                return;
            }
            // 图片文件(包含gif)的预览
            if (ImageUitls.scanImage(info.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                previewImage(info);
            } else {
                openFile(info);
            }
        }
    }

    private void openFile(KdFileInfo info) {
        FilePreviewDelegate.preview(activity, info);
    }

    private void pickFileForResult(KdFileInfo file, int reqCode) {
        FilePreviewDelegate.openPreview(activity, null, file,
                null, null, shareMode, true, reqCode);
    }

    /**
     * Builds a gallery list from every image in the adapter, in display order, and records where
     * the tapped file lands by comparing file ids. It then passes a window of nearby images to the
     * viewer. For example, tapping the third of ten images gives selectIndex 2 before the window
     * is taken.
     */
    private void previewImage(KdFileInfo info) {
        if (fileAdapter.isEmpty()) {
            return;
        }
        ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
        int selectIndex = -1;
        for (ListItem item : fileAdapter.getItems()) {
            KdFileInfo fileInfo = ((KdFileItem) item).getFileInfo();
            if (fileInfo != null) {
                if (ImageUitls.scanImage(fileInfo.getFileExt(), false) == R.drawable.v10_file_icon_image) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.idOnServer = fileInfo.getFileId();
                    // The extension check ignores case, so both "GIF" and "gif" set isGifType to
                    // 1.
                    if (fileInfo.getFileExt().toLowerCase().endsWith("gif")) {
                        imageInfo.isGifType = 1;
                    } else {
                        imageInfo.isGifType = 0;
                    }
                    imageInfo.ownerName = fileInfo.getOwnerName();
                    imageInfo.ownerId = fileInfo.getOwnerId();
                    imageInfo.fileName = fileInfo.getFileName();
                    imageInfo.isEncrypted = fileInfo.isEncrypted();
                    imageInfo.fileId = fileInfo.getFileId();
                    imageInfo.time = fileInfo.getUploadDate();
                    imageInfo.mSize = fileInfo.getFileLength();
                    imageInfo.ext = fileInfo.getFileExt();
                    imageInfo.mSize = fileInfo.getFileLength();
                    imageInfo.fromServer = 1;//从服务器取到的
                    images.add(imageInfo);
                    if (info.getFileId().equals(fileInfo.getFileId())) {
                        selectIndex = images.size() - 1;
                    }
                }
            }
        }
        // If the tapped file is not among the image items, no viewer is opened.
        if (selectIndex >= 0) {//表示点击的是图片才对
            ArrayList<ImageInfo> dest = ImageListUtils
                    .getNearbyImages(selectIndex, images);
            // The index is looked up again because dest is the window returned by getNearbyImages
            // and may not start at the first image.
            int curIndex = ImageListUtils.indexOfFileId(dest,
                    info.getFileId());
            MultiImagesFrameActivity
                    .startWithImageListAndColleagueBtn(
                            activity,
                            "",
                            dest,
                            curIndex,
                            false,
                            !TextUtils.equals(
                                    ResourceUtils
                                            .getStringById(R.string.my_shoucang),
                                    sourceTitle));
        }
    }

    /**
     * Hides the list area and shows the empty image along with the hint chosen for the current
     * requestType.
     */
    private void showEmptyView() {
        contentLayout.setVisibility(View.GONE);
        noFileImage.setVisibility(View.VISIBLE);
        noFileHintText.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintRes(requestType));
    }

    /**
     * Each of the four RequestType values has its own hint string.
     */
    private int getEmptyHintRes(RequestType requestType) {
        switch (requestType) {
            case TYPE_UPLOAD:
                return R.string.file_no_upload;
            case TYPE_DOWNLOAD:
                return R.string.file_no_download;
            case TYPE_COLLECT:
                return R.string.file_no_collection;
            case TYPE_ALL:
                return R.string.file_no_persons;
        }
        return 0;
    }

    @Override
    public void onDestroyView() {
        presenter.reload();
    }

    /**
     * The tab buttons switch type and report a tracking event. Both send buttons finish with the
     * current selection, and the secret variant passes true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_doc:
                switchType(FileType.TYPE_DOC);
                TrackUtils.reportEvent("myfile_doc");
                break;
            case R.id.search_img:
                switchType(FileType.TYPE_IMG);
                TrackUtils.reportEvent("myfile_img");
                break;
            case R.id.search_other:
                switchType(FileType.TYPE_OTHER);
                TrackUtils.reportEvent("myfile_other");
                break;
            case R.id.myfile_sendFileBtn:
                sendFiles(false);
                break;
            case R.id.myfile_sendFileBtn_secret:
                sendFiles(true);
                break;
        }
    }

    /**
     * Returns selectedFiles, and echoes the "pLink" and "type" extras from the launching intent,
     * under the given result code before finishing.
     */
    public void finishWithResult(boolean isSecret, int rst) {
        Intent intent = new Intent();
        intent.putExtra("fileList", (Serializable) selectedFiles);
        intent.putExtra("pLink", activity.getIntent()
                .getBooleanExtra("pLink", false));
        intent.putExtra("type", activity.getIntent()
                .getStringExtra("type"));
        activity.setResult(rst, intent);
        activity.finish();
    }

    public void sendFiles(boolean isSecret) {
        finishWithResult(isSecret, Activity.RESULT_OK);
    }

    // key type index
    private Map<FileType, FilePageState> fileStates;

    // Tabs whose list request has been sent and not yet answered.
    private final Set<FileType> loadingTypes = new HashSet<FileType>();

    /**
     * Takes one of three paths. With cached pages, it refills the adapter from the cache (three
     * images per row on the image tab) and sets the footer from isLoadAll. With a request in
     * flight, it shows an empty list with a loading footer and waits for onListLoaded. Otherwise
     * it resets to page 1 and sends a request. Tapping the current tab again does nothing.
     */
    private void switchType(FileType targetType) {
        if (currentType == targetType) {
            return;
        }
        updateTabs(targetType);
        // Clears any empty panel left over from the previous tab.
        contentLayout.setVisibility(View.VISIBLE);
        noFileImage.setVisibility(View.GONE);
        noFileHintText.setVisibility(View.GONE);
        // 先从内存中加载, 没有则从网络读取
        if (!fileStates.get(targetType).fileInfoList.isEmpty()) {
            fileAdapter.clearSource();
            if (FileType.TYPE_IMG != targetType) {
                fileAdapter.addFiles(fileStates.get(targetType).fileInfoList, selectedFiles);
            } else {
                fileAdapter.addImages(fileStates.get(targetType).fileInfoList, selectedFiles, 3);
            }
            headerFooterAdapter.notifyDataSetChanged();

            if (fileStates.get(targetType).isLoadAll) {
                // Passes needShow false because this tab has cached items, so the empty panel must
                // not appear.
                setLoadAllState(targetType, false);
            } else {
                setFooterState(targetType, LoadingFooter.State.Idle);
            }
        } else if (loadingTypes.contains(targetType)) {
            fileAdapter.clearSource();
            headerFooterAdapter.notifyDataSetChanged();
            setFooterState(targetType, LoadingFooter.State.Loading);
        } else {
            // Page 1 makes sendListRequest clear the adapter before the first page arrives.
            fileStates.get(targetType).pageNum = 1;
            sendListRequest(createListRequest(targetType), targetType);
        }
    }

    /**
     * Highlights the chosen tab's underline and text, and sets the span count before reattaching
     * the shared manager. currentType is updated here, so the rest of switchType and any later
     * callbacks see the new tab.
     */
    private void updateTabs(FileType targetType) {
        chooseDocLine.setVisibility(targetType == FileType.TYPE_DOC ? View.VISIBLE
                : View.INVISIBLE);
        chooseImgLine.setVisibility(targetType == FileType.TYPE_IMG ? View.VISIBLE
                : View.INVISIBLE);
        chooseOtherLine.setVisibility(targetType == FileType.TYPE_OTHER ? View.VISIBLE
                : View.INVISIBLE);
        searchDocBtn.setTextColor(activity.getResources().getColor(targetType == FileType.TYPE_DOC ? R.color.fc5 : R.color.fc2));
        searchImgBtn.setTextColor(activity.getResources().getColor(targetType == FileType.TYPE_IMG ? R.color.fc5 : R.color.fc2));
        searchOtherBtn.setTextColor(activity.getResources().getColor(targetType == FileType.TYPE_OTHER ? R.color.fc5 : R.color.fc2));
        if (FileType.TYPE_IMG == targetType) {
            gridLayoutManager.setSpanCount(3);
            fileRecyclerView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            fileRecyclerView.setLayoutManager(gridLayoutManager);
        }
        currentType = targetType;
    }

    /**
     * Asks buildRequestByType for the endpoint, then sets the tab's page number and qryType. Any
     * exception is printed and null is returned. The TYPE_ALL tab gets qryType -1.
     */
    private FileQueryRequest createListRequest(FileType type) {
        FileQueryRequest request;
        try {
            request = buildRequestByType(requestType);
            if (null != request) {
                request.setPageIndex(fileStates.get(type).pageNum);
                request.setQryType(getFileTypeParam(type));
            }
            return request;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Download and collect share one endpoint and differ only by type "download" or "stow". Upload
     * uses myDocs with box "0" and sort 1. In share mode, these three are limited to
     * share_file_ext. TYPE_ALL adds the group id and/or the dedicator id when they are present.
     */
    private FileQueryRequest buildRequestByType(
            RequestType requestType) throws JSONException {
        FileQueryRequest request = null;
        switch (requestType) {
            case TYPE_DOWNLOAD:
                request = new FileQueryRequest(
                        "/docrest/doc/user/showmydoc");
                request.setType("download");
                if (shareMode) {
                    request.setFileExt(ResourceUtils
                            .getStringById(R.string.share_file_ext));
                }
                break;
            case TYPE_UPLOAD:
                request = new FileQueryRequest(
                        "/docrest/doc/user/myDocs");
                request.setDocBoxId("0");
                request.setFilter(null);
                request.setSort(1);
                if (shareMode) {
                    request.setFileExt(ResourceUtils
                            .getStringById(R.string.share_file_ext));
                }
                break;
            case TYPE_COLLECT:
                request = new FileQueryRequest(
                        "/docrest/doc/user/showmydoc");
                request.setType("stow");
                if (shareMode) {
                    request.setFileExt(ResourceUtils
                            .getStringById(R.string.share_file_ext));
                }
                break;
                // 获取群组和联系人空间的列表
            case TYPE_ALL:
                request = new FileQueryRequest(
                        "/docrest/doc/user/showalluploadfile");
                if (this.groupFile != null) {
                    request.setThreadId(this.groupFile.getGroupId());
                }
                if (this.person != null) {
                    request.setDedicatorId(this.person.wbUserId);
                }
                break;
        }
        if (request != null) {
            // 21 is the same figure onListLoaded compares against to decide whether another page
            // exists, so the two must change together. It also fills seven rows of three in the
            // image grid.
            request.setPageSize(21);
            request.setDesc(true);
            request.setNetworkId(AccountHelper.getNetworkId());
        }

        return request;
    }

    /**
     * Marks the tab as fully loaded and puts the current tab's footer at TheEnd. The empty panel
     * shows only when needShow is set and pageNum is still 1, meaning no page ever stored data.
     * For example, an empty first response leaves pageNum at 1 and shows the panel, while an empty
     * response after two full pages (pageNum 3) changes only the footer.
     */
    private void setLoadAllState(FileType type, boolean needShow) {
        setFooterState(currentType, LoadingFooter.State.TheEnd);
        if (1 == fileStates.get(type).pageNum && needShow) {
            // 列表为空显示空面板
            showEmptyView();
        }
        fileStates.get(type).isLoadAll = true;
    }

    /**
     * Uses the tab's pageNum, which onListLoaded advances after each non-empty page.
     */
    private void loadNextPage(FileType type) {
        sendListRequest(createListRequest(type), type);
    }

    /**
     * Setting the footer to Loading first also stops the scroll listener from starting another
     * load. On the first page the rows are cleared. The tab stays in loadingTypes until
     * onListLoaded or onLoadFailed removes it, and the request code tells the callback which tab
     * answered.
     */
    private void sendListRequest(FileQueryRequest request, FileType type) {
        setFooterState(type, LoadingFooter.State.Loading);
        if (fileStates.get(type).pageNum <= 1) {
            fileAdapter.clearSource();
            headerFooterAdapter.notifyDataSetChanged();
        }
        loadingTypes.add(type);
        presenter.sendRequest(request, getRequestCode(type));
    }

    /**
     * These are the server qryType values for the three category tabs. Any other type yields -1.
     */
    private int getFileTypeParam(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return 0;
            case TYPE_IMG:
                return 1;
            case TYPE_OTHER:
                return 4;
        }
        return -1;
    }

    /**
     * Inverts getRequestCode. Unknown codes fall back to TYPE_DOC.
     */
    private FileType typeFromCode(int requestCode) {
        switch (requestCode) {
            case 5:
                return FileType.TYPE_DOC;
            case 6:
                return FileType.TYPE_IMG;
            case 7:
                return FileType.TYPE_OTHER;
            case 8:
                return FileType.TYPE_ALL;
            default:
                return FileType.TYPE_DOC;
        }
    }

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
        }
        return -1;
    }

    /**
     * Builds the folder key from the list source and the tab, for example TYPE_UPLOAD with the
     * image tab gives "uploadimg". TYPE_ALL requests give an empty prefix.
     */
    private String getCategoryKey(FileType type) {
        return getRequestPrefix() + getTypeSuffix(type);
    }

    private String getRequestPrefix() {
        switch (requestType) {
            case TYPE_UPLOAD:
                return "upload";
            case TYPE_DOWNLOAD:
                return "download";
            case TYPE_COLLECT:
                return "collect";
        }
        return "";
    }

    private String getTypeSuffix(FileType type) {
        switch (type) {
            case TYPE_DOC:
                return "doc";
            case TYPE_IMG:
                return "img";
            case TYPE_OTHER:
                return "other";
        }
        return "";
    }

    /**
     * These untyped presenter callbacks cast their payloads and forward them to the typed handlers
     * further down.
     */
    @Override
    public void onFolderPageLoaded(int requestCode, Object item, int position, int count) {
        onItemsLoaded(requestCode, (List<KdFileInfo>) item, position, count);
    }

    @Override
    public void onFilePageLoaded(int requestCode, Object item, int position, int count) {
        onItemsUpdated(requestCode, (List<KdFileInfo>) item, position, count);
    }

    @Override
    public void onReadStatusLoaded(int requestCode, Object sourceList, Object resultList) {
        onSelectionChanged(requestCode, (List<KdFileInfo>) sourceList, (List<KdFileInfo>) resultList);
    }

    @Override
    public void onListLoaded(int requestCode, Object item) {
        onListLoaded(requestCode, (List<KdFileInfo>) item);
    }

    /**
     * Skips everything once the activity is finishing. A non-empty page is stored in its tab's
     * cache, and pageNum advances even if the user has moved to another tab, so switching back
     * shows it. Only the visible tab's rows and footer are updated.
     */
    public void onListLoaded(int requestCode, List<KdFileInfo> list) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        FileType type = typeFromCode(requestCode);
        loadingTypes.remove(type);
        if (list != null && !list.isEmpty()) {
            // 保存数据, 空数据不保存
            fileStates.get(type).fileInfoList.addAll(list);
            fileStates.get(type).pageNum += 1;
        }
        if (currentType != type) {
            return;
        }
        if (list != null && !list.isEmpty()) {
            // 加载更多用
            int oldSize = fileAdapter.getSize();
            if (currentType == FileType.TYPE_IMG) {
                fileAdapter.addImages(list, selectedFiles, 3);
            } else {
                fileAdapter.addFiles(list, selectedFiles);
            }
            //没有下一页了
            if (list.size() < 21) {
                setLoadAllState(type, false);
            } else {
                setFooterState(type, LoadingFooter.State.Idle);
            }
            // When at least one full page is already shown, only the new rows are announced. The
            // +1 skips the header at position 0, so with 21 existing rows and 21 new ones the
            // insert starts at adapter position 22.
            if (oldSize >= 21) {
                headerFooterAdapter.notifyItemRangeInserted(oldSize + 1, list.size());
            } else {
                // 第一次数据加载
                headerFooterAdapter.notifyDataSetChanged();
            }
        } else {
            // 没有更多
            setLoadAllState(currentType, true);
        }
    }

    /**
     * Clears the tab's loading flag and ends the footer. For upload, download and collect lists
     * with nothing on screen, it falls back to presenter.loadFolder with the current tab's key,
     * and that result arrives in onFileListLoaded.
     */
    @Override
    public void onLoadFailed(int requestCode) {
        loadingTypes.remove(typeFromCode(requestCode));
        setFooterState(currentType, LoadingFooter.State.TheEnd);
        if (requestType == RequestType.TYPE_ALL || !fileAdapter.isEmpty()) {
            return;
        }
        requestFiles(getCategoryKey(currentType));
    }

    /**
     * Applies the folder result only when its key matches the current tab, so results for a tab
     * the user has already left are dropped. Images are laid out three per row.
     */
    @Override
    public void onFileListLoaded(String key, List<KdFileInfo> fileInfoList) {
        if (getCategoryKey(currentType).equals(key)) {
            if (currentType == FileType.TYPE_IMG) {
                fileAdapter.addGrid(fileInfoList, 3);
            } else {
                fileAdapter.addAll(fileInfoList);
            }
            if (!fileAdapter.isEmpty()) {
                headerFooterAdapter.notifyDataSetChanged();
            } else {
                showEmptyView();
            }
        }
    }

    @Override
    public void onError(String errorMessage) {
        showEmptyView();
    }

    private void requestFiles(String rootKey) {
        presenter.loadFolder(rootKey, shareMode);
    }

    /**
     * Selects where files come from. TYPE_ALL is the group or contact space.
     */
    public enum RequestType {
        TYPE_UPLOAD, TYPE_DOWNLOAD, TYPE_COLLECT, TYPE_ALL
    }

    /**
     * Identifies a tab. TYPE_ALL is the combined list used with RequestType.TYPE_ALL, and
     * TYPE_NONE serves only as the initial currentType.
     */
    public enum FileType {
        TYPE_DOC, TYPE_IMG, TYPE_OTHER, TYPE_ALL, TYPE_NONE
    }

    /**
     * Adds spacing only on the image tab. The gap is 4 dp converted to pixels.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private int itemSpace;

        public DividerGridItemDecoration(Context context) {

            itemSpace = DensityUtils.dip2px(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        }

        /**
         * Position 0 (the header) and the last position (the footer) get no offset. On the image
         * tab every cell gets bottom space; cells where pos modulo the span count is 0 also get
         * right space, and the rest get left space only. With 3 spans, position 3 gets left and
         * right, while position 4 gets left only.
         */
        @Override
        public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
            int childCount = gridLayoutManager.getSpanCount();
            int itemCount = parent.getAdapter().getItemCount();

            //去头去尾
            if (pos == 0 || pos + 1 == itemCount) {
                return;
            }
            if (currentType != FileType.TYPE_IMG) {
                return;
            }
            outRect.bottom = itemSpace;
            if (pos % childCount == 0) {
                outRect.left = itemSpace;
                outRect.right = itemSpace;
            } else {
                outRect.left = itemSpace;
                outRect.right = 0;
            }
        }
    }

    /**
     * These three handlers are empty, so folder pages, file pages and read-status results
     * forwarded from the untyped callbacks cause no change on screen.
     */
    public void onItemsLoaded(int requestCode, List<KdFileInfo> items, int position, int count) {
    }

    public void onItemsUpdated(int requestCode, List<KdFileInfo> items, int position, int count) {

    }

    public void onSelectionChanged(int requestCode, List<KdFileInfo> selectedItems, List<KdFileInfo> originData) {
    }

    /**
     * 更新要发送文件的数目
     *
     * @param size 要发送的文件数目
     */
    private void updateSendButton(int size) {
        // With zero files selected, the title-bar button is disabled and shows a plain label.
        // Otherwise it is enabled and shows the count, for example the file_send_size string
        // formatted with 2 when two files are picked. fromJs chooses the confirm strings instead.
        if (size == 0){
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
            activity.getTitleBar().setRightBtnText(fromJs ? R.string.confirm : R.string.file_send);
        }else {
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
            activity.getTitleBar().setRightBtnText(activity.getString(fromJs ? R.string.file_confirm_size : R.string.file_send_size, size));

        }

    }
    /**
     * onScrolled records the last visible position, and onScrollStateChanged requests the next
     * page when scrolling stops at the last item while the footer is neither Loading nor TheEnd.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // While offline, lastVisiblePosition keeps its old value.
            if (!AppConfig2.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
            }else if (manager instanceof GridLayoutManager){
                lastVisiblePosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 判断是否滚动到底部
            if (getLoadingState() == LoadingFooter.State.Loading
                    || getLoadingState() == LoadingFooter.State.TheEnd
                    ) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            int visibleItemCount = manager.getChildCount();
            int totalItemCount = manager.getItemCount();
            // The pre-decrement turns the item count into the last adapter index, which is the
            // footer. For example, a header, 21 rows and a footer make 23 items, so a stop with
            // position 22 visible loads the next page.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == --totalItemCount) {
                loadNextPage(currentType);
            }
        }
    };


}
