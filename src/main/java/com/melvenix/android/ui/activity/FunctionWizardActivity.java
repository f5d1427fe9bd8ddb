/*
 * Runs a looping onboarding carousel whose pages (image, title, tip) come from static resource
 * tables copied into three parallel arrays when the activity is created. A Handler that holds the
 * activity weakly moves to the next page every three seconds. onTouch pauses that timer while a
 * finger is down, turns horizontal drags of more than 40 pixels into previous or next moves, and
 * restarts the timer when the gesture ends. Depending on an intent flag, the buttons lead either
 * to login, or to a single button that opens login when no user name is stored and otherwise
 * closes the wizard.
 */
package com.melvenix.android.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.view.MotionEventCompat;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view2.NaviIndicatorView;
import com.melvenix.android.update.UpdateChecker;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.alnedex.im.R;
import com.galvonex.account.login.activity.ECRegisterRealActivity;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.startup.AppInitializer;
import com.galvonex.utils.AnalyticsUtils;

import java.lang.ref.WeakReference;

public class FunctionWizardActivity extends SwipeBackActivity implements View.OnTouchListener {

    /**
     * Index of the page on screen, shared with WizardHandler; every update wraps it modulo the
     * page count, so it stays in 0..length-1.
     */
    int position = 0;

    /**
     * Resource ids for one page: the drawable, the title string and the tip string.
     */
    static class GuideItem {
        int imageResId;
        int titleResId;
        int tipResId;
    }

    /**
     * Parallel arrays indexed by position, filled by loadGuideData; their shared length is the
     * page count.
     */
    private int[] imageResIds;
    private int[] titleResIds;
    private int[] tipResIds;
    private TextView             titleText;
    private TextView             tipText;
    private ImageView            itemImage;
    private LinearLayout         titleLayout;
    private Button               loginButton;
    private Button               registerButton;
    private Button               openYzjButton;
    private TextView             jumpText;
    private NaviIndicatorView    indicatorView;
    /**
     * isSwitching rejects swipes during the 500 ms transition; isTouching pauses auto-advance
     * while a finger is down or a swipe transition is still running.
     */
    private boolean              isSwitching;
    private boolean              isTouching;
    /**
     * downX is the x of the press; touchX is the x of the latest event, compared with downX on
     * release.
     */
    private float                downX;
    private float                touchX;
    /**
     * The activity is constructed on the main thread, so this Handler is bound to the main Looper
     * and its messages run on the UI thread.
     */
    private WizardHandler        wizardHandler   = new WizardHandler(this);
    private View                 itemRoot;
    /**
     * The keys are single characters, because loadGuideData looks them up one character of its
     * sequence at a time.
     */
    private static ArrayMap<String, GuideItem> funcGuideItems = new ArrayMap<>();

    static {
        funcGuideItems.put("1", createGuideItem(R.drawable.guide_img_guide_1, R.string.tt_guide_1, R.string.fun_wiz_tip_1));
        funcGuideItems.put("2", createGuideItem(R.drawable.guide_img_guide_2, R.string.tt_guide_2, R.string.fun_wiz_tip_2));
        funcGuideItems.put("3", createGuideItem(R.drawable.guide_img_guide_3, R.string.tt_guide_3, R.string.fun_wiz_tip_3));
        funcGuideItems.put("4", createGuideItem(R.drawable.guide_img_guide_4, R.string.tt_guide_4, R.string.fun_wiz_tip_4));
        funcGuideItems.put("5", createGuideItem(R.drawable.guide_img_guide_5, R.string.tt_guide_5, R.string.fun_wiz_tip_5));
        funcGuideItems.put("6", createGuideItem(R.drawable.guide_img_guide_6, R.string.tt_guide_6, R.string.fun_wiz_tip_6));
    }

    /**
     * The varargs are read by position (image, title, tip); passing fewer than three values throws
     * ArrayIndexOutOfBoundsException.
     */
    private static GuideItem createGuideItem(int... resIds) {
        GuideItem item = new GuideItem();
        item.imageResId = resIds[0];
        item.titleResId = resIds[1];
        item.tipResId = resIds[2];
        return item;
    }

    private static ArrayMap<String, GuideItem> lbsGuideItems;

    static {
        lbsGuideItems = new ArrayMap<>();
        lbsGuideItems.put("1", createGuideItem(R.drawable.guide_img_lbs_1, R.string.lbs_guide_1, R.string.lbs_guide_tip_1));
        lbsGuideItems.put("2", createGuideItem(R.drawable.guide_img_lbs_2, R.string.lbs_guide_2, R.string.lbs_guide_tip_2));
        lbsGuideItems.put("3", createGuideItem(R.drawable.guide_img_lbs_3, R.string.lbs_guide_3, R.string.lbs_guide_tip_3));
    }

    /**
     * Each character of seq picks one table key, so the string sets both the order and the number
     * of pages; for example, the character '3' at index 2 copies entry "3" into slot 2 of each
     * array.
     */
    private void loadGuideData() {
        String seq = "123456";
        this.imageResIds = new int[seq.length()];
        this.titleResIds = new int[seq.length()];
        this.tipResIds = new int[seq.length()];
        GuideItem item;
        for (int i = 0; i < seq.length(); i++) {
            String k = String.valueOf(seq.charAt(i));
            // Which table is used depends on a package-name comparison whose result is the same on
            // every pass of the loop.
            if (getPackageName().equals("")) {
                item = lbsGuideItems.get(k);
            } else {
                item = funcGuideItems.get(k);
            }

            // A key that has no entry leaves that slot at 0 in all three arrays.
            if (item != null) {
                this.imageResIds[i] = item.imageResId;
                this.titleResIds[i] = item.titleResId;
                this.tipResIds[i] = item.tipResId;
            }
        }
    }

    /**
     * When set from the intent, login and register are hidden and the alternative button and skip
     * text handle leaving the wizard.
     */
    private boolean hideOperatorBtn = false;
    /**
     * Decides whether the alternative button and the skip text open login or just finish the
     * wizard.
     */
    private boolean noLoginUser     = false;

    /**
     * 处理传入参数
     * 
     * @param intent
     */
    private void handleIntent(Intent intent) {
        // With a null intent both flags keep their default false, so the normal login layout is
        // used.
        if (intent == null) {
            return;
        }
        hideOperatorBtn = intent.getBooleanExtra("Hide_Operator_Btn", false);
        // TextUtils.isEmpty treats both null and "" as no stored user.
        noLoginUser = TextUtils.isEmpty(EmpAccountManager.getInstance().getString2("login_user_name"));
        // The show event is reported only for the normal login layout.
        if (!hideOperatorBtn) {
            TrackUtils.reportEvent("app_startuppage_show");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.function_wizard);

        fullMyStatusBar();

        // The arrays must exist before initIndicator, which sizes the dots from them and renders
        // page 0.
        loadGuideData();

        // Must run before bindButtons, which reads hideOperatorBtn and noLoginUser.
        handleIntent(getIntent());

        // Views must be found before bindButtons uses jumpText and before initIndicator uses
        // itemRoot and the text views.
        findViews();
        initListener();
        bindButtons();
        initIndicator();
        initStartupStats();
    }

    private void initStartupStats() {
        AppInitializer.initialize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the reference is cleared, any handler message still queued returns early instead
        // of touching the destroyed activity.
        wizardHandler.release();
    }

    private void initListener() {

    }

    private void initIndicator() {
        indicatorView = (NaviIndicatorView) findViewById(R.id.animation_indicator_view);
        // One dot per page, so the count follows the length of the sequence in loadGuideData.
        indicatorView.setCirclesCounts(imageResIds.length);
        indicatorView.setCircleRadius(getResources().getDimensionPixelSize(R.dimen.indicator_radius));
        indicatorView.setCircleStoken(getResources().getDimensionPixelSize(R.dimen.indicator_margin));
        indicatorView.setCircleNormalColor(getResources().getColor(R.color.mr1_30));
        indicatorView.setCircleSelectedColor(getResources().getColor(R.color.mr1));
        itemRoot.setOnTouchListener(this);
        // Page 0 appears at once; the first automatic advance comes 3000 ms later.
        showCurrentItem();

        // 页面轮询
        Message msg = new Message();
        // What 0 is the only message type WizardHandler acts on.
        msg.what = 0;
        wizardHandler.sendMessageDelayed(msg, 3000);
    }

    private void bindButtons() {
        loginButton = (Button) findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TrackUtils.traceEvent("app_stare_click", "登录");
                TrackUtils.reportEvent("reg_login_intro");

                // An update check is started before moving to the login screen.
                UpdateChecker updateChecker = new UpdateChecker();
                updateChecker.checkUpdate();
                Intent i = new Intent(FunctionWizardActivity.this, LoginActivity.class);
                i.putExtra("extra_show_fagment", PhoneLoginFragment.class.getSimpleName());
                startActivity(i);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                // Finishing removes the wizard from the back stack, so Back from login does not
                // return here.
                finish();


            }
        });

        registerButton = (Button) findViewById(R.id.registrt);
        // The register button is hidden whatever the flags are, although it still gets a click
        // listener below.
        registerButton.setVisibility(View.GONE);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackUtils.reportEvent("[G_register]startup_page_register_button_click");
                AnalyticsUtils.InviteState.firstCount = 1;
                Intent i = new Intent(FunctionWizardActivity.this, ECRegisterRealActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
                finish();
            }
        });
        if (hideOperatorBtn) {
            // The button is looked up only in this branch; otherwise the field stays null, which
            // showCurrentItem checks for.
            openYzjButton = (Button) findViewById(R.id.openYzj);
            openYzjButton.setVisibility(View.VISIBLE);
            openYzjButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (noLoginUser) {
                        ActivityIntentTools.openLoginWithExtras(FunctionWizardActivity.this);
                    } else {
                        finish();
                    }
                }
            });
            registerButton.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);

            // jumpText gets a click listener only in this branch.
            jumpText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (noLoginUser) {
                        ActivityIntentTools.openLoginWithExtras(FunctionWizardActivity.this);
                    } else {
                        finish();
                    }
                }
            });
        }

    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.tv_guide_tips1);
        tipText = (TextView) findViewById(R.id.tv_guide_tips2);
        itemImage = (ImageView) findViewById(R.id.item_image);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        itemRoot = findViewById(R.id.item_root);
        jumpText = (TextView) findViewById(R.id.tv_jump);
    }

    /**
     * Callers must update position first; this fades the old content out over 300 ms, then shows
     * the page at position and moves the indicator.
     */
    public void switchPage() {
        // 隐藏当前页面
        hideCurrentItem();
        // 延时加载下一页内容
        itemImage.postDelayed(new Runnable() {

            @Override
            public void run() {

                showCurrentItem();
                // 设置指示器位置
                indicatorView.setSelectedPosition(position, 0);
            }
        }, 300);
    }

    /**
     * Indexes all three arrays with position, so position must already be in range.
     */
    private void showCurrentItem() {
        titleText.setText(titleResIds[position]);
        tipText.setText(tipResIds[position]);
        itemImage.setImageResource(imageResIds[position]);
        // openYzjButton 仅在 hideOperatorBtn 时初始化
        if (position == imageResIds.length - 1) {
            if (openYzjButton != null) {
                openYzjButton.setVisibility(View.VISIBLE);
            }
            jumpText.setVisibility(View.GONE);
        } else {
            if (openYzjButton != null) {
                openYzjButton.setVisibility(View.GONE);
            }
            jumpText.setVisibility(View.VISIBLE);
        }

        // When this package-name check holds, the same toggle is applied at position 2 and
        // overrides the choice made above.
        if(getPackageName().equals("")){
            if(position == 2){
                if (openYzjButton != null) {
                    openYzjButton.setVisibility(View.VISIBLE);
                }
                jumpText.setVisibility(View.GONE);
            }
            else{
                if (openYzjButton != null) {
                    openYzjButton.setVisibility(View.GONE);
                }
                jumpText.setVisibility(View.VISIBLE);
            }
        }

        // Three 700 ms animators run together: the title fades in, and the image fades in while
        // sliding up from a 40-pixel offset.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout, "alpha", 0, 1);
        long duration = 700;
        animator.setDuration(duration);
        animator.start();

        animator = ObjectAnimator.ofFloat(itemImage, "alpha", 0, 1);
        animator.setDuration(duration);
        animator.start();

        animator = ObjectAnimator.ofFloat(itemImage, "translationY", 40, 1);
        animator.setDuration(duration);
        animator.start();
    }

    private void hideCurrentItem() {
        // The 300 ms duration matches the delay in switchPage, so new content replaces old just as
        // the fade-out finishes.
        ObjectAnimator animator = ObjectAnimator.ofFloat(titleLayout, "alpha", 1, 0);
        long duration = 300;
        animator.setDuration(duration);
        animator.start();

        animator = ObjectAnimator.ofFloat(itemImage, "alpha", 1, 0);
        animator.setDuration(duration);
        animator.start();

        animator = ObjectAnimator.ofFloat(itemImage, "translationY", 1, 40);
        animator.setDuration(duration);
        animator.start();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int actionMasked = MotionEventCompat.getActionMasked(event);
        touchX = event.getX();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            isTouching = true;
            downX = touchX;
            // 取消页面轮询
            wizardHandler.removeMessages(0);
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP && isTouching) {
            // A release during a transition is ignored, and isTouching stays true until that
            // transition's runnable clears it.
            if (isSwitching) {
                return false;
            }
            // A drag right of more than 40 px goes back and a drag left goes forward; e.g. downX
            // 300 and touchX 360 give -60, so the previous page: from 0 with six pages, (0+6-1)%6
            // = 5. Adding the length keeps the left operand non-negative.
            if (downX - touchX < -40) {
                // prev
                position = (position + titleResIds.length - 1) % titleResIds.length;
            } else if (downX - touchX > 40) {
                // next
                position = (position + titleResIds.length + 1) % titleResIds.length;
            } else {
                // A tap or a drag of at most 40 px is not a swipe; auto-advance simply resumes.
                isTouching = false;
                // 继续页面轮询
                Message msg = new Message();
                msg.what = 0;
                wizardHandler.sendMessageDelayed(msg, 3000);
                return true;
            }
            switchPage();
            // The 500 ms guard covers the 300 ms hide and the start of the show animation.
            isSwitching = true;
            itemImage.postDelayed(new Runnable() {

                @Override
                public void run() {
                    isSwitching = false;
                    isTouching = false;
                    // 继续页面轮询
                    Message msg = new Message();
                    msg.what = 0;
                    wizardHandler.sendMessageDelayed(msg, 3000);
                }
            }, 500);
            return false;
        }
        return true;
    }

    /**
     * Holds the activity through a WeakReference, so delayed messages still in the queue do not
     * keep it reachable.
     */
    static class WizardHandler extends Handler {

        WeakReference<FunctionWizardActivity> activityRef;

        public WizardHandler(FunctionWizardActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void release() {
            activityRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final FunctionWizardActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // While touching, the message is dropped; onTouch sends a new one when the gesture
            // ends.
            if (activity.isTouching) {
                return;
            }

            if (msg.what == 0) {
                // Moves forward with wrap-around; with six pages, position 5 becomes (5+6+1)%6 =
                // 0.
                activity.position = (activity.position + activity.titleResIds.length + 1) % activity.titleResIds.length;
                activity.switchPage();

                // The next tick is scheduled here, and the runnable rechecks isTouching because a
                // press during the 3000 ms wait does not cancel it.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (activity.isTouching) {
                            return;
                        }
                        Message msg = new Message();
                        msg.what = 0;
                        // No delay is needed here, because the 3000 ms wait has already elapsed.
                        sendMessage(msg);
                    }
                }, 3000);
            }
        }

    }

}
