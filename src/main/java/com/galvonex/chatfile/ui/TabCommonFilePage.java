/*
 * Shows the group's document files from the root folder ("0") as a vertical, paged list.
 * initContent builds the adapter and a FileListRefresher, and onViewCreated then subscribes to the
 * view model's list repository. List results flow through onListLoaded into the refresher and
 * adapter. Create, delete and rename results call reloadAll, which requests the root listing
 * again, so the answer comes back through the same observer. EventBus ties this page to
 * TabMediaFilePage: this page posts event 102 after each list result and 101 after a rename, and
 * it reloads itself on event 100.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.toast.ToastHelper;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileCallbacks;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.action.GFArgs;
import com.galvonex.chatfile.ui.action.GroupFileTipDialogFragment;
import com.galvonex.chatfile.ui.adapter2.CommonTabAdapter;
import com.galvonex.chatfile.ui.adapter2.FileListRefresher;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.common.util.ActivityHelper;
import com.galvonex.utils.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 群文件-档案tab页面
 */
public class TabCommonFilePage extends BaseGroupFileFragment implements View.OnClickListener,
        FileCallbacks.UploadCallback, FileListView {

    private RecyclerView fileListView;
    private CommonTabAdapter commonAdapter;
    private ImageView newDirButton;
    private GroupFileViewModel viewModel;
    private FileListRefresher loadMoreHelper;
    protected View topBar;
    protected View searchView;
    protected View searchProgress;
    /**
     * Page size shared by the request in reloadAll and the result handling in onListLoaded; if
     * only one place changes, the two disagree.
     */
    private static final int PER_PAGE_COUNT = 20;

    /**
     * The group info goes into the argument bundle under "BUNDLE_GROUP_INFO" rather than a field,
     * because Android restores fragment arguments when it recreates the fragment.
     */
    public static BaseGroupFileFragment newInstance(GroupTransfer groupTransfer) {
        TabCommonFilePage instance = new TabCommonFilePage();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_GROUP_INFO", groupTransfer);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_common_file;
    }

    @Override
    protected void initContent(View parentView) {
        // The view model comes from the host activity; the observers, reloadAll, the click
        // handlers and the item actions all go through this instance.
        viewModel = GroupFileViewModel.obtain(getActivity());
        fileListView = parentView.findViewById(R.id.fileListRv);
        newDirButton = parentView.findViewById(R.id.ivNewDir);
        searchView = parentView.findViewById(R.id.ll_search);
        topBar = parentView.findViewById(R.id.rl_top_bar);
        searchProgress = parentView.findViewById(R.id.gf_search_progress);
        // The progress stays visible until the first list result, null or not, reaches the
        // observer in observeViewModel.
        searchProgress.setVisibility(View.VISIBLE);
        TextView searchText = searchView.findViewById(R.id.search_main_et);
        searchText.setText(R.string.gf_search_hint);

        newDirButton.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        fileListView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list; rows come later through loadMoreHelper when list
        // results arrive.
        List<KdFileInfo> dataList = new ArrayList<>();
        FileCacheHolder cacheHolder = viewModel.getFileRepository();
        // The group id is set on the cache holder before the adapter receives the holder.
        cacheHolder.setGroupId(getGroupId());
        // Root folder id "0" and the root folder name place the adapter at the group's top level,
        // the same folder reloadAll requests.
        commonAdapter = new CommonTabAdapter(getActivity(), dataList, cacheHolder,
                "0", FolderNav.FOLDER_GROUP_ROOT_NAME);
        commonAdapter.setListener(this);
        fileListView.setAdapter(commonAdapter);
        TwinklingRefreshLayout twinkRefreshLayout = parentView.findViewById(R.id.rl_twink);
        // The load-more helper wraps the refresh layout and reports pull-to-refresh and paging
        // back to this page through FileCallbacks.UploadCallback.
        loadMoreHelper = new FileListRefresher(twinkRefreshLayout, commonAdapter);
        loadMoreHelper.setListener(this);
        newDirButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
    }

    @Override
    public boolean isListEmpty() {
        // A null adapter, as before initContent runs, counts as empty.
        return commonAdapter == null || ResourceUtils.isCollectionEmpty(commonAdapter.getDataList());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Observing starts here rather than in initViews so the observers bind to the view's
        // lifecycle after the view exists.
        observeViewModel();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is guarded;
        // onDetach undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 104 that carries data builds a toast. Its
        // prefix is the move-folder text when the move type is "move_folder", otherwise the
        // move-file text. The suffix is the destination folder name, or the group-folder label
        // when the id is empty or "0". For example, type "move_file" with folderId "0" gives the
        // move-file prefix plus the group-folder label, whatever the folder-name extra holds.
        if (requestCode == 104 && resultCode == Activity.RESULT_OK && data != null) {
            String moveType = data.getStringExtra("EXTRA_MOVE_TYPE");
            String folderName = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_NAME");
            String folderId = data.getStringExtra("EXTRA_MOVE_TO_FOLDER_ID");
            String hit = TextUtils.equals(moveType, "move_folder")
                    ? ResourceUtils.getString(R.string.gf_move_folder_to) : ResourceUtils.getString(R.string.gf_move_file_to);
            if (!TextUtils.isEmpty(folderId) && !TextUtils.equals(folderId, "0")) {
                hit += folderName;
            } else {
                hit += ResourceUtils.getString(R.string.gf_group_folder);
            }
            ToastHelper.INSTANCE.showMessage(hit, mActivity, true);
        }
    }

    private void observeViewModel() {
        // Observers are bound to the view lifecycle, so they stop when the view is destroyed and
        // are added again when observeViewModel runs for a new view.
        viewModel.getListRepository().getFileListResult()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleListResult((ListFileResult) changed);
                    }

                    public void handleListResult(ListFileResult result) {
                        // A null result still ends the loading UI: the progress hides, load-more
                        // stops, and the empty view reflects whatever rows the adapter already
                        // holds.
                        if (result != null) {
                            onListLoaded(result);
                        } else {
                            searchProgress.setVisibility(View.GONE);
                            loadMoreHelper.stopLoadMore();
                            setEmptyVisible(ResourceUtils.isCollectionEmpty(commonAdapter.getDataList()));
                        }
                        // Event 102 is posted for every result, null or not; onEventReceived in
                        // this page and in TabMediaFilePage uses it to refresh the host activity's
                        // buttons.
                        EventBus.getDefault().post(new GFEvent(102));
                    }
                });
        viewModel.getListRepository().getLoadingState()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleFilterChanged((Boolean) changed);
                    }

                    public void handleFilterChanged(Boolean emptyFlag) {
                        // A null flag is ignored; otherwise select mode is set on the holder and
                        // the holder is handed to the adapter again, so the adapter picks up the
                        // new mode.
                        if (emptyFlag != null) {
                            FileCacheHolder cacheHolder = viewModel.getFileRepository();
                            cacheHolder.setSelectMode(emptyFlag);
                            commonAdapter.setDataProvider(cacheHolder);
                        }
                    }
                });
        viewModel.getListRepository().getCreateDirResult()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleCreateDir((CreateDirResult) changed);
                    }

                    public void handleCreateDir(CreateDirResult createDirResult) {
                        // Only a non-null create result shows the permission tip and reloads the
                        // root list.
                        if (createDirResult != null) {
                            showPermissionTip();
                            reloadAll();
                        }
                    }
                });
        viewModel.getListRepository().getDeleteResult()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleDeleteResult((JSONObject) changed);
                    }

                    public void handleDeleteResult(JSONObject deleteResult) {
                        // Unlike the create handler, this runs even for a null delete result.
                        showPermissionTip();
                        reloadAll();
                    }
                });
        viewModel.getListRepository().getRenameResult()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleRenameResult((JSONObject) changed);
                    }

                    public void handleRenameResult(JSONObject renameResult) {
                        // After reloading, event 101 makes TabMediaFilePage reload its own list as
                        // well.
                        reloadAll();
                        EventBus.getDefault().post(new GFEvent(101));
                    }
                });
    }

    private void showPermissionTip() {
        // The permission page is skipped while the activity is finishing.
        if (!DialogUtils.isActivityFinished(mActivity)) {
            ActivityHelper.showPermissionPage(mActivity);
        }
    }

    /**
     * 全部刷新
     */
    private void reloadAll() {
        // Always requests the root folder "0" with PER_PAGE_COUNT as the page size, and passes
        // true as the last argument. The response arrives through the list-result observer, not as
        // a return value, and then goes into onListLoaded.
        viewModel.fetchDocs(getGroupId(), "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME, 0,
                0, PER_PAGE_COUNT, null, true);
    }

    @Override
    public void onFileSelected(String folderFid, String folderName, String pathFid, PageParams params) {
        // Requests for a given folder and page go to listDocsPage with false as the last flag,
        // whereas reloadAll passes true.
        viewModel.listDocsPage(folderFid, folderName, pathFid, params, false);
    }

    @Override
    public void onRenamed(String folderFid, String folderName, String pathFid) {
        // Any rename reloads the whole root list, whatever the folder arguments say.
        reloadAll();
    }

    @Override
    public void showContent(Object data) {
        onFilterChanged((PageParams) data);
    }

    @Override
    public void onFileActionDetail(String folderName, boolean isRootFolder, int position, Object item) {
        // The adapter's item callbacks are untyped, and each one casts to KdFileInfo, so the
        // adapter must pass KdFileInfo items.
        this.openFile(folderName, isRootFolder, position, (KdFileInfo) item);
    }

    @Override
    public void onFileAction(String folderName, int position, Object item) {
        this.showFileTipDialog(folderName, position, (KdFileInfo) item);
    }

    @Override
    public void onItemMoved(Object data, int position) {
        this.openFileDetail((KdFileInfo) data, position);
    }

    protected void onListLoaded(ListFileResult listFileResult) {
        searchProgress.setVisibility(View.GONE);
        // The result's reset flag tells the refresher whether to replace or append; the page size
        // lets it judge whether more pages remain.
        loadMoreHelper.finishRefreshing(listFileResult.isNeedResetAll());
        loadMoreHelper.onFileResult(PER_PAGE_COUNT, listFileResult);
        loadMoreHelper.stopLoadMore();
        // The empty state is read after onFileResult, once the adapter holds the new items.
        setEmptyVisible(ResourceUtils.isCollectionEmpty(commonAdapter.getDataList()));
        scrollToTopIfReset(listFileResult);
    }

    private void scrollToTopIfReset(ListFileResult listFileResult) {
        // Appended pages keep their scroll position; only a reset jumps to the top. The null check
        // covers a result that arrives when no list view is bound.
        if (listFileResult.isNeedResetAll() && fileListView != null) {
            fileListView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == newDirButton) {
            viewModel.getFolderRepository().showCreateFolderDialog(getActivity(), getGroupId(), viewModel);
        } else if (v == searchView) {
            // getActivity returns null once the fragment is detached, so nothing starts then. The
            // fade transition is set right after start so it replaces the default animation for
            // that launch.
            Activity activity = getActivity();
            if (activity != null) {
                GFSearchActivity.start(activity, getGroupId(), isGroupAdmin());
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    public void onFilterChanged(PageParams filterParam) {
    }

    public void openFile(String folderName, boolean isRootFolder, int position, KdFileInfo fileInfo) {
        // Folders open a detail screen with request code 103. Other files go to openFileByType
        // together with the whole current list and request code 101.
        if (fileInfo.isFolder()) {
            FolderDetailActivity.start(getActivity(), fileInfo.getFileId(), isGroupAdmin(), fileInfo.getFileName(), getGroupId(), 103);
        } else {
            viewModel.getFolderRepository().openFileByType(getActivity(), getGroupId(), fileInfo, commonAdapter.getDataList(), 101);
        }
    }

    public void openFileDetail(KdFileInfo data, int position) {
        ChatFileHelper.openAllFiles(getActivity(), data, getGroupId());
    }

    public void showFileTipDialog(String folderName, int position, KdFileInfo fileInfo) {
        GFArgs gfArgs = new GFArgs(isGroupAdmin(), fileInfo, getGroupId());
        // The fragment manager is null when the fragment is not attached, so the dialog only
        // appears while attached. The dialog gets this page's view model, and its title comes from
        // GFArgs, which is built from the admin flag, the file and the group id.
        if (getFragmentManager() != null) {
            GroupFileTipDialogFragment.newInstance()
                    .setViewModel(viewModel)
                    .setTitle(gfArgs.getTitle())
                    .setSource(gfArgs)
                    .show(getFragmentManager(), GroupFileTipDialogFragment.TAG);
        }
    }

    /**
     * Events are delivered on the main thread, so the handler can touch views. Event 100 reloads
     * the root list. Event 102 updates the host's buttons only while the activity is not finished,
     * is a GroupFileMainActivity, and the file repository is at root.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        if (event.notifyType == 100) {
            reloadAll();
        } else if (event.notifyType == 102) {
            if (!ActivityUtils.isActivityFinished(mActivity) && mActivity instanceof GroupFileMainActivity
                    && viewModel.getFileRepository().isRoot()) {
                ((GroupFileMainActivity) mActivity).updateButtonStates();
            }
        }
    }
}
