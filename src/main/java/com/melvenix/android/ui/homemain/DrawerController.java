/*
 * Hosts the inherited content inside a navigation drawer. setupContent finds the DrawerLayout and
 * NavigationView, searching rootView if setRootView was called first and the activity otherwise.
 * It then closes the drawer, refreshes the content each time the drawer opens, and applies the top
 * system window inset as the top margin of employeeCardImage. The lock mode set by
 * setDrawerLockEnabled decides whether openDrawer does anything.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.alnedex.im.R;

public class DrawerController extends AbstractMeView {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private View rootView;

    public DrawerController(Activity activity) {
        super(activity);
    }

    /**
     * Takes effect only if called before setupContent; returns this for chaining.
     */
    public DrawerController setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    private View findViewById(int id) {
        return rootView != null ? rootView.findViewById(id) : mActivity.findViewById(id);
    }

    @Override
    protected void setupContent(View parent) {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Starts closed, whatever state the layout was inflated with.
        drawerLayout.closeDrawer(navigationView);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                DrawerController.this.onDrawerOpened();
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) employeeCardImage.getLayoutParams();
                // The employee card's top margin equals the top system inset, so it sits below the
                // status area.
                layoutParams.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    /**
     * Refreshes on resume only while the drawer is open, with different flags from the open event.
     */
    public void onResume() {
        if (isOpened()) {
            refreshAll(false, false);
        }
    }

    public void onDrawerOpened() {
        refreshAll(true, false);
    }

    public void openDrawer() {
        if (null != drawerLayout && null != navigationView) {
            // When locked closed, open requests are ignored.
            if (drawerLayout.getDrawerLockMode(navigationView) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                return;
            }
            drawerLayout.openDrawer(navigationView);
        }
    }

    /**
     * Unlike openDrawer, this and the methods below have no null checks, so they must run after
     * setupContent.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(navigationView);
    }

    public boolean isOpened() {
        return drawerLayout.isDrawerOpen(navigationView);
    }

    public void setDrawerLockEnabled(boolean enabled) {
        if (enabled) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }
}
