/*
 * Lets the user browse a group's folder tree, pick a destination and move a list of files there,
 * then return the chosen folder to the caller. start() packs the items, group, admin flag and
 * source folder ids into extras; onCreate reads them, registers LiveData observers on the view
 * model, builds the list and breadcrumb, and loads the root folder "0". Every navigation (crumb
 * tap, item tap, back press, reload) calls loadFiles for a first page of 20. The folder-result
 * observer then updates currentFolderNav, the repository's navigation stack, the list, the crumb
 * and the bottom bar. Tapping the move button calls updateFileList on the view model, and the
 * move-result observers post an event, set RESULT_OK with the target folder and finish.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.callback.FileCallbacks;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.FolderSelectViewModel;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.ui.adapter2.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter2.FolderFilterRefresher;
import com.galvonex.chatfile.ui.adapter2.SimpleFileRefresher;
import com.galvonex.ui.crumb.NavCrumbAdapter;
import com.galvonex.ui.crumb.NavCrumbView;
import com.galvonex.ui.titlebar.TitleBarState;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @说明：选择移动目标目录的 Activity.
 */
public class SelectMoveFolderActivity extends SwipeBackActivity implements FileCallbacks.UploadCallback, FileListView<KdFileInfo, PageParams>, View.OnClickListener {

    /**
     * Set in setupViewModel and used by initView, so those two must keep that order. Its file
     * repository holds the folder navigation stack that back, crumbs and onDestroy share.
     */
    private FolderSelectViewModel folderViewModel;
    private NavCrumbView<FolderNav> folderNavCrumb;
    /**
     * Folder whose contents were last delivered, set from each folder result. It is null until the
     * first result arrives, and it is the move target read by performMove, canMoveHere and the
     * result intents.
     */
    private FolderNav currentFolderNav;
    private CommonTabAdapter fileAdapter;
    private RecyclerView fileRecyclerView;
    protected View contentLayout;
    // 空布局
    private View emptyLayout;
    /**
     * Refresher over the non-empty list; it receives folderId and fatherFolderId and is fed every
     * folder result by updateFileList.
     */
    private FolderFilterRefresher fileRefreshHelper;
    private TextView closeButton;
    private View bottomBar;
    private View bottomDivider;
    private TextView createDirButton;
    private TextView moveHereButton;
    private TextView emptyMessageView;
    private View bottomSpacer;
    /**
     * Items to move, read from EXTRA_FILE_LIST; performMove does nothing while this is null or
     * empty.
     */
    private List<KdFileInfo> fileInfoList;
    /**
     * Folder the items currently sit in; it defaults to "0" when the extra is empty, and
     * canMoveHere refuses it as a target.
     */
    private String folderId;
    private String mGroupId;
    /**
     * Parent of the source folder; canMoveHere also refuses it as a target.
     */
    private String fatherFolderId;
    private boolean isAdmin;
    private View emptyCreateButton;
    private View folderTitleLayout;
    private View selectFolderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_folder);
        fullMyStatusBar(R.color.fc6);
        // Extras come first because setupViewModel and initView read mGroupId and isAdmin.
        // setupViewModel precedes initView because initView reads folderViewModel's repository,
        // and the root load in initData follows so the adapter, crumb and refreshers exist for its
        // result.
        readIntentExtras();
        setupViewModel();
        initView();
        initData();
        bindClickListeners();
    }

    /**
     * Casting the list to Serializable throws ClassCastException if the passed List implementation
     * is not Serializable. The request code lets the caller match the result, and the
     * bottom-to-top animation pairs with the slide-out in onDestroy.
     */
    public static void start(Activity context, List<KdFileInfo> fileInfos, String groupId, boolean isAdmin, String folderId, String fatherId,
                             int userEditRequestCode) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_FILE_LIST", (Serializable) fileInfos);
        bundle.putString("EXTRA_GROUP_ID", groupId);
        bundle.putBoolean("EXTRA_IS_ADMIN", isAdmin);
        bundle.putString("EXTRA_FOLDER_ID", folderId);
        bundle.putString("EXTRA_FATHER_ID", fatherId);
        ActivityIntentTools.startActivityForResult(context, SelectMoveFolderActivity.class, bundle, userEditRequestCode);
        context.overridePendingTransition(R.anim.anim_bottom_top_in, R.anim.hold);
    }

    /**
     * @说明：初始化控件.
     */
    private void initView() {
        closeButton = (TextView) findViewById(R.id.fd_nav_close);
        // bottom action bar
        bottomBar = findViewById(R.id.llBottom);
        createDirButton = (TextView) findViewById(R.id.tvBottomCreateDir);
        bottomSpacer = findViewById(R.id.bottomSpacer);
        moveHereButton = (TextView) findViewById(R.id.tvBottomMoveHere);
        selectFolderView = findViewById(R.id.select_folder_view);
        emptyMessageView = (TextView) findViewById(R.id.tvEmptyMsg);
        bottomDivider = findViewById(R.id.divider);
        // 空布局
        emptyCreateButton = findViewById(R.id.btnEmptyCreate);
        contentLayout = findViewById(R.id.ll_content);
        emptyLayout = findViewById(R.id.rl_move_folder_empty);
        folderNavCrumb = (NavCrumbView<FolderNav>) findViewById(R.id.folderNavCrumb);
        folderTitleLayout = findViewById(R.id.ll_folder_title);
        // group files list
        fileRecyclerView = (RecyclerView) findViewById(R.id.fileListRv);
        // The adapter starts over an empty list, and the shared repository is marked loading and
        // given the admin flag and group before the adapter is built on it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        fileRecyclerView.setLayoutManager(layoutManager);
        ArrayList<KdFileInfo> fileBeans = new ArrayList<>();
        FileCacheHolder repository = folderViewModel.getFileRepository();
        repository.setLoading(true);
        repository.setGroupAdmin(isAdmin);
        repository.setGroupId(mGroupId);
        fileAdapter = new CommonTabAdapter(this, fileBeans, repository, "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        fileAdapter.setListener(this);
        fileRecyclerView.setAdapter(fileAdapter);
        // The crumb shows a single default entry until the first folder result replaces its data.
        List<FolderNav> folderNavs = new ArrayList<>();
        folderNavs.add(FolderNav.getFirstDefault());
        NavCrumbAdapter<FolderNav> crumbAdapter = new NavCrumbAdapter<FolderNav>(this, folderNavs);
        folderNavCrumb.setDataSource(crumbAdapter);
        folderNavCrumb.setOnCrumbItemClickListener(new NavCrumbView.CrumbClickListener<FolderNav>() {
            @Override
            public void onCrumbClick(FolderNav folderNav, int pos) {
                navigateToCrumb(folderNav, pos);
            }

            public void navigateToCrumb(final FolderNav folderNav, int pos) {
                // Tapping the crumb of the folder already shown returns early so the same folder
                // is not reloaded.
                if ((currentFolderNav != null && TextUtils.equals(folderNav.folderId, currentFolderNav.folderId))) {
                    return;
                }
                // For the root crumb "0" is passed as the name instead of the crumb's own name;
                // other crumbs pass their folder name.
                if (TextUtils.equals(folderNav.folderId, "0")) {
                    // 点击根目录.
                    folderViewModel.loadFiles(mGroupId, "0",
                            "0", 0, 0, 20, null, true);
                    return;
                }
                folderViewModel.loadFiles(mGroupId, folderNav.folderId, folderNav.folderName,
                        0, 0, 20, null, true);
            }
        });
        // Two refresh layouts exist: this one wraps the file list, the second wraps the empty
        // state, and both report back to this activity as listener.
        TwinklingRefreshLayout legacyRefresh = (TwinklingRefreshLayout) this.findViewById(R.id.rl_twink);
        fileRefreshHelper = new FolderFilterRefresher(legacyRefresh, fileAdapter, folderId, fatherFolderId);
        fileRefreshHelper.setListener(this);
        TwinklingRefreshLayout emptyRefresh = (TwinklingRefreshLayout) this.findViewById(R.id.rl_empty_twink);
        SimpleFileRefresher emptyFileRefresher = new SimpleFileRefresher(emptyRefresh, fileAdapter);
        emptyFileRefresher.setListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first walks up the folder stack; the activity only closes when popFolder has
        // nothing left to return.
        if (!handleBackNavigation()) {
            super.onBackPressed();
        }
    }

    /**
     * When a result replaces the whole list, the view jumps to the top so a new folder is not
     * shown at the old scroll offset.
     */
    private void scrollToTopIfReset(ListFileResult result) {
        if (result.isNeedResetAll() && fileRecyclerView != null) {
            fileRecyclerView.scrollToPosition(0);
        }
    }

    private boolean handleBackNavigation() {
        FileCacheHolder fileRepository = folderViewModel.getFileRepository();
        // The popped folder is reloaded; its result then goes through onFolderResult, which
        // rebuilds the crumb from the repository's navigateTo.
        FolderNav folderNav = fileRepository.popFolder();
        if (folderNav != null) {
            folderViewModel.loadFiles(mGroupId, folderNav.folderId, folderNav.folderName,
                    0, 0, 20, null, true);
            return true;
        }
        return false;
    }

    private void bindClickListeners() {
        emptyCreateButton.setOnClickListener(this);
        moveHereButton.setOnClickListener(this);
        createDirButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The first load always targets the group root "0", whatever source folder came in the extras.
     */
    private void initData() {
        folderViewModel.loadFiles(mGroupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME,
                0, 0, 20, null, true);
    }

    private void setupViewModel() {
        folderViewModel = FolderSelectViewModel.obtain3(this);
        FileCacheHolder fileRepository = folderViewModel.getFileRepository();
        // Reloading is switched off on the shared repository before any observer is registered.
        fileRepository.setNeedReload(false);
        folderViewModel.getListRepository().getFolderResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onFolderResult((FolderResult) o);
            }

            public void onFolderResult(FolderResult result) {
                // A null result is ignored, so the list, the crumb and currentFolderNav keep their
                // previous state.
                if (result != null) {
                    // currentFolderNav is set before updateFileList because refreshBottomBar reads
                    // it through canMoveHere to enable the move button.
                    currentFolderNav = FolderNav.getFolderTitle(result);
                    fileAdapter.updateFolder(currentFolderNav);
                    FileCacheHolder fileRepository = folderViewModel.getFileRepository();
                    List<FolderNav> folderNavs = fileRepository.navigateTo(currentFolderNav);
                    updateFileList(result);
                    folderNavCrumb.setData(folderNavs);
                    folderNavCrumb.scrollToLast();
                }
            }
        });
        folderViewModel.getListRepository().getMoveResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onMoveFileResult((JSONObject) o);
            }

            public void onMoveFileResult(JSONObject jsonObject) {
                // The event is posted before finishing. If no folder result has arrived yet,
                // RESULT_OK is still sent, only without the target extras.
                EventBus.getDefault().post(new GFEvent(100));
                Intent resultData = new Intent();
                if (currentFolderNav != null) {
                    resultData.putExtra("EXTRA_MOVE_TYPE", "move_file");
                    resultData.putExtra("EXTRA_MOVE_TO_FOLDER_ID", currentFolderNav.folderId);
                    resultData.putExtra("EXTRA_MOVE_TO_FOLDER_NAME", currentFolderNav.folderName);
                }
                setResult(Activity.RESULT_OK, resultData);
                finish();
            }});
        // Same flow as the file move, but the result carries the move type "move_folder".
        folderViewModel.getListRepository().getMoveFolderResult().observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        onMoveFolderResult((JSONObject) o);
                    }

                    public void onMoveFolderResult(JSONObject response) {
                        EventBus.getDefault().post(new GFEvent(100));
                        Intent resultData = new Intent();
                        if (currentFolderNav != null) {
                            resultData.putExtra("EXTRA_MOVE_TYPE", "move_folder");
                            resultData.putExtra("EXTRA_MOVE_TO_FOLDER_ID", currentFolderNav.folderId);
                            resultData.putExtra("EXTRA_MOVE_TO_FOLDER_NAME", currentFolderNav.folderName);
                        }
                        setResult(Activity.RESULT_OK, resultData);
                        finish();
                    }
        });
        // A non-null create result reloads the current folder so the new folder appears in the
        // list.
        folderViewModel.getListRepository().getCreateDirResult().observe(this, new Observer() {
                    @Override
                    public void onChanged(Object o) {
                        onCreateDirResult((CreateDirResult) o);
                    }

                    public void onCreateDirResult(CreateDirResult result) {
                        if (result != null) {
                            refreshCurrentFolder();
                        }
                    }
        });
    }

    /**
     * 重新加载当前文件夹
     */
    private void refreshCurrentFolder() {
        // Without a delivered folder, the repository's current folder is used. The event is posted
        // even when neither source gives a folder to reload.
        FolderNav folderNav = currentFolderNav;
        if (folderNav == null) {
            FileCacheHolder fileRepository = folderViewModel.getFileRepository();
            folderNav = fileRepository.currentFolder();
        }
        if (folderNav != null) {
            folderViewModel.loadFiles(mGroupId, folderNav.folderId, folderNav.folderName, 0, 0, 20, null, true);
        }
        EventBus.getDefault().post(new GFEvent(100));
    }

    /**
     * The order matters: pull-refresh is finished, the result is fed with the same page size of 20
     * used by every load, load-more is stopped, and only then is the bottom bar refreshed, since
     * it reads the adapter's updated data list.
     */
    protected void updateFileList(ListFileResult result) {
        fileRefreshHelper.finishRefreshing(result.isNeedResetAll());
        fileRefreshHelper.onFileResult(20, result);
        fileRefreshHelper.stopLoadMore();
        refreshBottomBar();
        scrollToTopIfReset(result);
    }

    /**
     * With a null intent the method returns before the "0" default, so folderId stays null and the
     * group id and list stay unset.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mGroupId = intent.getStringExtra("EXTRA_GROUP_ID");
        isAdmin = intent.getBooleanExtra("EXTRA_IS_ADMIN", false);
        fileInfoList = (List<KdFileInfo>) ResourceUtils.cast(intent.getSerializableExtra("EXTRA_FILE_LIST"));
        folderId = intent.getStringExtra("EXTRA_FOLDER_ID");
        fatherFolderId = intent.getStringExtra("EXTRA_FATHER_ID");
        if (TextUtils.isEmpty(folderId)) {
            folderId = "0";
        }
    }

    /**
     * The action, flag and position are ignored; the tapped item is opened as a folder by its file
     * id and name.
     */
    @Override
    public void onFileActionDetail(String action, boolean hasFlag, int pos, KdFileInfo file) {
        folderViewModel.loadFiles(mGroupId, file.getFileId(), file.getFileName(),
                0, 0, 20, null, true);
    }

    /**
     * Behaves like onFileActionDetail: any tapped item loads the first page of its contents.
     */
    @Override
    public void onFileAction(String action, int pos, KdFileInfo file) {
        folderViewModel.loadFiles(mGroupId, file.getFileId(), file.getFileName(),
                0, 0, 20, null, true);
    }

    /**
     * Clearing the navigation stack on the shared repository means the next opening does not
     * inherit this session's path. The exit animation mirrors the one set in start().
     */
    @Override
    protected void onDestroy() {
        FileCacheHolder fileRepository = folderViewModel.getFileRepository();
        fileRepository.clearFolderNavs();
        super.onDestroy();
        overridePendingTransition(R.anim.hold, R.anim.anim_top_to_bottom_out);
    }

    @Override
    public void showContent(PageParams pageParams) {
    }

    /**
     * Further pages go through listFilesPage with false, whereas every navigation load above
     * passes true.
     */
    @Override
    public void onFileSelected(String groupId, String fileId, String fileName, PageParams pageParams) {
        folderViewModel.listFilesPage(groupId, fileId, fileName, pageParams, false);
    }

    @Override
    public void onRenamed(String groupId, String fileId, String newName) {
        refreshCurrentFolder();
    }

    @Override
    public void onItemMoved(KdFileInfo item, int toPosition) {
    }

    /**
     * Example: an empty root shows the empty layout with gf_no_folder_all and hides the title; an
     * empty subfolder shows gf_no_folder and keeps the title. The create button also needs
     * canCreateFolder, which returns false, so it stays hidden.
     */
    private void updateEmptyState(boolean empty, boolean isRoot) {
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyCreateButton.setVisibility(empty && isRoot && canCreateFolder() ? View.VISIBLE : View.GONE);
        emptyMessageView.setText(empty && isRoot ? R.string.gf_no_folder_all : R.string.gf_no_folder);
        folderTitleLayout.setVisibility(isRoot && empty ? View.GONE : View.VISIBLE);
        adjustEmptyLayoutMargin();
    }

    /**
     * The empty view leaves 48dp at the bottom for the action bar. Its top margin is the status
     * bar plus 56dp while the title is visible, otherwise just the status bar. At a density of 3
     * that gives 144px at the bottom and the status bar plus 168px at the top.
     */
    private void adjustEmptyLayoutMargin() {
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            View emptyView = emptyLayout.findViewById(R.id.rl_empty_twink);
            RelativeLayout.LayoutParams emptyParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
            int titleHeight = DensityUtils.dip2px(this, 56);
            int bottomViewHeight = DensityUtils.dip2px(this, 48);
            emptyParams.bottomMargin = bottomViewHeight;
            int topMargin = TitleBarState.getStatusBarHeight(this);
            emptyParams.topMargin = folderTitleLayout.getVisibility() == View.VISIBLE ? topMargin + titleHeight : topMargin;
            emptyView.setLayoutParams(emptyParams);
        }
    }

    /**
     * An empty root hides the whole bar and spacer. Otherwise the bar shows, and the divider and
     * create button appear only at the root when canCreateFolder allows; since it returns false,
     * they stay hidden and selectFolderView is shown.
     */
    private void refreshBottomBar() {
        boolean listEmpty = ResourceUtils.isCollectionEmpty(fileAdapter.getDataList());
        boolean isRootFolder = folderViewModel.getFileRepository().isRoot();
        updateEmptyState(listEmpty, isRootFolder);
        if (isRootFolder && listEmpty) {
            bottomBar.setVisibility(View.GONE);
            bottomSpacer.setVisibility(View.GONE);
            return;
        }
        bottomBar.setVisibility(View.VISIBLE);
        bottomSpacer.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(isRootFolder && canCreateFolder() ? View.VISIBLE : View.GONE);
        createDirButton.setVisibility(isRootFolder && canCreateFolder() ? View.VISIBLE : View.GONE);
        selectFolderView.setVisibility(isRootFolder && canCreateFolder() ? View.GONE : View.VISIBLE);
        moveHereButton.setVisibility(View.VISIBLE);
        // The move button is enabled only when the folder shown is a permitted target.
        boolean canMoveHere = canMoveHere();
        moveHereButton.setEnabled(canMoveHere);
        moveHereButton.setTextColor(canMoveHere ?
                ResourcesCompat.getColorStateList(getResources(), R.color.white, null) :
                ResourcesCompat.getColorStateList(getResources(), R.color.white, null));
    }

    /**
     * Example: items in folder "A" whose parent is "0" cannot go to "0" or "A", but can go to any
     * other folder. With no folder known yet, the move is refused.
     */
    private boolean canMoveHere() {
        FolderNav folderNav = currentFolderNav;
        if (folderNav == null) {
            FileCacheHolder fileRepository = folderViewModel.getFileRepository();
            folderNav = fileRepository.currentFolder();
        }
        if (folderNav == null) {
            return false;
        } else if (TextUtils.equals(folderId, folderNav.folderId)) {
            return false;
        } else if (TextUtils.equals(fatherFolderId, folderNav.folderId)) {
            return false;
        } else {

            return true;
        }
    }

    /**
     * The move needs items, a group id and a non-empty target id, and returns silently otherwise.
     * Its outcome arrives through the move-result observers, which finish the activity.
     */
    private void performMove() {
        if (ResourceUtils.isCollectionEmpty(fileInfoList) || TextUtils.isEmpty(mGroupId)) {
            return;
        } else if (currentFolderNav == null || TextUtils.isEmpty(currentFolderNav.folderId)) {
            return;
        } else {
            folderViewModel.updateFileList(mGroupId, fileInfoList, currentFolderNav.folderId);
        }
    }

    /**
     * Both create buttons open the same dialog and pass it the view model, so a created folder
     * comes back through the create-dir observer and triggers a reload.
     */
    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (view == createDirButton) {
            folderViewModel.getFolderRepository().showCreateFolderDialog(this, mGroupId, folderViewModel);
        } else if (view == moveHereButton) {
            performMove();
        } else if (view == emptyCreateButton) {
            folderViewModel.getFolderRepository().showCreateFolderDialog(this, mGroupId, folderViewModel);
        }
    }

    /**
     * Always returns false, so the create-folder controls in the bottom bar and the empty state
     * stay hidden.
     */
    private boolean canCreateFolder() {
        return false;
    }
}
