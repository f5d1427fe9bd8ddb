/*
 * Shows the contents of one group folder as a refreshable list, lets the user open subfolders and
 * step back out, and runs batch move, forward and delete on the selected entries. onCreate reads
 * the launch extras first, then builds the views and the view model, wires listeners, and finally
 * subscribes to the view model's LiveData and requests the first listing. Every listing arrives
 * through handleResult, which makes that folder current in mFileId and mTitle and redraws the
 * list, title and buttons. The file repository's select mode and its map of selected files are the
 * shared state behind batch mode. Back and cancel first leave batch mode, then pop a folder, and
 * only then close the screen.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.toast.ToastHelper;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileCallbacks;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.callback.FileMenuCallback;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.convert.FileMenuPopup;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.FolderDetailViewModel;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.adapter2.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter2.FileListRefresher;
import com.galvonex.ui.activity.KdFileMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the listener for the adapter, the pull-to-refresh wrapper and the menu popup, so their
 * callbacks all land in the methods below.
 */
public class FolderDetailActivity extends SwipeBackActivity implements View.OnClickListener,
        FileCallbacks.UploadCallback, FileListView<KdFileInfo, PageParams>, FileMenuCallback {

    /**
     * The same literal key is read back from result data in onActivityResult, so the launch extra
     * and the result extra share one name.
     */
    private static final String EXTRA_MOVE_TO_FOLDER_NAME = "EXTRA_MOVE_TO_FOLDER_NAME";
    protected View contentView;
    protected View progressView;
    private View backBtn;
    private View moreBtn;
    private View cancelBtn;
    private TextView titleView;
    private View bottomBar;
    private View bottomSpacer;
    private ImageView moveImg;
    private ImageView forwardImg;
    private ImageView deleteImg;
    private View moveBtn;
    private View forwardBtn;
    private View deleteBtn;
    private RecyclerView recyclerView;
    private CommonTabAdapter tabAdapter;
    private FileListRefresher listRefresher;
    private View emptyView;
    private FileMenuPopup filePopup;

    private String mGroupId;
    private boolean isAdmin;
    /**
     * Replaced by handleResult with each new listing, so reloadFiles and onUploadClick always use
     * the folder currently on screen rather than the launch folder.
     */
    private String mFileId;
    private String mTitle;

    private FolderDetailViewModel viewModel;
    /**
     * Shown once as a toast in observeViewModel when it is non-empty.
     */
    private String moveToFolderName;

    /**
     * Passes a null destination name, so no toast is shown on entry.
     */
    public static void start(Activity activity, String fileId, boolean isAdmin, String
            title, String groupId, int reqCode) {
        startDetailWithFolder(activity, null, fileId, isAdmin, title, groupId, reqCode);
    }

    /**
     * The extra keys are literal strings that initData reads back, so both sides must change
     * together; the activity is started for a result so it can hand results back through
     * setResult.
     */
    public static void startDetailWithFolder(Activity activity, String moveToFolderName, String
            fileId, boolean isAdmin, String title, String groupId, int reqCode) {
        Bundle extras = new Bundle();
        extras.putString(EXTRA_MOVE_TO_FOLDER_NAME, moveToFolderName);
        extras.putString("EXTRA_FILE_ID", fileId);
        extras.putString("EXTRA_TITLE", title);
        extras.putString("EXTRA_GROUP_ID", groupId);
        extras.putBoolean("EXTRA_IS_ADMIN", isAdmin);
        Intent intent = new Intent(activity, FolderDetailActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call order matters: initView needs mGroupId and mTitle from initData, listeners need
        // the views, and observeViewModel needs the view model that initView creates.
        setContentView(R.layout.act_folder_detail);
        fullMyStatusBar(R.color.fc6);
        initData();
        initView();
        initListeners();
        observeViewModel();
    }

    private void initListeners() {
        // The popup is given this activity as its menu callback, so menu choices come back into
        // onBatchClick or onUploadClick.
        filePopup = new FileMenuPopup(this, this);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        moveBtn.setOnClickListener(this);

        // Paired with the unregister in onDestroy; onEventReceived is the subscriber method.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        backBtn = findViewById(R.id.fd_nav_head_iv_back);
        cancelBtn = findViewById(R.id.fd_nav_head_iv_cancel);
        moreBtn = findViewById(R.id.fd_nav_more);
        titleView = findViewById(R.id.fd_tv_title);

        //底部批量操作
        bottomBar = findViewById(R.id.ll_bottom);
        bottomSpacer = findViewById(R.id.bottomSpacer);
        deleteBtn = findViewById(R.id.delete_btn);
        forwardBtn = findViewById(R.id.forward_btn);
        moveBtn = findViewById(R.id.move_btn);
        deleteImg = findViewById(R.id.img_delete);
        moveImg = findViewById(R.id.img_move);
        forwardImg = findViewById(R.id.img_forward);

        contentView = findViewById(R.id.ll_content);
        emptyView = findViewById(R.id.ll_empty);
        progressView = findViewById(R.id.gf_search_progress);

        //file list view
        viewModel = FolderDetailViewModel.of(this);
        // The view model is created here, so any code that touches viewModel must run after
        // initView.
        recyclerView = findViewById(R.id.fileListRv);
        // The spinner stays visible until handleResult hides it, through showFileResult or its
        // null branch.
        progressView.setVisibility(View.VISIBLE);//进入文件列表则先显示菊花
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        List<KdFileInfo> fileRes = new ArrayList<>();
        viewModel.getFileRepository().setGroupId(mGroupId);
        // The adapter starts with an empty list, and the repository passed to it already carries
        // the group id. "0" is the id the rest of the class treats as the group's top level.
        tabAdapter = new CommonTabAdapter(this, fileRes, viewModel.getFileRepository(), "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME);
        tabAdapter.setListener(this);
        recyclerView.setAdapter(tabAdapter);
        // Nothing is selected yet, so this starts all batch buttons disabled.
        updateActionButtons();

        TwinklingRefreshLayout refreshLayout = findViewById(R.id.rl_twink);
        listRefresher = new FileListRefresher(refreshLayout, tabAdapter);
        listRefresher.setListener(this);

        titleView.setText(mTitle);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent, the ids and title stay null and isAdmin stays false.
        if (intent != null) {
            mGroupId = intent.getStringExtra("EXTRA_GROUP_ID");
            isAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false);
            mFileId = intent.getStringExtra("EXTRA_FILE_ID");
            mTitle = intent.getStringExtra("EXTRA_TITLE");
            moveToFolderName = intent.getStringExtra(EXTRA_MOVE_TO_FOLDER_NAME);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity, so each view must be the same instance that was found in
        // initView.
        if (view == backBtn) {
            handleBackClick();
        } else if (view == moreBtn) {
            showMorePopup(view);
        } else if (view == cancelBtn) {
            exitBatchOrPopFolder();
        } else if (view == deleteBtn) {
            onDeleteClick();
        } else if (view == forwardBtn) {
            onForwardClick();
        } else if (view == moveBtn) {
            onMoveClick();
        }
    }

    private void handleBackClick() {
        // Shares the system back logic, but closes with finish() instead of super.onBackPressed().
        if (!exitBatchOrPopFolder()) {
            finish();
        }
    }

    private void updateMoreVisibility() {
        boolean isAllEmpty = ResourceUtils.isCollectionEmpty(tabAdapter.getDataList());
        // INVISIBLE, rather than GONE, keeps the button's space in the header.
        moreBtn.setVisibility(isAllEmpty ? View.INVISIBLE : View.VISIBLE);
    }

    private void showMorePopup(View view) {
        boolean isAllEmpty = ResourceUtils.isCollectionEmpty(tabAdapter.getDataList());
        filePopup.show(view, isAllEmpty, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that onUploadClick passes. When that screen returns OK, its
        // result is forwarded to this screen's caller and this screen closes.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(resultCode, data);
                finish();
            }
        } else if (requestCode == 104 && resultCode == RESULT_OK && data != null) {
            // Leaves batch mode, or else pops a folder, then refetches. The toast text is chosen
            // by the move type. For example, a folder id of "0" or an empty id appends the
            // group-folder text instead of the returned destination name.
            exitBatchOrPopFolder();
            reloadFiles();
            String re = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_NAME");
            String folderId = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_ID");
            String action = data.getStringExtra("EXTRA_MOVE_TYPE");
            String moveMsg = ResourceUtils.getStringById(TextUtils.equals(action, "move_folder") ? R.string.gf_move_folder_to : R.string.gf_move_file_to);
            if (!TextUtils.isEmpty(folderId) && !TextUtils.equals(folderId, "0")) {
                moveMsg += re;
            } else {
                moveMsg += ResourceUtils.getStringById(R.string.gf_group_folder);
            }
            ToastHelper.INSTANCE.showMessage(moveMsg, this, true);
        }
    }

    public void updateActionButtons() {
        // Enabled state follows only whether the repository's selection map has entries. It is
        // recomputed on init, after every result, and on event type 102.
        boolean isHasChecked = viewModel.getFileRepository().getFileInfoMap().size() > 0;
        forwardImg.setEnabled(isHasChecked);
        deleteImg.setEnabled(isHasChecked);
        moveImg.setEnabled(isHasChecked);
        moveBtn.setEnabled(isHasChecked);
        forwardBtn.setEnabled(isHasChecked);
        deleteBtn.setEnabled(isHasChecked);
    }

    private void onMoveClick() {
        List<KdFileInfo> kdFileInfos = getSelectedFiles();
        // Hands the current selection, the group and the admin flag to the folder repository's
        // moveFiles.
        viewModel.getFolderRepository().moveFiles(this, mGroupId, isAdmin,
                kdFileInfos);
    }

    private void onForwardClick() {
        List<KdFileInfo> kdFileInfos = getSelectedFiles();
        // Null means nothing is selected; getSelectedFiles has already shown the "no selection"
        // toast.
        if (kdFileInfos == null) {
            return;
        }
        viewModel.getFolderRepository().openFilesChecked(this, kdFileInfos);
    }

    private void onDeleteClick() {
        List<KdFileInfo> kdFileInfos = getSelectedFiles();
        if (kdFileInfos == null) {
            return;
        }
        // A later value on the delete-result LiveData reaches handleReload, which refetches the
        // current folder.
        viewModel.getFolderRepository().deleteFiles(this, mGroupId, isAdmin, kdFileInfos, viewModel);
    }

    @Override
    public void onBackPressed() {
        // Only falls through to the default back behaviour when neither batch mode nor a parent
        // folder consumed the press.
        if (!exitBatchOrPopFolder()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onUploadClick() {
        TrackUtils.reportEvent("msg_myfile");
        // Request code 100 comes back to onActivityResult. mFileId and mTitle name the folder on
        // screen, not necessarily the launch folder.
        KdFileMainActivity.startForGroup(this, mGroupId, mFileId, mTitle, true,
                100);
    }

    //region 监听

    private void observeViewModel() {
        // Both repository flags are set before the first fetch below is requested.
        viewModel.getFileRepository().setGroupAdmin(isAdmin);
        viewModel.getFileRepository().setNeedReload(false);

        // 监听文件夹变化
        viewModel.getListRepository().getFolderNav().observe(this, nav1 -> handleNav(nav1));
        // 加载文件列表数据
        viewModel.getListRepository().getFileListResult().observe(this, result -> handleResult(result));
        // 监听批量模式状态
        viewModel.getListRepository().getLoadingState().observe(this, isLoading -> handleLoading(isLoading));
        // 监听刷新/加载情况
        viewModel.getListRepository().getDeleteResult().observe(this, refresh -> handleReload(refresh));
        // handleReload ignores its payload, so delete and rename results both just refetch the
        // current folder.
        viewModel.getListRepository().getRenameResult().observe(this, jsonObject -> handleReload(jsonObject));

        // 请求最新的文件列表数据
        viewModel.fetchDocs(mGroupId, mFileId, mTitle, 0, 0, 20, null, true);

        // Set only when the screen was opened through startDetailWithFolder with a non-empty name.
        if (!TextUtils.isEmpty(moveToFolderName)) {
            SafeToast.showShortToast(this, moveToFolderName);
        }
    }

    private void handleNav(FolderNav nav1) {
        updateTitle(nav1);
    }

    private void handleResult(ListFileResult result) {
        // A null result keeps whatever the adapter already holds and only drops the spinner and
        // updates the empty view from that data.
        if (result != null) {
            FolderNav nav = FolderNav.get(result.getFolderId(), result.getFolderName());
            tabAdapter.updateFolder(nav);
            viewModel.getFileRepository().navigateTo(nav);

            // Updated here before any reload, so later refetches and uploads target this folder.
            mFileId = nav.folderId;
            mTitle = nav.folderName;
            // setValue fires the folderNav observer, so handleNav updates the title from this
            // listing.
            viewModel.getListRepository().getFolderNav().setValue(nav);
            showFileResult(result);// 显示结果
            updateMoreVisibility();
        } else {
            progressView.setVisibility(View.GONE);
            setEmptyVisible(ResourceUtils.isCollectionEmpty(tabAdapter.getDataList()));
        }
        updateActionButtons();
    }

    private void handleLoading(Boolean isLoading) {
        // In this class the values come from onBatchClick (true) and exitBatchMode (false). Each
        // change copies the flag into the repository as its searching state and sets the
        // repository again as the adapter's data provider.
        if (isLoading != null) {
            FileCacheHolder cacheHolder = viewModel.getFileRepository();
            cacheHolder.setSearching(isLoading);
            tabAdapter.setDataProvider(cacheHolder);
        }
    }

    private void handleReload(JSONObject refresh) {
        reloadFiles();
    }

    private void reloadFiles() {
        // Refetches mFileId, which handleResult keeps pointing at the folder on screen.
        viewModel.fetchDocs(mGroupId, mFileId, mTitle, 0, 0, 20, null, true);
    }

    protected void showFileResult(ListFileResult result) {
        progressView.setVisibility(View.GONE);
        // The reset flag ends the pull-to-refresh, then the result is handed over with 20 as the
        // size. The empty check runs only after the refresher has handled the result, so it reads
        // the updated adapter list.
        listRefresher.finishRefreshing(result.isNeedResetAll());
        listRefresher.onFileResult(20, result);
        listRefresher.stopLoadMore();
        setEmptyVisible(ResourceUtils.isCollectionEmpty(tabAdapter.getDataList()));
        scrollToTopIfNeeded(result);
    }

    @Override
    public void showContent(PageParams pageParams) {
    }

    private void scrollToTopIfNeeded(ListFileResult result) {
        // Only a result flagged for a full reset jumps to the top; otherwise the scroll position
        // is left as it is.
        if (!result.isNeedResetAll()) {
            return;
        }

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private void updateTitle(FolderNav nav) {
        // A null or empty name keeps the current title, which is first set from the launch extra
        // in initView.
        if (nav == null || TextUtils.isEmpty(nav.folderName)) {
            return;
        }

        titleView.setText(nav.folderName);
    }

    /**
     * 显示数据为空情况
     */
    public void setEmptyVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
    //endregion

    //region 批量操作

    private List<KdFileInfo> getSelectedFiles() {
        HashMap<String, KdFileInfo> infoMap = viewModel.getFileRepository().getFileInfoMap();
        // Returns null instead of an empty list when nothing is selected, after showing a toast;
        // callers test for null.
        if (infoMap.size() <= 0) {
            SafeToast.showShortToast(this, R.string.gf_tip_no_select);
            return null;
        }
        List<KdFileInfo> infoList = new ArrayList<KdFileInfo>();
        if (infoMap.size() > 0) {
            // Values are copied in HashMap iteration order, which follows no selection order.
            for (Map.Entry<String, KdFileInfo> entry : infoMap.entrySet()) {
                infoList.add(entry.getValue());
            }
        }
        return infoList;
    }

    /**
     * 进入批量模式
     */
    @Override
    public void onBatchClick() {
        moreBtn.setVisibility(View.INVISIBLE);
        // Swaps back for cancel. Both call exitBatchOrPopFolder, but only back may then close the
        // screen.
        backBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);

        // The repository's select mode is the batch mode flag (FileAdapter selects on it).
        // exitBatchOrPopFolder checks it to decide what back does.
        viewModel.getFileRepository().setSelectMode(true);
        // Setting true reaches handleLoading, which pushes the flag into the repository and the
        // adapter.
        viewModel.getListRepository().getLoadingState().setValue(true);

        setBatchMode(true);
        TrackUtils.traceEvent(null, "groupfile_more_batch");
    }

    private void setBatchMode(boolean isBatched) {
        // The bar and its spacer always show and hide together. Only showing is animated; hiding
        // is immediate.
        bottomBar.setVisibility(isBatched ? View.VISIBLE : View.GONE);
        bottomSpacer.setVisibility(isBatched ? View.VISIBLE : View.GONE);
        if (isBatched) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
            bottomBar.startAnimation(animation);
        }
    }

    /**
     * 退出批量模式
     */
    private boolean exitBatchOrPopFolder() {
        // There are three outcomes. In batch mode it leaves batch mode and returns true. Otherwise
        // a popped folder that is non-null and not "0" is requested, its nav is published in the
        // callback so the title follows, and true is returned. In every other case it returns
        // false and the caller closes the screen.
        if (viewModel.getFileRepository().isSelectMode()) {
            exitBatchMode();
            return true;
        } else {
            FolderNav nav = viewModel.getFileRepository().popFolder();
            if (nav != null && !TextUtils.equals(nav.folderId, "0")) {
                viewModel.submitFolderAction(mGroupId, nav.folderId, nav.folderName, new Runnable() {
                    @Override
                    public void run() {
                        viewModel.getListRepository().getFolderNav().setValue(nav);
                    }
                });
                return true;
            }
        }
        return false;
    }

    private void exitBatchMode() {
        // Runs before select mode is cleared and recomputes visibility from the adapter's data,
        // hiding the button when the list is empty.
        updateMoreVisibility();
        cancelBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);

        // Clearing select mode and the selection map together means the next entry into batch mode
        // starts with nothing selected.
        viewModel.getFileRepository().setSelectMode(false);
        viewModel.getFileRepository().clearFileInfos();
        viewModel.getListRepository().getLoadingState().setValue(false);
        setBatchMode(false);
    }

    @Override
    public void onFileActionDetail(String action, boolean isTop, int index, KdFileInfo fileInfo) {
        // Folders open inside this screen by fetching them, and the result becomes current through
        // handleResult. Files go to openFileByType with the whole current list and request code
        // 101.
        if (fileInfo.isFolder()) {
            viewModel.fetchDocs(mGroupId, fileInfo.getFileId(), fileInfo.getFileName(),
                    0, 0, 20, null, true);
        } else {
            viewModel.getFolderRepository().openFileByType(this, mGroupId, fileInfo, tabAdapter.getDataList(), 101);
        }
    }

    @Override
    public void onFileAction(String action, int index, KdFileInfo fileInfo) {
        // Bundles the admin flag, the file and the group for the dialog. The dialog also receives
        // the shared view model.
        GFArgs args = new GFArgs(isAdmin, fileInfo, mGroupId);
        if (getSupportFragmentManager() != null) {
            GroupFileTipDialogFragment.newInstance()
                    .setViewModel(viewModel)
                    .setTitle(args.getTitle())
                    .setSource(args)
                    .show(getSupportFragmentManager(), GroupFileTipDialogFragment.TAG);
        }
    }

    /**
     * 是否刷新选中的底部按钮
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        // Only notify type 102 refreshes the batch buttons; other event types are ignored. MAIN
        // thread mode lets the handler touch views.
        if (event.notifyType == 102) {
            updateActionButtons();
        }
    }

    @Override
    public void onItemMoved(KdFileInfo fileInfo, int selectedIndex) {
        // Opens the entry through ChatFileHelper.openAllFiles with the current group.
        ChatFileHelper.openAllFiles(this, fileInfo, mGroupId);
    }
    //endregion

    @Override
    public void onFileSelected(String groupId, String folderId, String name, PageParams
            pageParams) {
        // Page requests from the adapter or refresher pass their own group, folder and page
        // parameters, with false as the last argument, where the other fetches pass true.
        viewModel.listDocsPage(groupId, folderId, name, pageParams, false);
    }

    @Override
    public void onRenamed(String action, String folderId, String name) {
        // The action, folder and name arguments are ignored; the folder on screen is simply
        // refetched.
        reloadFiles();
    }
}
