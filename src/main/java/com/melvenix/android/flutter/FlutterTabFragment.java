/*
 * Fragment that shows a FlutterBoost page as a tab; each override only calls the superclass, so
 * view creation, resume and hide or show handling behave exactly as in FlutterBoostFragment.
 */
package com.melvenix.android.flutter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.idlefish.flutterboost.containers.FlutterBoostFragment;

public class FlutterTabFragment extends FlutterBoostFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
