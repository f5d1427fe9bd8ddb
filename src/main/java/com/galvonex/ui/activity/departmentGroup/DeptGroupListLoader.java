/*
 * Fetches the department list from the server and turns it into rows for the list screen.
 * loadDeptGroups shows loading, runs the request and handles the result on the main thread, where
 * it hides loading and either shows an error toast or calls buildItems. buildItems adds a title
 * and, where needed, a confirm button among the departments and passes the result to showItems.
 */
package com.galvonex.ui.activity.departmentGroup;

import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.domain.OrgGroupInfo;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListDeptsRequest;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门群列表数据加载类
 */

public class DeptGroupListLoader {
    private DeptGroupListContract.DeptGroupListPresenter view;

    public DeptGroupListLoader(DeptGroupListContract.DeptGroupListPresenter view) {
        this.view = view;
    }

    public void loadDeptGroups() {
        // Shown before the request. Each response path below hides it first.
        view.showLoading();
        //网络调用
        GetListDeptsRequest r = new GetListDeptsRequest(null);
        NetManager.getInstance().executeRx(r)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetListDeptsRequest.Result>>() {
                    @Override
                    public void accept(Response<GetListDeptsRequest.Result> response) throws Exception {
                        view.hideLoading();
                        // A null response is reported as "no data" rather than as an error.
                        if (response == null) {
                            view.showToast(ResourceUtils.getStringById(R.string.no_data));
                            return;
                        }
                        if (response.isSuccess() && response.getResult() != null) {
                            buildItems(response.getResult().orgGroups);
                        } else {
                            // Reached when the request failed or succeeded without a result, and
                            // the server's error message is shown.
                            view.showToast(response.getError().getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 列表构造
     * @param list
     */
    private void buildItems(List<OrgGroupInfo> list) {
        // An empty list shows a toast and calls no showItems, so the screen keeps its previous
        // rows.
        if (list == null || list.size() == 0) {
            view.showToast(ResourceUtils.getStringById(R.string.no_deptment_data));
            return;
        }
        List<Object> items = new ArrayList<>();
        boolean isDivide = false;
        for (int i = 0; i < list.size(); i++) {
            //根据第一项是否已建群选择标题
            if (i == 0) {
                // A first department without a group id selects the "choose department" title and
                // starts the divide state. A first department with an id selects the "already
                // created" title, and no button is ever added.
                if (TextUtils.isEmpty(list.get(0).getGroupId())) {
                    items.add(new TitleItem(ResourceUtils.getStringById(R.string.choose_deptment_create_group)));
                    isDivide = true;
                } else {
                    items.add(new TitleItem(ResourceUtils.getStringById(R.string.has_create_deptment_group)));
                }
            }
            //未建群的部门之后、第一个已建群的部门之前添加按钮
            if (isDivide && !TextUtils.isEmpty(list.get(i).getGroupId())) {
                items.add(new ButtonBean(ResourceUtils.getStringById(R.string.sure)));
                isDivide = false;
            }
            items.add(list.get(i));
        }
        view.showItems(items);
    }
}
