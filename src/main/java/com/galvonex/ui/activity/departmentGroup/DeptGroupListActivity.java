/*
 * Screen that lists departments for department group chats in a RecyclerView. onCreate sets the
 * layout, builds the adapter and then starts loading. loadData creates a DeptGroupListBridge,
 * whose loader shows a loading dialog, fetches departments asynchronously and returns a mixed list
 * of titles, a button and department rows through showItems. The adapter shares the mItems list,
 * so showItems refills that same list in place and then notifies the adapter. The title bar's
 * right image opens a tips dialog.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.support.dialog.DialogFactory;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.melvenix.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import yzj.multitype.MultiTypeAdapter;

public class DeptGroupListActivity extends SwipeBackActivity implements DeptGroupListContract.DeptGroupListView {

    private DeptGroupListContract.DeptGroupListPresenter presenter;
    private RecyclerView mRecyclerView;
    private MultiTypeAdapter adapter;
    private ArrayList<Object> mItems;
    private int selectedPosition = -1;
    private V9LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView calls findViewById, and initView must build the
        // adapter before loadData can deliver items.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dept_group_list);
        initActionBar(this);
        initView();
        loadData();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.deptgroup));

        mTitleBar.setTitleRightImageVisible(true);
        mTitleBar.setTitleRightImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFactory.showDeptGroupTipsDialog(DeptGroupListActivity.this).show();
            }
        });
    }

    /**
     * Each call builds a new bridge and loader, and loading starts right away.
     */
    public void loadData() {
        presenter = new DeptGroupListBridge(this);
        presenter.loadData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mItems = new ArrayList<>();

        //头部/标题
        adapter = new MultiTypeAdapter(mItems);
        // Each item class maps to one binder, and each binder casts to its own model class. A list
        // entry of an unregistered class has no binder to render it.
        adapter.register(TitleItem.class, new TitleBinder());
        adapter.register(ButtonBean.class, new ButtonBeanBinder());
        adapter.register(DeptModel.class, new DeptBinder());
        adapter.register(DeptGroupModel.class, new DeptGroupBinder());

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showItems(List<Object> list) {
        // An empty or null result returns early, so the rows already shown stay on screen.
        if (list == null || list.size() == 0) {
            return;
        }
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        // Clears and refills the list the adapter was built with instead of replacing it, so the
        // adapter sees the new contents.
        mItems.clear();
        mItems.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        // Posted to the UI thread so it can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses any earlier dialog first, so at most one loading dialog is open at a
                // time.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                loadingDialog = DialogUtils.createLoadingDialog(
                        DeptGroupListActivity.this,
                        ResourceUtils.getStringById(R.string.loading_wait));
                loadingDialog.show();
            }
        });
    }

    @Override
    public void hideLoading() {
        // Not posted to the UI thread. The loader calls it from its main-thread observer.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showToast(String msg) {
        SafeToast.showShortToast(this, msg);
    }

}
