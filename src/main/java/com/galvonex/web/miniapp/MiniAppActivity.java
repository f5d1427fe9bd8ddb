/*
 * Hosts one mini app in a swipe-back screen. start() puts MiniAppParams into the launch intent,
 * onCreate reads them back and hands the layout views to a MiniAppWebController, and the lifecycle
 * callbacks pass resume, pause, back, result and destroy on to that controller. In multiple-task
 * mode each app runs in its own document task and is registered with MiniAppTaskStackManger, so a
 * later launch can bring it to the front. Leaving the screen then moves the task to the back
 * instead of finishing it.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melvenix.android.dao.PortalModelDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.R;
import com.galvonex.web.view.SampleWebView;

/**
 * 轻应用浏览
 */
public class MiniAppActivity extends SwipeBackActivity {
    private MiniAppWebController webController;
    private boolean multipleTask;

    /**
     * Passes isActionClick as false, so in multiple-task mode an already running task of the same
     * app is reused.
     */
    public static void start(Activity context, MiniAppParams.Builder miniAppParams) {
        start(context, miniAppParams.build(), false);
    }

    public static void start(Activity context, MiniAppParams miniAppParams, boolean isActionClick) {
        Intent intent = new Intent(context, MiniAppActivity.class);
        intent.putExtra("miniAppParams", miniAppParams);

        if (miniAppParams.isMultipleTask()) {
            // Unless isActionClick is set, an already running task of the same app is brought to front instead
            if (!isActionClick && MiniAppTaskStackManger.Companion.getInstance().bringToFront(context, miniAppParams.getAppId())) {
                // The entry animation is played even when an existing task is only brought to the
                // front.
                context.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
            } else {
                // MULTIPLE_TASK together with NEW_DOCUMENT opens a fresh task each time instead of
                // reusing an existing document task.
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
            }
        } else {
            context.startActivity(intent);
            context.overridePendingTransition(R.anim.bottom_to_top_in, R.anim.hold);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_miniapp);

        MiniAppTitleBar titleMini = (MiniAppTitleBar) findViewById(R.id.titlebar_mini);
        SampleWebView webView = (SampleWebView) findViewById(R.id.act_web_swv);
        RelativeLayout rootPanel = (RelativeLayout) findViewById(R.id.act_web_root);
        ViewGroup contentPanel = (ViewGroup) findViewById(R.id.act_web_content);
        View errorPanel = findViewById(R.id.act_web_refresh);

        // Builder(Intent) reads back the serialized params that start() put in, or falls back to
        // the appid and titleName extras for other launchers.
        MiniAppParams miniAppParams = new MiniAppParams.Builder(getIntent()).build();
        webController = new MiniAppWebController(this, webView, miniAppParams.getForceX5());

        webController.initLoading(contentPanel);
        webController.initTitleBar(rootPanel, contentPanel, titleMini);
        webController.attachView(errorPanel);
        webController.setParams(miniAppParams);

        if ("imbu".equals(miniAppParams.getAppId()) && miniAppParams.getUrl().contains("workStatus")) {
            titleMini.setVisibility(View.GONE);
        }

        multipleTask = miniAppParams.isMultipleTask();
        if (multipleTask) {
            // Registered under the controller's app id, which is the key that bringToFront and
            // unregisterActivity use.
            MiniAppTaskStackManger.Companion.getInstance().registerActivity(webController.getAppId(), this);
            // Set task description for every child task.
            PortalModel portal = new PortalModelDao().queryById(miniAppParams.getAppId());
            if (portal != null && portal.getAppName() != null) {
                setTaskDescription(new ActivityManager.TaskDescription(portal.getAppName()));
            }
        }

        onInitComplete();
    }

    /**
     * Hook for subclasses. It is called last in onCreate, after the controller and task
     * registration are set up, and is empty here.
     */
    protected void onInitComplete() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        webController.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webController.pause();
    }

    @Override
    public void onBackPressed() {
        // The controller handles the back press first, for example to go back in page history.
        // Only when it returns false does the screen leave, and in multiple-task mode the task is
        // moved to the back so the app stays alive.
        if (!webController.handleBack()) {
            if (multipleTask) {
                moveTaskToBack(true);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Same choice as onBackPressed, but without asking the controller first.
     */
    public void finishOrMoveToBack() {
        if (multipleTask) {
            moveTaskToBack(true);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // The title bar is cleared and the app is unregistered before the base finish, and this
        // also happens in single-task mode. The exit animation is set after the base finish.
        webController.clearTitleBar();
        MiniAppTaskStackManger.Companion.getInstance().unregisterActivity(webController.getAppId());
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.bottom_to_top_out);
    }

    @Override
    protected void onDestroy() {
        // The controller is destroyed before the base activity tears down.
        webController.destroy();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the base handling, so the controller can deliver results such as picked
        // files to the page.
        webController.onActivityResult(requestCode, resultCode, data);
    }
}
