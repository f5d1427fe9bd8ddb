/*
 * Shows a placeholder view whose description text can come from the fragment arguments;
 * newInstance stores the given bundle as arguments and onViewCreated reads it after the layout is
 * inflated.
 */
package com.melvenix.android.foldablescreen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.alnedex.im.R;

public class FoldEmptyFragment extends KDBaseFragment {

    /**
     * The bundle may be null, in which case onViewCreated keeps the layout's default text.
     */
    public static FoldEmptyFragment newInstance(Bundle bundle) {
        FoldEmptyFragment fragment = new FoldEmptyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View emptyView = inflater.inflate(R.layout.act_fragment_empty_layout, container, false);
        return emptyView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView emptyDesTv = view.findViewById(R.id.empty_description);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key or an empty string also leaves the layout's own description text
            // unchanged.
            String description = bundle.getString("FOLD_SCREEN_EMPTY_DESCRIPTION");
            if (!TextUtils.isEmpty(description)) {
                emptyDesTv.setText(description);
            }
        }
    }
}
