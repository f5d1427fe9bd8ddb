/*
 * Reads an optional fold_test string from its arguments, toasts it and shows it in the about
 * layout's welcome item; tapping that item jumps to RightChatFragment with setAdd(false), a null
 * tag and no bundle.
 */
package com.melvenix.android.foldablescreen.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.SafeToast;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;

/**
 * @description 二级fragment测试
 */
public class RightChatFragment2 extends KDBaseFragment {

    public static RightChatFragment2 newInstance() {
        RightChatFragment2 rightChatFragment2 = new RightChatFragment2();
        Bundle bundle = new Bundle();
        rightChatFragment2.setArguments(bundle);
        return rightChatFragment2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        Bundle bundle = getArguments();
        // Stays empty when there are no arguments or no fold_test key, so the item text below
        // still gets the suffix.
        String valueStr = "";
        if (bundle != null) {
            valueStr = bundle.getString("fold_test", "");
            // A toast appears only when a bundle exists; with a null bundle nothing is toasted.
            if (TextUtils.isEmpty(valueStr)) {
                SafeToast.showShortToast(getActivity(), "无入参");
            } else {
                SafeToast.showShortToast(getActivity(), "入参 = " + valueStr);
            }
        }
        CommonListItem commonListItem = view.findViewById(R.id.layout_about_welcome);
        // Example: a fold_test of abc gives the text abc followed by the fixed suffix; an empty
        // value shows the suffix alone.
        commonListItem.getSingleHolder().setText(valueStr + "a个");

        // The same view as commonListItem above, looked up again to attach the click listener.
        View clickView = view.findViewById(R.id.layout_about_welcome);
        clickView.setOnClickListener(v -> {
            SafeToast.showShortToast(getActivity(), "加载第一屏幕");
            FoldJumpBean bean = new FoldJumpBean(RightChatFragment.class, null)
                    .setFoldTag("homeMain")
                    .setLeft(false)
                    .setAdd(false);
            FoldJumpUtils.startAFoldActivity(getActivity(), null, bean);
        });
        return view;
    }

}
