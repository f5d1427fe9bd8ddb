/*
 * Shows a group's shared files in two swipeable pages, common files and media, kept in step with a
 * tab bar. On creation the view model requests the first documents from the root folder and, if
 * picture access is allowed, the first images and videos. The more menu can start an upload, or a
 * batch mode that swaps the back button for cancel, switches the repository into select mode and
 * shows a bottom bar. That bar's forward, delete and move buttons act on the repository's map of
 * selected files. Activity results are handled here first and then passed to the current page.
 */
package com.galvonex.chatfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.galvonex.chatfile.callback.FileMenuCallback;
import com.galvonex.chatfile.convert.ChatFileHelper;
import com.galvonex.chatfile.convert.FileMenuPopup;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.GroupTransfer;
import com.galvonex.chatfile.model.GroupFileViewModel;
import com.galvonex.chatfile.ui.adapter2.GroupFilePageAdapter;
import com.galvonex.chatfile.ui.base.BaseGroupFileFragment;
import com.galvonex.common.ui.NoScrollViewPager;
import com.galvonex.ui.activity.KdFileMainActivity;
import com.galvonex.upm.UpmPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 群共享文件夹主页
 *
 */
public class GroupFileMainActivity extends SwipeBackActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, OnTabSelectListener, FileMenuCallback {

    private String mGroupId;
    private boolean isAdmin;
    /**
     * Index of the tab and pager page to show first; it defaults to 0 when the extra is missing.
     */
    private int anchorTabPos;
    private NoScrollViewPager viewPager;
    private GroupFilePageAdapter pageAdapter;
    private GroupFileViewModel viewModel;
    private CommonTabLayout tabLayout;
    private View bottomLayout;
    private View forwardBtn;
    private View deleteBtn;
    private View moveBtn;
    private View cancelBtn;
    private View backBtn;
    private ImageView forwardIv;
    private ImageView deleteIv;
    private ImageView moveIv;
    private TextView moreTv;
    private View bottomSpacer;
    private FileMenuPopup morePopup;

    public static void start(Activity activity, String groupId, boolean isAdmin, int anchorTabPos) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra("EXTRA_ANCHOR_TAB_POS", anchorTabPos);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, String groupId, boolean isAdmin, int anchorTabPos, int code) {
        Intent intent = new Intent(activity, GroupFileMainActivity.class);
        intent.putExtra("EXTRA_ANCHOR_TAB_POS", anchorTabPos);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Admin rights come from the cached group, so a group not found in the cache opens without
     * admin rights.
     */
    public static void startWithGroupId(Activity activity, String groupId, int anchorTabPos) {
        Group group = Cache.loadGroup(groupId);
        boolean isAdmin = group != null && group.isGroupManagerIsMe();
        GroupFileMainActivity.start(activity, groupId, isAdmin, anchorTabPos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_file_main);
        fullMyStatusBar(R.color.fc6);
        // initViewModel must run before initView, because initView calls updateButtonStates, which
        // reads the repository's selection map.
        initData();
        initViewModel();
        initView();
        setupClickListeners();
    }

    /**
     * Both requests use folder id "0" and the root folder name, each with its own size argument.
     * Nothing is fetched when the group id is empty.
     */
    private void initViewModel() {
        viewModel = GroupFileViewModel.obtain(this);
        viewModel.getFileRepository().setGroupAdmin(isAdmin);
        viewModel.getFileRepository().setShowFolderPath(false);
        if (!TextUtils.isEmpty(mGroupId)) {
            viewModel.fetchDocs(mGroupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 20, null, true);
            if (UpmPermissions.isPictureAllowedLegacy()) {
                viewModel.fetchImagesAndVideos(mGroupId, "0", FolderNav.FOLDER_GROUP_ROOT_NAME, 0, 0, 32, null, true);
            }

        }
    }

    private void setupClickListeners() {
        // The popup reports back through the FileMenuCallback methods onUploadClick and
        // onBatchClick.
        morePopup = new FileMenuPopup(this, this);
        backBtn.setOnClickListener(this);
        moreTv.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
    }

    private void initView() {
        backBtn = findViewById(R.id.gf_nav_head_iv_back);
        cancelBtn = findViewById(R.id.gf_nav_head_iv_cancel);
        moreTv = findViewById(R.id.gf_nav_more);
        moreTv.setVisibility(View.GONE);

        tabLayout = findViewById(R.id.gf_common_tab);
        bottomLayout = findViewById(R.id.ll_bottom);
        bottomSpacer = findViewById(R.id.bottomSpacer);
        deleteBtn = findViewById(R.id.delete_btn);
        forwardBtn = findViewById(R.id.forward_btn);
        moveBtn = findViewById(R.id.move_btn);

        deleteIv = findViewById(R.id.img_delete);
        moveIv = findViewById(R.id.img_move);
        forwardIv = findViewById(R.id.img_forward);
        // Badge and button state are set before the tabs, so the batch buttons start disabled
        // while nothing is selected.
        updateMoreButton();
        updateButtonStates();
        ArrayList<CustomTabEntity> tabList = ChatFileHelper.createTabs();
        ChatFileHelper.layoutTabs(tabLayout, tabList);
        tabLayout.setTabData(tabList);
        tabLayout.setCurrentTab(anchorTabPos);
        ChatFileHelper.refreshTab(tabLayout);
        tabLayout.setOnTabSelectListener(this);
        GroupTransfer groupTransfer = new GroupTransfer(mGroupId, isAdmin);
        ArrayList<BaseGroupFileFragment> fragments = new ArrayList<>();

        // Page order must match the tab order from createTabs, because tab and pager positions are
        // used as the same index.
        fragments.add(TabCommonFilePage.newInstance(groupTransfer));
        fragments.add(TabMediaFilePage.newInstance(groupTransfer));
        viewPager = (NoScrollViewPager) findViewById(R.id.gf_viewpager);
        this.pageAdapter = new GroupFilePageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        // Clamps a negative anchor to the first page.
        viewPager.setCurrentItem(Math.max(0, anchorTabPos));
        viewPager.setScroll(true);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setSmooth(true);
        viewPager.addOnPageChangeListener(this);
    }

    private void initData() {
        Intent data = getIntent();
        if (data != null) {
            mGroupId = data.getStringExtra("EXTRA_GROUP_ID");
            isAdmin = data.getBooleanExtra("EXTRA_IS_ADMIN", false);
            anchorTabPos = data.getIntExtra("EXTRA_ANCHOR_TAB_POS", 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab bar in step after a swipe; onTabSelect does the reverse after a tap.
        tabLayout.setCurrentTab(position);
        ChatFileHelper.refreshTab(tabLayout);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 100 is the upload request started in onUploadClick: on success the result is passed
            // to this screen's caller and the screen closes. 104 ends batch mode when it succeeds
            // with data.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    setResult(resultCode, data);
                    finish();
                }
                break;
            case 104:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    exitBatchModeIfActive();
                }
                break;
        }
        // Every result, including one that has just closed this screen, is also passed to the page
        // currently shown.
        BaseGroupFileFragment page = currentFragment();
        if (page != null) {
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null before the adapter exists; otherwise the fragment at the pager's current
     * position.
     */
    private BaseGroupFileFragment currentFragment() {
        if (pageAdapter != null) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem >= 0) {
                BaseGroupFileFragment fragment = pageAdapter.getFragment(currentItem);
                return fragment;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on which view was tapped; the three batch actions each fetch the current
        // selection first.
        if (v == backBtn) {
            finish();
        } else if (v == moreTv) {
            showMoreMenu(v);
        } else if (v == cancelBtn) {
            exitBatchModeIfActive();
        } else if (v == deleteBtn) {
            deleteSelected();
        } else if (v == forwardBtn) {
            forwardSelected();
        } else if (v == moveBtn) {
            moveSelected();
        }
    }

    @Override
    public void onTabSelect(int position) {
        ChatFileHelper.refreshTab(tabLayout);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {
        ChatFileHelper.refreshTab(tabLayout);
    }

    /**
     * 更新转发、删除和移动按钮的可用状态
     */
    public void updateButtonStates() {
        // The forward, delete and move buttons and their icons are enabled only while at least one
        // file is selected.
        boolean toEnabled = viewModel.getFileRepository().getFileInfoMap().size() > 0;
        moreIv_setEnabled(toEnabled);
    }

    private void moreIv_setEnabled(boolean toEnabled) {
        forwardIv.setEnabled(toEnabled);
        deleteIv.setEnabled(toEnabled);
        moveIv.setEnabled(toEnabled);
        moveBtn.setEnabled(toEnabled);
        forwardBtn.setEnabled(toEnabled);
        deleteBtn.setEnabled(toEnabled);
    }

    @Override
    protected void onDestroy() {
        if (pageAdapter != null) {
            pageAdapter.onRelease();
        }
        super.onDestroy();
    }

    @Override
    public void onUploadClick() {
        TrackUtils.traceEvent(null, "groupfile_folder_upload");
        // Request code 100 must match the case in onActivityResult that finishes this screen on
        // success.
        KdFileMainActivity.startForGroup(this, mGroupId, null, null, true, 100);
    }

    @Override
    public void onBatchClick() {
        backBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.VISIBLE);
        viewModel.getFileRepository().setSelectMode(true);
        viewModel.getListRepository().getLoadingState().setValue(true);
        setBottomBarVisible(true);
        TrackUtils.traceEvent(null, "groupfile_more_batch");
    }

    private void showMoreMenu(View v) {
        BaseGroupFileFragment page = currentFragment();
        if (page == null) {
            return;
        }
        // Clearing the first-use flag before updateMoreButton removes the red badge before the
        // popup opens.
        AppPrefs.setFirstUseGroupFileMultiSelect(false);
        // A caller that used startForResult sees success once this menu has been opened.
        setResult(Activity.RESULT_OK);
        updateMoreButton();
        // Whether every page reports all items as loaded is passed to the popup.
        morePopup.show(v, ChatFileHelper.isAllLoaded(pageAdapter), false);
    }

    private void updateMoreButton() {
        // setCompoundDrawables uses the drawable's own bounds, so the bounds are set from its
        // minimum size first. Without them the drawable would have no size.
        Drawable drawable = getResources().getDrawable(R.drawable.red_circle_btn_small);
        boolean showBadge = AppPrefs.isFirstUseGroupFileMultiSelect();
        if (showBadge) {
            // 提供小红点图标资源。
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            moreTv.setCompoundDrawables(null, null, drawable, null);
            moreTv.setText(ResourceUtils.getStringById(R.string.more));
        } else {
            moreTv.setCompoundDrawables(null, null, null, null);
            moreTv.setText(ResourceUtils.getStringById(R.string.more));
        }
    }

    private void moveSelected() {
        List<KdFileInfo> selects = getSelectedFiles();
        viewModel.getFolderRepository().moveFiles(this, mGroupId, isAdmin, selects);
    }

    private void forwardSelected() {
        // A null list means the user has already been shown a toast, so nothing else happens.
        List<KdFileInfo> selects = getSelectedFiles();
        if (selects == null) return;
        viewModel.getFolderRepository().openFilesChecked(this, selects);
    }

    private void deleteSelected() {
        List<KdFileInfo> selects = getSelectedFiles();
        //有错误信息，返回
        if (selects == null) return;
        viewModel.getFolderRepository().deleteFiles(this, mGroupId, isAdmin, selects, viewModel);
    }

    /**
     * @return 返回null表示有错
     */
    private List<KdFileInfo> getSelectedFiles() {
        // An empty selection shows a toast and returns null. Otherwise the map's values are copied
        // into a new list in the map's iteration order, which may differ from the order of
        // selection.
        HashMap<String, KdFileInfo> selected = viewModel.getFileRepository().getFileInfoMap();
        if (selected.size() <= 0) {
            SafeToast.showShortToast(this, R.string.gf_tip_no_select);
            return null;
        }
        List<KdFileInfo> selects_ = new ArrayList<>();
        if (selected.size() > 0) {
            Set<Map.Entry<String, KdFileInfo>> entrySet = selected.entrySet();
            for (Map.Entry<String, KdFileInfo> entry : entrySet) {
                KdFileInfo info = entry.getValue();
                selects_.add(info);
            }
        }
        return selects_;
    }

    @Override
    public void onBackPressed() {
        // While batch mode is active, Back only leaves batch mode; a second Back closes the
        // screen.
        if (!exitBatchModeIfActive()) {
            super.onBackPressed();
        }
    }

    /**
     * 如果在批量管理状态，则退出批量管理模式，并且返回true; 否则为false.
     */
    private boolean exitBatchModeIfActive() {
        // Select mode in the repository is the only flag for batch mode; no separate field tracks
        // it.
        if (viewModel.getFileRepository().isSelectMode()) {
            exitBatchMode();
            return true;
        }
        return false;
    }

    private void exitBatchMode() {
        cancelBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.VISIBLE);
        // 退出批量管理模式
        viewModel.getFileRepository().setSelectMode(false);
        // The selection is cleared along with select mode, so entering batch mode again starts
        // with nothing selected.
        viewModel.getFileRepository().clearFileInfos();
        viewModel.getListRepository().getLoadingState().setValue(false);
        setBottomBarVisible(false);
    }

    private void setBottomBarVisible(boolean visible) {
        // The spacer is shown and hidden together with the bar. Only showing is animated; hiding
        // happens at once.
        bottomLayout.setVisibility(!visible ? View.GONE : View.VISIBLE);
        bottomSpacer.setVisibility(!visible ? View.GONE : View.VISIBLE);
        if (visible) {
            final Animation localAnimation = AnimationUtils.
                    loadAnimation(this, R.anim.dialog_enter);
            bottomLayout.startAnimation(localAnimation);
        }
    }
}
