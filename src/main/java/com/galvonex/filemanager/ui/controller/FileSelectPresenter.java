/*
 * Drives the file picker screen: it shows the file list or an empty view, keeps the title bar's
 * send button and title in step with the selection and open mode, and returns the chosen files.
 * The constructor looks up views and builds the list adapter from the controller's config, so the
 * layout must already be set and the controller must already hold a config. Taps on the title open
 * or close a lazily built open-mode popup whose choice goes back to the controller. Taps on the
 * right button hand the selected files to CloudRouter and to the activity result.
 */
package com.galvonex.filemanager.ui.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.res.filemanager.ResourceIds;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.helper.OpenModeHelper;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FEOModeData;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.presenter.FilePresenter;
import com.galvonex.filemanager.ui.adapter.FEAdapter;
import com.galvonex.filemanager.ui.adapter.proxy.FEAdapterProxy;
import com.galvonex.filemanager.ui.openmode.OpenModeDialog;
import com.galvonex.framework.router.CloudRouter;

import java.util.ArrayList;
import java.util.List;

public class FileSelectPresenter implements View.OnClickListener, OpenModeDialog.OnModeSelectedListener {

    private Activity activity;
    private FilePresenter controller;
    private TitleBar mTitleBar;
    private View mEmptyView;
    private RecyclerView recyclerView;
    private FEAdapterProxy listAdapterHolder;
    /**
     * Captured once from the controller in setupRecyclerView; the popup, the send button limit and
     * the list all read this copy, not the config later passed to bindConfig.
     */
    private FEConfig fileConfig;
    private OpenModeDialog selectPopup;

    public FileSelectPresenter(Activity activity, FilePresenter controller) {
        this.activity = activity;
        this.controller = controller;

        recyclerView = activity.findViewById(ResourceIds.id.rvLocalFileList);
        mEmptyView = activity.findViewById(ResourceIds.id.ll_empty);
        mTitleBar = activity.findViewById(ResourceIds.id.titlebar);

        setupRecyclerView(activity);
    }

    private void setupRecyclerView(Activity activity) {
        FEAdapter listAdapter;
        LinearLayoutManager layoutManager;
        fileConfig = controller.getConfig();

        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with an empty list; real items arrive later through showFiles on the
        // proxy.
        List<FileItem> rvDataList = new ArrayList<>();
        listAdapter = new FEAdapter(activity, controller, rvDataList, fileConfig);
        recyclerView.setAdapter(listAdapter);

        listAdapterHolder = new FEAdapterProxy(listAdapter);
    }

    public void showFiles(String topTitle, List<FileItem> rvDataList) {
        // The empty view and the list are always shown opposite each other, and the data is passed
        // to the proxy in both cases.
        if (ResourceUtils.isCollectionEmpty(rvDataList)) {
            mEmptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        listAdapterHolder.showFiles(topTitle, rvDataList, fileConfig);
    }

    public void showEmptyState() {
        mEmptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    public void onRelease() {
        if (selectPopup != null && selectPopup.isShowing()) {
            selectPopup.dismiss();
        }
    }

    private OpenModeDialog getSelectPopup() {
        // Built once on first use and reused, so the listener and dismiss handler are set only
        // once; dismissing by any means turns the title arrow back up.
        if (selectPopup == null) {
            selectPopup = new OpenModeDialog(activity, fileConfig.getOpenPriorMode());
            selectPopup.setListener(this);
            selectPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTitleBar.rotateFilterArrowUp();
                }
            });
        }
        return selectPopup;
    }

    /**
     * 按钮文案显示，以及limit最大数的限制
     */
    public void updateSendButton() {
        int selectedCount = controller.getSelectedFiles().size();
        boolean selectedNotZero = selectedCount > 0;
        // A limit of zero or less falls back to 9; with 3 files selected in multi-select mode the
        // label is formatted from "3" and "9".
        int maxSelectCount = fileConfig.getMaxSelectCount() <= 0 ? 9 : fileConfig.getMaxSelectCount();
        String sendText;
        // Single-select mode, or an empty selection, shows the plain send label instead of a
        // count.
        if (selectedNotZero && !fileConfig.isSelectOne()) {
            sendText = String.format(ResourceUtils.getStringById(ResourceIds.string.fe_send_num_format),
                    String.valueOf(selectedCount), String.valueOf(maxSelectCount));
        } else {
            sendText = ResourceUtils.getStringById(ResourceIds.string.send);// 发送
        }
        // The button is enabled only while at least one file is selected.
        mTitleBar.setRightBtnEnable(selectedNotZero);
        mTitleBar.setRightBtnText(sendText);
    }

    @Override
    public void onClick(View v) {
        // The title center layout and the right button share this listener, so it tells them apart
        // by view id.
        if (v.getId() == ResourceIds.id.center_text_layout) {
            togglePopup();
        } else if (v.getId() == ResourceIds.id.btn_right) {
            confirmSelection();
        }
    }

    private void togglePopup() {
        OpenModeDialog popup = getSelectPopup();
        // The arrow rotates down only on show; turning it back up is left to the dismiss listener
        // set in getSelectPopup.
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showWithAnimation(mTitleBar);
            mTitleBar.rotateFilterArrowDown();
        }
    }

    private void confirmSelection() {
        // The same list goes to CloudRouter, keyed by the launching intent's "callback_id" extra,
        // and into the result intent under "extra_select_data".
        ArrayList<FileInfo2> selectedFiles = OpenModeHelper.toFileInfoList(controller.getSelectedFiles());
        CloudRouter.notifyResult(true, activity.getIntent().getStringExtra("callback_id"), selectedFiles);
        Intent resultData = new Intent();
        resultData.putParcelableArrayListExtra("extra_select_data", selectedFiles);
        activity.setResult(Activity.RESULT_OK, resultData);
        controller.refreshView();
    }

    public void bindConfig(FEConfig config) {
        mTitleBar.setSystemStatusBg(activity);
        mTitleBar.setLeftBtnIcon(ResourceIds.drawable.selector_nav_btn_close);
        updateTitle(config.getOpenPriorMode());
        // getDimensionPixelSize already returns pixels, so sizes are set in px units to avoid
        // scaling them a second time.
        mTitleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(ResourceIds.dimen.common_font_fs1));
        mTitleBar.getTopRightBtn().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(ResourceIds.dimen.common_font_fs3));
        mTitleBar.setTitleDivideLineVisibility(View.GONE);
        mTitleBar.setTitleBackgroundResource(ResourceIds.color.fc6);
        mTitleBar.setRightBtnTextColor(ResourcesCompat.getColorStateList(activity.getResources(), ResourceIds.color.selector_btn_send_color, null));
        mTitleBar.setFilterArrowVisible(true);
        mTitleBar.getCenterLayout().setOnClickListener(this);
        mTitleBar.setTopRightClickListener(this);
        // Called last so the send button reflects the current selection once the title bar is set
        // up.
        updateSendButton();
    }

    @Override
    public void onModeSelected(FEOModeData item) {
        // Only forwards the chosen mode; the title is not changed here, as setOpenMode does that.
        controller.changeOpenMode(item.getOpenMode());
    }

    public void setOpenMode(int openMode) {
        updateTitle(openMode);
    }

    private void updateTitle(int openMode) {
        // YZJ_OWN shows the fe_yzj_file label; every other mode shows the local-file label.
        mTitleBar.setTopTitle(openMode == OpenMode.YZJ_OWN.getValue()
                ? ResourceUtils.getStringById(ResourceIds.string.fe_yzj_file)
                : ResourceUtils.getStringById(ResourceIds.string.fe_local_file));
    }
}
