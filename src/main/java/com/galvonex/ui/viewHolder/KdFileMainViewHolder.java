/*
 * Runs a three-tab file picker for my files, shared files and public files. It pages each tab from
 * FileListPresenter 20 items at a time and caches every page per type in fileStateMap, so
 * switching back to a tab redraws without a new request. Checks made in these lists, in folder
 * sub-screens (request 22) and in the my-files sub-screen (request 21) are tracked separately and
 * added together on send. Sending drops folders and splits files by whether they have a file id:
 * id-less ones go to the presenter, and onFolderLoaded joins the answer to the staged rest before
 * deliverFiles opens a chat, shows a forward dialog or returns the list. onPanelShown must run
 * before any other UI method because it is where every view field gets assigned.
 */
package com.galvonex.ui.viewHolder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.AppConfig2;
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
import com.melvenix.android.util.ImageListUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogFactory;
import com.galvonex.im.forward.ForwardTarget;
import com.galvonex.im.chat.helper.ChatMessageHelper;
import com.galvonex.domain.FilePageState;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.ui.activity.KdMyFileListActivity;
import com.galvonex.ui.activity.KdNormalFileListActivity;
import com.galvonex.ui.presenter.FileListPresenter;
import com.galvonex.utils.FilePreviewDelegate;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * Panel for KdFileMainActivity that is its own click listener and receives the presenter's
 * file-page and folder callbacks, which the constructor registers.
 */
public class KdFileMainViewHolder extends EmotionPanelBase implements View.OnClickListener, FileListPresenter.FolderCallback, FileListPresenter.FileCallback {

    /**
     * Owning screen; every view, intent extra, result and finish goes through it.
     */
    private KdFileMainActivity activity;

    private RecyclerView recyclerView;
    private LoadingFooter loadingFooter;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;

    /**
     * Written by onScrolled and read by onScrollStateChanged to tell whether the last adapter
     * position is on screen.
     */
    private int lastVisiblePosition;

    private View myFileHeader;
    private LinearLayout noFileView;
    private TextView noFileHintText;
    private TextView searchMyFile;
    private TextView searchShareFile;
    private TextView searchPublicFile;
    private View myFileUnderline;
    private View shareFileUnderline;
    private View publicFileUnderline;

    /**
     * Intent extra, default true; when set, tapping a plain file row toggles its check instead of
     * opening it.
     */
    private boolean selectFileMode;
    /**
     * When set, tapping a file returns its local path as the result, or opens a preview under
     * request 20.
     */
    private boolean pptShare;

    /**
     * Checks made in this screen; kept across tab switches and handed to addFiles so cached items
     * redraw checked.
     */
    private List<KdFileInfo> checkedFiles = new ArrayList<>();
    /**
     * Rebuilt on each OK send from the three selections.
     */
    private List<KdFileInfo> resultFiles = new ArrayList<>();
    /**
     * Whole selection returned by the my-files sub-screen under request 21; each return replaces
     * it.
     */
    private List<KdFileInfo> myFileSelectedFiles;
    /**
     * Whole selection returned by a folder sub-screen under request 22; each return replaces it.
     */
    private List<KdFileInfo> folderSelectedFiles;

    /**
     * Items of the tab on screen; only the current type's results are ever added to it.
     */
    private FileItemList fileItemList;

    /**
     * Starts as TYPE_NONE so the first switchFileType(TYPE_MYFILE) passes its same-type guard.
     */
    private FileType currentType;

    // 各类型文件分页信息
    private Map<FileType, FilePageState> fileStateMap;

    // Types with a page request still awaiting its answer
    private Set<FileType> loadingTypes = new HashSet<>();

    // item点击事件监听器
    private BaseRecyclerItemHolder.ItemListener itemListener = new BaseRecyclerItemHolder.ItemListener() {

        // Routes by the tapped view: the check views toggle, the image opens the file, and a tap
        // elsewhere opens a folder's sub-list (request 22, with the folder selection and running
        // total) or, for a file, toggles or opens it depending on selectFileMode.
        @Override
        public void onItemClick(View v, int position) {
            // Ignores positions past the list, such as the footer row the header adapter adds.
            if (fileItemList.isEmpty() || position >= fileItemList.getSize()) {
                return;
            }
            KdFileInfo info = fileItemList.getFileInfoAt(position);
            if (v.getId() == R.id.item_check || v.getId() == R.id.left_check_icon) {
                toggleCheck(position);
            } else if (v.getId() == R.id.item_image) {
                if (null != info) {
                    handleFileClick(info);
                }
            } else {
                if (null != info) {
                    if (info.isFolder()) {
                        String fileName = info.getFileName();
                        String folderId = info.getTpFileId();
                        // The folder id and the current tab's page type tell the sub-list what to
                        // load; its picks come back in onActivityResult case 22.
                        KdNormalFileListActivity.startFileList(activity, 22, fileName, folderId, getPageType(currentType), folderSelectedFiles, getSelectedCount());
                    } else if (selectFileMode) {
                        toggleCheck(position);
                    } else {
                        handleFileClick(info);
                    }
                }
            }

        }
    };

    /**
     * Asks for the next page once scrolling stops with the last adapter position visible.
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Offline, lastVisiblePosition is left as it was, so the idle check uses the previous
            // value.
            if (!AppConfig2.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // The position counts the footer, since the layout manager sees the header
                // adapter's items.
                lastVisiblePosition = ((LinearLayoutManager)layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager)layoutManager).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // No new page while one is loading or after the tab is marked fully loaded.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // check if we reached the end
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // For example, with 21 adapter items the load starts only when position 20 is the last
            // visible one and the scroll state is idle.
            if (visibleItemCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (totalItemCount - 1)) {
                // Always pages the tab on screen.
                loadMore(currentType);
            }
        }
    };

    /**
     * Held weakly so request 23 can reach the forward dialog only while it still exists.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    private FileListPresenter fileListPresenter;

    /**
     * Mirrors the size of checkedFiles and is changed only in toggleCheck.
     */
    private int checkedCount = 0;
    /**
     * Files that already have ids, staged by sendFiles while the id-less ones are resolved;
     * onFolderLoaded adds to it and delivers it.
     */
    private List<KdFileInfo> pendingFiles = new ArrayList<>();
    private boolean jumpToChat;
    private String mGroupId;
    private String fromDirId;
    private String fromDirName;

    private boolean fromJs;

    /**
     * Reads launch options from the intent and prepares empty paging state; views are not touched
     * until onPanelShown.
     */
    public KdFileMainViewHolder(KdFileMainActivity activity) {
        this.activity = activity;
        fileListPresenter = new FileListPresenter();
        fileListPresenter.setFileCallback(this);
        fileListPresenter.setFolderCallback(this);
        selectFileMode = activity.getIntent().getBooleanExtra("selectFileMode", true);
        pptShare = activity.getIntent().getBooleanExtra("pptShare", false);
        mGroupId = activity.getIntent().getStringExtra("groupId");
        fromDirName = activity.getIntent().getStringExtra("from_dir_name");
        fromDirId = activity.getIntent().getStringExtra("from_dir_id");
        jumpToChat = activity.getIntent().getBooleanExtra("is_jump_2_chatact", false);
        fromJs = activity.getIntent().getBooleanExtra("extra_from_js", false);
        currentType = FileType.TYPE_NONE;
        fileItemList = new FileItemList(selectFileMode);
        fileStateMap = new HashMap<>();
        // Only the three real tabs get a page state; TYPE_NONE has none.
        fileStateMap.put(FileType.TYPE_MYFILE, new FilePageState());
        fileStateMap.put(FileType.TYPE_SHARE_FILE, new FilePageState());
        fileStateMap.put(FileType.TYPE_PUBLIC_FILE, new FilePageState());
    }

    /**
     * Binds views, builds the adapter with its footer, wires tabs and the send button, then opens
     * the my-files tab.
     */
    @Override
    public void onPanelShown() {
        recyclerView = activity.findViewById(R.id.fileListRv);
        // A one-column grid, so rows lay out like a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
        recyclerView.setOnScrollListener(mOnScrollListener);
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemListener);
        // The adapter is given fileItemList's items, and later changes are published through the
        // headerAdapter notify calls.
        adapter.setItems(fileItemList.getItems());
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));

        recyclerView.setAdapter(headerAdapter);

        // The loading footer is attached after setAdapter so it belongs to the header adapter set
        // just above.
        HeaderFooterUtils.setFooterView(recyclerView, loadingFooter.getView());

        myFileHeader = activity.findViewById(R.id.ll_myfile_header);
        myFileHeader.findViewById(R.id.myfile_topc).setVisibility(View.GONE);
        myFileHeader.findViewById(R.id.myfile_firstline).setVisibility(View.GONE);

        myFileHeader.findViewById(R.id.myfile_upload).setOnClickListener(this);
        myFileHeader.findViewById(R.id.myfile_download).setOnClickListener(this);
        myFileHeader.findViewById(R.id.myfile_collection).setOnClickListener(this);

        myFileHeader.findViewById(R.id.item_myfile_upload_icon).setBackgroundResource(R.drawable.folder_icon_upload);
        myFileHeader.findViewById(R.id.item_myfile_download_icon).setBackgroundResource(R.drawable.folder_icon_download);
        myFileHeader.findViewById(R.id.item_myfile_collection_icon).setBackgroundResource(R.drawable.folder_icon_favorite);
        // The favourites entry is hidden even though it received a click listener above.
        myFileHeader.findViewById(R.id.myfile_collection).setVisibility(View.GONE);
        myFileHeader.findViewById(R.id.myfile_collection_above_divider).setVisibility(View.GONE);

        noFileView = activity.findViewById(R.id.fag_nofile_view);
        noFileHintText = activity.findViewById(R.id.no_file_hint_text);

        searchMyFile = activity.findViewById(R.id.tv_search_myfile);
        searchShareFile = activity.findViewById(R.id.tv_search_share_file);
        searchPublicFile = activity.findViewById(R.id.tv_search_public_file);
        myFileUnderline = activity.findViewById(R.id.myfile_underline);
        shareFileUnderline = activity.findViewById(R.id.share_file_underline);
        publicFileUnderline = activity.findViewById(R.id.public_file_underline);
        searchMyFile.setOnClickListener(this);
        searchShareFile.setOnClickListener(this);
        searchPublicFile.setOnClickListener(this);

        // The title bar's right button arrives in onClick as btn_right, the send action.
        activity.getTitleBar().setTopRightClickListener(this);
        // Starts disabled with the plain label since nothing is selected yet.
        updateSendButton(0);

        // currentType is still TYPE_NONE here, so this switch runs and requests page 1.
        switchFileType(FileType.TYPE_MYFILE);
    }


    /**
     * 设置FooterView的状态
     */
    private void setFooterState(LoadingFooter.State status) {
        // For TheEnd the footer text depends on list size: with 12 items it shows the
        // no-more-files text, with 5 it is blank.
        loadingFooter.setState(status);
        if (LoadingFooter.State.TheEnd == status) {
            if (fileItemList.getSize() > 8) {
                loadingFooter.setTextResId(R.string.file_chat_nomorefile);
            } else {
                loadingFooter.setText("");
            }
        }
    }

    /**
     * 返回FooterView的状态
     */
    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    private void showNoFileView() {
        // The my-files tab keeps its list area visible even when empty, so no hint is shown there.
        if (FileType.TYPE_MYFILE == currentType) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        noFileView.setVisibility(View.VISIBLE);
        noFileHintText.setText(getEmptyHintResId(currentType));
    }

    /**
     * Only the shared and public tabs have hint strings; 0 is returned for the rest, which
     * showNoFileView never uses.
     */
    private int getEmptyHintResId(FileType type) {
        switch (type) {
            case TYPE_SHARE_FILE:
                return R.string.file_no_share_file;
            case TYPE_PUBLIC_FILE:
                return R.string.file_no_public_file;
            case TYPE_MYFILE:
            case TYPE_NONE:
            default:
                return 0;
        }
    }

    /**
     * 切换选中状态
     */
    private void toggleCheck(int position) {
        // Whether a file is checked depends on checkedFiles.contains, so KdFileInfo equality
        // decides it; the item flag, the counter and the send button are updated together.
        KdFileInfo info = fileItemList.getFileInfoAt(position);
        if (checkedFiles.contains(info)) {
            checkedFiles.remove(info);
            fileItemList.getItemAt(position).setChecked(false);
            checkedCount -= 1;
        } else {
            checkedFiles.add(info);
            fileItemList.getItemAt(position).setChecked(true);
            checkedCount += 1;
        }
        updateSendButton(getSelectedCount());
    }

    /**
     * 获取选择的文件的数量
     */
    private int getSelectedCount() {
        // Adds the three selections without removing duplicates, e.g. 2 checked here, 3 from a
        // folder and 1 from my files give 6.
        return checkedCount
                + (folderSelectedFiles == null ? 0 : folderSelectedFiles.size())
                + (myFileSelectedFiles != null ? myFileSelectedFiles.size() : 0);
    }

    /**
     * Zero disables the button and shows the plain label; any other count goes into the label.
     * Launches from JS get the confirm wording instead of send.
     */
    private void updateSendButton(int selectedSize) {
        if (selectedSize == 0) {
            activity.getTitleBar().setRightBtnText(fromJs ? R.string.confirm : R.string.file_send);
            activity.getTitleBar().getTopRightBtn().setEnabled(false);
        } else {
            activity.getTitleBar().setRightBtnText(activity.getString(fromJs ? R.string.file_confirm_size : R.string.file_send_size, selectedSize));
            activity.getTitleBar().getTopRightBtn().setEnabled(true);
        }
    }


    /**
     * 处理点击文件事件
     */
    private void handleFileClick(KdFileInfo fileInfo) {
        // In ppt-share mode a file with a local copy ends the screen with its path; otherwise it
        // opens a preview under request 20, whose OK result also ends the screen. Outside that
        // mode images open a gallery and other files a preview.
        if (null != fileInfo) {
            if (pptShare) {
                String filePath = FileOpenUtils.getLocalFilePath(fileInfo);
                if (!StringUtils2.isBlank(filePath)) {

                    Intent intent = new Intent();
                    intent.putExtra("extra_share_file", filePath);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else {
                    openPreviewWithRequest(fileInfo, 20);
                }
            } else {
                // A file counts as an image when the icon chosen for its extension is the image
                // icon.
                int res = ImageUitls.scanImage(fileInfo.getFileExt(), false);
                if (res == R.drawable.v10_file_icon_image) {
                    previewImages(fileInfo);
                } else {
                    previewFile(fileInfo);
                }
            }
        }
    }

    /**
     * 查看文件
     */
    private void previewFile(KdFileInfo info) {
        FilePreviewDelegate.preview(activity, info);
    }

    private void openPreviewWithRequest(KdFileInfo info, int requestCode) {
        FilePreviewDelegate.openPreview(activity, null, info, null, null, pptShare, true, requestCode);
    }

    /**
     * 查看图片
     */
    private void previewImages(KdFileInfo fileInfo) {
        // Collects every image in the current list in order, notes where the clicked one falls,
        // then opens a gallery over the images near it.
        if (!fileItemList.isEmpty()) {
            ArrayList<ImageInfo> moreImages = new ArrayList<>();
            int index = -1;
            for (ListItem itemList : fileItemList.getItems()) {

                // Every list item is treated as a KdFileItem.
                KdFileInfo info = ((KdFileItem) itemList).getFileInfo();
                if (info != null) {
                    int res = ImageUitls.scanImage(info.getFileExt(), false);
                    if (res == R.drawable.v10_file_icon_image) {
                        ImageInfo temp = new ImageInfo();
                        temp.idOnServer = info.getFileId();
                        // The GIF flag comes from the extension's suffix, ignoring case.
                        if (info.getFileExt().toLowerCase().endsWith("gif")) {
                            temp.isGifType = 1;
                        } else {
                            temp.isGifType = 0;
                        }
                        temp.mSize = info.getFileLength();
                        temp.fromServer = 1;
                        moreImages.add(temp);
                        // The clicked file is matched by server file id, not by object.
                        if (fileInfo.getFileId().equals(info.getFileId())) {
                            index = moreImages.size() - 1;
                        }
                    }
                }
            }
            // If the clicked file is not among the collected images, no gallery opens.
            if (index >= 0) {
                ArrayList<ImageInfo> images = ImageListUtils.getNearbyImages(index, moreImages);
                // The index is found again because the nearby subset may not start at the first
                // image, so positions in it can differ from those in moreImages.
                index = ImageListUtils.indexOfFileId(images, fileInfo.getFileId());
                MultiImagesFrameActivity.startWithImageList(activity, "", images, index);
            }
        }
    }

    /**
     * Dispatches the send button, the my-files shortcuts and the three tab labels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Treated like an OK result so the send path runs.
            case R.id.btn_right: // 发送
                handleResult(Activity.RESULT_OK);
                break;
            case R.id.myfile_collection:
                openMyFileList(activity.getResources().getString(R.string.myfile_collection_byme));
                TrackUtils.reportEvent("myfile_favorite");
                break;
            case R.id.myfile_download:
                openMyFileList(activity.getResources().getString(R.string.myfile_download_byme));
                TrackUtils.reportEvent("myfile_download");
                break;
            case R.id.myfile_upload:
                openMyFileList(activity.getResources().getString(R.string.myfile_upload_byme));
                TrackUtils.reportEvent("myfile_upload");
                break;
            case R.id.tv_search_share_file:
                switchFileType(FileType.TYPE_SHARE_FILE);
                break;
            case R.id.tv_search_public_file:
                switchFileType(FileType.TYPE_PUBLIC_FILE);
                break;
            case R.id.tv_search_myfile:
                switchFileType(FileType.TYPE_MYFILE);
                break;
        }
    }

    /**
     * Opens the my-files sub-list with the current my-files selection and total count so it can
     * continue them.
     */
    private void openMyFileList(String title) {
        Intent intent = new Intent(activity, KdMyFileListActivity.class);
        intent.putExtra("titleName", title);
        intent.putExtra("extra_from_js", fromJs);
        intent.putExtra("extra_show_secfile", true);
        intent.putExtra("pptShare", pptShare);
        intent.putExtra("selectFileMode", selectFileMode);

        // May be null before the first request 21 result.
        intent.putExtra("fileList", (Serializable) myFileSelectedFiles);
        intent.putExtra("selectSize", getSelectedCount());
        // In ppt-share mode the result goes through request 20, which finishes this screen on OK.
        // Otherwise request 21 merges the returned selection.
        if (pptShare) {
            activity.startActivityForResult(intent, 20);
        } else {
            activity.startActivityForResult(intent, 21);
        }
    }

    /**
     * 切换文件种类
     */
    private void switchFileType(FileType type) {
        // Tapping the tab already shown does nothing.
        if (currentType == type) {
            return;
        }
        updateTabs(type);
        recyclerView.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);
        // 切换的文件种类是否可以直接显示
        if (!fileStateMap.get(type).fileInfoList.isEmpty()) {
            fileItemList.clearSource();
            fileItemList.addFiles(fileStateMap.get(type).fileInfoList, checkedFiles);
            headerAdapter.notifyDataSetChanged();
            if (fileStateMap.get(type).isLoadAll) {
                // false keeps the empty view hidden; the cache here is not empty anyway.
                finishLoad(type, false);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
        } else {
            // An empty cache restarts at page 1, and requestPage then clears the list.
            fileStateMap.get(type).pageNum = 1;
            requestPage(type);
        }
    }

    private void updateTabs(FileType type) {
        // The my-files header rows appear only on that tab.
        myFileHeader.setVisibility(type == FileType.TYPE_MYFILE ? View.VISIBLE : View.GONE);
        myFileUnderline.setVisibility(type == FileType.TYPE_MYFILE ? View.VISIBLE : View.INVISIBLE);
        shareFileUnderline.setVisibility(type == FileType.TYPE_SHARE_FILE ? View.VISIBLE : View.INVISIBLE);
        publicFileUnderline.setVisibility(type == FileType.TYPE_PUBLIC_FILE ? View.VISIBLE : View.INVISIBLE);
        searchMyFile.setTextColor(activity.getResources().getColor(type == FileType.TYPE_MYFILE ? R.color.theme_fc18 : R.color.fc2));
        searchShareFile.setTextColor(activity.getResources().getColor(type == FileType.TYPE_SHARE_FILE ? R.color.theme_fc18 : R.color.fc2));
        searchPublicFile.setTextColor(activity.getResources().getColor(type == FileType.TYPE_PUBLIC_FILE ? R.color.theme_fc18 : R.color.fc2));
        // Load callbacks compare their type with currentType to decide whether to touch the list.
        currentType = type;
    }

    /**
     * Marks the type fully loaded so scrolling and later switches stop requesting it; the empty
     * hint appears only if the caller asks and no page ever returned data, so pageNum is still 1.
     */
    private void finishLoad(FileType type, boolean showNofileView) {
        setFooterState(LoadingFooter.State.TheEnd);
        if (1 == fileStateMap.get(type).pageNum && showNofileView) {
            showNoFileView();
        }
        fileStateMap.get(type).isLoadAll = true;
    }

    private void loadMore(FileType type) {
        requestPage(type);
    }

    /**
     * Offset is (pageNum - 1) * 20, e.g. pageNum 3 asks for 20 items from offset 40. pageNum
     * advances only in onFilesLoaded when a page brings data.
     */
    private void requestPage(final FileType type) {
        setFooterState(LoadingFooter.State.Loading);
        // Page 1 clears the shown list before the request.
        if (fileStateMap.get(type).pageNum <= 1) {
            fileItemList.clearSource();
            headerAdapter.notifyDataSetChanged();
        }
        // add returns false while this type already has a request pending, so only one is sent per
        // type.
        if (loadingTypes.add(type)) {
            fileListPresenter.loadPage(getPageType(type), (fileStateMap.get(type).pageNum - 1) * 20, 20);
        }
    }

    /**
     * 在KdFileMainViewHolder中的FileType转换成转换成接口的PAGE Type
     * PageType = 1 : 我的文档（个人）
     * PageType = 2 : 共享文件
     * PageType = 3 : 网络共享文件
     */
    private int getPageType(FileType type) {
        // Converts a tab to the presenter's page type: 1 my files, 2 shared, 3 public; TYPE_NONE
        // also maps to 1.
        switch (type) {
            case TYPE_NONE:
            case TYPE_MYFILE:
                return 1;
            case TYPE_SHARE_FILE:
                return 2;
            case TYPE_PUBLIC_FILE:
                return 3;
            default:
                return 1;
        }
    }


    /**
     * 页面Type为该请求的Type
     *
     * @param pageType PageType = 1 : 我的文档（个人）
     *                 PageType = 2 : 共享文件
     *                 PageType = 3 : 网络共享文件
     */
    private FileType fromPageType(int pageType) {
        // Reverse of getPageType; an unknown value is treated as my files.
        switch (pageType) {
            case 1:
                return FileType.TYPE_MYFILE;
            case 2:
                return FileType.TYPE_SHARE_FILE;
            case 3:
                return FileType.TYPE_PUBLIC_FILE;
            default:
                return FileType.TYPE_MYFILE;
        }
    }

    /**
     * Updates the requested type's cache even if the user has since moved to another tab; the
     * visible list changes only when that type is still on screen.
     */
    @Override
    public void onFilesLoaded(List<KdFileInfo> fileList, String msg, int pageType) {
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        FileType requestType = fromPageType(pageType);
        // The pending flag is cleared first so a later scroll or switch can request this type
        // again.
        loadingTypes.remove(requestType);
        if (null != fileList && !fileList.isEmpty()) {
            fileStateMap.get(requestType).fileInfoList.addAll(fileList);
            // An empty answer leaves pageNum unchanged, so finishLoad can still see page 1.
            fileStateMap.get(requestType).pageNum += 1;
        }
        // 接口调用的type 与 当前展示的type相同时才刷新列表
        if (currentType == requestType) {
            if (null != fileList && !fileList.isEmpty()) {
                int startPos = fileItemList.getSize();
                fileItemList.addAll(fileList);
                // A short page, e.g. 7 items, is taken as the last one; a full page of 20 leaves
                // paging open.
                if (fileList.size() < 20) {
                    finishLoad(currentType, false);
                } else {
                    setFooterState(LoadingFooter.State.Idle);
                }
                // The range is reported from startPos only once at least 20 items were already
                // listed; smaller lists get a full refresh instead.
                if (startPos >= 20) {
                    // A list of 20 or more is only appended to; a shorter one is redrawn in full.
                    headerAdapter.notifyItemRangeInserted(startPos, fileList.size());
                } else {
                    headerAdapter.notifyDataSetChanged();
                }
            } else {
                // An empty answer ends paging; if no page ever returned data the shared and public
                // tabs show their hint.
                finishLoad(currentType, true);
            }
        }
    }

    /**
     * The pending flag is cleared even if the activity is finishing; the idle footer lets the next
     * idle scroll retry the same page, since pageNum did not change.
     */
    @Override
    public void onError(String msg, int pageType) {
        loadingTypes.remove(fromPageType(pageType));
        if (ActivityUtils.isActivityFinished(activity)) {
            return;
        }
        setFooterState(LoadingFooter.State.Idle);
    }

    /**
     * 点击发送
     */
    private void handleResult(int resultCode) {
        // OK joins local checks, folder picks and my-files picks in that order and sends them;
        // CANCELED closes the screen; any other code only refreshes the count on the button.
        if (Activity.RESULT_OK == resultCode) {
            resultFiles.clear();
            resultFiles.addAll(checkedFiles);
            if (null != folderSelectedFiles && !folderSelectedFiles.isEmpty()) {
                resultFiles.addAll(folderSelectedFiles);
            }
            if (null != myFileSelectedFiles && !myFileSelectedFiles.isEmpty()) {
                resultFiles.addAll(myFileSelectedFiles);
            }

            // With a source directory id, every selected file is given that id as its folder id.
            if (!StringUtils2.isBlank(fromDirId)) {
                for (KdFileInfo infoTmp : resultFiles) {
                    infoTmp.setFolderId(fromDirId);
                }
            }

            sendFiles(resultFiles);
        } else if (Activity.RESULT_CANCELED == resultCode) {
            activity.finish();
        } else {
            updateSendButton(getSelectedCount());
        }
    }

    /**
     * 发送文件
     */
    private void sendFiles(List<KdFileInfo> fileList) {
        // Folders are dropped; files without a server id must be resolved before delivery.
        if (null != fileList && !fileList.isEmpty()) { // 将所有文件分为两组，id为空和id不为空的
            List<KdFileInfo> idEmpty = new ArrayList<>(); // 存放id为空的文件
            List<KdFileInfo> idNotEmpty = new ArrayList<>(); // 存放id不为空的文件
            for (KdFileInfo info : fileList) {
                if (info.isFolder()) { // 选择的文件中可能含有文件夹，这里过滤掉文件夹
                    continue;
                }
                if (StringUtils2.isEmpty(info.getFileId())) {
                    idEmpty.add(info);
                } else {
                    idNotEmpty.add(info);
                }
            }
            // If every file already has an id, delivery happens at once and the presenter is not
            // called.
            if (idEmpty.isEmpty()) { // 如果idEmpty为空就不用发请求了，直接发送
                deliverFiles(idNotEmpty);
            } else { // 如果idEmpty不为空，就需要发请求，并将idNotEmpty暂存
                // The staged list is replaced, not appended to, for each send.
                pendingFiles.clear();
                pendingFiles.addAll(idNotEmpty);
                fileListPresenter.setSelectedFiles(idEmpty);
            }
        }
    }

    /**
     * Delivers in one of three ways: open the chat with the files, show a forward dialog for the
     * source group, or return the list to the caller.
     */
    private void deliverFiles(List<KdFileInfo> fileList) {
        final String fromGroupId = activity.getIntent().getStringExtra("from_group_id");
        if (jumpToChat) {
            for (KdFileInfo info : fileList) {
                // Each file gets the source folder id and name from the intent, even when they are
                // null.
                info.setFolderId(fromDirId);
                info.setFolderName(fromDirName);
            }

            Intent shareIntent = new Intent();
            shareIntent.setClass(activity, ChatActivity.class);
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            shareIntent.putExtra("groupId", mGroupId);
            shareIntent.putExtra("shareObject", (Serializable) fileList);
            // CLEAR_TOP brings an existing ChatActivity in this task to the top rather than
            // stacking a second one.
            activity.startActivityForResult(shareIntent, 1);
        } else {
            if (!StringUtils2.isEmpty(fromGroupId)) {

                // The group is loaded from Cache on an io thread; if it is missing the stream
                // completes without a value and no dialog appears.
                Observable.create(new ObservableOnSubscribe<Group>() {
                    @Override
                    public void subscribe(ObservableEmitter<Group> e) throws Exception {
                        Group group = Cache.loadGroup(fromGroupId);
                        if (null != group) {
                            e.onNext(group);
                        }
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        handleGroup((Group) obj);
                    }

                    // Builds one file message for each non-folder file, skips files that yield no
                    // message, and opens a forward dialog aimed at the group under request 23.
                    public void handleGroup(Group group) throws Exception {

                        List<ForwardTarget> targets = new ArrayList<>();
                        targets.add(group);

                        List<SendMessageItem> list = new ArrayList<>();
                        for (KdFileInfo info : fileList) {
                            if (info.isFolder()) { // 选择的文件中可能含有文件夹，这里过滤掉文件夹
                                continue;
                            }
                            SendMessageItem item = ChatMessageHelper.buildFileMessage(info);
                            if (null != item) {
                                list.add(item);
                            }
                        }
                        Intent shareIntent = new Intent();

                        shareIntent.putExtra("BundleShareManyMsgAlone", (Serializable) list);

                        ForwardDialog dialog = ForwardDialogFactory.createFromIntentSimple(
                                KdFileMainViewHolder.this.activity, targets, shareIntent, 23);
                        // Kept so a request 23 result can be bound to this dialog.
                        forwardDialogRef = new WeakReference<>(dialog);
                    }
                });

            } else {
                // With no source group, the list is returned to the caller together with the pLink
                // and type extras copied from the launch intent.
                Intent it = new Intent();
                it.putExtra("fileList", (Serializable) fileList);
                it.putExtra("pLink", activity.getIntent().getBooleanExtra("pLink", false));
                it.putExtra("type", activity.getIntent().getStringExtra("type"));
                activity.setResult(Activity.RESULT_OK, it);
                activity.finish();
            }
        }
    }


    /**
     * Adds whatever the presenter resolved to the staged files and delivers them; if nothing came
     * back, only the staged files go.
     */
    @Override
    public void onFolderLoaded(List<KdFileInfo> folderInfoList) {
        if (folderInfoList != null && !folderInfoList.isEmpty()) {
            pendingFiles.addAll(folderInfoList);
        }
        deliverFiles(pendingFiles);
    }

    /**
     * Only a toast is shown; the selection stays so the user can send again.
     */
    @Override
    public void onEmpty() {
        SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.file_send_error);
    }

    /**
     * Codes 20 to 23 are the requests this class starts; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 20:
                // OK results from the ppt-share flows, whether the my-files list or a preview, are
                // handed back unchanged and end this screen.
                if (resultCode == Activity.RESULT_OK) {
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
                break;
            case 21: // 收到我的文件页面传过来的数据
                if (data != null) {
                    // Replaces the earlier my-files selection; the extras bundle is read directly
                    // when data is present.
                    myFileSelectedFiles = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                // The result code chooses send, close or count refresh, as in handleResult.
                handleResult(resultCode);
                break;
            case 22: // 收到文件夹页面传过来的数据
                if (data != null) {
                    folderSelectedFiles = (List<KdFileInfo>) data.getExtras().get("fileList");
                }
                handleResult(resultCode);
                break;
            case 23:
                // The returned data reaches the forward dialog only if it is still alive and
                // showing.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (forwardDialogRef != null && forwardDialogRef.get() != null) {
                            if (forwardDialogRef.get().isShowing()) {
                                forwardDialogRef.get().bindShareIntent(data);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Tabs of the picker; TYPE_NONE is only the starting value of currentType.
     */
    public enum FileType {
        TYPE_MYFILE, // 我的文件
        TYPE_SHARE_FILE,
        TYPE_PUBLIC_FILE,
        TYPE_NONE
    }
}
