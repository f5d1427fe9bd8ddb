/*
 * Shows the shared files of one group folder as a paged list and lets the user open, select,
 * delete, move or forward them. initViews binds the views, builds the adapter chain and calls
 * refreshList, which asks GroupDirectoryViewModel for page zero. Results come back through
 * onDataLoaded or onNoData, which add rows to the FileItemList, advance pageIndex and set the
 * LoadingFooter state; the scroll listener reads that state before it requests the next page. A
 * title-bar menu switches on batch mode, where taps toggle files in selectedFiles (at most 10) and
 * a bottom bar acts on that set, while cancel either leaves batch mode or finishes the activity. A
 * successful operation reloads page zero, and onActivityResult handles the preview, upload and
 * move screens through request codes 99, 100 and 101.
 */
package com.melvenix.android.ui.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.GroupFilePopupWindow;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.adapter.RecyclerViewHeaderFooterUtils;
import com.melvenix.android.ui.baseview.impl.ActionItem;
import com.melvenix.android.ui.baseview.impl.FileActionDialog;
import com.melvenix.android.ui.model.FileItem;
import com.melvenix.android.ui.model.FileItemList;
import com.melvenix.android.ui.model.ListItem;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.ui.viewmodel.FileOperationViewModel;
import com.melvenix.android.ui.viewmodel.GroupDirectoryViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.ImageInfoFactory;
import com.melvenix.android.util.ImageListUtils;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.ChatDirectoryDetailActivity;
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
 * 群共享文件夹
 */
@Deprecated
public class ChatDirectoryDetailViewHolder extends BaseActivityViewHolder implements View.OnClickListener, GroupDirectoryViewModel.Callback<List<KdFileInfo>> {
    /**
     * Host activity; the title bar, the activity result sent to the parent and finish() all go
     * through it.
     */
    private ChatDirectoryDetailActivity activity;
    /**
     * Popup shown under the title bar's right button; showMoreMenu replaces its items each time
     * the menu changes.
     */
    private GroupFilePopupWindow moreMenuDialog;

    private RecyclerView fileRecyclerView;
    private HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * Holds the FileItem rows; initViews gives its item list to RecyclerViewAdapter, so changes
     * made here appear only after a notify call on headerFooterAdapter.
     */
    private FileItemList fileListAdapter;
    private View headerContent;
    private View addDirectoryItem;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private LinearLayout contentLayout;
    private LinearLayout noFileView;
    private TextView uploadFileView;

    private LoadingFooter loadingFooter;
    /**
     * Page size; loadPage requests offset pageIndex * 21 with limit 21, so page 2 asks for offset
     * 42. A page that returns fewer than 21 files is treated as the last one.
     */
    private final int PAGESIZE = 21;
    /**
     * setFooterState shows the "no more files" text only when more than 8 files are loaded; with 8
     * or fewer the end text is blank.
     */
    private final int noMoreThreshold = 8;
    /**
     * Index of the next page to request; onDataLoaded raises it by one per response, and
     * reloadData and refreshList reset it to 0.
     */
    private int pageIndex = 0;

    private LinearLayout bottomLayout;
    private View fileSpacer;
    private View deleteIcon;
    private View sendMsgIcon;
    private View forwardIcon;
    private LinearLayout moveBtn;
    private LinearLayout deleteBtn;
    private LinearLayout forwardBtn;
    private View dividerLine;
    /**
     * Only the first onDataLoaded call may replace mFileId and mFileName with the values from the
     * server.
     */
    private boolean isFirstLoad = true;

    private String mFileId;
    private String mGroupId;
    private String mFileName;
    /**
     * Decides whether batch delete and move act on every selected file or only on files the
     * current user uploaded.
     */
    private final boolean isAdmin;

    /**
     * 1 while batch selecting, 0 otherwise; setBatchMode writes it and the item listener reads it.
     */
    private int mode = 0;
    /**
     * In batch mode every tap on a file toggles its selection and folders are ignored; otherwise
     * the clicked view id decides between the owner's files, opening the file and the per-file
     * action dialog.
     */
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (mode == 1) {
                if (fileListAdapter.getFileInfoAt(position).isFolder())
                    return;
                toggleItemChecked(position);
            } else {
                switch (v.getId()) {
                    case R.id.tv_fileowner:
                        onOwnerClicked(fileListAdapter.getFileInfoAt(position));
                        // onOwnerClicked has an empty body, so this branch only opens the list of
                        // files uploaded by the file's owner in this group.
                        openOwnerFiles(fileListAdapter.getFileInfoAt(position));
                        break;
                    case R.id.common_list_item:
                    case R.id.item_image:
                        openFile(fileListAdapter.getFileInfoAt(position));
                        break;
                    case R.id.right_more:
                        TrackUtils.traceEvent(null, "groupfile_file_detail");
                        showItemActions(position);
                        break;
                }
            }
        }
    };

    //批量操作
    private boolean isBatchSelecting = false;
    /**
     * Loads pages and runs file operations; this holder receives its data callbacks and an
     * operation callback set in the constructor.
     */
    private GroupDirectoryViewModel presenter;
    /**
     * refreshList rebuilds the adapter from this list when it is non-empty instead of requesting
     * page zero; reloadFromRoot clears it.
     */
    private List<KdFileInfo> loadedFiles;          //已加载的文件列表
    /**
     * The same list object is handed to fileListAdapter through setCheckedFiles, so it drives both
     * the check marks and the bottom-bar actions. toggleItemChecked keeps it at 10 entries or
     * fewer.
     */
    private List<KdFileInfo> selectedFiles;        //被选中文件

    /**
     * Written by onScrolled and compared in onScrollStateChanged to find out whether the last
     * adapter position is on screen.
     */
    private int lastVisiblePosition;

    /**
     * Set by onLoadFinished; refreshList uses it to put the footer in TheEnd rather than Idle.
     */
    private boolean reachedEnd;//已加载完所有文件

    /**
     * Set when a move result arrives; cancel then returns RESULT_OK so the parent screen refreshes
     * after it closes.
     */
    private boolean hasMoved = false;//是否移动了文件

    /**
     * Makes sure the bulk-operation entry is added to the more menu once, on the first non-empty
     * page.
     */
    private boolean extraMenuAdded = false;//是否添加了批量操作选项

    /**
     * Views are bound only in initViews, so any method here that touches a view or an adapter must
     * not run before initViews.
     */
    public ChatDirectoryDetailViewHolder(ChatDirectoryDetailActivity activity, String fileId, String fileName, String groupId, boolean isAdmin) {
        moreMenuDialog = GroupFilePopupWindow.create(activity);
        this.activity = activity;
        this.mGroupId = groupId;
        this.mFileId = fileId;
        this.mFileName = fileName;
        this.isAdmin = isAdmin;
        presenter = new GroupDirectoryViewModel();
        presenter.setCallback(this);
        // On success it shows the server message, marks the result OK for the parent and reloads
        // page zero; on error it only shows the message.
        presenter.setOpCallback(new FileOperationViewModel.FileOpCallback() {
            @Override
            public void onOpSuccess(int action, String msg, KdFileInfo file) {
                SafeToast.showShortToast(ChatDirectoryDetailViewHolder.this.activity, msg);
                //通知父页面刷新
                ChatDirectoryDetailViewHolder.this.activity.setResult(Activity.RESULT_OK);
                reloadData();
            }

            @Override
            public void onOpError(String msg) {
                SafeToast.showShortToast(ChatDirectoryDetailViewHolder.this.activity, msg);
            }
        });
        loadedFiles = new ArrayList<>();
        selectedFiles = new ArrayList<>();
        // Three columns, with the lookup giving the header and footer the full row width.
        // initViews replaces this instance with a new manager set to one span.
        gridLayoutManager = new GridLayoutManager(this.activity, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header and footer take every span (3 here), and file rows take one.
                return headerFooterAdapter.isHeader(position)
                        || headerFooterAdapter.isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        // The divider drawable comes from a resource, and 4dp is converted to pixels for the
        // current screen density.
        itemDecoration = new DividerGridItemDecoration(this.activity, R.drawable.bg_listview_diver_v10, DensityUtils.dip2px(this.activity, 4));
    }

    /**
     * The menu starts with the upload entry only; onDataLoaded adds the bulk entry after the first
     * non-empty page.
     */
    protected void initTitleBar() {
        activity.getTitleBar().setTopTextColor(R.color.fc1);
        activity.getTitleBar().setTopTitle(this.mFileName);
        showMoreMenuUploadOnly();
        activity.getTitleBar().setRightBtnText(ResourceUtils.getString(R.string.more));
        activity.getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenuDialog.showAsDropDown(activity.getTitleBar().getTopRightBtn());
                TrackUtils.reportEvent("groupfile_folder_more");
            }
        });
        activity.getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through cancel, so in batch mode the back button leaves selection instead
                // of closing the screen.
                cancel();
            }
        });
    }

    /**
     * Has two roles: outside batch mode it closes the screen, and inside it restores the normal
     * title bar and list.
     */
    private void cancel() {
        //如果没进入批量操作直接关闭
        if (!isBatchSelecting) {
            // RESULT_OK is set before finish so the parent receives it.
            if (hasMoved)
                activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            isBatchSelecting = false;
            // Restores the back icon, the more button and the folder title that showMoreMenu
            // changed on entry.
            activity.getTitleBar().setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            activity.getTitleBar().setRightBtnStatus(View.VISIBLE);
            activity.getTitleBar().setTopTitle(mFileName);
            // Hides the bottom bar and the check boxes; selectedFiles keeps its entries until
            // batch mode is entered again, which clears it.
            setBatchMode(false);
        }
    }

    /**
     * 添加更多选择--上传文件
     */
    public void showMoreMenuUploadOnly() {
        // LinkedHashMap keeps insertion order, so entries show in the order they are put; keys are
        // string resource ids.
        LinkedHashMap<Integer, Integer> menuList = new LinkedHashMap<Integer, Integer>();
        menuList.put(R.string.ext_181, null);
        showMoreMenu(menuList);
    }

    /**
     * 添加更多选择--批量操作
     */
    public void showMoreMenuWithBulk() {
        LinkedHashMap<Integer, Integer> menuList = new LinkedHashMap<Integer, Integer>();
        menuList.put(R.string.ext_181, null);
        menuList.put(R.string.bulk_operation, null);
        showMoreMenu(menuList);
    }

    /**
     * Item clicks are told apart by the item's title resource id, matching the keys put into
     * menuList.
     */
    private void showMoreMenu(LinkedHashMap<Integer, Integer> menuList) {
        moreMenuDialog.setItems(activity, menuList, new GroupFilePopupWindow.ItemClickListener() {
            @Override
            public void onItemClick(ActionItem item, int pos) {
                moreMenuDialog.dismiss();
                switch (item.titleResId) {
                    case R.string.ext_181:
                        TrackUtils.traceEvent(null, "groupfile_folder_more_upload");
                        openUploadPage();
                        break;
                    case R.string.bulk_operation:
                        TrackUtils.reportEvent("groupfile_folder_more_batch");
                        // Setting the flag first lets cancel know it must leave batch mode rather
                        // than finish.
                        isBatchSelecting = true;
                        setBatchMode(true);
                        //隐藏右上角更多选项
                        activity.getTitleBar().setRightBtnStatus(View.GONE);
                        //显示左上角取消按钮,点击后取消批量操作
                        activity.getTitleBar().setLeftBtnText(ResourceUtils.getString(R.string.cancel));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //勾选当前文件
    private void toggleItemChecked(int position) {
        //当前所点击的文件
        KdFileInfo selectFile = fileListAdapter.getFileInfoAt(position);
        //选中或取消选中
        if (selectedFiles.contains(selectFile)) {
            // Removal compares by equals against the file at the tapped position.
            selectedFiles.remove(selectFile);
            //选择数量变化时，改变按钮状态
            updateBottomButtons();
            //更新选中状态至adapter
            fileListAdapter.getItemAt(position).setChecked(false);
        } else {
            // With 10 already selected, tapping an eleventh file shows a toast and returns before
            // the title or the adapter changes.
            if (10 == selectedFiles.size()) {//最多操作10个文件
                SafeToast.showShortToast(activity, R.string.choose_at_most_10);
                return;
            }
            // Buttons are updated right after the list changes so they match the new count.
            selectedFiles.add(selectFile);
            //选择数量变化时，改变按钮状态
            updateBottomButtons();
            //添加选中状态至adapter
            fileListAdapter.getItemAt(position).setChecked(true);
        }

        //改变标题上选中文件数量
        String suffix = selectedFiles.size() > 0 ? selectedFiles.size() + "项" : "";
        // With 3 files selected the title reads "选择3项"; with none it reads "选择".
        activity.getTitleBar().setTopTitle("选择" + suffix);
        // Rebinds all rows so the changed check mark is drawn.
        notifyListChanged();
    }

    /**
     * Each bottom-bar container and icon is enabled exactly when at least one file is selected.
     */
    private void updateBottomButtons() {
        bottomLayout.setEnabled(selectedFiles.size() > 0);
        sendMsgIcon.setEnabled(selectedFiles.size() > 0);
        deleteIcon.setEnabled(selectedFiles.size() > 0);
        forwardIcon.setEnabled(selectedFiles.size() > 0);

        forwardBtn.setEnabled(selectedFiles.size() > 0);
        moveBtn.setEnabled(selectedFiles.size() > 0);
        deleteBtn.setEnabled(selectedFiles.size() > 0);
    }

    //重置标题并重新加载当前目录
    public void reloadFromRoot() {
        //将标题恢复为当前目录名
        activity.getTitleBar().setTopTitle(mFileName);
        //清空已经加载的文件
        loadedFiles.clear();
        //重新请求文件数据
        reloadData();
    }

    //重新获取文件数据
    public void reloadData() {
        //第一页数据
        pageIndex = 0;
        // refreshList reuses loadedFiles when it has content and otherwise fetches page zero.
        refreshList();//加载第一页数据
    }

    //是否是批量操作
    public void setBatchMode(boolean isBatchMode) {
        // The item listener reads this value to choose between toggling selection and the normal
        // click actions.
        mode = isBatchMode ? 1 : 0;
        if (isBatchMode) {
            // Entering batch mode starts from an empty selection, disabled buttons and no check
            // marks.
            selectedFiles.clear();
            updateBottomButtons();
            fileListAdapter.clearChecked();
        }
        fileListAdapter.setCheckable(isBatchMode);
        //刷新显示
        headerFooterAdapter.notifyDataSetChanged();
        showBottomBar(isBatchMode);
    }

    private void showBottomBar(boolean show) {
        if (!show) {
            bottomLayout.setVisibility(View.GONE);
            fileSpacer.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            fileSpacer.setVisibility(View.VISIBLE);

            // Only showing the bar is animated; hiding it is immediate.
            Animation a = AnimationUtils.loadAnimation(this.activity, R.anim.dialog_enter);
            bottomLayout.startAnimation(a);
        }
    }

    public void showToast(String msg) {
        SafeToast.showShortToast(this.activity, msg);
    }

    private void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        // In the TheEnd state the end text depends on the count: 21 loaded files show the no-more
        // message, 5 show blank text.
        if (LoadingFooter.State.TheEnd == state) {
            if (fileListAdapter.getSize() > noMoreThreshold) {
                loadingFooter.setEndTextRes(R.string.file_chat_nomorefile);
            } else {
                loadingFooter.setEndText("");
            }
        }
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    @Override
    public void initViews() {
        // Must run before any other method that touches views; it binds them, builds
        // RecyclerViewAdapter wrapped in HeaderAndFooterRecyclerViewAdapter, attaches the header
        // and footer, loads the first page and then sets up the title bar.
        contentLayout = (LinearLayout) activity.findViewById(R.id.content_layout);
        noFileView = (LinearLayout) activity.findViewById(R.id.fag_nofile_view);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.bottom_ll);
        fileSpacer = activity.findViewById(R.id.fileSpacer);
        //移动、删除、转发按钮
        moveBtn = (LinearLayout) activity.findViewById(R.id.move_btn);
        deleteBtn = (LinearLayout) activity.findViewById(R.id.delete_btn);
        forwardBtn = (LinearLayout) activity.findViewById(R.id.forward_btn);

        dividerLine = activity.findViewById(R.id.divider_line);

        deleteIcon = activity.findViewById(R.id.img_delete);
        sendMsgIcon = activity.findViewById(R.id.im_sendmsg);
        forwardIcon = activity.findViewById(R.id.iv_forward);

        fileRecyclerView = (RecyclerView) activity.findViewById(R.id.fileListRv);
        //加载更多
        fileRecyclerView.setOnScrollListener(mOnScrollListener);
        //视图分割线
        fileRecyclerView.addItemDecoration(itemDecoration);
        //宫格布局
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridLayoutManager.setSpanCount(1);
        fileRecyclerView.setLayoutManager(gridLayoutManager);

        fileListAdapter = new FileItemList();
        // Shares the selection list so check marks follow selectedFiles.
        fileListAdapter.setCheckedFiles(selectedFiles);

        //点击事件
        RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(activity, itemClickListener);
        //数据
        recyclerViewAdapter.setItems(fileListAdapter.getItems());

        // The wrapper adds the header and footer positions around the item rows, so row positions
        // here are offset by one for the header (see notifyItemsInserted).
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(recyclerViewAdapter);

        loadingFooter = new LoadingFooter(activity);
        loadingFooter.setTextColor(activity.getResources().getColor(R.color.fc2));
        View headerView = LayoutInflater.from(activity).inflate(R.layout.act_chatfile_listview_head, null);
        //添加文件夹
        headerContent = headerView.findViewById(R.id.header_content);
        addDirectoryItem = headerView.findViewById(R.id.item_add_directory);

        fileRecyclerView.setAdapter(headerFooterAdapter);
        RecyclerViewHeaderFooterUtils.setHeaderView(fileRecyclerView, headerView);
        RecyclerViewHeaderFooterUtils.setFooterView(fileRecyclerView, loadingFooter.getView());
        // Without an animator, rows rebound by notify calls change in place with no animation.
        fileRecyclerView.setItemAnimator(null);

        uploadFileView = (TextView) activity.findViewById(R.id.tv_uploadfile);
        uploadFileView.setOnClickListener(this);
        addDirectoryItem.setOnClickListener(this);
        moveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        forwardBtn.setOnClickListener(this);

        //初始化布局方式
        gridLayoutManager.setSpanCount(1);
        //刷新列表
        refreshList();
        //右上角更多和左上角取消按钮
        initTitleBar();
    }

    @Override
    public void onDestroyView() {

        // Forwards the view teardown to the view model.
        presenter.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn:
                TrackUtils.reportEvent("groupfile_batch_delete");
                confirmBatchDelete();
                break;
            case R.id.forward_btn:
                //发送到群，或者转发给同事
                ActivityIntentTools.shareFileInfos(activity, selectedFiles, false, true);
                break;
            case R.id.move_btn:
                confirmBatchMove();
                break;
            case R.id.tv_uploadfile:
                openUploadPage();
                break;
            default:
                break;
        }
    }

    /**
     * Used by the per-file action dialog; the file is wrapped in a one-element list so it goes
     * through the same presenter.deleteFiles call as batch delete.
     */
    private void deleteSingleFile(KdFileInfo KdFileInfo) {
        List<KdFileInfo> KdFileInfos = new ArrayList<KdFileInfo>();
        KdFileInfos.add(KdFileInfo);
        presenter.deleteFiles(mGroupId, KdFileInfos);
    }

    //批量删除操作
    private void confirmBatchDelete() {
        // Admins confirm and delete the whole selection; other users with at least one own file
        // are warned and delete only their own; users with no own files get a notice only. Every
        // button ends in cancel, leaving batch mode.
        if (isAdmin) {
            //管理员,直接删除
            DialogUtils.createDialogWithTwoTexts(activity, null, ResourceUtils.getString(R.string.tips_group_file_sure_delete), ResourceUtils.getString(R.string.cancel),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View clickedView) {
                            cancel();
                        }
                    }, ResourceUtils.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View clickedView) {
                            List<KdFileInfo> delete = new ArrayList<KdFileInfo>();
                            for (KdFileInfo kdFileInfo : selectedFiles) {
                                if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                    delete.add(kdFileInfo);
                                }
                            }
                            // The admin confirm passes selectedFiles as is.
                            presenter.deleteFiles(mGroupId, selectedFiles);
                            cancel();
                        }
                    });
        } else {
            if (hasOwnFiles()) {
                DialogUtils.createDialogWithTwoTexts(activity, null, ResourceUtils.getString(R.string.tips_group_file_delete_maybe_without_permission), ResourceUtils.getString(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View clickedView) {
                                cancel();
                            }
                        }, ResourceUtils.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View clickedView) {
                                List<KdFileInfo> delete = new ArrayList<KdFileInfo>();
                                //只能删除自己上传的文件
                                for (KdFileInfo kdFileInfo : selectedFiles) {
                                    if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                        delete.add(kdFileInfo);
                                    }
                                }
                                // With 3 selected files of which 1 was uploaded by the current
                                // user, only that 1 is sent for deletion.
                                presenter.deleteFiles(mGroupId, delete);
                                cancel();
                            }
                        });
            } else {
                //您选的全是别人上传的文件，没有权限删除这些文件
                DialogUtils.createSimpleActivityDialog(activity, null, ResourceUtils.getString(R.string.tips_group_file_delete_without_own_files), ResourceUtils.getString(R.string.confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View clickedView) {
                                cancel();
                            }
                        });
            }
        }
    }

    /**
     * True as soon as one selected file's owner id equals the current user id; false for an empty
     * selection.
     */
    private boolean hasOwnFiles() {
        for (KdFileInfo kdFileInfo : selectedFiles) {
            if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Admins move the whole selection without a confirm dialog; other users follow the same three
     * cases as batch delete.
     */
    private void confirmBatchMove() {
        if (isAdmin) {
            moveFiles(selectedFiles);
            // cancel runs right after the chooser is launched; the move result comes back later
            // through request code 101.
            cancel();
        } else {
            if (hasOwnFiles()) {
                DialogUtils.createDialogWithTwoTexts(activity, null, ResourceUtils.getString(R.string.tips_group_file_move_maybe_without_permission), ResourceUtils.getString(R.string.cancel),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View clickedView) {
                                cancel();
                            }
                        }, ResourceUtils.getString(R.string.confirm), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View clickedView) {
                                List<KdFileInfo> move = new ArrayList<KdFileInfo>();
                                //只能移动自己上传的文件
                                for (KdFileInfo kdFileInfo : selectedFiles) {
                                    if (kdFileInfo.getOwnerId().equals(Me.get().getUserId())) {
                                        move.add(kdFileInfo);
                                    }
                                }
                                // Only the current user's files go to the chooser; if that list is
                                // empty moveFiles returns without opening it.
                                moveFiles(move);
                                cancel();
                            }
                        });
            } else {
                //您选的全是别人上传的文件，没有权限移动
                DialogUtils.createSimpleActivityDialog(activity, null, ResourceUtils.getString(R.string.tips_group_file_move_without_own_files), ResourceUtils.getString(R.string.confirm),
                        new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View clickedView) {
                                cancel();
                            }
                        });
            }
        }

    }

    private void moveFiles(List<KdFileInfo> files) {
        // An empty list returns early, so the chooser is never opened with nothing to move.
        if (0 == files.size())
            return;
        // The file-id and message-id arrays are parallel: index i in both refers to the same file.
        String[] fileIds = new String[files.size()];
        String[] msgIds = new String[files.size()];
        for (int i = 0; i < files.size(); ++i) {
            fileIds[i] = files.get(i).getFileId();
            msgIds[i] = files.get(i).getMsgId();
        }
        TrackUtils.reportEvent("groupfile_batch_move");
        // Request code 101 makes onActivityResult treat the result as a finished move.
        ChooseDirectoryActivity.launchForFiles(this.activity, fileIds, this.mGroupId, msgIds, false, 101);
    }

    public void openUploadPage() {
        TrackUtils.reportEvent("msg_myfile");
        // Request code 100; an OK result with data is passed to the parent and this screen
        // finishes.
        KdFileMainActivity.start(this.activity, mGroupId, mFileId, mFileName, true, 100);
    }

    public void setFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }

    /**
     * Makes the list visible again, hiding the empty view, and reattaches the current layout
     * manager before filling it.
     */
    private void refreshList() {
        contentLayout.setVisibility(View.VISIBLE);
        noFileView.setVisibility(View.GONE);
        fileRecyclerView.setLayoutManager(gridLayoutManager);


        //加载文件
        if (loadedFiles != null && !loadedFiles.isEmpty()) {
            // Rebuilding from loadedFiles needs no request; the footer state then depends on
            // whether the end was already reached.
            fileListAdapter.clearSource();
            fileListAdapter.addFiles(loadedFiles, false, isAdmin);
            notifyListChanged();//刷新视图
            //已加载完所有数据，显示TheEnd
            if (reachedEnd) {
                onLoadFinished(false);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
        } else {
            pageIndex = 0;
            // Requests offset 0 through loadPage.
            loadPage(0);//搜索第1页
        }
    }

    /**
     * isEnd true means the response held no files; only when pageIndex is still 0 does that mean
     * the folder is empty. onDataLoaded calls this before it raises pageIndex.
     */
    private void onLoadFinished(boolean isEnd) {
        //全部搜索完毕，footview显示的是已加载全部
        setFooterState(LoadingFooter.State.TheEnd);
        if ((pageIndex == 0 && isEnd)) {//第一页没有数据
            showNoFileView();
        }
        reachedEnd = true;
    }

    private void loadMore(int pageIndex) {
        loadPage(pageIndex);
    }

    /**
     * Sets the footer to Loading first, which blocks new scroll-triggered loads until the response
     * arrives.
     */
    public void loadPage(int pageIndex) {
        setFooterState(LoadingFooter.State.Loading);
        // For page zero or below the old rows are cleared first so the new first page is not added
        // after them.
        if (pageIndex <= 0) {
            fileListAdapter.clearSource();
            notifyListChanged();
        }
        GroupFileListRequest request = new GroupFileListRequest();
        request.fileId = this.mFileId;
        request.groupId = this.mGroupId;
        // Page 1 gives offset 21 and limit 21.
        request.offset = pageIndex * PAGESIZE;
        request.limit = PAGESIZE;
        // Request code 101 goes with the request to the view model.
        presenter.loadFiles(request, 101);
    }

    @Override
    public void onDataLoaded(List<KdFileInfo> kdFileInfos, String fileName, String fileId) {
        // Only the first response may replace the folder id and name, and only with non-empty
        // values; the title is updated when the name changes.
        if (isFirstLoad) {
            if (!TextUtils.isEmpty(fileId)) {
                this.setFileId(fileId);
            }
            if (!TextUtils.isEmpty(fileName)) {
                this.setFileName(fileName);
                activity.getTitleBar().setTopTitle(mFileName);
            }
            isFirstLoad = false;
        }
        // Each file gets this group's id so previews and actions later carry it.
        if (!ResourceUtils.isCollectionEmpty(kdFileInfos)) {
            for (KdFileInfo file : kdFileInfos) {
                file.setGroupId(mGroupId);
            }
        }
        if (!ResourceUtils.isCollectionEmpty(kdFileInfos)) {
            // Row count before the new files are added, used below to choose between an
            // incremental and a full refresh.
            int itemCount = fileListAdapter.getSize();
            //多选按钮
            if (!extraMenuAdded) {
                // The flag is set before the menu changes so later pages do not rebuild the menu.
                extraMenuAdded = true;
                showMoreMenuWithBulk();
            }
            //加载文件
            fileListAdapter.addFiles(kdFileInfos, false, isAdmin);
            //加载结束
            if (kdFileInfos.size() < PAGESIZE) {
                //没有达到分页数量
                onLoadFinished(false);
                setFooterState(LoadingFooter.State.TheEnd);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }

            // Once the adapter held 21 or more files, only the new rows are announced; the header
            // takes position 0, so with 21 existing files and 21 new ones the insert starts at 22
            // with count 21.
            if (itemCount >= PAGESIZE) {//增量刷新
                notifyItemsInserted(itemCount + 1, kdFileInfos.size());//+1含Header，即为position起点
            } else {//全部刷新
                notifyListChanged();//刷新视图
            }
        } else {
            // An empty page ends paging, and if it was page zero the empty view is shown.
            onLoadFinished(true);
        }
        // Raised for empty pages as well as full ones.
        pageIndex += 1;
    }

    @Override
    public void onNoData() {
        // Used when the view model reports no data; sets the footer to TheEnd and shows the empty
        // view with its upload button.
        setFooterState(LoadingFooter.State.TheEnd);
        showNoFileView();
    }

    private void showNoFileView() {
        contentLayout.setVisibility(View.GONE);
        noFileView.setVisibility(View.VISIBLE);
        uploadFileView.setVisibility(View.VISIBLE);
    }

    /**
     * 滚动到底部时自动加载更多
     */
    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // When AppConfig2 turns load-more off, lastVisiblePosition is not updated here.
            if (!AppConfig2.isLoadMoreEnabled()) {
                return;
            }
            // GridLayoutManager extends LinearLayoutManager, so this first check also matches the
            // grid manager used on this screen.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                lastVisiblePosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            //加载中或加载完所有则不加载
            if (getFooterState() == LoadingFooter.State.Loading ||
                    getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            // Loads the next page when scrolling stops with the last adapter position visible;
            // with the header, 21 files and the footer there are 23 positions and the trigger is
            // position 22.
            if (visibleItemCount > 0
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisiblePosition == (totalItemCount - 1)) {
                loadMore(pageIndex);
            }
        }
    };

    public void notifyListChanged() {
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Positions are in headerFooterAdapter terms, so they include the header.
     */
    public void notifyItemsInserted(int firstPos, int itemCount) {
        headerFooterAdapter.notifyItemRangeInserted(firstPos, itemCount);
    }

    private void openFile(KdFileInfo kdFile) {
        // A null file is ignored.
        if (kdFile == null)
            return;
        handleFileOpen(kdFile, false);
    }

    private KdFileInfo attachGroupId(KdFileInfo kdfileInfo) {
        kdfileInfo.setGroupId(this.mGroupId);
        return kdfileInfo;
    }

    private void openOwnerFiles(KdFileInfo kdfileInfo) {
        Intent intent = new Intent(this.activity, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", mGroupId);
        intent.putExtra("extra_user_name", kdfileInfo.getOwnerName());
        intent.putExtra("extra_user_id", kdfileInfo.getOwnerId());
        activity.startActivity(intent);
    }

    /**
     * The file's type is judged by the icon its extension maps to: image files open in the
     * gallery, and any other file, or any file flagged as maybe deleted, opens in the preview.
     */
    private void handleFileOpen(KdFileInfo fileInfo, boolean maybeDeleted) {
        if (fileInfo != null) {
            int imgId = ImageUitls.getFileIcon(fileInfo.getFileExt(), false);
            if (maybeDeleted || imgId != R.drawable.v10_file_icon_image) {
                openFileDetail(fileInfo, maybeDeleted);
            } else {
                openImageIfPermitted(fileInfo);
            }
        }
    }

    private void openFileDetail(KdFileInfo kdfileInfo, boolean maybeDeleted) {
        KdFileInfo kdfile = attachGroupId(kdfileInfo);
        //所在界面标记
        String fromWhereMsg = "fromwheremsgvalue";
        boolean canDeleteFile = false;
        // Request code 99; the return rebinds the list. The screen tag and the disabled delete
        // flag are passed to the preview.
        FilePreviewDelegate.openPreview(activity, null, kdfile, fromWhereMsg, null, canDeleteFile, maybeDeleted, 99);
    }

    private void openImageIfPermitted(KdFileInfo kdfileInfo) {
        // Without picture permission a toast is shown and the gallery is not opened.
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        showImageGallery(kdfileInfo);
    }

    /**
     * Collects every image in the loaded rows in list order and notes where the tapped file falls;
     * if it is not found, nothing opens.
     */
    private void showImageGallery(KdFileInfo kdfileInfo) {
        if (!fileListAdapter.isEmpty()) {
            int index = -1;
            ArrayList<ImageInfo> imageInfos = new ArrayList<ImageInfo>();
            for (ListItem fileAdapter : fileListAdapter.getItems()) {
                KdFileInfo file = ((FileItem) fileAdapter).getFileInfo();
                int imgId = ImageUitls.getFileIcon(file.getFileExt(), false);
                if (imgId == R.drawable.v10_file_icon_image) {
                    // Every image takes its own encryption flag.
                    imageInfos.add(ImageInfoFactory.toImageInfo(file, file.isEncrypted()));
                    if (kdfileInfo.getFileId().equals(file.getFileId())) {
                        index = imageInfos.size() - 1;
                    }
                }
            }

            if (index >= 0) {
                // ImageListUtils keeps only nearby images, so the tapped file's index is looked up
                // again within that smaller list.
                ArrayList<ImageInfo> infos = ImageListUtils.getNearbyImages(index, imageInfos);
                int idx = ImageListUtils.indexOfFileId(infos, kdfileInfo.getFileId());
                // The colleague button is on only when the group is not an external one.
                MultiImagesFrameActivity.startWithImageListAndColleagueBtn(activity, "", infos, idx, false, !FileLinkUtils.isExtGroup(this.mGroupId));
            }
        }
    }

    /**
     * The first entry is always shown; delete and move appear only for admins or the file's owner,
     * and cancel is always last.
     */
    private void showItemActions(int position) {
        KdFileInfo kdFile = fileListAdapter.getFileInfoAt(position);
        List<String> actions = new ArrayList<String>();
        actions.add(ResourceUtils.getString(R.string.ext_498));
        boolean itsOwn = kdFile.getOwnerId().equals(Me.get().getUserId());
        if (isAdmin || itsOwn) {
            actions.add(ResourceUtils.getString(R.string.delete));
            actions.add(ResourceUtils.getString(R.string.move));
        }
        actions.add(ResourceUtils.getString(R.string.cancel));
        String[] strings = actions.toArray(new String[actions.size()]);
        FileActionDialog.show(activity, strings, kdFile, mGroupId, kdFile.getFolderId(), new FileActionDialog.ActionCallback() {
            @Override
            public void onRename(String result) {
            }

            @Override
            public void onDelete(KdFileInfo kdFileInfo) {
                // A delete chosen in the dialog goes through the same presenter path as batch
                // delete.
                deleteSingleFile(kdFileInfo);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 is the preview return and only rebinds rows; 100 is the upload page, whose OK result
        // is passed to the parent before finishing; 101 is the move chooser.
        if (requestCode == 99) {//更新值
            notifyListChanged();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                this.activity.setResult(resultCode, data);
                this.activity.finish();
            }
        } else if (requestCode == 99) {//更新值
            notifyListChanged();
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                this.activity.setResult(resultCode, data);
                this.activity.finish();
            }
        } else if (requestCode == 101) {//移动结果处理
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Recorded so a later cancel reports RESULT_OK to the parent.
                hasMoved = true;
                String directoryId = data.getStringExtra("direct_directory_id");
                String directoryName = data.getStringExtra("direct_directory_name");
                // A target id of "0" means the files went to the top level, so the parent receives
                // a toast text and this screen closes; any other id switches this screen to the
                // target folder.
                if (directoryId.equals("0")) {
                    data.putExtra("toast_tip", ResourceUtils.getString(R.string.toast_14));
                    activity.setResult(resultCode, data);
                    activity.finish();
                } else {
                    SafeToast.showShortToast(activity, ResourceUtils.getString(R.string.move2dir) + " " + directoryName);
                    //更新布局上的目录信息
                    this.setFileId(directoryId);
                    this.setFileName(directoryName);
                    //兼容批量处理模式
                    if (isBatchSelecting) {
                        // Leaves batch mode before the reload so the title and bottom bar return
                        // to normal.
                        cancel();
                    }
                    activity.setResult(Activity.RESULT_OK);
                    // reloadFromRoot uses the new mFileId and mFileName, so the list now shows the
                    // destination folder.
                    reloadFromRoot();
                }
            }
        }
    }

    //点击文件所有者的操作
    private void onOwnerClicked(KdFileInfo KdFileInfo) {
    }

    /**
     * Draws a divider below every row except adapter position 0 and the last position, which are
     * the header and the footer, and reserves that space in the item offsets.
     */
    public static class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private int spacing;

        public DividerGridItemDecoration(Context context, int resId, int spacing) {
            mDivider = context.getResources().getDrawable(resId);
            this.spacing = spacing;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int childCount = parent.getChildCount();
            // The adapter count includes the header and footer, so its last position is the
            // footer.
            final int itemCount = parent.getAdapter().getItemCount();
            //去除Header和Footer
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                if (position == 0 || position == itemCount - 1) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                //右边界加上分割线宽度
                final int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
                // The divider sits in the bottom gap that getItemOffsets reserves below each row.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int itemCount = parent.getAdapter().getItemCount();
            if (itemPosition == 0 || itemPosition + 1 == itemCount) {
                return;
            }
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

}
