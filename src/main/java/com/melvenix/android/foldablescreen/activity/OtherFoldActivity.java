package com.melvenix.android.foldablescreen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.foldablescreen.model.FoldLoadModel;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;

/**
 * A two-pane screen of its own, for a page that an unfolded phone opens on the left: the page goes
 * in the left pane and the right pane waits empty for what the page opens.
 */
public class OtherFoldActivity extends BaseFoldActivity {

    private static final String EXTRA_JUMP_BEAN = "fold_jump_bean";
    private static final String EXTRA_BUNDLE = "fold_bundle";

    /** Whether such a screen is open. */
    public static boolean inited = false;

    public static void start(Activity activity, FoldJumpBean foldJumpBean, Bundle bundle) {
        Intent intent = new Intent(activity, OtherFoldActivity.class);
        intent.putExtra(EXTRA_JUMP_BEAN, foldJumpBean);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inited = true;
        FoldJumpBean foldJumpBean = (FoldJumpBean) getIntent().getSerializableExtra(EXTRA_JUMP_BEAN);
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
        FoldLoadModel model = FoldLoadModel.getFoldLoadModel(this);
        model.foldJumpBean = foldJumpBean;
        model.bundle = bundle;
        if (foldJumpBean != null) {
            model.foldTag = foldJumpBean.foldTag;
        }
        if (savedInstanceState == null) {
            if (foldJumpBean != null) {
                addFragment(bundle, foldJumpBean);
            }
            resetRightFragment(null, false, getString(R.string.nodata_temporary));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inited = false;
    }
}
