/*
 * Runs the storage screen. It shows a loading view until data arrives, then fills in sizes, two
 * cache actions and a two-level progress bar from a StorageModel. Buttons and the clickable repair
 * text open confirm dialogs whose OK buttons call back into the controller: onStoreUpdate for
 * repair and attach for clearing cache. Managing file cache navigates to another section instead.
 * showClearingCache and onClearCacheResult bracket a clear run with a loading dialog. The
 * constructor binds all views and listeners, so the layout must already be set.
 */
package com.galvonex.filemanager.ui.controller;

import android.app.Activity;
import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.spantext.style.SpanBuilder;
import com.galvonex.res.filemanager.ResourceIds;
import com.galvonex.filemanager.FileManagerHolder;
import com.galvonex.filemanager.StorageNavigator;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.filemanager.presenter.StoreReceiverPresenter;
import com.galvonex.filemanager.scan.StorageModel;
import com.galvonex.filemanager.ui.widget.StorageSortView;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

public class StoragePresenter implements View.OnClickListener {

    private Activity activity;
    private StoreReceiverPresenter controller;
    private View scrollContent;
    private View loadingView;
    private View topBar;
    private View backButton;
    private TextView usedStorageText;
    private TextView usedPercentText;
    private TextView fileCacheSizeText;
    private TextView otherCacheSizeText;
    private View clearOtherCacheButton;
    private View manageFileCacheButton;
    private TextView repairDataText;
    private StorageSortView storageSortView;
    private ProgressBar storageProgressBar;

    public StoragePresenter(Activity activity, StoreReceiverPresenter controller) {
        this.activity = activity;
        this.controller = controller;

        scrollContent = activity.findViewById(ResourceIds.id.svContent);
        loadingView = activity.findViewById(ResourceIds.id.llLoading);
        topBar = activity.findViewById(ResourceIds.id.rl_top_bar);
        backButton = activity.findViewById(ResourceIds.id.iv_back);
        usedStorageText = activity.findViewById(ResourceIds.id.tvYzjUsedStorage);
        usedPercentText = activity.findViewById(ResourceIds.id.tvYzjUsedPercent);
        fileCacheSizeText = activity.findViewById(ResourceIds.id.tvFileCacheSize);
        otherCacheSizeText = activity.findViewById(ResourceIds.id.tvOtherCacheSize);
        clearOtherCacheButton = activity.findViewById(ResourceIds.id.tvOtherCacheClear);
        manageFileCacheButton = activity.findViewById(ResourceIds.id.tvFileCacheManage);
        repairDataText = activity.findViewById(ResourceIds.id.tvRepairData);
        storageSortView = activity.findViewById(ResourceIds.id.storageSortBar);
        storageProgressBar = activity.findViewById(ResourceIds.id.pbYzjStorage);

        initData();
    }

    private void initData() {
        manageFileCacheButton.setOnClickListener(this);
        clearOtherCacheButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Only the repairNow substring inside the tip gets the color, the size 12 and the click
        // handler, since each setter is given that substring.
        String repairNow = ResourceUtils.getStringById(ResourceIds.string.fm_click_to_repair);
        SpanBuilder.with(repairDataText,
                        ResourceUtils.getStringById(ResourceIds.string.fm_repair_local_data_tip))
                .setColor(ResourceIds.color.t3, repairNow)
                .setTextSize(12, true, new String[]{repairNow})
                .setClickable(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showRepairConfirm();
                    }
                }, new String[]{repairNow})
                .build();
    }

    private void showRepairConfirm() {
        // Cancel passes a null listener; OK asks the controller for the repair run through
        // onStoreUpdate.
        DialogUtils.createDefaultDialog((Context) activity,
                ResourceUtils.getStringById(ResourceIds.string.fm_tip),
                ResourceUtils.getStringById(ResourceIds.string.fm_repair_local_data_notice),
                ResourceUtils.getStringById(android.R.string.cancel),
                (MyDialogBase.ButtonClickListener) null,
                ResourceUtils.getStringById(android.R.string.ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View btn) {
                        controller.onStoreUpdate();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in the constructor.
        if (v == clearOtherCacheButton) {
            showClearCacheConfirm();
        } else if (v == manageFileCacheButton) {
            openFileCacheManage();
        } else if (v == backButton) {
            controller.refreshView();
        }
    }

    private void setLoadingVisible(boolean visible) {
        // Content and loading view are kept mutually exclusive.
        scrollContent.setVisibility(visible ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void applyWindowInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(topBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(
                    View v, WindowInsetsCompat insets) {
                // The cast needs the top bar's parent to be a LinearLayout, or it throws. The top
                // margin becomes the system window top inset, and the insets are returned
                // unconsumed so other views still receive them.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topBar.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    private void openFileCacheManage() {
        StorageNavigator.openStorageSection(activity);
    }

    private void showClearCacheConfirm() {
        DialogUtils.createDefaultDialog((Context) activity,
                ResourceUtils.getStringById(ResourceIds.string.fm_tip),
                ResourceUtils.getStringById(ResourceIds.string.fm_clear_cache_notice),
                ResourceUtils.getStringById(android.R.string.cancel),
                (MyDialogBase.ButtonClickListener) null,
                ResourceUtils.getStringById(android.R.string.ok),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(View btn) {
                        controller.attach();
                    }
                });
    }

    public void showLoading(boolean isFirst) {
        // Only the first load swaps in the loading view; later refreshes keep the current content
        // on screen.
        if (isFirst) {
            setLoadingVisible(true);
        }
    }

    public void updateStorage(boolean isShowLoading, StorageModel storageModel) {
        // Should match the flag given to showLoading, since only this call hides the loading view
        // again.
        if (isShowLoading) {
            setLoadingVisible(false);
        }

        // The model is handed to FileManagerHolder before the views are filled.
        FileManagerHolder.getInstance().setListener(storageModel);

        bindStorageInfo(storageModel);
    }

    private void bindStorageInfo(StorageModel storageInfo) {
        double videoSize = storageInfo.getVideoSize();
        double docSize = storageInfo.getDocSize();
        // Each cache action is enabled only when its size is above zero; this is also what
        // re-enables the clear button after showClearingCache disabled it.
        manageFileCacheButton.setEnabled(videoSize > 0);
        clearOtherCacheButton.setEnabled(docSize > 0);
        fileCacheSizeText.setText(FileOpenUtils.formatSize(videoSize));
        otherCacheSizeText.setText(FileOpenUtils.formatSize(docSize));
        usedStorageText.setText(FileOpenUtils.formatSize(storageInfo.getFreeSize()));
        String free = FileOpenUtils.formatPercent(storageInfo.getProgress());
        usedPercentText.setText(
                ResourceUtils.getStringFormatted(
                        ResourceIds.string.fm_yzj_used_storage_percent_format, free));
        // Both bar levels are in thousandths of getUsedSize.
        int max = 1000;
        storageProgressBar.setMax(max);

        int progress;
        int buffer;
        // With zero free size the sort view shows its simple form and the primary level stays 0,
        // though the secondary level is still raised to at least 50.
        if (storageInfo.getFreeSize() == 0) {
            storageSortView.showSimpleView();
            progress = 0;
        } else {
            storageSortView.bindStorageInfo(storageInfo);
            // Free over used in thousandths, raised to at least 50: free 200 of 1000 gives 200,
            // and free 10 gives 10, raised to 50.
            progress = (int) (max * (storageInfo.getFreeSize() / storageInfo.getUsedSize()));
            progress = Math.max(progress, 50);
        }
        storageProgressBar.setProgress(progress);
        buffer = (int) (max * (storageInfo.getCacheSize() / storageInfo.getUsedSize()));
        // The secondary level is kept more than 50 above the primary and below the maximum:
        // progress 200 with cache 220 of 1000 gives 220, raised to 250; cache 1000 of 1000 is
        // capped to 999.
        if (buffer - progress <= 50) {
            buffer = progress + 50;
        }
        buffer = Math.min(buffer, max - 1);
        storageProgressBar.setSecondaryProgress(buffer);
    }

    public void showClearingCache() {
        // The button stays disabled until bindStorageInfo runs again with a nonzero doc size.
        clearOtherCacheButton.setEnabled(false);
        LoadingDialogHelper.getInstance().showLoadingWithOptions(
                activity, ResourceIds.string.fm_file_clearing, false, false);
    }

    public void onClearCacheResult(boolean result) {
        // Success closes the dialog with a message; failure closes it without one.
        if (result) {
            LoadingDialogHelper.getInstance().dismissWithMessage(
                    ResourceUtils.getStringById(ResourceIds.string.fm_clear_cache_success));
        } else {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }
}
