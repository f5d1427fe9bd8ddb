/*
 * Uses a bare FrameLayout as content, creates the named fragment through the fragment manager's
 * factory, and adds it to that container on first creation.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.melvenix.android.base.BaseFragmentActivity;

/**
 * Hosts one fragment named by the "fragment_class" extra; the other extras become its arguments.
 */
public class FragmentContainerActivity extends BaseFragmentActivity {
    public static final String EXTRA_FRAGMENT_CLASS = "fragment_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The transaction finds its container by id, so the layout built in code needs one;
        // android.R.id.custom is used as that id.
        container.setId(android.R.id.custom);
        setContentView(container);
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (className == null) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), className);
            // Every extra is passed on as an argument, the class name extra included.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        }
    }
}
