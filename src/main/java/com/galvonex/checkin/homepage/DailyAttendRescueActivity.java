/*
 * Screen for the check-in exception rescue centre. It sets a transparent status bar, wraps a
 * RescueAttendController in a SignOfflineListener and asks it to load the failed check-in list.
 * Upload clicks and the delete dialog are handed to that listener, and HomePageEvent posts are
 * forwarded to it on the main thread while the activity is registered with EventBus between
 * onCreate and onDestroy.
 */
package com.galvonex.checkin.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.homepage.view.RescueAttendController;
import com.galvonex.checkin.utils.SignOfflineUtils;
import com.galvonex.utils.StatusBarConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打卡异常解救中心
 */

public class DailyAttendRescueActivity extends SwipeBackActivity {

    /**
     * Created in initView, so any method that uses it must run after onCreate has reached
     * initView.
     */
    private SignOfflineListener mPresenter;

    /**
     * 启动异常解救中心
     * @param context 调用的上下文环境
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DailyAttendRescueActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_attend_rescue);
        StatusBarConfig config = new StatusBarConfig();
        config.setNavigationBarMode(1);
        config.setStatusBarColor(Color.TRANSPARENT);
        config.setStatusBarDark(true);
        config.apply(this);

        initActionBar(this);

        initView();
        // Registered after mPresenter exists, so an event delivered at once already has a listener
        // to forward to.
        EventBus.getDefault().register(this);

        applyWindowInsets();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event reaches the activity while it is torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initView() {

        RescueAttendController controller = new RescueAttendController(this);
        mPresenter = new SignOfflineListener(controller);
    }

    private void loadData() {
        mPresenter.initRescueView();    // 加载异常打卡列表
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.mobile_checkin_exception);
        mTitleBar.setTopTextColor(R.color.black);
    }

    private void applyWindowInsets() {
        // 增加state bar余量
        ViewCompat.setOnApplyWindowInsetsListener(mTitleBar, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Adds the status bar height as the title bar's top margin; the cast needs the
                // title bar to sit in a RelativeLayout. Insets are returned unconsumed so other
                // views still receive them.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
                lp.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
    }

    /**
     * Has the signature an XML onClick handler needs and only forwards to the listener.
     */
    public void uploadAllFailedAttend(View view) {
        mPresenter.uploadAllFailedAttend(view);
    }

    public void showRescueDialog(DASignOfflineData entity) {
        SignOfflineUtils.showDeleteDialog(this, entity, mPresenter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyRescueAttendUpload(HomePageEvent event) {
        // A null event is ignored.
        if (null != event) {
            mPresenter.notifyRescueAttendUpload(event);
        }
    }
}
