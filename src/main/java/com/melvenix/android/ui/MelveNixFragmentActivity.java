package com.melvenix.android.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.view2.TitleBar;
import com.alnedex.im.R;

/**
 * Base of the app's screens with a title bar: looks up the layout's title bar, gives it a back
 * button that closes the screen, colours the status bar and keeps the screen in portrait unless the
 * screen chooses its orientation itself.
 */
public class MelveNixFragmentActivity extends KDBaseFragmentActivity {

    protected TitleBar mTitleBar;
    /** The back label: the caller's BUNDLE_TITLEBAR_TITLE, else nav_back. */
    protected String prePageTitle = null;

    private boolean customizeOrientation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!customizeOrientation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A screen that sets its own orientation calls this with true before super.onCreate.
     */
    public void setCustomizeOrientation(boolean customizeOrientation) {
        this.customizeOrientation = customizeOrientation;
    }

    /**
     * Finds the title bar (R.id.titlebar) in the activity's layout and sets it up.
     */
    protected void initActionBar(Activity activity) {
        mTitleBar = activity.findViewById(R.id.titlebar);
        if (mTitleBar != null) {
            initTitleBar();
        }
    }

    /**
     * The default title bar: dark back button, labelled with the caller's BUNDLE_TITLEBAR_TITLE
     * extra where it gives one, which closes the screen.
     */
    protected void initTitleBar() {
        mTitleBar.setBtnStyleDark(true);
        String backTitle = getIntent() == null ? null : getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
        prePageTitle = TextUtils.isEmpty(backTitle) ? getString(R.string.nav_back) : backTitle;
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark,
                TextUtils.isEmpty(backTitle) ? "" : backTitle);
        mTitleBar.setTopTitle("");
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    protected void fullMyStatusBar() {
        fullMyStatusBar(R.color.bg1);
    }

    /**
     * The status bar in the given colour resource with dark icons; the content stays below it.
     */
    protected void fullMyStatusBar(int colorRes) {
        DisplayHelper.applyStatusBarColorWithMode(this, colorRes, true);
        ViewGroup content = findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(true);
        }
    }
}
