/*
 * Shows a two-column grid of service desk entries fetched through CustomServiceModel and lets the
 * user phone one of an entry's assignees. onCreateView sets up the title bar, then the grid and
 * adapter, then starts the load. The load's callback fills the adapter that initView created, so
 * initView must run first. Tapping an entry turns its assignees into "name:phone" strings for
 * UserCallDialog, and the string the user picks is parsed back into a number to dial.
 */
package com.galvonex.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CustomServiceRequest;
import com.galvonex.ui.adapter.CustomServiceAdapter;
import com.galvonex.ui.model.CustomServiceModel;
import com.galvonex.ui.view.GridSpaceItemDecoration;
import com.galvonex.userdetail.ui.UserCallDialog;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceFragment extends KDBaseFragment {

    private TitleBar mTitleBar;
    private RecyclerView recyclerView;

    private CustomServiceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container because the fragment
        // framework attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fag_custom_service, container, false);
        initTitleBar(rootView);
        initView(rootView);
        // Must follow initView, because the success callback writes into the adapter field, which
        // is still null before initView runs.
        loadServiceDesk();
        return rootView;
    }

    protected void initTitleBar(View view) {
        mTitleBar = (TitleBar) view.findViewById(R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);
        // Empty text leaves only the back icon in the left button.
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle(R.string.my_custom_service);
        mTitleBar.setTopLeftClickListener(v -> onTitleBackClick(v));
    }

    private void onTitleBackClick(View v) {
        // Back closes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycleview);
        adapter = new CustomServiceAdapter();

        // The first argument, 2, matches the layout manager's span count below. The two spacings
        // are given in dp and converted to pixels for the screen density.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(2
                , CommonUtils.dip2px(getActivity(), 30)
                , CommonUtils.dip2px(getActivity(), 20)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The lambda's adapter parameter shadows the field; the handler reads items through
        // this.adapter.
        adapter.setOnItemClickListener((adapter, it, position) -> onServiceItemClick(adapter, it, position));
    }

    private void onServiceItemClick(BaseQuickAdapter adapter, View view, int position) {
        CustomServiceRequest.CustomService item = (CustomServiceRequest.CustomService) this.adapter.getItem(position);
        List<CustomServiceRequest.CustomService.Assignee> assignees = item.getAssigneeList();

        List<String> assigneesStr = new ArrayList<>();
        // Assignees with a null or empty phone are left out, so the dialog list can be empty. For
        // example, name "Desk" with tel "123" becomes "Desk:123".
        for (CustomServiceRequest.CustomService.Assignee assignee : assignees) {
            String name = assignee.getName();
            String phone = assignee.getTel();
            if (!TextUtils.isEmpty(phone)) {
                assigneesStr.add(String.format("%s:%s", name, phone));
            }
        }

        // Any exception thrown while building or showing the dialog is only printed, so the tap
        // does nothing instead of crashing.
        try {
            UserCallDialog.newInstance()
                    .setStrItemClickListener(assignee -> onAssigneeChosen(assignee))
                    .setSource(assigneesStr)
                    .show(getActivity().getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onAssigneeChosen(String s) {
        // Entries come from onServiceItemClick as "name:phone"; the phone is taken from the field
        // after the last colon.
        if (s.contains(":")) {
            // Using the last colon keeps names that contain colons intact: "A:B:123" gives "123".
            // A trailing colon yields an empty string, which is not dialled.
            int sep = s.lastIndexOf(':');
            if (sep >= 0) {
                String assign = s.substring(sep + 1);
                if (!TextUtils.isEmpty(assign)) {
                    com.dornemex.eas.eclite.commons.CommonUtils.dialPhone(getActivity(), assign);
                }
            }
        }
    }

    private void loadServiceDesk() {
        // LoadingDialogHelper is a shared singleton, so a loading dialog that is already showing
        // is reused instead of a second one being opened.
        if (!LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().showLoadingWithFlags(getContext(), "", true, true);
        }

        CustomServiceModel model = new CustomServiceModel();
        model.loadCustomServices(new Response.ResponseCallback<List<CustomServiceRequest.CustomService>>() {
            @Override
            protected void onSuccess(List<CustomServiceRequest.CustomService> customServices) {
                // The fetched list replaces the whole previous grid content.
                adapter.replaceData(customServices);

                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
            }

            @Override
            protected void onFail(NetworkException ne) {
                Logger2.debug("loadServiceDesk#response onFail:" + ne.toString());
                // A failure is only logged and the loading dialog closed, so the grid keeps
                // whatever it showed before.
                if (LoadingDialogHelper.getInstance().isShowing()) {
                    LoadingDialogHelper.getInstance().dismissLoading();
                }
            }
        });
    }
}
