/*
 * Presenter for the department group list. It forwards loadData to a DeptGroupListLoader, and it
 * relays that loader's toast, loading and item callbacks unchanged to the view.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

/**
 * 部门群列表显示类 与view的交互层
 */
public class DeptGroupListBridge implements DeptGroupListContract.DeptGroupListPresenter {

    private DeptGroupListContract.DeptGroupListView view;
    private DeptGroupListLoader loader;

    public DeptGroupListBridge(DeptGroupListContract.DeptGroupListView view) {
        this.view = view;
        // The loader receives this bridge as its callback target, so the view is only reached
        // through this class.
        loader = new DeptGroupListLoader(this);
    }

    @Override
    public void showToast(String msg) {
        view.showToast(msg);
    }

    @Override
    public void loadData() {
        loader.loadDeptGroups();
    }

    @Override
    public void showItems(List<Object> list) {
        view.showItems(list);
    }

    @Override
    public void showLoading() {
        view.showLoading();
    }

    @Override
    public void hideLoading() {
        view.hideLoading();
    }
}
