package com.melvenix.android.foldablescreen.activity;

import android.os.Bundle;

import com.melvenix.android.foldablescreen.model.FoldLoadModel;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.galvonex.im.chat.ui.ChatFragment;
import com.alnedex.im.R;

import java.lang.ref.WeakReference;

/**
 * The home screen of an unfolded phone: the message list on the left, the open chat (or the
 * placeholder) on the right. Only one stands at a time; getSelfAct() finds it.
 */
public class FoldHomeMainActivity extends BaseFoldActivity {

    private static WeakReference<FoldHomeMainActivity> self = new WeakReference<>(null);

    public static FoldHomeMainActivity getSelfAct() {
        return self.get();
    }

    public static void finishSelf() {
        FoldHomeMainActivity activity = getSelfAct();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = new WeakReference<>(this);
        FoldLoadModel.getFoldLoadModel(this).foldTag = FoldJumpUtils.FOLD_HOME_MAIN_TAG;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A subclass that sets a layout of its own has no panes to fill.
        if (savedInstanceState == null && findViewById(R.id.fold_left_layout) != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fold_left_layout, NewMsgFragment.newInstance(0))
                    .commitAllowingStateLoss();
            resetRightFragment(null, false, getString(R.string.nodata_temporary));
        }
    }

    /** Whether the right pane shows a chat. */
    public boolean isRightChatFragment() {
        return getRightFragment() instanceof ChatFragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (self.get() == this) {
            self.clear();
        }
    }
}
