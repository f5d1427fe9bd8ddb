/*
 * Lets the user pick the destination folder for moving files in a group's file space. The folder
 * list loads in pages through the presenter: loadPage asks for one page by offset, showFolders
 * appends it and advances mPageNum, and the scroll listener asks for the next page when the last
 * row comes into view. The fixed header holds the root "group file" entry. Root and a folder in
 * dirAdapter are the two selection targets, and clearSelection always resets both before either is
 * set. confirmMove sends the files to the chosen folder, and showSaveResult either returns the
 * folder to the caller or offers a retry.
 */
package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.HeaderAndFooterRecyclerViewAdapter;
import com.melvenix.android.ui.adapter.HeaderFooterUtils;
import com.melvenix.android.ui.adapter.RecyclerViewAdapter;
import com.melvenix.android.ui.selection.ItemSelectListener;
import com.melvenix.android.ui.itemView.BaseRecyclerItemHolder;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.message.FileInFolderRequest;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.ui.presenter.GroupFileContract.GroupFilePresenter;
import com.galvonex.ui.presenter.GroupFileContract.GroupFileView;
import com.galvonex.ui.presenter.GroupFilePresenterImpl;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseDirectoryFragment extends KDBaseFragment implements
        View.OnClickListener, GroupFileView {
    private View tipsView;
    private View bottomLayout;
    private View createDirView;
    private TextView moveButton;
    private RecyclerView recyclerView;
    private RecyclerView.ItemDecoration divider;
    private GroupFilePresenter presenter;
    /**
     * Ids of the files being moved, from "key_fileid"; only the first one is used when looking up
     * the source folder.
     */
    private String[] fileIds;
    private String[] messageIds;
    /**
     * Destination built by confirmMove; the retry button in showSaveResult sends to this same
     * folder again.
     */
    private KdFileInfo selectedDir;
    private GridLayoutManager layoutManager;
    /**
     * True while the root header entry is checked; clearSelection resets it together with the
     * folder selection.
     */
    private boolean rootSelected;
    private View addDirView;
    private CommonListItem rootItem;
    /**
     * Holds the loaded folders and the single selected folder; its item list is handed to the
     * RecyclerViewAdapter in initView, so list changes are shown only after notifyDataChanged or
     * notifyItemsInserted.
     */
    private ItemSelectListener dirAdapter;
    /**
     * Id of the folder the files now sit in; null when "key_fromFileId" was not passed, and
     * replaced by the server's answer in requestFileInFolder.
     */
    private String sourceFileId;
    private boolean isRootFolder;
    /**
     * When set, onStart first asks the server which folder the files are in before loading any
     * page.
     */
    private boolean needRefreshFolder;
    private String mGroupId;

    private HeaderAndFooterRecyclerViewAdapter wrapperAdapter;
    /**
     * Folders per request; a page shorter than this is taken as the last one.
     */
    private final int PAGESIZE = 21;

    /**
     * 预加载数
     */
    private final int threshold = 8;
    /**
     * 页号
     */
    private int mPageNum = 0;
    /**
     * 是否第一次加载数据
     */
    private boolean isFirstLoad = true;
    /**
     * Footer state doubles as the paging lock: Loading and TheEnd both stop the scroll listener
     * from requesting more.
     */
    private LoadingFooter footer;
    /**
     * Adapter position of the last visible row, updated on each scroll and read when scrolling
     * stops.
     */
    private int lastVisiblePos;

    /**
     * A tap first clears any selection, root included, so exactly one folder is checked
     * afterwards.
     */
    private BaseRecyclerItemHolder.ItemListener itemClickListener = new BaseRecyclerItemHolder.ItemListener() {
        @Override
        public void onItemClick(View v, int position) {
            clearSelection();
            KdFileInfo info = dirAdapter.getItem(position);
            addSelected(info);
            notifyDataChanged();
        }
    };

    /**
     * Lets the presenter be swapped after initArguments has created the default one.
     */
    @Override
    public void onResult(GroupFilePresenter params) {
        setPresenter(params);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 加载分页数据
     *
     * @param pageNum
     */
    private void loadPage(int pageNum) {
        // Setting Loading first also blocks onScrollStateChanged from starting a second request
        // while this one is pending.
        setFooterState(LoadingFooter.State.Loading);
        // Page 0 (as used by reloadData) starts from an empty list, so a reload never appends to
        // stale folders.
        if (pageNum <= 0) {
            dirAdapter.clearSource();
            notifyDataChanged();
        }

        GroupFileListRequest fl = new GroupFileListRequest(5);
        fl.groupId = mGroupId;
        // Offset in folders, not pages: page 2 asks for folders from 42 onward.
        fl.folderOffset = pageNum * PAGESIZE;
        fl.limit = PAGESIZE;

        // The fragment is the presenter's view, and pages are appended in showFolders, not here.
        presenter.loadFolders(fl);

    }

    private LoadingFooter.State getFooterState() {
        return footer.getState();
    }






    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fag_choose_directory, container, false);
        // Must run before initView, which reads dirAdapter's items and would fail if dirAdapter
        // were still null.
        initArguments();
        initView(root);
        return root;
    }


    /**
     * getArguments must not be null here. The files count as being in the root when key_fromFileId
     * is given but empty; without it (launchForFiles) their folder is unknown.
     */
    private void initArguments() {
        dirAdapter = new ItemSelectListener();
        dirAdapter.setCheckable(true);
        Bundle bundle = getArguments();
        fileIds = bundle.getStringArray("key_fileid");
        mGroupId = bundle.getString("key_groupid");
        sourceFileId = bundle.getString("key_fromFileId");
        messageIds = bundle.getStringArray("key_message_id");
        needRefreshFolder = bundle.getBoolean("key_is_refresh_folderid", false);
        // The fragment is passed in as the presenter's view; onResult or setPresenter may replace
        // it later.
        presenter = new GroupFilePresenterImpl(this);
        if (bundle.containsKey("key_fromFileId") && StringUtils2.isEmpty(sourceFileId)) {
            isRootFolder = true;
        } else {
            isRootFolder = false;
        }
    }

    /**
     * Shows a loading dialog and asks the server which folder holds the first file and message; on
     * success it stores that folder id and loads the current page.
     */
    private void requestFileInFolder() {
        LoadingDialogHelper.getInstance().showLoadingById(mActivity,R.string.ext_256);
        FileInFolderRequest request = new FileInFolderRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject data) {
                handleFileInFolder(data);
            }

            @Override
            protected boolean handledBefore() {
                // Once the host activity has finished, the dialog is dismissed and true is
                // returned instead of the default handling.
                if (ChooseDirectoryFragment.this == null ||
                        ActivityUtils.isActivityFinished(mActivity)) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                    return true;
                }
                return super.handledBefore();
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A failed lookup shows the server message and finishes the host activity; no page
                // is loaded in that case.
                LoadingDialogHelper.getInstance().dismissLoading();
                SafeToast.showShortToast(mActivity, exception.getErrorMessage());
                mActivity.finish();
            }

            protected void handleFileInFolder(JSONObject object) {
                LoadingDialogHelper.getInstance().dismissLoading();
                // optString yields "" when the key is missing, so sourceFileId is non-null from
                // here on.
                sourceFileId = object.optString("fileId");
                loadPage(mPageNum);
            }
        });
        // fileIds and messageIds must both be non-null and non-empty here, since only their first
        // entries are sent.
        if (sourceFileId != null) {
            request.setParams(mGroupId,fileIds[0], messageIds[0]);
            NetManager.getInstance().enqueue(request);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // mPageNum is kept across starts, so a later onStart asks for the page after the last one
        // loaded rather than page 0.
        if (needRefreshFolder && sourceFileId != null) {
            requestFileInFolder();
        } else {
            loadPage(mPageNum);
        }
    }

    private void initView(View root) {
        bottomLayout = root.findViewById(R.id.bottom_ll);
        bottomLayout.setOnClickListener(this);
        createDirView = root.findViewById(R.id.tv_create_dir);
        createDirView.setOnClickListener(this);
        moveButton = (TextView) root.findViewById(R.id.tv_move);
        moveButton.setOnClickListener(this);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        divider = new DividerGridItemDecoration(mActivity, R.drawable.bg_listview_diver_v10);

        // Created with 3 spans but set to 1 right after, so folders are laid out in a single
        // column.
        layoutManager = new GridLayoutManager(mActivity, 3);

        layoutManager.setSpanCount(1);

        recyclerView.setLayoutManager(layoutManager);
        // This listener drives paging; no other code requests pages past the first.
        recyclerView.setOnScrollListener(mOnScrollListener);
        recyclerView.addItemDecoration(divider);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(getActivity(), itemClickListener);
        adapter.setItems(dirAdapter.getItems());
        // The wrapper adds the header and footer around the folder adapter, so each folder's
        // wrapper position is its inner position plus one for the header.
        wrapperAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);

        recyclerView.setAdapter(wrapperAdapter);

        footer = new LoadingFooter(mActivity);
        footer.setTextColor(mActivity.getResources().getColor(R.color.fc2));
        View head = LayoutInflater.from(mActivity).inflate(R.layout.act_chat_choose_directory_listview_head, null);
        // The root entry starts unchecked; onClick toggles it through selectRoot and
        // clearSelection.
        rootItem = (CommonListItem) head.findViewById(R.id.item_add_directory_choose);
        rootItem.setVisibility(View.VISIBLE);
        rootItem.getContactInfoHolder().setLeftCheckImage(R.drawable.common_uncheck);
        rootItem.getContactInfoHolder().setLeftCheckVisibility(View.VISIBLE);
        CommonListItemHolder rootHolder = rootItem.getContactInfoHolder();
        rootHolder.setAvatarResource(R.drawable.folder_icon_share_file);
        rootHolder.setFirstLineText(ResourceUtils.getStringById(R.string.group_file));
        rootHolder.setSecondLineVisibility(View.GONE);
        addDirView = head.findViewById(R.id.item_add_directory);
        // Hidden until the first request comes back empty (see onLoadFinished).
        tipsView = head.findViewById(R.id.tv_show_tips);
        tipsView.setVisibility(View.GONE);
        // findViewById also matches the view it is called on, so this listener is set on
        // addDirView itself.
        addDirView.findViewById(R.id.item_add_directory).setOnClickListener(this);

        HeaderFooterUtils.addHeaderView(recyclerView, head);
        HeaderFooterUtils.setFooterView(recyclerView, footer.getView());

        rootItem.setOnClickListener(this);
    }

    private void showEmptyTips() {
        tipsView.setVisibility(View.VISIBLE);
    }

    private void onLoadFinished(boolean needShowEmptyTips) {
        setFooterState(LoadingFooter.State.TheEnd);
        // Tips appear only when nothing has been loaded yet: an empty first reply with mPageNum 0
        // shows them, but an empty reply after a full page of 21 (mPageNum 1) does not.
        if (mPageNum == 0 && needShowEmptyTips) {
            showEmptyTips();
        }
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Without a network the position is left unchanged, so a stop at the end does not
            // trigger a load.
            if (!AppConfig2.isNetworkAvailable()) {
                return;
            }
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            // GridLayoutManager is a LinearLayoutManager, so the grid used here takes this first
            // branch.
            if (lm instanceof LinearLayoutManager) {
                lastVisiblePos = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
            } else if (lm instanceof GridLayoutManager) {
                lastVisiblePos = ((GridLayoutManager) lm).findLastVisibleItemPosition();
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Only one page request may be in flight, and none is made once the list has ended.
            if (getFooterState() == LoadingFooter.State.Loading || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }

            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            int visibleCount = lm.getChildCount();
            int totalCount = lm.getItemCount();
            // Loads only after scrolling has settled and rows are laid out.
            if (visibleCount <= 0 || newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            } else if (lastVisiblePos == --totalCount) {
                loadPage(mPageNum);
            }

        }
    };


    private void setFooterState(LoadingFooter.State state) {
        footer.setState(state);
        // The end state shows an empty footer instead of any loading text.
        if (LoadingFooter.State.TheEnd == state) {
            footer.setText("");
        }
    }

    public void notifyDataChanged() {
        wrapperAdapter.notifyDataSetChanged();
    }

    public void notifyItemsInserted(int position, int itemCount) {
        wrapperAdapter.notifyItemRangeInserted(position, itemCount);
    }

    @Override
    public void showFolders(List<KdFileInfo> folders) {
        tipsView.setVisibility(View.GONE);
        isFirstLoad = false;
        // A null or empty reply ends paging without touching the list or mPageNum.
        if (null == folders || folders.isEmpty()) {
            onLoadFinished(true);
        } else {
            int beforCount = dirAdapter.getSize();
            dirAdapter.addItems(folders, false, 6);

            // A full page of 21 leaves the footer Idle for the next request; a page of 15 marks
            // the end.
            if (folders.size() < PAGESIZE) {//加载完毕
                onLoadFinished(false);
                setFooterState(LoadingFooter.State.TheEnd);
            } else {
                setFooterState(LoadingFooter.State.Idle);
            }
            // After at least one full page, only the new range is announced: with 21 folders
            // already shown and 21 new, the insert starts at wrapper position 22 and spans 21
            // rows.
            if (beforCount >= PAGESIZE) {
                // offset by the single header view
                notifyItemsInserted(beforCount + 1, folders.size());
            } else {
                notifyDataChanged();
            }
            // Advanced only for non-empty pages, so the next loadPage asks for the following
            // offset.
            mPageNum++;
        }


    }

    @Override
    public void showError(String msg) {
        SafeToast.showShortToast(mActivity, msg);
    }

    @Override
    public void reloadData() {
        // loadPage(0) also clears and refreshes the list, so starting from page 0 rebuilds it from
        // scratch.
        mPageNum = 0;
        dirAdapter.clearSource();
        loadPage(mPageNum);
    }

    @Override
    public void showSaveResult(boolean success, String dirId, String dirName) {
        // On success the chosen folder's id and name go back to the caller under
        // "direct_directory_id" and "direct_directory_name", and the activity closes.
        if (success) {
            //success
            reloadData();


            Intent data = new Intent();
            data.putExtra("direct_directory_id", dirId);
            data.putExtra("direct_directory_name", dirName);
            mActivity.setResult(mActivity.RESULT_OK, data);
            mActivity.finish();
        } else {
            DialogUtils.createDialogWithTwoTexts(mActivity, "",
                    ResourceUtils.getStringById(R.string.move_file_fail),
                    ResourceUtils.getStringById(R.string.mydialog_btn_vociemeeting_mydialog_btn_left_text),
                    (MyDialogBase.ButtonClickListener) null,
                    ResourceUtils.getStringById(R.string.retry),
                    new MyDialogBase.ButtonClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            // Retry resends the same files to the folder picked in confirmMove.
                            presenter.sendFiles(mGroupId, fileIds, selectedDir, messageIds);
                        }
                    });
        }

    }

    public void setPresenter(GroupFilePresenter presenter) {
        this.presenter = presenter;
    }


    private void selectRoot() {
        // Only checks the root; callers must clear the folder selection first, as onClick does.
        rootItem.getContactInfoHolder().setLeftCheckImage(R.drawable.common_single_select);
        rootSelected = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_add_directory:
                // Both create buttons open the same dialog and differ only in the event they
                // record.
                TrackUtils.traceEvent(null, "groupfile_file_move_newfolder_mini");
                showCreateDirDialog();
                break;
            case R.id.tv_create_dir:
                TrackUtils.traceEvent(null, "groupfile_file_move_newfolder_max");
                showCreateDirDialog();
                break;
            case R.id.tv_move:
                confirmMove();
                break;
            case R.id.item_add_directory_choose:
                // Reads the old state before clearSelection resets it: tapping a checked root
                // unchecks it, and tapping an unchecked root checks it and drops any folder
                // selection.
                boolean button = rootSelected;
                clearSelection();
                if (!button) {
                    selectRoot();
                }
                break;
        }
    }

    /**
     * 确定移动操作
     */
    public void confirmMove(){
        TrackUtils.traceEvent(null, "groupfile_file_move_botton");
        // With neither a folder nor root checked, an error dialog is shown and nothing is sent.
        if (dirAdapter.getSelectedItem() == null && !rootSelected) {
            //没有选择要移动的目标路径
            showErrorDialog(ResourceUtils.getStringById(R.string.choose_dir));
        } else {
            // Root is the default destination, with id "0" and an empty name, and is used when no
            // folder is checked.
            selectedDir = new KdFileInfo();
            selectedDir.setFileId("0");
            selectedDir.setFileName("");
            if (dirAdapter.getSelectedItem() != null) {
                KdFileInfo selected = dirAdapter.getSelectedItem();
                selectedDir = selected;

            }
            // Blocks moving into the folder the files already occupy: root while isRootFolder
            // holds, or a folder whose id equals sourceFileId, e.g. "abc" chosen with sourceFileId
            // "abc" shows the toast instead of sending.
            if ((dirAdapter.getSelectedItem() == null && isRootFolder)
                    || (sourceFileId != null && selectedDir.getFileId().equals(sourceFileId))) {
                SafeToast.showShortToast(getContext(), ResourceUtils.getStringById(R.string.this_file_in_destination_dir));
            } else
                presenter.sendFiles(mGroupId, fileIds, selectedDir, messageIds);
        }
    }

    private void showCreateDirDialog() {

        DialogUtils.createCancelableEditDialog(mActivity,
                mActivity.getResources().getString(R.string.input_dir_name),
                "", "",
                mActivity.getResources().getString(R.string.cancel), null,
                mActivity.getResources().getString(R.string.confirm),
                new MyDialogBase.ButtonClickListener() {

                    @Override
                    public void onBtnClick(View v) {
                        // The dialog passes the entered text as the tag of the clicked view.
                        String dirName = (String) v.getTag();
                        //关闭键盘显示
                        ActivityUtils.hideSoftKeyboard(mActivity);
                        if (!validateDirName(dirName)) {
                            return;
                        }
                        // The new folder is created in mGroupId; the list changes only through the
                        // presenter's later calls.
                        presenter.createGroup(dirName, mGroupId);
                    }
                }, false);

    }

    private boolean validateDirName(String dirName) {
        // Checks run in order and only the first failure is shown: empty, then illegal characters,
        // then length, so a valid 16-character name gets the length message.
        if (CommonUtils.isEmptyOrNull(dirName)) {
            showErrorDialog(ResourceUtils.getStringById(R.string.directory_can_not_empty));
            return false;
        }
        if (!CommonUtils.isValidName(dirName)) {
            showErrorDialog(ResourceUtils.getStringById(R.string.dir_can_not_contain_illegal_string));
            return false;
        }
        if (dirName.length() > 15) {
            showErrorDialog(ResourceUtils.getStringById(R.string.dir_can_not_more_than_15));
            return false;
        }
        return true;
    }

    private void showErrorDialog(String msg) {
        DialogUtils.createSimpleActivityDialog(mActivity, null, msg,
                ResourceUtils.getStringById(R.string.btn_dialog_ok), null);
    }

    /**
     * Resets both selection targets and redraws, so at most one of them is checked at a time.
     */
    private void clearSelection() {
        dirAdapter.clearSelected();
        rootItem.getContactInfoHolder().setLeftCheckImage(R.drawable.common_uncheck);
        rootSelected = false;
        notifyDataChanged();
    }

    private void addSelected(KdFileInfo info) {
        List<KdFileInfo> selectList = new ArrayList<>();
        selectList.add(info);
        // The adapter records info as its selected folder, which confirmMove reads back through
        // getSelectedItem.
        dirAdapter.select(info);
    }

    /**
     * Draws a divider below each folder row and reserves its height, skipping the header and
     * footer rows.
     */
    public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

        private Drawable mDivider;
        private int spacing;

        public DividerGridItemDecoration(Context context, int dividerDrawable) {
            mDivider = context.getResources().getDrawable(dividerDrawable);
            spacing = DensityUtils.dip2px(context, 4.0F);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawHorizontal(c, parent);
        }

        /**
         * Children at adapter position 0 (the header) and the footer positions at the end are
         * left out. Each divider starts just below its row's bottom margin.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                // Position 0 is the header and positions from count minus the footer count onward
                // are footers; both are skipped.
                if (position <= 0 || position >= parent.getAdapter().getItemCount()
                        - wrapperAdapter.getFooterViewsCount()) {
                    continue;
                }
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                        .getLayoutParams();
                final int left = child.getLeft() - params.leftMargin;
                // The right edge is widened by the drawable's intrinsic width so the line reaches
                // past the child's margin.
                final int right = child.getRight() + params.rightMargin
                        + mDivider.getIntrinsicWidth();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + mDivider.getIntrinsicHeight();
                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
            int lastIndex = parent.getAdapter().getItemCount();
            // The first and last positions get no gap: with 23 rows, 0 and 22 are left as they are
            // and every other row gets the divider's height below it.
            if (itemPosition == 0 || itemPosition + 1 == lastIndex) {//first item or last item
            } else {
                outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
            }
        }
    }

}
