/*
 * Hosts the workbench fragment alone in a full-screen container.
 */
package com.galvonex.ui.activity.app;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.melvenix.android.base.BaseFragmentActivity;

/**
 * The workbench on a screen of its own (the "cloudhub://workTable" route).
 */
public class WorkTableActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        // After recreation the fragment manager restores the fragment into the container with the
        // same id, so adding it again here would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.custom, new WorkBenchFragment()).commit();
        }
    }
}
