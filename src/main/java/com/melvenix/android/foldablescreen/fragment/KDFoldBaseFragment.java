/*
 * Base class for second-level fragments that sets up a dark title bar and manages nested fragments
 * through one chosen FragmentManager. initActionBar must run with the inflated view before
 * getTitleBar returns anything but null. Every add, show and hide helper resolves its manager
 * through getFoldFragmentManager, so tags are looked up in the child manager when the host is a
 * BaseFoldActivity and in the activity's manager otherwise. All transactions use
 * commitAllowingStateLoss, so they run even after state is saved but may be lost if the activity
 * is recreated.
 */
package com.melvenix.android.foldablescreen.fragment;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.view2.TitleBar;
import com.alnedex.im.R;

import java.util.List;

/**
 * 二级fragment父类
 */

public class KDFoldBaseFragment extends KDBaseFragment {

    /**
     * Null until initActionBar finds a view with the titlebar id.
     */
    protected TitleBar mTitleBar;

    /**
     * Null until initTitleBar runs, then the nav_back string or a non-empty BUNDLE_TITLEBAR_TITLE
     * extra from the host activity's intent.
     */
    protected String prePageTitle = null;

    /**
     * 初始化ActionBar
     */
    protected void initActionBar(View view) {
        mTitleBar = view.findViewById(R.id.titlebar);
        // Layouts without a titlebar view skip setup, so initTitleBar never sees a null mTitleBar.
        if (mTitleBar != null) {
            initTitleBar();
        }
    }

    protected void initTitleBar() {
        mTitleBar.setBtnStyleDark(true);
        prePageTitle = getString(R.string.nav_back);
        if (getActivity() != null && getActivity().getIntent() != null) {
            String preName = getActivity().getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (!TextUtils.isEmpty(preName)) {
                prePageTitle = preName;
            }
        }
        // The left button and the title get empty text; prePageTitle is only stored in the field
        // here.
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        mTitleBar.setTopTitle("");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    public FragmentManager getFoldFragmentManager() {
        // Inside a BaseFoldActivity nested fragments live in this fragment's child manager;
        // elsewhere they go into the activity's manager.
        if (getActivity() instanceof BaseFoldActivity) {
            return getChildFragmentManager();
        }
        return getActivity().getSupportFragmentManager();
    }

    public Fragment getFragment(String tag) {
        FragmentManager fragmentManager = getFoldFragmentManager();
        return fragmentManager.findFragmentByTag(tag);
    }

    public void hideAllFragment() {
        FragmentManager fragmentManager = getFoldFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment f : fragments) {
            if (f != null) {
                transaction.hide(f);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    public void changeFragment(@IdRes int containerViewId, Fragment oldFragment, Fragment newFragment, String newFragmentTag) {
        // Passing the same instance twice does nothing, including when both are null.
        if (oldFragment == newFragment) {
            return;
        }
        FragmentManager fragmentManager = getFoldFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldFragment != null) {
            if (oldFragment.isAdded()) {
                transaction.hide(oldFragment);
            }
        }

        if (newFragment != null) {
            // An already added fragment is only shown again, keeping its view; otherwise it is
            // added under the tag so getFragment can find it later.
            if (newFragment.isAdded()) {
                transaction.show(newFragment);
            } else {
                transaction.add(containerViewId, newFragment, newFragmentTag);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加并显示fragment
     *
     * @param containerViewId id
     * @param fragment        fragment
     * @param tag             fragment tag
     */
    public void addFragment(@IdRes int containerViewId, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        //避免重复添加
        Fragment addrdFagment = getFragment(tag);
        if (addrdFagment != null) {
            return;
        }
        FragmentManager fragmentManager = getFoldFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 添加并隐藏
     */
    public void addFragmentThenHide(@IdRes int containerViewId, Fragment fragment, String tag) {
        if (fragment == null) {
            return;
        }
        //避免重复添加
        Fragment addrdFagment = getFragment(tag);
        if (addrdFagment != null) {
            return;
        }
        FragmentManager fragmentManager = getFoldFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, fragment, tag);
        // Add and hide share one transaction, so the fragment is attached without ever being
        // shown.
        transaction.hide(fragment);
        transaction.commitAllowingStateLoss();
    }
}
