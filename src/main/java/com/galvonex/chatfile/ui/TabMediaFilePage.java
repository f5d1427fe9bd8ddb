/*
 * Shows the group's images and videos in a four-column grid with paging, using the same lifecycle
 * as the document tab. initContent picks the empty message by picture permission and builds the
 * adapter and a FileListRefresher. onViewCreated subscribes to the view model's more-file list,
 * loading state and rename result; without picture permission it shows the empty state and
 * observes nothing. reloadAll fetches the root's images and videos in pages of 32. The page
 * reloads on event 101, posts 102 after each list result and posts 100 after a rename, which pairs
 * it with TabCommonFilePage.
 */
package com.galvonex.chatfile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileCallbacks;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.data.event.GFEvent;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter2.GFGridDecoration;
import com.galvonex.chatfile.ui.adapter2.FileListRefresher;
import com.galvonex.chatfile.ui.adapter2.MediaTabAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.upm.UpmPermissions;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 群文件-媒体tab页面
 */
public class TabMediaFilePage extends BaseGroupFileFragment implements FileCallbacks.UploadCallback, FileListView {

    private RecyclerView fileListView;
    private MediaTabAdapter mediaAdapter;
    private GroupFileViewModel viewModel;
    private FileListRefresher loadMoreHelper;
    protected TextView emptyMessageView;
    private View searchProgress;

    /**
     * Page size used by both reloadAll and onListLoaded; 32 fills 8 full rows of the 4-column
     * grid.
     */
    private static final int PER_PAGE_COUNT = 32;

    /**
     * The group info travels in the argument bundle, so it is restored if Android recreates the
     * fragment.
     */
    public static BaseGroupFileFragment newInstance(GroupTransfer groupTransfer) {
        TabMediaFilePage instance = new TabMediaFilePage();
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_GROUP_INFO", groupTransfer);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tab_media_file;
    }

    @Override
    protected void initContent(View parentView) {
        viewModel = GroupFileViewModel.obtain(getActivity());
        emptyMessageView = parentView.findViewById(R.id.tvEmptyMsg);
        // Without picture permission the empty view shows a no-permission message instead of the
        // no-media tip, which matches the early return in observeViewModel.
        emptyMessageView.setText(UpmPermissions.isPictureAllowedLegacy() ? R.string.gf_tip_no_media : R.string.fm_no_perm_read_files);
        fileListView = parentView.findViewById(R.id.fileListRv);
        searchProgress = parentView.findViewById(R.id.gf_search_progress);
        searchProgress.setVisibility(View.VISIBLE);
        // The grid has 4 columns, and the decoration below is built with the same count; change
        // both together.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        fileListView.setLayoutManager(layoutManager);
        List<KdFileInfo> dataList = new ArrayList<>();
        FileCacheHolder cacheHolder = viewModel.getFileRepository();
        cacheHolder.setGroupId(getGroupId());
        mediaAdapter = new MediaTabAdapter(getActivity(), dataList, cacheHolder);
        mediaAdapter.setListener(this);
        fileListView.setAdapter(mediaAdapter);
        GFGridDecoration gridDecoration = new GFGridDecoration(4);
        fileListView.addItemDecoration(gridDecoration);
        TwinklingRefreshLayout twinkRefreshLayout = parentView.findViewById(R.id.rl_twink);
        // The refresher wraps the refresh layout and reports back to this page through the same
        // callback interface as the document tab.
        loadMoreHelper = new FileListRefresher(twinkRefreshLayout, mediaAdapter);
        loadMoreHelper.setListener(this);
    }

    @Override
    public boolean isListEmpty() {
        // A null adapter, as before initContent runs, counts as empty.
        return mediaAdapter == null || ResourceUtils.isCollectionEmpty(mediaAdapter.getDataList());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration is guarded because EventBus throws on a second register; onDetach removes
        // it.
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
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        observeViewModel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceived(GFEvent event) {
        // Event 101, posted by TabCommonFilePage after a rename, reloads this grid. Event 102
        // updates the host's buttons under the same conditions as the document tab.
        if (event.notifyType == 101) {
            reloadAll();
        } else if (event.notifyType == 102) {
            if (!ActivityUtils.isActivityFinished(mActivity) && mActivity instanceof GroupFileMainActivity
                    && viewModel.getFileRepository().isRoot()) {
                ((GroupFileMainActivity) mActivity).updateButtonStates();
            }
        }
    }

    /**
     * 全量数据更新
     */
    private void reloadAll() {
        // Requests root folder "0" with page size 32; results arrive through
        // getMoreFileListResult, not the list the document tab observes.
        viewModel.fetchImagesAndVideos(getGroupId(), "0",
                FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0,
                PER_PAGE_COUNT, null, true);
    }

    private void observeViewModel() {
        // Without picture permission no observer is registered, so list results never reach this
        // page; the progress hides and the empty view shows at once.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            searchProgress.setVisibility(View.GONE);
            setEmptyVisible(true);
            return;
        }
        viewModel.getListRepository().getMoreFileListResult()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleListResult((ListFileResult) changed);
                    }

                    public void handleListResult(ListFileResult result) {
                        // A null result still hides the progress, stops load-more and sets the
                        // empty view from the rows already held.
                        if (result != null) {
                            onListLoaded(result);
                        } else {
                            searchProgress.setVisibility(View.GONE);
                            loadMoreHelper.stopLoadMore();
                            setEmptyVisible(ResourceUtils.isCollectionEmpty(mediaAdapter.getDataList()));
                        }
                        // Event 102 is posted after every result, null or not, so both tabs
                        // refresh the host's buttons.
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
                        // A null flag is ignored; otherwise the holder's select mode is updated
                        // and the holder is handed to the adapter again.
                        if (emptyFlag != null) {
                            FileCacheHolder cacheHolder = viewModel.getFileRepository();
                            cacheHolder.setSelectMode(emptyFlag);
                            mediaAdapter.setDataProvider(cacheHolder);
                        }
                    }
                });

        viewModel.getListRepository().getRenameResult()
                .observe(getViewLifecycleOwner(), new Observer() {
                    @Override
                    public void onChanged(Object changed) {
                        handleRenameResult((JSONObject) changed);

                    }

                    public void handleRenameResult(JSONObject renameResult) {
                        // Reloads this grid, then posts 100 so TabCommonFilePage reloads too.
                        reloadAll();
                        EventBus.getDefault().post(new GFEvent(100));
                    }
                });
    }

    @Override
    public void onFileSelected(String folderFid, String folderName, String pathFid, PageParams params) {
        // Requests for a given folder and page go to listImagesPage with false as the last flag,
        // while reloadAll passes true.
        viewModel.listImagesPage(folderFid, folderName, pathFid, params, false);
    }

    @Override
    public void onRenamed(String folderFid, String folderName, String pathFid) {
        // Any rename reloads the whole root grid, whatever the folder arguments say.
        reloadAll();
    }

    @Override
    public void showContent(Object data) {
        onFilterChanged((PageParams) data);
    }

    @Override
    public void onFileActionDetail(String folderName, boolean isRootFolder, int position, Object item) {
        // The item callbacks cast to KdFileInfo, so the adapter must supply KdFileInfo items.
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
        // of 32 lets it decide whether more pages exist.
        loadMoreHelper.finishRefreshing(listFileResult.isNeedResetAll());
        loadMoreHelper.onFileResult(PER_PAGE_COUNT, listFileResult);
        loadMoreHelper.stopLoadMore();
        setEmptyVisible(ResourceUtils.isCollectionEmpty(mediaAdapter.getDataList()));
        scrollToTopIfReset(listFileResult);
    }

    private void scrollToTopIfReset(ListFileResult listFileResult) {
        // Only a reset result scrolls back to the top; appended pages keep the position.
        if (listFileResult.isNeedResetAll() && fileListView != null) {
            fileListView.scrollToPosition(0);
        }
    }

    public void onFilterChanged(PageParams filterParam) {
    }

    public void showFileTipDialog(String folderName, int position, KdFileInfo fileInfo) {
    }

    public void openFile(String folderName, boolean isRootFolder, int position, KdFileInfo fileInfo) {
        // Every item goes to openFileOrDownload with the whole current list and request code 101;
        // unlike the document tab, there is no separate branch for folders.
        viewModel.getFolderRepository().openFileOrDownload(getActivity(), getGroupId(), fileInfo, mediaAdapter.getDataList(), 101);
    }

    public void openFileDetail(KdFileInfo data, int position) {
    }
}
