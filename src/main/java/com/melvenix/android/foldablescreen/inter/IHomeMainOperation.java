/*
 * Declares the home-main actions callers can invoke: tab selection and lookup, unread display and
 * read-marking, opening and closing the navigation view, and access to the selected fragment, ads
 * and footer menu view.
 */
package com.melvenix.android.foldablescreen.inter;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @description HomeMain主工作台的操作和功能 API
 */
public interface IHomeMainOperation {

    void changeFocus();

    void showWorkBenchUnRead(boolean isShow);

    void changeEmailTab();

    String getCurrentFragmentTag();

    void selectTab(int index);

    TabMenuItem getMenuTypeInfo(int index);

    /**
     * Wrapped in a WeakReference so holders do not keep the fragment alive; get() may return null.
     */
    WeakReference<Fragment> getSelectedFragment();

    List<CommonAdList> getCommonAds();

    boolean isHasContactTab();

    void openNavigationView();

    void closeNavigationView();

    void markReadFromNotify(String tag);

    void markUDeskGroupAsRead(String orgId);

    View getMFooterGridMenu();

}
