package com.melvenix.android.foldablescreen.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.foldablescreen.fragment.FoldEmptyFragment;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;

/**
 * A screen of an unfolded phone: two panes side by side. Pages that a phone opens as screens of
 * their own open here as fragments, in the left pane or (by default) the right one; an empty right
 * pane shows a placeholder.
 */
public class BaseFoldActivity extends KDBaseFragmentActivity {

    public static final String EXTRA_EMPTY_DESCRIPTION = "FOLD_SCREEN_EMPTY_DESCRIPTION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fold_base);
    }

    /**
     * Opens the bean's fragment class with the bundle as its arguments. An added page (isAdd)
     * stacks on the pane and back returns to the one below; otherwise it replaces the pane.
     */
    public void addFragment(Bundle bundle, FoldJumpBean foldJumpBean) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.getFragmentFactory().instantiate(getClassLoader(), foldJumpBean.cls.getName());
        fragment.setArguments(bundle);
        String tag = foldJumpBean.tag != null ? foldJumpBean.tag : foldJumpBean.cls.getSimpleName();
        int pane = foldJumpBean.isLeft ? R.id.fold_left_layout : R.id.fold_child_layout;
        FragmentTransaction transaction = fm.beginTransaction();
        if (foldJumpBean.isAdd) {
            transaction.add(pane, fragment, tag).addToBackStack(tag);
        } else {
            transaction.replace(pane, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }

    public Fragment getRightFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fold_child_layout);
    }

    /**
     * Puts the fragment, or the placeholder with the given text when there is none, in the right
     * pane. With isStartSelf the pages stacked on the panes are dropped as well.
     */
    public void resetRightFragment(Fragment fragment, boolean isStartSelf, String emptyDescription) {
        FragmentManager fm = getSupportFragmentManager();
        if (isStartSelf && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (fragment == null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_EMPTY_DESCRIPTION, emptyDescription);
            fragment = FoldEmptyFragment.newInstance(bundle);
        }
        fm.beginTransaction().replace(R.id.fold_child_layout, fragment).commitAllowingStateLoss();
    }

    /** Back on a pane: the page on top goes; the right pane's last page leaves the placeholder. */
    public void popLeftOrRightFragment(String foldTag, boolean isLeft) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (!isLeft) {
            resetRightFragment(null, false, getString(R.string.nodata_temporary));
        }
    }

    /** Builds the page of a pane again, e.g. after the page's title bar moved between panes. */
    public void updateView(boolean isLeft) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(isLeft ? R.id.fold_left_layout : R.id.fold_child_layout);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment)
                    .commitAllowingStateLoss();
        }
    }
}
