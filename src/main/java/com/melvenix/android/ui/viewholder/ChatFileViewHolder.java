/*
 * Drives a group's file panel inside ChatFilesActivity with four tabs (recent, documents, images,
 * other), each keeping its own cached list, paging position and end flag. Switching tab either
 * replays that cache into the one shared FileItemList or asks FileOperationViewModel for a first
 * page. Pages come back through the load callbacks, which fill the cache and, only when the
 * reply's request id matches the tab on screen, the visible list wrapped in a header-and-footer
 * adapter with a LoadingFooter. A scroll listener asks for the next page when the footer is idle
 * and the last row is visible. onPanelShown must run before anything that touches views or the
 * list, since it binds every view and builds the adapters.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.GroupFilePopupWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.baseview.impl.FileActionDialog;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.model.FileItem;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.view2.LoadingFooter.State;
import com.melvenix.android.ui.viewmodel.FileOperationViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageInfoFactory;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
import com.dornemex.eas.eclite.ui.ChatFilesActivity;
import com.dornemex.eas.eclite.ui.ChooseDirectoryActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.FileLinkUtils;
import com.galvonex.utils.FilePreviewDelegate;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * One instance is both the click target for the tab and bottom-bar views and the callback object
 * handed to the presenter, so all load replies land on the methods below.
 */
@Deprecated
public class ChatFileViewHolder extends EmotionPanelBase implements View.OnClickListener, FileOperationViewModel.FileLoadCallback {

    private LinearLayout noFileLayout;
    private LinearLayout contentLayout;
    /**
     * Starts at -1 so the first setCurrentIndex call differs from it and goes on to load; it is
     * set at the end of updateTabs.
     */
    private int mCurrentIndex = -1; //0最近使用，1文档，2图片，3其他
    private String mGroupId;
    private boolean isAdmin;
    private ChatFilesActivity activity;
    private GroupFilePopupWindow popupMenu;
    /**
     * Set by the bulk menu item and cleared by cancel, while setBatchMode keeps the numeric mode
     * field in step; both must agree for the title bar, list and divider to match.
     */
    private boolean batchMode;
    /**
     * Becomes true the first time a loaded page leaves the list non-empty, which adds the bulk
     * item to the popup; no shown code sets it back to false.
     */
    private boolean optionsAdded;
    /**
     * The single list model behind the RecyclerView for every tab; a tab switch or a first-page
     * load clears it and refills it from that tab's cache or from the reply.
     */
    private FileItemList fileListAdapter;

    private FileOperationViewModel presenter;

    private TextView searchRecentText, searchDocText, searchImgText, searchOtherText;
    private TextView uploadFileText;
    private ImageView chatFileCountIcon;
    private View chooseRecentView, chooseDocView, chooseImgView, chooseOtherView;
    private LinearLayout moveButton, deleteButton, forwardButton;
    private LinearLayout bottomLayout;
    private RecyclerView fileListView;
    private HeaderAndFooterRecyclerViewAdapter headerAdapter;
    private View headerContentView;
    private View deleteIconView;
    private View sendMsgView;
    private View forwardIconView;
    private View dividerLine;
    private View fileSpacerView;
    private View addDirectoryView;
    /**
     * Per-tab caches kept across tab switches; selectedFiles holds the batch selection and is
     * shared with the list model so rows can show their checked state.
     */
    private List<KdFileInfo> docFiles, imgFiles, otherFiles, recentFiles, selectedFiles;

    private LoadingFooter loadingFooter;

    /**
     * TAB_DOC, TAB_IMG and TAB_OTHER share their numbers with the request ids from tabToRequestId,
     * so switches over request ids can use these constants; the recent tab's request id is 101.
     */
    private final int TAB_RECENT = 0, TAB_DOC = 1, TAB_IMG = 2, TAB_OTHER = 3;

    /**
     * A reply shorter than this ends paging for its tab; the image and other tabs also use it to
     * turn a page count into a file offset.
     */
    private final int PAGESIZE = 21;
    private int tabSelectedColor;
    private final int goneVisibility = View.GONE;
    /**
     * The tab to open when the panel is first shown; a value of -1 equals the starting
     * mCurrentIndex, so nothing would load.
     */
    private int initialIndex = -1;

    /**
     * Passed to loadPage for the recent tab, whose request is built from the offsets and not from
     * the page number.
     */
    private int recentPage = 0;
    /**
     * Count only non-empty pages, so count times PAGESIZE is the next file offset for the image
     * and other tabs.
     */
    private int docPageCount = 0, imgPageCount = 0, otherPageCount = 0;
    private boolean recentEnd, docsEnd, imgEnd, otherEnd;
    /**
     * Offsets for the tab on screen, taken from the latest matching reply; the recent and document
     * tabs page by these values.
     */
    private int folderOffset = 0, fileOffset = 0;
    /**
     * The recent tab's offsets, saved on every recent reply, so switching back to that tab resumes
     * where it left off.
     */
    private int recentFolderOffset = 0, recentFileOffset = 0;
    /**
     * 1 in batch mode and 0 otherwise; item clicks and the divider drawing read it.
     */
    private int mode = 0;

    /**
     * One manager serves every tab: updateTabs sets three columns for images and one for the other
     * tabs.
     */
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;

    /**
     * Routes to onPageLoaded, the handler that fills the document, image and other caches; the
     * cast to a list of KdFileInfo is unchecked, so only reading an element checks its type.
     */
    @Override
    public void onFolderPageLoaded(int tab, Object data, int folderOffset, int fileOffset) {
        onPageLoaded(tab, (List<KdFileInfo>) data, folderOffset, fileOffset);
    }

    /**
     * Routes to onFirstPageLoaded, which fills the recent tab's cache.
     */
    @Override
    public void onFilePageLoaded(int tab, Object data, int folderOffset, int fileOffset) {
        onFirstPageLoaded(tab, (List<KdFileInfo>) data, folderOffset, fileOffset);
    }

    public void onItemsChanged(int type, List<KdFileInfo> opData, List<KdFileInfo> moreData) {
    }

    @Override
    public void onReadStatusLoaded(int tab, Object folders, Object files) {
        // Passes both payloads on to onItemsChanged, whose body does nothing.
        onItemsChanged(tab, (List<KdFileInfo>) folders, (List<KdFileInfo>) files);
    }

    @Override
    public void onListLoaded(int tab, Object data) {
        onEmptyPage(tab, (List<KdFileInfo>) data);
    }

    public void onEmptyPage(int tab, List<KdFileInfo> data) {
    }

    public void onFirstPageLoaded(int tab, List<KdFileInfo> data, int folderOffset, int fileOffset) {
        // Every reply is stamped with this group's id and added to the recent cache, even if the
        // user has moved to another tab meanwhile.
        if (!ResourceUtils.isCollectionEmpty(data)) {
            for (KdFileInfo kdFileInfo : data) {
                kdFileInfo.setGroupId(mGroupId);
            }
            recentFiles.addAll(data);
        }
        // The recent offsets are saved whatever tab is showing, so that a later return to the
        // recent tab resumes from this reply.
        recentFileOffset = fileOffset;
        recentFolderOffset = folderOffset;
        // The list on screen and the shared offsets change only if the reply belongs to the tab
        // now showing; a late reply for a tab already left only updates its cache.
        if (tab == tabToRequestId(mCurrentIndex)) {
            appendFiles(tab, data);
            this.fileOffset = fileOffset;
            this.folderOffset = folderOffset;
        }
        // The first time the list holds rows, the popup gains the bulk item; this runs once
        // because optionsAdded then stays true.
        if (!optionsAdded && fileListAdapter.getItems().size() > 0) {
            showBulkMenu();
            optionsAdded = true;
        }
    }

    public void onPageLoaded(int tab, List<KdFileInfo> data, int folderOffset, int fileOffset) {
        // The new-folder row belongs only to the document tab; loadPage hid it while the request
        // ran, and this puts it back.
        if (mCurrentIndex == TAB_DOC) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }
        // Any reply hides the empty view first; if the reply is empty, appendFiles below can show
        // it again through checkListEnd.
        noFileLayout.setVisibility(View.GONE);
        if (!ResourceUtils.isCollectionEmpty(data)) {
            for (KdFileInfo kdFileInfo : data) {
                kdFileInfo.setGroupId(mGroupId);
            }
        }

        // The switch is on the request id, and ids 1, 2 and 3 equal the tab constants; a recent
        // reply (101) falls to default and changes no cache. Example: a second full image page of
        // 21 makes imgPageCount 2, so the next image request asks from file offset 42.
        if (!ResourceUtils.isCollectionEmpty(data)) {
            switch (tab) {
                case TAB_DOC:
                    docFiles.addAll(data);
                    docPageCount++;
                    break;

                case TAB_IMG:
                    imgFiles.addAll(data);
                    imgPageCount++;
                    break;

                case TAB_OTHER:
                    otherFiles.addAll(data);
                    otherPageCount++;
                    break;

                default:
                    break;

            }
        }
        // Same gate as for recent replies: only a reply for the tab on screen reaches the visible
        // list and the shared offsets.
        if (tab == tabToRequestId(mCurrentIndex)) {
            appendFiles(tab, data);
            this.fileOffset = fileOffset;
            this.folderOffset = folderOffset;
        }
        if (!optionsAdded && fileListAdapter.getItems().size() > 0) {
            showBulkMenu();
            optionsAdded = true;
        }
    }

    private void appendFiles(int tab, List<KdFileInfo> data) {
        // An empty or null reply skips to checkListEnd with isNoData true, which can show the
        // empty view if the tab has nothing loaded.
        if (!ResourceUtils.isCollectionEmpty(data)) {
            int oldSize = fileListAdapter.getSize();
            // Images go in as grid cells through addItems; the other tabs use addFiles, which also
            // takes the admin flag.
            if (mCurrentIndex == TAB_IMG) {
                fileListAdapter.addItems(data, false, 1);
            } else {
                fileListAdapter.addFiles(data, false, isAdmin);
            }
            // A short page is the last one. Example: 15 rows is below 21, so the tab is marked
            // ended and the footer stops loading; exactly 21 rows leaves the footer idle, and if
            // the next request comes back empty the else branch below ends the tab.
            if (data.size() < PAGESIZE) {
                checkListEnd(tab, false);
                setFooterState(mCurrentIndex, State.TheEnd);
            } else {
                setFooterState(mCurrentIndex, State.Idle);
            }

            // While the list held fewer than a page, the whole adapter is refreshed; after that,
            // only the new range is announced, shifted by one for the header row. Example: 21 old
            // rows and 21 new gives an insert at 22 for 21 items.
            if (oldSize < PAGESIZE) {
                notifyListChanged();
            } else {
                notifyItemsInserted(oldSize + 1, data.size());
            }
        } else {
            checkListEnd(tab, true);
        }
    }

    @Override
    public void onLoadFailed(int tab) {
        // A failure of the tab on screen puts the footer into the end state, so scrolling does not
        // retry; a failure for a tab already left changes nothing. The empty view appears only if
        // the failing tab has nothing loaded yet. The doc tab shows it without the upload link.
        if (tab != tabToRequestId(mCurrentIndex)) {
            return;
        }
        // The footer ends so the scroll listener stops asking again for the tab that failed.
        setFooterState(mCurrentIndex, State.TheEnd);

        // Restores the new-folder row for the document tab, since loadPage hid it while the
        // request was in flight.
        if (mCurrentIndex == TAB_DOC) {
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }
        switch (tab) {
            case TAB_RECENT:
                showNoFile();
                break;
            case TAB_DOC:
                if (docPageCount == 0) {
                    showNoFileView(false);
                }
                break;

            case TAB_IMG:
                if (imgPageCount == 0) {
                    showNoFile();
                }
                break;

            case TAB_OTHER:
                if (otherPageCount == 0) {
                    showNoFile();
                }
                break;
            // For the recent tab, offsets both zero mean no reply had been taken yet.
            case 101: //加载最近使用
                if (folderOffset == 0 && fileOffset == 0) {
                    showNoFile();
                }
                break;
            default:
                break;

        }
    }

    private void checkListEnd(int tab, boolean isNoData) {
        // Puts the footer into the end state whatever the tab, then marks the tab's end flag so a
        // later return to it replays the cache without asking the server again.
        setFooterState(mCurrentIndex, State.TheEnd);

        switch (tab) {
            case TAB_DOC:
                // Documents look at the cache size rather than isNoData, and show the empty view
                // without the upload link, matching onLoadFailed.
                if (docPageCount == 0 && docFiles.size() == 0) {
                    showNoFileView(false);
                }
                docsEnd = true;
                break;

            case TAB_OTHER:
                // Example: the first image or other request comes back empty, the page count is
                // still 0 and isNoData is true, so the empty view appears; a short but non-empty
                // first page has already raised the count to 1, so it does not.
                if (otherPageCount == 0 && isNoData) {
                    showNoFile();
                }
                otherEnd = true;
                break;

            case TAB_IMG:
                if (imgPageCount == 0 && isNoData) {
                    showNoFile();
                }
                imgEnd = true;
                break;
            case 101: // 最近使用
                // The recent empty view needs both shared offsets at zero, meaning no earlier
                // recent reply had moved them.
                if (fileOffset == 0 && folderOffset == 0 && isNoData) {
                    showNoFile();
                }
                recentEnd = true;
                break;
            default:
                break;
        }
    }

    // 滚动到底部，加载下一页数据
    private void loadNextPage(int tabToLoad) {
        // The page number comes from the tab's count of non-empty pages; for the recent tab
        // getPageCount returns 1, which loadPage ignores.
        loadPage(tabToLoad, getPageCount(tabToLoad));
    }

    public void loadPage(int tabToLoad, int page) {
        // The footer goes to Loading before the request, so the scroll listener, which skips while
        // loading, cannot send a second request for the same page.
        setFooterState(tabToLoad, State.Loading);
        // The recent and document tabs start a fresh list when both offsets are zero; the image
        // and other tabs do so at page 0. Any later page is appended to what is shown.
        if (tabToLoad == TAB_RECENT || tabToLoad == TAB_DOC) {
            if (fileOffset == 0 && folderOffset == 0) {
                fileListAdapter.clearSource();
                notifyListChanged();
            }
        } else {
            if (page == 0) {
                fileListAdapter.clearSource();
                notifyListChanged();
            }
        }
        // Hidden for the duration of a document load; onPageLoaded and onLoadFailed show it again
        // when the reply or failure arrives.
        if (tabToLoad == TAB_DOC) {
            addDirectoryView.setVisibility(View.GONE);
        }
        if (tabToLoad == TAB_RECENT) { // 加载最近使用
            // The recent request carries no file type and pages only by the two offsets from the
            // last recent reply.
            GroupFileListRequest listReq = new GroupFileListRequest();
            listReq.groupId = mGroupId;
            listReq.fileOffset = fileOffset;
            listReq.folderOffset = folderOffset;
            listReq.limit = PAGESIZE;
            presenter.sendRequest(listReq, tabToRequestId(tabToLoad));
        } else {
            // The file type comes from tabToFileType, giving 0, 1 or 4 for the document, image and
            // other tabs.
            GroupFileListRequest listReq = new GroupFileListRequest(tabToFileType(tabToLoad));
            listReq.groupId = mGroupId;
            // Documents page by the offset the server returned; images and other files by page
            // number. Example: other-tab page 2 asks from file offset 42.
            listReq.fileOffset = tabToLoad == TAB_DOC ? fileOffset : page * PAGESIZE;
            listReq.folderOffset = folderOffset;
            listReq.limit = PAGESIZE;
            presenter.sendRequest(listReq, tabToRequestId(tabToLoad));
        }
    }

    private int getPageCount(int index) {
        // Page counts exist only for the document, image and other tabs; any other index,
        // including recent, gets 1.
        switch (index) {
            case TAB_DOC:
                return docPageCount;
            case TAB_IMG:
                return imgPageCount;
            case TAB_OTHER:
                return otherPageCount;
            default:
                return 1;
        }
    }

    public ChatFileViewHolder(ChatFilesActivity groupFileActivity, String groupId, int initialIndex, boolean isAdmin) {
        // No view is bound yet; views, the list model and the header adapter come from
        // onPanelShown, which must run before any load or operation callback arrives.
        super();
        this.activity = groupFileActivity;
        this.mGroupId = groupId;
        this.isAdmin = isAdmin;
        this.initialIndex = initialIndex;
        // Holds a color resource id, resolved with getColor each time a tab is painted.
        tabSelectedColor = R.color.theme_fc18;

        popupMenu = GroupFilePopupWindow.create(groupFileActivity);

        presenter = new FileOperationViewModel();
        presenter.setFileLoadCallback(this);
        // A successful file operation shows its message and reloads every tab from the start; a
        // failure only shows the error text.
        presenter.setOpCallback(new FileOperationViewModel.FileOpCallback() {
            @Override
            public void onOpSuccess(int type, String toast, KdFileInfo op) {
                SafeToast.showShortToast(activity, toast);
                reloadData();
            }

            @Override
            public void onOpError(String error) {
                SafeToast.showShortToast(activity, error);
            }
        });

        docFiles = new ArrayList<>();
        imgFiles = new ArrayList<>();
        otherFiles = new ArrayList<>();
        recentFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();

        gridLayoutManager = new GridLayoutManager(activity, 3);
        // Only called during layout, by which time onPanelShown has set headerAdapter; header and
        // footer get every column, so in the three-column image grid they still fill a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header和footer占满一行
                if (headerAdapter.isHeader(position) || headerAdapter.isFooter(position)) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        // Built against this holder because it reads the current tab, the batch mode and the
        // grid's column count while drawing.
        itemDecoration = new DividerGridItemDecoration(activity);
    }

    protected void initTitleBar() {

        // Sets title and right-button text, then refreshMenu may replace that text with the
        // first-use icon variant.
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setTopTitle(ResourceUtils.getStringById(R.string.group_file));
        activity.getTitleBar().setRightBtnText(ResourceUtils.getStringById(R.string.more));
        refreshMenu();
        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the popup clears the first-use preference, so the next updateRightButton
                // drops the red marker and shows plain text; the activity result is set to OK at
                // the same time.
                popupMenu.showAtAnchor(activity.getTitleBar().getTopRightBtn());
                AppPrefs.setFirstUseGroupFileMultiSelect(false);
                activity.setResult(Activity.RESULT_OK);
                updateRightButton();

                TrackUtils.reportEvent("groupfile_more");
            }
        });
        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The left button follows the same two-step back rule as the back key: leave batch
                // mode first, finish otherwise.
                cancel();
            }
        });

    }

    private void refreshMenu() {
        // Rebuilds the popup items: upload only, or upload plus bulk once some page has filled the
        // list.
        updateRightButton();
        if (optionsAdded) {
            showBulkMenu();
        } else {
            showUploadMenu();
        }
    }

    private void updateRightButton() {
        // While the first-use preference is set the button carries a red circle marker next to its
        // text.
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            activity.getTitleBar().setRightBtnIconAndText(R.drawable.red_circle_btn_small, ResourceUtils.getStringById(R.string.more));
        } else {
            activity.getTitleBar().setRightBtnText(ResourceUtils.getStringById(R.string.more));
        }
    }

    public void cancel() {
        // Restores the normal title, back icon and right button, then turns off selection; the
        // activity is finished only when not in batch mode.
        if (batchMode) {
            activity.getTitleBar().setTopTitle(ResourceUtils.getStringById(R.string.group_file));
            batchMode = false;
            activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            setBatchMode(false);
        } else {
            activity.finish();
        }
    }

    private void showUploadMenu() {
        // The popup takes two maps keyed by string resource id; insertion order of the
        // LinkedHashMap sets the item order, the tag values are null and no item starts checked.
        LinkedHashMap<Integer, Integer> btnTags = new LinkedHashMap<Integer, Integer>();
        btnTags.put(R.string.ext_181, null);
        LinkedHashMap<Integer, Boolean> srcChecked = new LinkedHashMap<Integer, Boolean>();
        srcChecked.put(R.string.ext_181, false);
        showMenu(btnTags, srcChecked);
    }

    private void showBulkMenu() {
        LinkedHashMap<Integer, Integer> btnTags = new LinkedHashMap<Integer, Integer>();
        btnTags.put(R.string.ext_181, null);
        btnTags.put(R.string.bulk_operation, null);
        LinkedHashMap<Integer, Boolean> srcChecked = new LinkedHashMap<Integer, Boolean>();
        srcChecked.put(R.string.ext_181, false);
        srcChecked.put(R.string.bulk_operation, false);
        showMenu(btnTags, srcChecked);
    }

    private void showMenu(LinkedHashMap<Integer, Integer> btnTags, LinkedHashMap<Integer, Boolean> srcChecked) {
        // The width is only adjusted while the first-use preference is set; otherwise the popup
        // keeps its own width.
        if (AppPrefs.isFirstUseGroupFileMultiSelect()) {
            adjustMenuWidth(btnTags);
        }

        popupMenu.setItemsWithChecked(activity, btnTags, srcChecked, new GroupFilePopupWindow.ItemClickListener() {

            @Override
            public void onItemClick(ActionItem item, int position) {
                // The popup is dismissed first, and the switch uses the item's title resource to
                // tell upload from bulk.
                popupMenu.dismiss();
                switch (item.titleResId) {
                    case R.string.ext_181: // 上传文件
                        openMyFiles();
                        TrackUtils.traceEvent(null, "groupfile_folder_upload");
                        break;
                    case R.string.bulk_operation: // 批量管理
                        // Rebuilt before batch mode starts, then the right button is hidden and
                        // the left button becomes a cancel button until cancel runs.
                        refreshMenu();
                        batchMode = true;
                        setBatchMode(true);
                        activity.getTitleBar().setRightBtnStatus(View.GONE);
                        activity.getTitleBar().setLeftBtnText(ResourceUtils.getStringById(R.string.cancel));
                        TrackUtils.traceEvent(null, "groupfile_more_batch");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void adjustMenuWidth(LinkedHashMap<Integer, Integer> btnTags) {
        // Finds the longest label by character count among the menu entries.
        String longestItem = null;
        for (int i : btnTags.keySet()) {
            String s = ResourceUtils.getStringById(i);
            if (longestItem == null || s.length() > longestItem.length()) {
                longestItem = s;
            }
        }

        if (longestItem != null) {
            // Width is 15dp per character, doubled, plus 150px. Example: at 3 pixels per dp, 15dp
            // is 45px, and a 4-character label gives 45 × 4 × 2 + 150 = 510px.
            int length15dp = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 15, activity.getResources().getDisplayMetrics());
            popupMenu.setWidth(length15dp * longestItem.length() * 2 + 150);
        }
    }

    private void toggleItemChecked(int position) {
        KdFileInfo kdFileInfo = fileListAdapter.getFileInfoAt(position);
        // Tapping a selected row always deselects it; the limit below only blocks adding.
        if (selectedFiles.contains(kdFileInfo)) {
            selectedFiles.remove(kdFileInfo);
            updateActionButtons();
            fileListAdapter.getItemAt(position).setChecked(false);
        } else {
            // Ten is the cap; an eleventh tap shows a toast and returns before the title or list
            // is refreshed.
            if (selectedFiles.size() == 10) {//最多选择10个文件
                SafeToast.showShortToast(activity, R.string.choose_at_most_10);
                return;
            } else {
                selectedFiles.add(kdFileInfo);
                updateActionButtons();
                fileListAdapter.getItemAt(position).setChecked(true);
            }
        }
        // The title shows the count with a suffix, or no count at all when the selection is empty.
        String countStr = selectedFiles.size() > 0 ? selectedFiles.size() + "项" : "";

        activity.getTitleBar().setTopTitle("选择" + countStr);
        notifyListChanged();
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back always goes through cancel and is consumed; any other key is left for the activity.
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancel();
                return true;
            default:
                return false;
        }
    }

    public void setBatchMode(boolean b) {
        // Entering batch mode empties the selection and the checked marks; leaving it only turns
        // off the check boxes.
        mode = b ? 1 : 0;
        if (b) {
            selectedFiles.clear();
            updateActionButtons();
            fileListAdapter.clearChecked();
        }
        fileListAdapter.setCheckable(b);

        // A full refresh of the wrapping adapter redraws every row with or without its check box.
        headerAdapter.notifyDataSetChanged();
        // The literal 1 is TAB_DOC: the new-folder row shows only outside batch mode on the
        // document tab.
        addDirectoryView.setVisibility(!b && mCurrentIndex == 1 ? View.VISIBLE : View.GONE);
        toggleBottomBar(b);
    }

    private void toggleBottomBar(boolean b) {
        // Hiding takes the bar and its spacer away with no animation; only showing plays the enter
        // animation.
        if (!b) {
            bottomLayout.setVisibility(View.GONE);
            fileSpacerView.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);
        fileSpacerView.setVisibility(View.VISIBLE);
        updateActionButtons();

        Animation animation = AnimationUtils.loadAnimation(
                activity, R.anim.dialog_enter);
        bottomLayout.startAnimation(animation);
    }

    private void updateActionButtons() {
        // Every bottom-bar control is enabled exactly when at least one file is selected.
        bottomLayout.setEnabled(selectedFiles.size() > 0);
        sendMsgView.setEnabled(selectedFiles.size() > 0);
        deleteIconView.setEnabled(selectedFiles.size() > 0);
        forwardIconView.setEnabled(selectedFiles.size() > 0);
        forwardButton.setEnabled(selectedFiles.size() > 0);
        moveButton.setEnabled(selectedFiles.size() > 0);
        deleteButton.setEnabled(selectedFiles.size() > 0);
    }

    private void setFooterState(int tab, State status) {
        // The scroll listener reads this state to decide whether to ask for more; TheEnd also
        // blanks the footer text.
        loadingFooter.setState(status);

        if (State.TheEnd == status) {
            loadingFooter.setText("");
            return;
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    @Override
    public void onPanelShown() {
        // All views are looked up in the activity's layout, so this needs the activity's content
        // view to be set first.
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileLayout = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
        fileSpacerView = activity.findViewById(R.id.fileSpacer);
        moveButton = (LinearLayout) activity.findViewById(R.id.move_btn);
        deleteButton = (LinearLayout) activity.findViewById(R.id.delete_btn);
        forwardButton = (LinearLayout) activity.findViewById(R.id.forward_btn);
        deleteIconView = activity.findViewById(R.id.img_delete);
        sendMsgView = activity.findViewById(R.id.im_sendmsg);
        forwardIconView = activity.findViewById(R.id.iv_forward);
        dividerLine = activity.findViewById(R.id.divider_line);
        fileListView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        // Items are checked against the selection list given here, and the inner adapter shows the
        // model's item list.
        fileListView.setOnScrollListener(mOnScrollListener);
        fileListView.addItemDecoration(itemDecoration);
        fileListAdapter = new FileItemList();
        fileListAdapter.setCheckedFiles(selectedFiles);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(activity, itemClickListener);
        adapter.setItems(fileListAdapter.getItems());
        // Wraps the inner adapter so that the header view sits at position 0 and the loading
        // footer at the last position; all list refreshes go through this wrapper.
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        headerContentView = headerView.findViewById(R.id.header_content);
        addDirectoryView = headerView.findViewById(R.id.item_add_directory);
        fileListView.setAdapter(headerAdapter);
        // The header is added after the wrapper is set on the list.
        HeaderFooterUtils.addHeaderView(fileListView, headerView);
        HeaderFooterUtils.setFooterView(fileListView, loadingFooter.getView());
        // With no item animator, the whole-list and range refreshes redraw at once.
        fileListView.setItemAnimator(null);
        searchRecentText = (TextView) activity.findViewById(R.id.search_recent);
        searchDocText = (TextView) activity.findViewById(R.id.search_doc);
        searchImgText = (TextView) activity.findViewById(R.id.search_img);
        searchOtherText = (TextView) activity.findViewById(R.id.search_other);
        uploadFileText = (TextView) activity.findViewById(R.id.tv_uploadfile);
        chatFileCountIcon = (ImageView) activity.findViewById(R.id.im_chatfile_count);
        searchRecentText.setOnClickListener(this);
        searchDocText.setOnClickListener(this);
        searchImgText.setOnClickListener(this);
        searchOtherText.setOnClickListener(this);
        uploadFileText.setOnClickListener(this);
        moveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        chooseRecentView = activity.findViewById(R.id.choose_recent);
        chooseDocView = activity.findViewById(R.id.choose_doc);
        chooseImgView = activity.findViewById(R.id.choose_img);
        chooseOtherView = activity.findViewById(R.id.choose_other);
        // All four indicator bars share the selected color; updateTabs makes only the current one
        // visible.
        chooseRecentView.setBackgroundColor(activity.getResources().getColor(tabSelectedColor));
        chooseDocView.setBackgroundColor(activity.getResources().getColor(tabSelectedColor));
        chooseImgView.setBackgroundColor(activity.getResources().getColor(tabSelectedColor));
        chooseOtherView.setBackgroundColor(activity.getResources().getColor(tabSelectedColor));

        addDirectoryView.setOnClickListener(this);
        initTitleBar();
        // Binding ends by setting up the title bar and opening the initial tab, which starts the
        // first load.
        setCurrentIndex(initialIndex);
    }

    @Override
    public void onDestroyView() {
        presenter.reload();
    }

    @Override
    public void onClick(View v) {
        // Tab views go through setCurrentIndex, which does nothing for the tab already shown.
        switch (v.getId()) {
            case R.id.search_recent: // 最近使用
                TrackUtils.traceEvent(null, "groupfile_tab_all");
                setCurrentIndex(TAB_RECENT);
                break;
            case R.id.search_doc: // 文档
                setCurrentIndex(TAB_DOC);
                break;
            case R.id.search_img: // 图片
                TrackUtils.traceEvent(null, "groupfile_tab_pic");
                setCurrentIndex(TAB_IMG);
                break;
            case R.id.search_other: // 其他
                TrackUtils.traceEvent(null, "groupfile_tab_other");
                setCurrentIndex(TAB_OTHER);
                break;
            case R.id.tv_uploadfile: // 上传文件
                TrackUtils.traceEvent(null, "groupfile_upload_max");
                openMyFiles();
                break;

            case R.id.move_btn:
                moveSelectedFiles();
                break;
            case R.id.delete_btn:
                TrackUtils.reportEvent("groupfile_batch_delete");
                deleteSelectedFiles();
                break;
            case R.id.forward_btn:
                TrackUtils.reportEvent("groupfile_batch_forwarding");
                // Forwards the current selection as it stands, without the ownership filter used
                // by move and delete.
                ActivityIntentTools.shareFileInfos(activity, selectedFiles, false, true);
                break;
            case R.id.item_add_directory: // 新建文件夹
                TrackUtils.traceEvent(null, "groupfile_newfolder");
                showCreateDirectoryDialog();
                break;
            default:
                break;
        }
    }

    private void moveSelectedFiles() {
        // An admin moves the whole selection and leaves batch mode at once. Other users are asked
        // to confirm moving only files they own, or told they own none of them; either dialog's
        // buttons end batch mode.
        if (isAdmin) {
            moveFiles(selectedFiles);
            cancel();
        } else {
            boolean hasNonAdminOwnerFile = hasOwnSelectedFile();
            if (hasNonAdminOwnerFile) {
                DialogUtils.createDefaultDialog(activity, null, ResourceUtils.getStringById(R.string.tips_group_file_move_maybe_without_permission),
                        ResourceUtils.getStringById(R.string.cancel), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                cancel();
                            }
                        }, ResourceUtils.getStringById(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                // Keeps only files whose owner id equals the signed-in user's id.
                                List<KdFileInfo> files = new ArrayList<>();
                                for (KdFileInfo kdFileInfo : selectedFiles) {
                                    if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                        files.add(kdFileInfo);
                                    }
                                }
                                moveFiles(files);
                                cancel();
                            }
                        });
            } else {
                DialogUtils.createLargeTextDialog(activity, null, ResourceUtils.getStringById(R.string.tips_group_file_move_without_own_files),
                        ResourceUtils.getStringById(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                cancel();
                            }
                        });
            }

        }
    }

    private void moveFiles(List<KdFileInfo> fileList) {
        // An empty list returns before anything is launched, as when the user owns none of the
        // selected files.
        if (fileList.size() == 0)
            return;//可能是一个都没选择，也可能是普通用户一个都他自己上传的文件。
        // File ids and message ids go in two arrays kept at the same index for each file.
        String[] fileArray = new String[fileList.size()];
        String[] msgId = new String[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            fileArray[i] = fileList.get(i).getFileId();
            msgId[i] = fileList.get(i).getMsgId();
        }
        TrackUtils.reportEvent("groupfile_batch_move");
        // The chooser returns with request code 101, which onActivityResult uses to open the
        // target directory.
        ChooseDirectoryActivity.launchForFiles(activity, fileArray, mGroupId, msgId, false, 101);

    }

    private void deleteSelectedFiles() {
        // Admins confirm and delete the whole selection; other users confirm and delete only files
        // they own, or are told they own none. Every dialog button ends batch mode.
        if (isAdmin) {
            DialogUtils.createDefaultDialog(activity, null, ResourceUtils.getStringById(R.string.tips_group_file_sure_delete), ResourceUtils.getStringById(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override

                        public void onBtnClick(View view) {
                            cancel();
                        }
                    },
                    ResourceUtils.getStringById(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View view) {
                            List<KdFileInfo> files = new ArrayList<>();
                            for (KdFileInfo kdFileInfo : selectedFiles) {
                                if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    files.add(kdFileInfo);
                                }
                            }
                            // The admin path passes the full selection to the presenter, and the
                            // operation callback reloads every tab on success.
                            presenter.deleteFiles(mGroupId, selectedFiles);
                            cancel();
                        }
                    });
        } else {
            boolean hasNonAdminOwnerFile = hasOwnSelectedFile();
            if (hasNonAdminOwnerFile) {
                DialogUtils.createDefaultDialog(activity, null, ResourceUtils.getStringById(R.string.tips_group_file_delete_maybe_without_permission),
                        ResourceUtils.getStringById(R.string.cancel), new MyDialogBase.ButtonClickListener() {


                            @Override
                            public void onBtnClick(View view) {
                                cancel();
                            }
                        }, ResourceUtils.getStringById(R.string.confirm), new MyDialogBase.ButtonClickListener() {


                            @Override
                            public void onBtnClick(View view) {
                                List<KdFileInfo> files = new ArrayList<>();
                                for (KdFileInfo kdFileInfo : selectedFiles) {
                                    if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                        files.add(kdFileInfo);
                                    }
                                }
                                // Only files owned by the signed-in user reach the presenter.
                                presenter.deleteFiles(mGroupId, files);
                                cancel();
                            }
                        });
            } else {
                DialogUtils.createLargeTextDialog(activity, null, ResourceUtils.getStringById(R.string.tips_group_file_delete_without_own_files),
                        ResourceUtils.getStringById(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View view) {
                                cancel();
                            }
                        });
            }
        }
    }

    private boolean hasOwnSelectedFile() {
        // Returns on the first file owned by the signed-in user; an empty selection gives false.
        for (KdFileInfo kdFileInfo : selectedFiles) {
            if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    private void showRenameDialog(final String fileId) {
        DialogUtils.createCancelableEditDialog(activity, activity.getResources().getString(R.string.input_dir_name), "", "",
                activity.getResources().getString(R.string.cancel), null,
                activity.getResources().getString(R.string.confirm),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        // The edit dialog hands back the entered text through the tag of the
                        // clicked view.
                        String newName = (String) v.getTag();
                        ActivityUtils.hideSoftKeyboard(activity);
                        // Invalid names stop here after the error dialog; only a valid name
                        // reaches the presenter, whose success callback reloads the lists.
                        if (!isValidDirName(newName)) {
                            return;
                        }
                        presenter.renameFile(newName, fileId, mGroupId);
                    }
                }, false);
    }

    private boolean isValidDirName(String name) {
        // Checks run in order and stop at the first failure: empty, then illegal characters, then
        // length. Example: a 16-character legal name passes the first two and fails the length
        // check.
        if (CommonUtils.isEmptyOrNull(name)) {
            showErrorToast(ResourceUtils.getStringById(R.string.directory_can_not_empty));
            return false;
        }

        if (!CommonUtils.isValidName(name)) {
            showErrorToast(ResourceUtils.getStringById(R.string.dir_can_not_contain_illegal_string));
            return false;
        }

        if (name.length() > 15) {
            showErrorToast(ResourceUtils.getStringById(R.string.dir_can_not_more_than_15));
            return false;
        }

        return true;
    }

    private void showCreateDirectoryDialog() {
        // Without a group id no directory is created; a notice dialog is shown instead.
        if (StringUtils2.isEmptyString(mGroupId)) {
            DialogUtils.createLargeTextDialog(activity, "", activity.getString(R.string.say_hello), activity.getString(R.string.confirm), null);
            return;
        }
        DialogUtils.createCancelableEditDialog(activity, activity.getResources().getString(R.string.input_dir_name), "", "",
                activity.getResources().getString(R.string.cancel), null,
                activity.getResources().getString(R.string.confirm),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        String newName = (String) v.getTag();
                        ActivityUtils.hideSoftKeyboard(activity);
                        if (!isValidDirName(newName)) {
                            return;
                        }
                        presenter.createDirectory(newName, mGroupId);
                    }
                }, false);
    }

    private void showErrorToast(String toast) {
        // The error shows as a dialog with an OK button, not as a toast.
        DialogUtils.createLargeTextDialog(activity, null, toast, ResourceUtils.getStringById(R.string.btn_dialog_ok), null);
    }

    public void openMyFiles() {
        TrackUtils.reportEvent("msg_myfile");
        // Request code 100; onActivityResult passes an OK result up through the activity and
        // finishes it.
        KdFileMainActivity.startDefault(activity, 100);
    }

    // 最近使用、文档、图片、其他 四个按钮高亮显示和反灰，并自动加载数据
    private void setCurrentIndex(int index) {
        // Re-selecting the tab on screen is ignored, so no cached replay or request happens.
        if (mCurrentIndex == index)
            return;

        // updateTabs sets mCurrentIndex before any load starts, so replies for the new tab pass
        // the tab check in the page handlers.
        updateTabs(index);

        //如果之前加载缓存过便从本地缓存里面读取

        contentLayout.setVisibility(View.VISIBLE);
        // The empty view is hidden up front; a cached replay never shows it again, while a fresh
        // load may.
        noFileLayout.setVisibility(View.GONE);
        switch (index) {
            case TAB_RECENT:
                if (recentFiles != null && !recentFiles.isEmpty()) {
                    // With cached rows the list is rebuilt from the cache and the saved recent
                    // offsets are restored, so the next scroll continues from the last recent
                    // reply.
                    fileListAdapter.clearSource();
                    fileListAdapter.addFiles(recentFiles, false, isAdmin);
                    notifyListChanged();
                    fileOffset = recentFileOffset;
                    folderOffset = recentFolderOffset;
                    if (recentEnd) {
                        // A tab that already reached its end is shown ended again through its
                        // request id (101), and isNoData false keeps the empty view hidden.
                        checkListEnd(tabToRequestId(TAB_RECENT), false);
                    } else {
                        setFooterState(index, State.Idle);
                    }
                } else {
                    // No cache: paging restarts from zero offsets, and loadPage clears the list
                    // because both are zero.
                    fileOffset = 0;
                    folderOffset = 0;
                    loadPage(TAB_RECENT, recentPage);
                }
                break;
            case TAB_DOC:
                if (docFiles != null && !docFiles.isEmpty()) {
                    fileListAdapter.clearSource();
                    fileListAdapter.addFiles(docFiles, false, isAdmin);
                    notifyListChanged();
                    if (docsEnd) {
                        checkListEnd(tabToRequestId(TAB_DOC), false);
                    } else {
                        setFooterState(index, State.Idle);
                    }
                } else {
                    // An empty document cache resets the page count and both offsets, so the
                    // request starts at the beginning and the list is cleared.
                    docPageCount = 0;
                    folderOffset = 0;
                    fileOffset = 0;
                    loadPage(TAB_DOC, 0);
                }
                break;
            case TAB_IMG:
                if (imgFiles != null && !imgFiles.isEmpty()) {
                    fileListAdapter.clearSource();
                    fileListAdapter.addItems(imgFiles, false, 1);
                    notifyListChanged();
                    if (imgEnd) {
                        checkListEnd(tabToRequestId(TAB_IMG), false);
                    } else {
                        setFooterState(index, State.Idle);
                    }
                } else {
                    // The image and other tabs restart from page 0; loadPage clears the list and
                    // asks from file offset 0.
                    imgPageCount = 0;
                    loadPage(TAB_IMG, 0);
                }
                break;
            case TAB_OTHER:
                if (otherFiles != null && !otherFiles.isEmpty()) {
                    fileListAdapter.clearSource();
                    fileListAdapter.addFiles(otherFiles, false, isAdmin);
                    notifyListChanged();
                    if (otherEnd) {
                        checkListEnd(tabToRequestId(TAB_OTHER), false);
                    } else {
                        setFooterState(index, State.Idle);
                    }
                } else {
                    otherPageCount = 0;
                    loadPage(TAB_OTHER, 0);
                }
                break;
            default:
                break;
        }
    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // While offline the last visible position is not updated, so the idle check below
            // works from the last value seen online.
            if (!AppConfig2.isNetworkAvailable())
                return;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is skipped while a request is running and after a tab has ended; only an idle
            // footer lets a new page load.
            if (getFooterState() == State.Loading || getFooterState() == State.TheEnd)
                return;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Loads when scrolling stops with the last adapter position, the footer, visible.
            // Example: header plus 21 files plus footer is 23 items, so position 22 must be
            // visible.
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == totalItemCount - 1) {
                loadNextPage(mCurrentIndex);
            }
        }
    };
    /**
     * Written by onScrolled and read by onScrollStateChanged; it starts at 0.
     */
    private int lastVisiblePosition;
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {


        @Override
        public void onItemClick(View view, int position) {
            // In batch mode on a list tab a tap anywhere on a file row toggles it and folders
            // ignore taps; on the image tab the check box toggles and a tap on the image still
            // opens it.
            if (mode == 1 && mCurrentIndex != TAB_IMG) {
                KdFileInfo kdFileInfo = fileListAdapter.getFileInfoAt(position);
                if (kdFileInfo.isFolder()) {
                    return;
                }
                toggleItemChecked(position);
                return;
            }
            switch (view.getId()) {
                case R.id.common_list_item:
                case R.id.item_image:
                    KdFileInfo kdFileInfo = fileListAdapter.getFileInfoAt(position);
                    // Both list rows and image cells open the file, or the folder, that the tapped
                    // position maps to.
                    onFileClick(kdFileInfo);
                    break;
                case R.id.item_check:
                    if (mode == 1 && mCurrentIndex == TAB_IMG) {
                        toggleItemChecked(position);
                    }
                    break;
                case R.id.right_more:
                    showItemMenu(position);
                    break;
                case R.id.tv_fileowner:
                    TrackUtils.traceEvent(null, "groupfile_file_who");
                    openOwnerFiles(fileListAdapter.getFileInfoAt(position));
                    break;
            }

        }

    };

    private void onFileClick(KdFileInfo file) {
        // A null entry is ignored; folders open their detail screen and anything else opens as a
        // file.
        if (null == file) {
            return;

        }
        if (file.isFolder()) {
            openDirectory(file.getFileId(), file.getFileName());
        } else {

            openFile(file, false);
        }
    }

    private void openDirectory(String directoryId, String dir) {
        // Request code 102; an OK result from the detail screen shows its message and reloads all
        // tabs.
        ChatDirectoryDetailActivity.startDetail(activity, directoryId, isAdmin, dir, mGroupId, 102);
    }

    public void openDirectoryWithTitle(String directoryId, String dir, String moveTip) {
        ChatDirectoryDetailActivity.startDetailWithTips(activity, directoryId, isAdmin, dir, mGroupId, moveTip, 102);
    }

    private KdFileInfo withGroupId(KdFileInfo kdFileInfo) {
        // Stamps this group's id onto the given object and returns that same object.
        kdFileInfo.setGroupId(mGroupId);
        return kdFileInfo;
    }

    private void openOwnerFiles(KdFileInfo kdFileInfo) {
        // Opens a list of files for one owner, passing the group id and the owner's name and id as
        // extras.
        Intent intent = new Intent(activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", mGroupId);
        intent.putExtra("extra_user_name", kdFileInfo.getOwnerName());
        intent.putExtra("extra_user_id", kdFileInfo.getOwnerId());

        activity.startActivity(intent);
    }

    private void openFile(KdFileInfo file, boolean stay) {
        if (file != null) {
            // The icon chosen for the extension decides the path: the image icon means the file is
            // an image.
            int resFileIcon = ImageUitls.scanImage(file.getFileExt(), false);
            switch (resFileIcon) {
                case R.drawable.v10_file_icon_image:
                    // An image opened with stay set goes through the document preview; otherwise
                    // it opens in the image gallery after a permission check.
                    if (stay) {
                        openDocument(file, true);
                    } else {
                        checkPermAndPreview(file); // 影像预览
                    }
                    break;
                default:
                    openDocument(file, stay);
                    break;
            }
        }
    }

    private void openDocument(KdFileInfo kdFileInfo, boolean stay) {
        KdFileInfo info = withGroupId(kdFileInfo);
        // Request code 99; coming back only refreshes the list.
        FilePreviewDelegate.openPreview(activity, null, info,
                "fromwheremsgvalue", null, false, stay, 99);
    }

    // 没有读取权限时提示，否则预览图片
    private void checkPermAndPreview(final KdFileInfo file) {
        // Without picture permission a toast appears, shown through the application context, and
        // no gallery opens.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
        } else {
            showImagePreview(file);
        }
    }

    private void showImagePreview(final KdFileInfo file) {
        // Collects every image among the rows now loaded, in list order, and notes where the
        // tapped file falls; each row is cast to FileItem.
        if (!fileListAdapter.isEmpty()) {
            int index = -1;
            ArrayList<ImageInfo> imageList = new ArrayList<>();
            for (ListItem listItem : fileListAdapter.getItems()) {
                KdFileInfo kdFileInfo = ((FileItem) listItem).getFileInfo();
                int resId = ImageUitls.scanImage(kdFileInfo.getFileExt(), false);
                if (resId == R.drawable.v10_file_icon_image) {
                    imageList.add(ImageInfoFactory.toImageInfo(kdFileInfo, kdFileInfo.isEncrypted()));
                    if (file.getFileId().equals(kdFileInfo.getFileId())) {
                        index = imageList.size() - 1;
                    }
                }
            }
            // The tapped file must be among the loaded images; otherwise nothing opens. The
            // gallery gets only nearby images, so the index is looked up again by file id because
            // trimming shifts positions.
            if (index >= 0) {
                imageList = ImageListUtils.getNearbyImages(index, imageList);
                index = ImageListUtils.indexOfFileId(imageList, file.getFileId());
                // The negated external-group check is passed as the first of the two flags.
                MultiImagesFrameActivity.startWithImageListAndColleagueBtn(activity, "", imageList, index, !FileLinkUtils.isExtGroup(mGroupId), true);
            }
        }
    }

    private void showItemMenu(final int position) {
        final KdFileInfo kdFileInfo = fileListAdapter.getFileInfoAt(position);
        List<String> items = new ArrayList<>();
        // Folders get only rename; files get one action for all users, plus delete and move for
        // admins or the file's owner. Cancel is always last.
        if (kdFileInfo.isFolder()) {
            items.add(ResourceUtils.getStringById(R.string.rename));
        } else {
            items.add(ResourceUtils.getStringById(R.string.ext_498));
            boolean isOwner = kdFileInfo.getOwnerId().equals(Me.get().getUserId());
            if (isAdmin || isOwner) {
                items.add(ResourceUtils.getStringById(R.string.delete));
                items.add(ResourceUtils.getStringById(R.string.move));
            }
        }
        items.add(ResourceUtils.getStringById(R.string.cancel));
        String[] itemAry = items.toArray(new String[items.size()]);
        // The dialog dispatches the chosen entry: rename reopens the name dialog with this file's
        // id and delete goes to the presenter.
        FileActionDialog.show(activity, itemAry, kdFileInfo, mGroupId, kdFileInfo.getFolderId(),
                new FileActionDialog.ActionCallback() {
                    @Override
                    public void onRename(String fileId) {
                        showRenameDialog(fileId);
                    }

                    @Override
                    public void onDelete(KdFileInfo file) {
                        presenter.deleteFile(mGroupId, file);
                    }
                });
    }

    private void showNoFileView(boolean showUpload) {
        // The empty view is shown over the content, which stays visible; only the upload link is
        // toggled.
        contentLayout.setVisibility(View.VISIBLE);
        noFileLayout.setVisibility(View.VISIBLE);
        if (showUpload) {
            uploadFileText.setVisibility(View.VISIBLE);
        } else {
            uploadFileText.setVisibility(View.GONE);
        }
    }

    private void showNoFile() {
        showNoFileView(true);
    }

    public void notifyListChanged() {
        // Refreshes through the wrapper, so header and footer positions are included.
        headerAdapter.notifyDataSetChanged();
    }

    public void notifyItemsInserted(int start, int count) {
        // Positions are wrapper positions, where 0 is the header.
        headerAdapter.notifyItemRangeInserted(start, count);
    }

    /**
     * Clears every tab's cache, page count, end flag and offsets, so loadNextPage starts again
     * from offset 0 for the current tab.
     */
    public void reloadData() {
        // Example: on the image tab the final call becomes loadPage(TAB_IMG, 0), so paging asks
        // from file offset 0 and the list is cleared again.
        docPageCount = 0;
        docFiles.clear();
        otherPageCount = 0;
        otherFiles.clear();
        imgPageCount = 0;
        imgFiles.clear();
        fileOffset = 0;
        folderOffset = 0;
        recentFiles.clear();
        recentEnd = false;
        docsEnd = false;
        imgEnd = false;
        otherEnd = false;
        fileListAdapter.clearSource();
        notifyListChanged();
        // Reloads only the tab on screen; the other tabs load again when next selected, because
        // their caches are now empty.
        loadNextPage(mCurrentIndex);
    }

    // 更新最近使用、文档、图片、其他
    private void updateTabs(int index) {
        // Exactly one indicator bar is visible and one label uses the selected color.
        chooseRecentView.setVisibility(index == TAB_RECENT ? View.VISIBLE : View.INVISIBLE);
        chooseDocView.setVisibility(index == TAB_DOC ? View.VISIBLE : View.INVISIBLE);
        chooseImgView.setVisibility(index == TAB_IMG ? View.VISIBLE : View.INVISIBLE);
        chooseOtherView.setVisibility(index == TAB_OTHER ? View.VISIBLE : View.INVISIBLE);
        searchRecentText.setTextColor((activity.getResources().getColor(index == TAB_RECENT ? tabSelectedColor : R.color.fc2)));
        searchDocText.setTextColor((activity.getResources().getColor(index == TAB_DOC ? tabSelectedColor : R.color.fc2)));
        searchImgText.setTextColor((activity.getResources().getColor(index == TAB_IMG ? tabSelectedColor : R.color.fc2)));
        searchOtherText.setTextColor((activity.getResources().getColor(index == TAB_OTHER ? tabSelectedColor : R.color.fc2)));
        headerContentView.setVisibility(View.VISIBLE);
        // In batch mode the new-folder row stays hidden even on the document tab.
        if (!batchMode && index == TAB_DOC) { // 只有文档显示新建文件夹
            addDirectoryView.setVisibility(View.VISIBLE);
        } else {
            addDirectoryView.setVisibility(View.GONE);
        }

        // The same grid manager is set on every switch, with three columns for images and one
        // column, acting as a plain list, otherwise.
        if (TAB_IMG == index) {
            gridLayoutManager.setSpanCount(3);
            fileListView.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(1);
            fileListView.setLayoutManager(gridLayoutManager);
        }
        // Set last, after the views match the new tab.
        mCurrentIndex = index;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 returns from a document preview and only redraws the list.
        if (requestCode == 99) {
            notifyListChanged();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // After a file pick with request 100, the result and its data are handed to the
                // activity's own caller and the panel closes.
                activity.setResult(resultCode, data);
                activity.finish();
            }
        } else if (requestCode == 101 || requestCode == 103) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                // 101 and 103 return from the directory chooser: batch mode ends, and any target
                // id other than "0" opens that directory with a message naming it.
                String directId = data.getStringExtra("direct_directory_id");
                String directName = data.getStringExtra("direct_directory_name");
                if (batchMode) {
                    cancel();
                }
                if (!directId.equals("0")) {
                    String moveTip = ResourceUtils.getStringById(R.string.move2dir) + " " + directName;
                    openDirectoryWithTitle(directId, directName, moveTip);
                }

            }
        } else if (requestCode == 102) {
            // 102 returns from a directory screen; OK shows its message if data came back and
            // reloads every tab.
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    String toastInfo = data.getStringExtra("toast_tip");
                    SafeToast.showShortToast(activity, toastInfo);
                }
                reloadData();
            }
        }
    }

    // tab index 转文件类型
    private int tabToFileType(int tab) {
        // Maps a tab index to the type number sent in the list request; the recent tab and unknown
        // values get -1.
        switch (tab) {
            case TAB_DOC:
                return 0;
            case TAB_IMG:
                return 1;
            case TAB_OTHER:
                return 4;
            default:
                return -1;
        }
    }

    private int tabToRequestId(int tab) {
        // These ids tag each request and come back in the load callbacks, where they are compared
        // with the tab on screen; recent is 101 and the other three equal their tab index.
        switch (tab) {
            case TAB_RECENT:
                return 101; // 最近使用
            case TAB_DOC:
                return 1;
            case TAB_IMG:
                return 2;
            case TAB_OTHER:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Being an inner class, it reads the holder's current tab, batch mode and grid manager each
     * time it draws or measures.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private Drawable checkedDivider;
        private int dividerPadding;

        public DividerGridItemDecoration(Context context) {
            // Two divider drawables: a plain one and one used in batch mode; dividerPadding is the
            // spacing between image cells.
            mDivider = context.getResources().getDrawable(R.drawable.bg_listview_diver_v10);
            checkedDivider = context.getResources().getDrawable(R.drawable.bg_listview_diver_v10_with_check);
            dividerPadding = DensityUtils.dip2px(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // The image grid gets no divider lines, only the spacing from getItemOffsets.
            if (TAB_IMG != mCurrentIndex) {
                drawHorizontal(c, parent);
            }
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            Drawable divider = null;
            // The batch-mode divider is picked while selection is on.
            if (mode == 1) {
                divider = checkedDivider;
            } else {
                divider = mDivider;
            }
            // Skips the first child and the last two children on screen. Example: with 10
            // children, dividers are drawn below children 1 to 7.
            for (int i = 1; i < childCount - 2; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // Spans the child's width plus its margins and the drawable's own width, placed
                // just below the child's bottom margin.
                final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int spanCount = gridLayoutManager.getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            // Position 0 is the header and the last position is the loading footer; neither gets
            // spacing.
            if (itemPosition == 0 || itemPosition + 1 == childCount) {
                return;
            }
            if (TAB_IMG != mCurrentIndex) {
                // List tabs leave room below each row for the divider drawn in onDraw.
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            } else {
                outRect.bottom = dividerPadding;
                // Positions count the header, so in a three-column grid the first row is 1, 2 and
                // 3; 1 and 2 get only left padding, and 3 gets left and right padding.
                if (itemPosition % spanCount == 0) {
                    outRect.left = dividerPadding;
                    outRect.right = dividerPadding;
                } else {
                    outRect.left = dividerPadding;
                    outRect.right = 0;
                }
            }
        }

    }
}
