/*
 * Sorts and deletes a chat group's apps in a four-column RecyclerView grid, where items are
 * reordered by long-press drag through an ItemTouchHelper. The activity passes itself to an
 * AppPanelPresenter built from the intent and implements the SearchContract.SearchPresenter
 * callbacks. The DragAdapter holds edit mode, the original items and the change check. The right
 * title button enters edit mode or saves. Back leaves edit mode, prompting before discarding
 * changes, or finishes with RESULT_OK. Any loading dialog still open is dismissed in onDestroy.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.V9LoadingDialog;
import com.alnedex.im.R;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.ui.adapter.DragAdapter;
import com.galvonex.ui.contract.SearchContract;
import com.galvonex.ui.presenter.AppPanelPresenter;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.ItemDragHelperCallback;

import java.util.List;

public class ChatAppSortActivityCompat extends SwipeBackActivity implements SearchContract.SearchPresenter {

    /**
     * Holds the AppPanelPresenter from initPresenter, replaced by any object later passed to
     * onResult or setPresenter.
     */
    private SearchContract.SearchView presenter;
    private DragAdapter adapter;
    private RecyclerView recyclerView;
    private V9LoadingDialog loadingDialog = null;

    @Override
    public void onResult(SearchContract.SearchView o) {
        setPresenter(o);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chat_app_sort_compat);
        initActionBar(this);
        initView();
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.ext_252);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.edit));

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEditMode()) {//save
                    saveSort();
                } else {
                    mTitleBar.setRightBtnText(ResourceUtils.getStringById(R.string.done));
                    adapter.setEditMode(true);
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

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public void handleBack() {
        if (adapter.isEditMode()) {
            // With unsaved changes, confirming the dialog leaves edit mode and puts the adapter's
            // original items back; without changes edit mode simply ends, and outside edit mode
            // the screen closes.
            if (adapter.hasOrderChanged()) {
                DialogUtils.createDialogWithTwoTexts(this, null, getString(R.string.ext_249), getString(R.string.ext_250), null,
                        getString(R.string.ext_251), new MyDialogBase.ButtonClickListener() {
                            @Override
                            public void onBtnClick(View v) {
                                showEmpty();
                                adapter.restoreOriginalItems();
                            }
                        }).show();
            } else {
                showEmpty();
            }
        } else {
            this.finish();
        }
    }

    private void saveSort() {

        // The deleted-app ids must pass validateKeyword before anything is saved; if the order is
        // unchanged, only edit mode ends.
        if (presenter.validateKeyword(adapter.getDelGroupAppFIDs())) {
            if (adapter.hasOrderChanged()) {
                presenter.showResults(adapter.getSortGroupAppFIDs(), adapter.getItems());
            } else {
                showEmpty();
            }
        }
    }

    @Override
    public void showLoading() {
        // The loading hook is used to snapshot the adapter's current items as the originals.
        adapter.saveOriginalItems();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        // Four items per row, so 10 apps fill rows of 4, 4 and 2.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        // Long-press starts a drag; the other drag and move handling comes from
        // ItemDragHelperCallback.
        ItemTouchHelper.Callback callback = new ItemDragHelperCallback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }
        };
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        // The adapter starts without data; showList supplies the apps later.
        adapter = new DragAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    private void initPresenter() {
        presenter = new AppPanelPresenter(this);
        presenter.setIntent(getIntent());
        presenter.start();
    }

    @Override
    public void showList(List<GroupAppBean> list) {

        // The new list is stored as the originals, then a full notifyDataSetChanged redraws the
        // grid.
        adapter.setOriApps(list);
        adapter.notifyDataSetChanged();
    }

    public void setPresenter(SearchContract.SearchView searchView) {
        this.presenter = searchView;
    }

    @Override
    public void showToast(String text) {
        SafeToast.showShortToast(this, text);
    }

    @Override
    public void hideLoading() {
        // Returns early while the adapter has not been created.
        if (adapter == null) return;
        if (adapter.hasOrderChanged()) {
            //do save action
            presenter.showResults(adapter.getSortGroupAppFIDs(),
                    adapter.getItems());
        }
    }

    @Override
    public void showTitle(String title) {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this, title);
            loadingDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reuses showRetry to dismiss any loading dialog still open when the activity goes away.
        showRetry();
    }

    @Override
    public void showRetry() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showEmpty() {
        mTitleBar.setRightBtnText(R.string.edit);
        adapter.setEditMode(false);
    }

    @Override
    public void finish() {
        // Every exit reports RESULT_OK, whether or not anything was saved.
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * Public way into edit mode, doing the same as the right button's first tap.
     */
    public void enterEditMode() {
        mTitleBar.setRightBtnText(R.string.done);
        adapter.setEditMode(true);
    }

}
