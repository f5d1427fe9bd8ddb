/*
 * Shows a web page described by WebParams in its own activity. start stores the built params in an
 * Intent extra, and onCreate rebuilds them from the intent. onCreate then wraps the layout's web
 * view in a WebHelper, attaches the progress bar, title bar and refresh button, and loads the
 * params. Lifecycle, back, result and permission callbacks go to that same helper. A debug overlay
 * describes the web engine when WebDebugConfig enables it. Subclasses can hook onContentReady,
 * which runs after all of onCreate's setup.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig3;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.alnedex.im.R;
import com.tencent.smtt.sdk.QbSdk;
import com.galvonex.log.Logger2;
import com.galvonex.web.hybrid.WebDebugConfig;
import com.galvonex.web.view.SampleWebView;
import com.galvonex.web.view.WebControl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity extends SwipeBackActivity implements WebContainer {

    private static final String TAG = "WebActivity";
    private WebHelper webManager;
    private ViewGroup contentContainer;

    /**
     * Builds the params once and stores them under the "WebParams" key, the same key WebFragment's
     * bundleToIntent copies.
     */
    public static void start(Context context, WebParams.WebParamsBuilder paramsBuilder) {
        Logger2.debug("WebActivity#start:" + FoldJumpUtils.isFoldScreen());
        WebParams params = paramsBuilder.build();
        params.getJumpSource();

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("WebParams", params);
        // From an Activity, the page opens in the caller's task, for a result unless the request
        // code is -1. Any other context needs FLAG_ACTIVITY_NEW_TASK, because there is no calling
        // activity task to join.
        if (context instanceof Activity) {
            if (params.getStartReqCode() == -1) {
                context.startActivity(intent);
            } else {
                ((Activity) context).startActivityForResult(intent, params.getStartReqCode());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_web);
        initActionBar(this);
        SampleWebView webView = findViewById(R.id.act_web_swv);
        // 进度条
        ProgressBar progressBar = findViewById(R.id.act_web_progress);
        // 布局layout
        RelativeLayout layout = findViewById(R.id.act_web_root);
        // 内容布局
        contentContainer = findViewById(R.id.act_web_content);
        // 刷新按钮
        View refreshBtn = findViewById(R.id.act_web_refresh);
        Intent intent = getIntent();
        WebParams webParams = new WebParams.WebParamsBuilder(intent).build();
        // Unlike the home fragment's helper, this one gets true as its third argument and the
        // params' force-X5 value as its fourth.
        webManager = new WebHelper(this, webView, true, webParams.getForceX5());
        // 添加进度条
        webManager.attachProgressBar(progressBar);
        // 添加标题栏和刷新按钮
        webManager.attachTitleBar(layout, contentContainer, mTitleBar);
        webManager.showView(refreshBtn);
        webManager.loadParams(webParams);
        // 添加调试信息
        initDebugInfo(webView);
        // Runs last so subclasses see a wired helper whose params are already loaded.
        onContentReady();
    }

    protected void onContentReady() {

    }

    public WebHelper getWebManager() {
        return webManager;
    }

    /**
     * Runs only when WebDebugConfig enables core display. It inflates the debug stub and shows the
     * engine in use: X5 with its SDK and TBS versions, or the system engine with the
     * com.google.android.webview package version. Chrome versions from the user agent follow.
     */
    private void initDebugInfo(SampleWebView webView) {
        if (WebDebugConfig.getInstance().isShowCore()) {
            ViewStub viewStub = findViewById(R.id.act_web_vs_debug);
            viewStub.inflate();
            TextView textView = findViewById(R.id.web_vs_debug_tv);
            StringBuilder builder = new StringBuilder();
            builder.append("WebCore = ");
            if (webView.isX5Mode()) {
                builder.append("X5");
                builder.append("\nTbsSdkVersion = ").append(QbSdk.getTbsSdkVersion());
                builder.append("\nTbsVersion = ").append(QbSdk.getTbsVersion(this));
            } else {
                builder.append("Sys");
                PackageManager packageManager = this.getPackageManager();
                PackageInfo packInfo = null;
                // When that package is not installed, the exception is caught and only the "Sys"
                // line remains for the engine.
                try {
                    packInfo = packageManager.getPackageInfo("com.google.android.webview", 0);
                    builder.append("\n").append("com.google.android.webview");
                    // getLongVersionCode exists from API 28 (P); older devices read the int
                    // versionCode field.
                    builder.append("\nVersionCode = ").append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packInfo.getLongVersionCode() : packInfo.versionCode);
                    builder.append("\nVersionName = ").append(packInfo.versionName);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            String useragent = webView.getWebControl().getWebSettings().getUserAgentString();

            // The lazy group 2 takes the text between "Chrome/" and the next space, so
            // "Chrome/96.0.4664.104 Mobile" yields 96.0.4664.104. Each match adds a line, and a
            // version with no following space is not matched.
            Pattern pattern = Pattern.compile("(Chrome/)(.*?)( )");
            Matcher matcher = pattern.matcher(useragent);
            while (matcher.find()) {
                builder.append("\nUA_Chrome = ").append(matcher.group(2));
            }

            textView.setText(builder.toString());
            // A long press opens WebSettingActivity; returning false leaves the event unconsumed.
            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WebSettingActivity.start(WebActivity.this);
                    return false;
                }
            });
        }
    }

    protected WebControl getWebControl() {
        return webManager.getWebControl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webManager.pause();
    }

    /**
     * The page gets the back press first; the activity closes only when the helper does not
     * consume it.
     */
    @Override
    public void onBackPressed() {
        if (!webManager.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Refreshes the title bar before finishing, then replaces the default exit transition with
     * hold and slide-out-to-right.
     */
    @Override
    public void finish() {
        webManager.refreshTitleBar();
        super.finish();
        overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
    }

    @Override
    protected void onDestroy() {
        webManager.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        webManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public View getWebView() {
        // 获取webview
        return webManager.getSampleWebView();
    }

    @Override
    public ViewGroup getWebContainer() {
        // 获取内容容器
        return contentContainer;
    }

    /**
     * Uses the title bar text, or the web page title when that text is empty. File previews wrap
     * the name in AppConfig3.FILE_PREVIEW_TITLE_FORMAT.
     */
    @Override
    public String getScreenName() {
        String name;
        if (TextUtils.isEmpty(mTitleBar.getTopTitle())) {
            name = webManager.getWebControl().getWebView().getTitle();
        } else {
            name = mTitleBar.getTopTitle();
        }
        if (webManager.isFilePreview()) {
            return String.format(AppConfig3.FILE_PREVIEW_TITLE_FORMAT, name);
        } else {
            return name;
        }
    }

}
