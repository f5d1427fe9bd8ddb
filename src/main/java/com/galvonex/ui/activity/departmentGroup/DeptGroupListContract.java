/*
 * Declares the presenter and view roles for the department group list. The presenter adds only
 * loadData, and its other methods mirror the view so the loader can report results through it.
 */
package com.galvonex.ui.activity.departmentGroup;

import java.util.List;

public interface DeptGroupListContract {

    public interface DeptGroupListPresenter {
        void showToast(String msg);

        void loadData();

        void showItems(List<Object> list);

        void showLoading();

        void hideLoading();
    }

    public interface DeptGroupListView {
        void showToast(String msg);

        void showItems(List<Object> list);

        void showLoading();

        void hideLoading();
    }
}
