/*
 * Inflates the about layout and, when its welcome item is tapped, opens RightChatFragment2 through
 * FoldJumpUtils with a bundle carrying a fold_test string.
 */
package com.melvenix.android.foldablescreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.SafeToast;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;

public class RightChatFragment extends KDBaseFragment {

    /**
     * Arguments are an empty bundle, so getArguments is non-null.
     */
    public static RightChatFragment newInstance() {
        RightChatFragment rightChatFragment = new RightChatFragment();
        Bundle bundle = new Bundle();
        rightChatFragment.setArguments(bundle);
        return rightChatFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        View clickView = view.findViewById(R.id.layout_about_welcome);
        clickView.setOnClickListener(v -> {
            SafeToast.showShortToast(getActivity(), "你点击了，跳转到第二屏幕");
            // The jump targets RightChatFragment2 under tag RightChatFragment2 with fold tag
            // homeMain, setLeft(false) and setAdd(true); the fold_test key put below is the one
            // RightChatFragment2 reads from its arguments.
            FoldJumpBean bean = new FoldJumpBean(RightChatFragment2.class, "RightChatFragment2")
                    .setFoldTag("homeMain")
                    .setLeft(false)
                    .setAdd(true);
            Bundle bundle = new Bundle();
            bundle.putString("fold_test", "测试参数");
            FoldJumpUtils.startAFoldActivity(RightChatFragment.this.getActivity(), bundle, bean);
        });
        return view;
    }
}
