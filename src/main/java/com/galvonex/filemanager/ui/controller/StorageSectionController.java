/*
 * Drives the storage cleanup screen's views: it looks up the bars, list and buttons from the
 * activity and installs an FSAdapter wrapped in StorageAdapterProxy. It routes back, select-all
 * and clear taps to the StorageCleanPresenter, which pushes data back through showFiles,
 * updateBottomBar and refreshList. An empty list deletes the file cache folder, resets the storage
 * query cache, broadcasts a store reload and asks the presenter to refresh. A non-empty list is
 * displayed. The bottom bar summarizes the presenter's selected map by count and total size.
 */
package com.galvonex.filemanager.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.spantext.style.SpanBuilder;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.res.module.ResourceIds;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.presenter.StorageCleanPresenter;
import com.galvonex.filemanager.helper.StorageQuery;
import com.galvonex.filemanager.ui.adapter.FSAdapter;
import com.galvonex.filemanager.ui.adapter.proxy.StorageAdapterProxy;
import com.galvonex.utils.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 存储空间查看页 公用逻辑处理
 */
public class StorageSectionController implements View.OnClickListener{

    private StorageCleanPresenter presenter;

    private StorageAdapterProxy adapter;

    private Activity activity;

    private RecyclerView fileList;
    private View emptyView;

    private View backView;
    private TextView clearView;
    private TextView selectAllView;
    private View topBar;
    private View bottomBar;
    private TextView bottomTitle;

    /**
     * All views are looked up before initViews sets listeners on them, so the activity must
     * already have set a layout containing these ids.
     */
    public StorageSectionController(Activity activity, StorageCleanPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        topBar =  activity.findViewById(ResourceIds.id.rl_top_bar);
        bottomBar = activity.findViewById(ResourceIds.id.rl_bottom_bar);
        selectAllView =  activity.findViewById(ResourceIds.id.tv_select_all);
        bottomTitle = activity.findViewById(ResourceIds.id.tv_bottom_title);
        backView = activity.findViewById(ResourceIds.id.iv_back);
        clearView = activity.findViewById(ResourceIds.id.tv_clear);
        fileList =  activity.findViewById(ResourceIds.id.rvDownloadFileList);
        emptyView =  activity.findViewById(ResourceIds.id.ll_empty);
        initViews(activity);
    }


    private void initViews(Activity activity) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        fileList.setLayoutManager(layoutManager);

        List<YzjStorageData> items = new ArrayList<>();
        // The adapter starts with an empty list and only the proxy is kept; later data reaches the
        // adapter through the proxy.
        FSAdapter adapter = new FSAdapter(activity, presenter, items);
        this.fileList.setAdapter(adapter);
        this.adapter = new StorageAdapterProxy(adapter);

        backView.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        clearView.setOnClickListener(this);

    }

    public void setupWindowInsets() {

        // On each inset pass the top bar's top margin becomes the system window top inset so it
        // sits below the status bar; the insets are returned as received. The bar's layout params
        // must be LinearLayout.LayoutParams or the cast fails.
        ViewCompat.setOnApplyWindowInsetsListener(
                topBar,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)topBar.getLayoutParams();
                        params.topMargin = insets.getSystemWindowInsetTop();
                        return insets;
                    }
                });

    }

    public void showFiles(List<YzjStorageData> items) {
        if (ResourceUtils.isCollectionEmpty(items)) {
            // nothing left: delete the cache folder and notify listeners
            FileUtils4.deleteDirectory(PathUtils.getFileCachePath());
            // The toast, the storage query cache reset and the LOAD_STORE_MODEL local broadcast
            // follow the folder deletion, so listeners reload after it; refreshView is then
            // requested from the presenter.
            SafeToast.showShortToast(activity, ResourceIds.string.fm_file_cache_delete);
            StorageQuery.clearStorageCache();
            LocalBroadcastManager.getInstance(AppContext.getContext()).sendBroadcast(new Intent("com.galvonex.actions.LOAD_STORE_MODEL"));
            presenter.refreshView();
        } else {
            // Only this branch hides the empty view and shows the list; the empty branch changes
            // neither view's visibility.
            emptyView.setVisibility(View.GONE);
            fileList.setVisibility(View.VISIBLE);
            // items is non-empty in this branch, so select-all is always enabled here.
            selectAllView.setEnabled(!ResourceUtils.isCollectionEmpty(items));
            adapter.setStorageList(items);
        }
    }

    private List<YzjStorageData> getSelectedItems() {
        // Returns whatever list the proxy holds via getStorageList, or null when there is no
        // adapter.
        return adapter != null ? adapter.getStorageList() : null;
    }

    @Override
    public void onClick(View v) {
        // The select-all view is routed to onConfirmClicked, which asks the presenter to select
        // every item in the list.
        if (v == backView) {
            onBackClicked();
        } else if (v == selectAllView) {
            onConfirmClicked();
        } else if (v == clearView) {
            onClearClicked();
        }
    }

    private void onClearClicked() {
        // The activity is passed along with the list so the presenter can run the clear against
        // it.
        presenter.clearCache(activity, getSelectedItems());
    }


    private void onConfirmClicked() {
        presenter.selectAll(getSelectedItems());
    }

    private void onBackClicked() {
        // Back does not finish the activity here; it asks the presenter to refresh the view
        // instead.
        presenter.refreshView();
    }

    public void updateBottomBar() {
        // 计算当前总文件大小
        HashMap<String, YzjStorageData> selectedFiles = presenter.getSelectedFiles();
        // An empty selection map hides the bottom bar.
        int selectedCount = selectedFiles.size();
        if (selectedCount <= 0) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            String titleFormat = ResourceUtils.getStringById(ResourceIds.string.fm_select_file_format);
            String countStr = String.valueOf(selectedCount);
            // StorageQuery sums the sizes over the selected map, and the sum is turned into a
            // string and formatted for display.
            String sizeStr = StringUtils2.formatFileSize(String.valueOf(StorageQuery.getTotalSize(selectedFiles)));
            // The count and size strings are kept so the span builder below can locate them inside
            // the finished title.
            String title = String.format(titleFormat, countStr, sizeStr);
            bottomTitle.setText(title);

            // Re-styles the same title: the count and size substrings get the theme color and a
            // text size of 18.
            SpanBuilder.create(bottomTitle, title)
                    .setColor(ResourceIds.color.theme_fc18, countStr, sizeStr)
                    .setTextSize(18, true, new String[]{countStr, sizeStr}).build();
        }
    }

    public void refreshList() {
        if(adapter != null){
            // Clears check marks through the proxy only; the presenter's selection map is left
            // unchanged here.
            adapter.clearChecks();
        }
    }

}
