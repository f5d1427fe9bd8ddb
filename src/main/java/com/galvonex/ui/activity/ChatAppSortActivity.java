/*
 * Lets the user reorder a group's apps on a drag-and-drop board split into columns of eight, then
 * save or discard the new order. The activity hands itself to an AppPanelPresenter, which it
 * stores under the SearchView type. It pushes changes through that object's validateKeyword and
 * showResults, and its own interface methods form the other side of the exchange: showList builds
 * the board, and showTitle and showRetry open and close a loading dialog. Edit mode starts from
 * the title bar's right button or when a drag begins. It ends through saving, the back handling or
 * showEmpty.
 */
package com.galvonex.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.util.Pair;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.V9LoadingDialog;
import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.IndexTextHolder;
import com.galvonex.ui.contract.SearchContract;
import com.galvonex.ui.presenter.AppPanelPresenter;
import com.galvonex.ui.view.draglistview.AppDragItem;
import com.galvonex.ui.view.draglistview.BoardView;
import com.galvonex.ui.view.draglistview.ItemAdapter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.ArrayList;
import java.util.List;

public class ChatAppSortActivity extends SwipeBackActivity implements SearchContract.SearchPresenter {

    public static String EXTRA_GROUP_ID = "sort_groupid";
    public static String EXTRA_GROUP_TYPE = "sort_group_type";
    public static String EXTRA_GROUP_RANGE = "sort_group_range";

    private BoardView boardView;
    private SearchContract.SearchView presenter;
    /**
     * Counts the columns added since the last showList and is used for the 1-based column headers.
     */
    private int columnIndex;
    /**
     * Top of the visible display frame, cached after the first showList; 0 means it has not been
     * measured yet.
     */
    private int topOffset = 0;
    /**
     * Non-null only while a loading dialog is showing: showTitle creates it and showRetry
     * dismisses and clears it.
     */
    private V9LoadingDialog loadingDialog = null;

    @Override
    public void onResult(SearchContract.SearchView o) {
        setPresenter(o);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_chat_app_sort);
        fullMyStatusBar();
        initActionBar(this);
        initView();
        initPresenter();
    }

    public void setPresenter(SearchContract.SearchView searchView) {
        this.presenter = searchView;
    }

    private void initView() {

        boardView = (BoardView) findViewById(R.id.board_view);

        boardView.setSnapToColumnsWhenScrolling(true);
        boardView.setSnapToColumnWhenDragging(true);
        boardView.setSnapDragItemToTouch(true);

        boardView.setCustomDragItem(new AppDragItem(this, R.layout.drag_sort_item));

        boardView.setBoardListener(new BoardView.BoardListener() {
            @Override
            public void onItemDropped(int column, int row) {
            }

            @Override
            public void onItemChanged(int column, int startRow, int endRow, int fromColumn) {
            }

            @Override
            public void onDragStarted(int column, int row) {
                // Starting a drag enters edit mode just as the Edit button does, so the button is
                // relabelled Done.
                mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.done));
                boardView.setEditMode(true);
            }
        });

    }

    private void initPresenter() {

        presenter = new AppPanelPresenter(this);
        // setIntent is called before start, so the launching intent is already in place when start
        // runs.
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(ResourceUtils.getStringById(R.string.ext_252));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.edit));

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: in edit mode it saves, otherwise it enters edit mode and
                // relabels itself Done.
                if (boardView.isEditMode()) {//save
                    saveSort();
                } else {
                    mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.done));
                    boardView.setEditMode(true);
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void saveSort() {
        // Deleted app ids are checked first. If validateKeyword returns false nothing is saved and
        // edit mode stays on. If the order is unchanged, edit mode is simply left.
        if (presenter.validateKeyword(boardView.getDelGroupAppFIDs())) {
            if (boardView.isOrderChanged()) {
                //do save action
                presenter.showResults(boardView.getSortGroupAppFIDs(),
                        boardView.getSortApps()
                );
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void showLoading() {
        // Only records the board's current apps through saveOriginalApps; no loading UI is shown
        // here.
        boardView.saveOriginalApps();
    }

    @Override
    public void hideLoading() {//save the order here
        // Saves the same way as saveSort, but skips the validateKeyword check on deleted ids and
        // does not leave edit mode.
        if (boardView.isOrderChanged()) {
            //do save action
            presenter.showResults(boardView.getSortGroupAppFIDs(),
                    boardView.getSortApps()
            );
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        if (boardView.isEditMode()) {
            if (boardView.isOrderChanged()) {
                // Unsaved changes raise a two-button dialog. The listener passed last leaves edit
                // mode and rebuilds the board from the list stored by setOriApps, which throws
                // away the reorder.
                DialogUtils.createDialogWithTwoTexts(this, null, getString(R.string.ext_249), getString(R.string.ext_250), null,
                        getString(R.string.ext_251), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                showEmpty();
                                showList(boardView.getOriApps());
                            }
                        }).show();
            } else {
                showEmpty();
            }
        } else {
            // Outside edit mode, back closes the screen, and finish reports RESULT_OK.
            this.finish();
        }
    }


    @Override
    public void showEmpty() {
        mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.edit));
        boardView.setEditMode(false);
    }

    @Override
    public void showList(List<GroupAppBean> list) {
        // The board is cleared and the header counter reset so a repeated showList rebuilds the
        // board rather than appending to it.
        boardView.clearBoard();
        columnIndex = 0;
        int count = 0;
        List<Pair<Long, GroupAppBean>> orderList = new ArrayList<>();
        if (list != null) {
            if (list.size() > 0) {
                // every eight apps form one column
                for (int i = 0; i < list.size(); i++) {
                    // Each app is keyed by its index in the full list, so indices run on across
                    // columns: 19 apps give columns holding 0–7, 8–15 and 16–18.
                    orderList.add(new Pair<Long, GroupAppBean>(Long.valueOf(i), list.get(i)));
                    count++;
                    if (count % 8 == 0) {
                        // A copy is handed over because orderList is cleared right after and
                        // reused for the next column.
                        List<Pair<Long, GroupAppBean>> newArray = new ArrayList<>();
                        newArray.addAll(orderList);
                        addColumn(newArray);
                        orderList.clear();
                        count = 0;
                    }
                }
                if (orderList.size() > 0) {
                    addColumn(orderList);
                }
            }
        }

        // Measured only while the cached value is 0, so a frame whose top is 0 is measured again
        // on each call.
        if (topOffset == 0) {
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            topOffset = rect.top;//status bar height
        }
        boardView.setTitleBar(mTitleBar, topOffset);
        boardView.setDelListener();
        // The list is stored even when it is null or empty, in which case no column was added.
        boardView.setOriApps(list);
    }

    @Override
    public void showToast(String text) {
        SafeToast.showShortToast(this, text);
    }

    private void addColumn(List<Pair<Long, GroupAppBean>> items) {
        //init adapter
        ItemAdapter listAdapter = new ItemAdapter(items, R.layout.drag_sort_item, R.id.item, true);
        View header = View.inflate(this, R.layout.column_header, null);
        CommonListItem listItem = (CommonListItem) header.findViewById(R.id.common_list_item);
        IndexTextHolder indexTextHolder = listItem.getSmallTitleHolder();
        indexTextHolder.setTitleBackground(getResources().getColor(R.color.white));
        // Headers count from 1: the first column has columnIndex 0 and shows 0 + 1 = 1.
        indexTextHolder.setTitle(String.format(getString(R.string.ext_255), columnIndex + 1));
        boardView.addColumnList(listAdapter, header, false);
        columnIndex++;
    }

    @Override
    public void showTitle(String title) {
        // While a dialog is already showing, further calls neither stack a second dialog nor
        // change its title.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, title);
            loadingDialog.show();
        }
    }

    @Override
    public void showRetry() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Any open loading dialog is dismissed before the window goes away.
        showRetry();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish, including back outside edit mode, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

}
