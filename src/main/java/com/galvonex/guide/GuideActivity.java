/*
 * Runs the first-start guide: five swipeable pages whose background, title, indicator, skip button
 * and final welcome panel all follow one GuideTouchHelper. Pages are wired only after the helper
 * has measured the touch view, which then drives the parts through its scroll listener. Reaching
 * the end by the next button, the skip button or the end of the background animation fades the
 * content out, locks touch and starts the welcome panel; its buttons either leave for login (or
 * just close when operator buttons are hidden) or reset everything to page 0.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.activity.FunctionWizardActivity;
import com.galvonex.update.mtp.UpdateChecker;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.melvenix.android.config.AppConfig;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.startup.AppInitializer;
import com.galvonex.utils.StatusBarConfig;

/**
 * 用户引导页
 */
public class GuideActivity extends MelveNixFragmentActivity {

    private static final String TAG = "GuideActivity";

    GuideTextSwitcher titleView;
    GuideAnimationPage backgroundView;
    GuideFinalPage welcomeView;
    GuideSkipButton skipView;
    GuideIndicator pageIndicator;
    RelativeLayout contentLayout;
    GuideTouchHelper touchHelper;

    boolean hideOperatorButton;

    /**
     * 启动引导页
     *
     * @param context        context
     * @param hideOperatorBt 是否隐藏运营按钮
     * @param finishCaller   是否需要关闭当前页面
     */
    public static void launch(Context context, boolean hideOperatorBt, boolean finishCaller) {
        AppConfig.isMixed();
        Intent intent = new Intent(context, FunctionWizardActivity.class);
        intent.putExtra("Hide_Operator_Btn", hideOperatorBt);
        // Only an activity context can start the screen in its own task and optionally be
        // finished; any other context needs FLAG_ACTIVITY_NEW_TASK, and finishCaller is then
        // ignored.
        if (context instanceof Activity) {
            context.startActivity(intent);
            if (finishCaller) {
                ((Activity) context).finish();
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private ImageView topImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_guide);
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarMode(1);
        statusBarConfig.apply(this);
        // Defaults to false, so the start-page event is reported unless the caller asks to hide
        // the operator button.
        hideOperatorButton = getIntent().getBooleanExtra("Hide_Operator_Btn", false);
        if (!hideOperatorButton) {
            TrackUtils.reportEvent("app_startuppage_show");
        }
        contentLayout = findViewById(R.id.act_guide_page);
        topImage = findViewById(R.id.act_guide_iv_top);
        // 绑定底部背景图
        backgroundView = new GuideAnimationPage(this);
        // 绑定切换标题
        titleView = new GuideTextSwitcher(this);
        // 绑定欢迎界面
        welcomeView = new GuideFinalPage(this);
        // 绑定指示器
        pageIndicator = new GuideIndicator(this);
        // 绑定跳过按钮
        skipView = new GuideSkipButton(this);
        // 绑定触摸
        touchHelper = new GuideTouchHelper(findViewById(R.id.act_main_touch), new GuideTouchHelper.SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                // Called once, after the touch view has been laid out, so the widths are real; all
                // page wiring in setupPages waits for this.
                backgroundView.setWidth(width);
                titleView.setWidth(width);
                welcomeView.setScreenHeight(height);
                GuideActivity.this.setupPages();
            }
        });
        skipView.setSkipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut();
            }
        });
        findViewById(R.id.act_guide_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // scrollToNext returns false only on the last page (index 4 of 5), where the next
                // button instead marks the last indicator and fades out.
                if (!touchHelper.scrollToNext()) {
                    pageIndicator.selectIndicator(4);
                    fadeOut();
                }
            }
        });
        AppInitializer.init();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Runs on every focus gain, so the dog animation is re-armed and the bar modes
            // reapplied each time the window comes back.
            backgroundView.armDogAnimation();
            StatusBarConfig statusBarConfig = new StatusBarConfig();
            statusBarConfig.setNavigationBarMode(1);
            statusBarConfig.setStatusBarMode(1);
            statusBarConfig.apply(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued helper messages so no listener runs after the activity is gone.
        this.touchHelper.destroy();
    }

    /**
     * Shared by the background animation callbacks: an Animator that is cancelled still calls
     * onAnimationEnd afterwards, and this flag keeps that end from triggering fadeOut.
     */
    boolean animationCancelled = false;

    private void setupPages() {
        // Starts on the first indicator and attaches every part to the same helper before its
        // scroll listener is registered.
        pageIndicator.selectIndicator(0);
        pageIndicator.attachTouchHelper(this.touchHelper);
        titleView.attachTouchHelper(touchHelper);
        backgroundView.attachTouchHelper(touchHelper);
        backgroundView.buildPages(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!animationCancelled) {
                    fadeOut();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animationCancelled = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animationCancelled = false;
            }
        });
        welcomeView.attachTouchHelper(touchHelper);
        welcomeView.setOpenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With operator buttons hidden the panel only closes the guide; otherwise it
                // tracks the tap, checks for an update and opens login showing the phone login
                // fragment.
                if (hideOperatorButton) {
                    finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    TrackUtils.traceEvent("app_stare_click", "登录");
                    TrackUtils.reportEvent("reg_login_intro");
                    UpdateChecker update = new UpdateChecker(GuideActivity.this);
                    update.checkUpdate(false, false);

                    Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                    intent.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                    startActivity(intent);
                    finish(R.anim.fade_in, R.anim.fade_out);
                }

            }
        });
        welcomeView.setAgainClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes fadeOut: fades the content back, returns to page 0 and re-enables the
                // touch that fadeOut disabled, then resets each part.
                welcomeView.close();
                fadeIn();
                touchHelper.setSelectedPosition(0);
                touchHelper.setTouchEnabled(true);
                titleView.reset();
                backgroundView.reset();
                pageIndicator.reset();
                skipView.reset();
            }
        });
        // Five pages gives positions 0 to 4; attach comes last so no touch is handled before the
        // listeners and page count are in place.
        this.touchHelper.setPageSize(5).addScrollListener(new GuideTouchHelper.ScrollListener() {
                    @Override
                    public void onScroll(int selectedPosition, float offset) {
                        // Any position before the last deactivates the parts, undoing the
                        // activation fadeOut applies.
                        if (selectedPosition < 4) {
                            backgroundView.setActive(false);
                            titleView.setActive(false);
                            welcomeView.setActive(false);
                            skipView.setActive(false);
                        }
                    }
                }).
                attach();
    }

    private void fadeIn() {
        // The top image fades slightly faster than the content (233 ms against 250 ms).
        ObjectAnimator alphaContent = ObjectAnimator.ofFloat(contentLayout, "alpha", 0, 1).setDuration(250);
        ObjectAnimator alphaImage = ObjectAnimator.ofFloat(topImage, "alpha", 0, 1).setDuration(233);
        alphaContent.start();
        alphaImage.start();
    }

    private void fadeOut() {
        ObjectAnimator alphaContent = ObjectAnimator.ofFloat(contentLayout, "alpha", 1, 0).setDuration(250);
        // Touch is locked as soon as the fade starts; when it ends, the parts are activated and
        // the helper is parked on the last page via resetPosition, so scrollToNext then returns
        // false.
        alphaContent.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                backgroundView.setActive(true);
                titleView.setActive(true);
                welcomeView.setActive(true);
                skipView.setActive(true);
                touchHelper.setTouchEnabled(false);
                touchHelper.resetPosition();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                touchHelper.setTouchEnabled(false);
            }
        });
        ObjectAnimator alphaImage = ObjectAnimator.ofFloat(topImage, "alpha", 1, 0).setDuration(233);
        alphaContent.start();
        alphaImage.start();
        // The welcome panel starts alongside the fade rather than after it.
        welcomeView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
