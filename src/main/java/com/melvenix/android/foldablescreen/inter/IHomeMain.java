/*
 * Combines the lifecycle and operation interfaces into one home-main contract and supplies a
 * shared do-nothing instance, homeMain, whose methods ignore their input and return neutral
 * values.
 */
package com.melvenix.android.foldablescreen.inter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.dornemex.eas.eclite.model.CommonAdList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description HomeMain 的生命周期与操作接口的统一入口
 */
public interface IHomeMain extends IHomeMainLifeCycle, IHomeMainOperation {

    /**
     * 虚拟 实现类
     */
    IHomeMain homeMain = new IHomeMain() {

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public boolean moveTaskToBack() {
            // Both boolean hooks of this instance return false.
            return false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void changeFocus() {
        }

        @Override
        public void showWorkBenchUnRead(boolean isShow) {
        }

        @Override
        public void changeEmailTab() {
        }

        @Override
        public String getCurrentFragmentTag() {
            // An empty string, not null, for the current tag.
            return "";
        }

        @Override
        public void selectTab(int index) {
        }

        @Override
        public TabMenuItem getMenuTypeInfo(int index) {
            // A fresh TabMenuItem on every call, for any index, so callers never get null here.
            return new TabMenuItem();
        }

        @Override
        public WeakReference<Fragment> getSelectedFragment() {
            // Returns null rather than an empty WeakReference, so callers must null-check before
            // calling get().
            return null;
        }

        @Override
        public List<CommonAdList> getCommonAds() {
            // A new empty list on each call.
            return new ArrayList<>();
        }

        @Override
        public boolean isHasContactTab() {
            return false;
        }

        @Override
        public void openNavigationView() {
        }

        @Override
        public void closeNavigationView() {
        }

        @Override
        public void markReadFromNotify(String tag) {
        }

        @Override
        public void markUDeskGroupAsRead(String groupID) {
        }

        @Override
        public View getMFooterGridMenu() {
            // Null, so callers must check before using the footer view.
            return null;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return false;
        }
    };

}
