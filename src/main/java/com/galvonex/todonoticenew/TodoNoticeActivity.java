package com.galvonex.todonoticenew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.ScreenUtils;
import com.galvonex.module.todo.R;

public class TodoNoticeActivity extends SwipeBackActivity {
    TodoNoticeContainerFragment containerFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int bgColor = R.color.bg1;

        //设置contentview
        setContentView(R.layout.act_todo);

        //设置状态栏
        fullMyStatusBar(bgColor);

        // After a restore the fragment manager has already re-added the fragment, so adding a new
        // one here would stack two fragments in fl_fg.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fl_fg) instanceof TodoNoticeContainerFragment) {
            containerFragment = (TodoNoticeContainerFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fg);
            return;
        }

        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();

        TodoNoticeContainerFragment fragment = new TodoNoticeContainerFragment();
        // The fragment's initData reads its type, query type and title from these extras.
        fragment.setArguments(getIntent().getExtras());

        fragmentTrans.add(R.id.fl_fg, fragment);
        fragmentTrans.commit();

        containerFragment = fragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passing the result on lets the fragment see request code 10086 and skip its next
        // refresh.
        if (containerFragment != null) {
            containerFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void fullMyStatusBar(int color) {
        DisplayHelper.applyStatusBarColorWithMode(this, color, true);

        //让content高度减去statebar高度，达到不覆盖的目的
        ViewGroup rootView = findViewById(android.R.id.content);
        // This runs after setContentView, so child 0 is the inflated layout; if there is no child,
        // only the helper's colour is applied.
        View childView = rootView.getChildAt(0);
        if (childView != null) {
            ScreenUtils.setStatusBarColor(this, getResources().getColor(color), 0);
            ScreenUtils.fitStatusBar(childView);
            // 设置沉浸
            ScreenUtils.setImmersive(this, true);
        }
    }
}
