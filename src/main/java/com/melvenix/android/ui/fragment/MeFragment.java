/*
 * Shows the personal screen by inflating its layout and handing the work to two controllers built
 * in onViewCreated: one is constructed with the activity and a false flag and then started with
 * onCreate, and the other binds to the inflated views. Later events are forwarded to them, so
 * onHiddenChanged, onDestroyView and onActivityResult rely on onViewCreated having already run and
 * set both fields.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.homemain.DesktopLoginStatusController;
import com.melvenix.android.ui.homemain.HomeDefaultController;
import com.alnedex.im.R;

/**
 * 「我」界面
 */
public class MeFragment extends KDBaseFragment {

    private DesktopLoginStatusController mePresenter;
    private HomeDefaultController headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mePresenter = new DesktopLoginStatusController(getActivity(), false);
        mePresenter.onCreate();
        headerView = new HomeDefaultController(getActivity());
        // getView() here returns the view produced by onCreateView, because onViewCreated runs
        // after it returns.
        headerView.bindViews(getView());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible refreshes the header. Hiding the fragment forwards nothing.
        if (!hidden){
            headerView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView.onDestroy();
        mePresenter.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        headerView.onActivityResult(requestCode, resultCode, data);
        mePresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getScreenName() {
        return AppConfig3.PAGE_PERSONAL_SETTINGS;
    }
}
